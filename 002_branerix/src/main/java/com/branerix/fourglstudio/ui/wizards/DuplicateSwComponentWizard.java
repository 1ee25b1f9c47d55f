package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Duplicates the selected message, question or additional file of an activity: the source is
 * validated and read completely, and the copy is created under a new name in the workspace and
 * in CM.
 */
public class DuplicateSwComponentWizard extends AbstractNewComponentWizard implements INewWizard {

	private IFile m_source;
	private DuplicateComponentPage m_page;

	public DuplicateSwComponentWizard() {
		super();
		setWindowTitle("Duplicate Component");
	}

	/**
	 * The source is the component of the first selected file (a script file gives its component
	 * file).
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		if (selection != null && !selection.isEmpty()) {
			IResource resource = Adapters.adapt(selection.getFirstElement(), IResource.class);
			if (resource instanceof IFile) {
				m_source = FourglStudioFileExtensions.getPropertiesFile((IFile) resource);
				setSelectedProject(resource.getProject());
			}
		}
	}

	public void addPages() {
		m_page = new DuplicateComponentPage(m_source);
		addPage(m_page);
	}

	public boolean performFinish() {
		if (!m_page.isNameFree()) {
			return false;
		}
		try {
			IFile file = m_page.duplicate();
			validateComponent(file);
			FourglstudioUiPlugin.getDefault().selectResourceInActivityExplorer(file);
			FourglstudioUiPlugin.getDefault().openComponentEditorForFile(file, true);
			return true;
		} catch (CoreException e) {
			m_page.setErrorMessage("The copy could not be created: " + e.getMessage());
			FourglstudioUiPlugin.log(e.getStatus());
			return false;
		}
	}
}
