package com.branerix.fourglstudio.ui.multipage;

import com.branerix.fourglstudio.core.validation.IValidateTDE;
import com.branerix.fourglstudio.proxy.tde.concrete.Problem;
import com.branerix.projectserver.IModelChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IShowEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.ide.IGotoMarker;

/**
 * Base of the multi-page component editors. It keeps the validation of the component, saves by
 * clearing the dirty state of its form pages, and follows the component model: a change of the
 * file on disk revalidates, a deletion closes the editor.
 */
public abstract class AbstractStudioMPEditor extends FormEditor implements IModelChangedListener, IGotoMarker, IShowEditorInput
{
	/**
	 * The page shown before the editor switched to its source page; showEditorInput returns to it.
	 */
	protected int m_previousPage = 0;
	
	/**
	 * The validation of the component; null until validateTDE created it.
	 */
	protected IValidateTDE m_tdeValidationFactory = null;
	
	private final String m_helpContextId;
	
	public AbstractStudioMPEditor(String helpContextId)
	{
		m_helpContextId = helpContextId;
	}
	
	@Override
	protected void createPages()
	{
		super.createPages();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getContainer(), m_helpContextId);
	}
	
	/**
	 * Creates the validation of the component. Subclasses that can validate override it.
	 */
	public void validateTDE()
	{
	}
	
	public IValidateTDE getTdeValidationFactory()
	{
		return m_tdeValidationFactory;
	}
	
	/**
	 * The problems of the last validation; empty before the component was validated.
	 */
	public List<Problem> getProblems()
	{
		if (m_tdeValidationFactory == null)
			return new ArrayList<Problem>();
		return m_tdeValidationFactory.getProblems();
	}
	
	/**
	 * Commits the form pages before the component is saved.
	 */
	public void setSaveState()
	{
		commitPages(true);
	}
	
	/**
	 * Ends a save: the form pages are no longer dirty. Subclasses write the component first.
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{
		for (int i = 0; i < getPageCount(); i++)
		{
			Object page = pages.get(i);
			if (page instanceof AbstractStudioFormPage)
				((AbstractStudioFormPage)page).markDirty(false);
		}
		editorDirtyStateChanged();
	}
	
	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}
	
	@Override
	public void doSaveAs()
	{
	}
	
	/**
	 * Shows the page that was active before the editor switched to its source page.
	 */
	public void showEditorInput(IEditorInput editorInput)
	{
		if (m_previousPage >= 0 && m_previousPage < getPageCount())
			setActivePage(m_previousPage);
	}
	
	/**
	 * Markers of the component file are validation problems; they are shown on the first page.
	 */
	public void gotoMarker(IMarker marker)
	{
		if (getPageCount() > 0)
			setActivePage(0);
	}
	
	/**
	 * The component file changed on disk and was reloaded (the pages refresh themselves). The
	 * component is validated again afterwards, on the UI thread: validating writes markers, which
	 * the workspace does not allow while it reports the change.
	 */
	public void modelChanged()
	{
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			if (getContainer() != null && !getContainer().isDisposed())
			{
				validateTDE();
				editorDirtyStateChanged();
			}
		});
	}
	
	public void fileDeleted()
	{
		close(false);
	}
	
	/**
	 * The editor keeps its state while an external tool uses the component.
	 */
	public void modelInUse(boolean inUse)
	{
	}
}
