/*
 * Base form page for component editors. It registers with the owning editor's TDE model for change
 * notifications from construction until dispose. It gates edits through configuration-management
 * checkout: isAllowedToModifyTDE calls setPageDirty, which calls the TDE's validateEdit, and reads
 * the checkout status before and after that call. The remaining helpers build runtime,
 * project-property or CM objects from the page's file to query or validate TIV values, read
 * settings, decide whether the page is disabled, open editors and reload a TDE that was retrieved
 * with main data only.
 */
package com.branerix.fourglstudio.ui.multipage;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.multipage.controller.StandardCommandTree;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;

public abstract class AbstractComponentFormPage extends
		AbstractStudioFormPage 
{
	protected static final int LBL_WIDTH=130;

	public AbstractComponentFormPage(FormEditor editor, String id, String title)
	{
			super(editor, id, title);
			// Registering here needs getTDE to be non-null, so the editor must already hold its
			// TDE properties when pages are constructed; AbstractFourglEditor sets them in init.
			getTDE().addModelChangedListener(this);
	}
	
	@Override
	public void dispose()
	{
		// Unregistered before super.dispose so the model stops notifying a page that is being torn
		// down.
		getTDE().removeModelChangedListener(this);
		super.dispose();
	}

	
	@Override
	public AbstractFourglEditor getEditor() {
		return (AbstractFourglEditor)super.getEditor();
	}
	
	/**
	 * Yields null when the page has no editor, yet the methods below dereference the result
	 * directly.
	 */
	public TDEProperties getTDE()
	{
		if (getEditor() != null){
			return getEditor().getTDE();
		}
		return null;
	}
	
	/**
	 * Returns null, after logging a connection failure, when no runtime can be created for the
	 * file's project; otherwise returns the runtime's maximum TIV for the component code.
	 */
	public Integer getMaxTiv(String componentCode) {
		IBseRuntime bseRuntime = null;
		try {
			bseRuntime = BseRuntimeFactory.createBseRuntime(getFile().getProject());
		} catch (CoreException e) {
			FourglstudioUiPlugin.LogConnectionFailure(e, true);
			return null;
		}
		return bseRuntime.getMaxTIV(componentCode);
	}
	
	@Override
	public boolean isAllowedToModifyTDE()
	{
		
		// Sampled before setPageDirty, because that call runs validateEdit and can change the
		// checkout state.
		boolean wasCheckedOut = isCheckedOut();
		
		setPageDirty(true);
		
		if (wasCheckedOut)
			return true;
			
		// When the checkout happened only during this call, the dirty flag is cleared and false is
		// still returned, so the triggering change is not accepted.
		if (isCheckedOut())		//After the check out.....
		{
			markDirty(false);
		}
		return false;
	}

	@Override
	public boolean setPageDirty(boolean status)
	{
		// A request to mark an already dirty page dirty returns true without validating again;
		// clearing the flag always goes through validateEdit.
		if (isDirty() && status)
			return true;
		
		// markDirty runs only when validateEdit accepts; otherwise the dirty state is untouched
		// and false is returned.
		if (getTDE().validateEdit() == true)
		{
			markDirty(status);
			return true;
		}

		return false;
	}
	
    public CheckboxTreeViewer createStandardCommandsTree (Composite aComposite)
    {
        createLabel(aComposite,"Standard Commands");
    	StandardCommandTree sct = new StandardCommandTree(this, aComposite);
        return sct.getTreeStandardCommands();
    }	
	
	public String getBaseVRC(){
		ProjectProperties properties = new ProjectProperties(getFile());
		return properties.getApplicationBaseVRC();
	}	
	
	/**
	 * Opens the file with the given editor id without activating it (the false argument), then
	 * gives it focus. Returns null for a null file, when there is no active window or page, or
	 * when any exception is thrown; the exception is logged.
	 */
	public IEditorPart OpenEditor(IFile file, String id)
	{
		IEditorPart editorPart = null;
 
		try 
		{
			if (file==null)
				return null;
			else
			{
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (window != null) 
				{
					IWorkbenchPage page = window.getActivePage();
					if (page != null) 
					{
						 editorPart = page.openEditor(new FileEditorInput(file),id,false);
						 editorPart.setFocus();
					}
				}
				return editorPart;
			}
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui",0, "OpenEditor: Unable to open the script file. " + e.getMessage(), e));			
		}
		
		return null;
	}
	
	/**
	 * Unlike getMaxTiv, the runtime is built from the file rather than its project, and a
	 * CoreException propagates to the caller.
	 */
	protected boolean validateTIV (String TIV, String componentCode) throws CoreException{
		IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(getFile());
		return bseRuntime.validateTIV(TIV, componentCode);
	}
	
	protected boolean isDevMachine(){
		ProjectProperties l_properties = new ProjectProperties(getFile());
		return l_properties.isDevMachine();
	}
	
	public void messageNoPermission(String aPackageCode)
	{
		MessageDialog.openConfirm(m_shell,"Table Permission","You have no permission to maintain Table Definitions for package " + aPackageCode);
	}
	
	public boolean isCheckedOut()
	{
		// Checkout is checked for the TDE properties file, not for the page's own editor file.
		IFile l_file = getTDE().getTDEPropertiesFile().getFile();
		return CMFactory.createCMLocalRegistry(l_file).isCheckedout(l_file);
	}	
	
	@Override
	protected boolean pageIsDisabled()
	{
		ICMComponent cmComponent = CMFactory.createCMComponent(getFile());
		// The page counts as disabled when the CM component reports the page's file as expired.
		return cmComponent.isExpired(getFile());
	}
	
	public void checkAndIfNeededReloadTDE() {
		// Only a TDE loaded with main data only ("yes", compared ignoring case) is refreshed
		// through the CM component; a failed update is logged and not thrown.
		if(getTDE().getRetrieveMainDataOnly().equalsIgnoreCase("yes")) {
			IResource lightContentResource = getTDE().getTDEPropertiesFile().getFile();
			ICMComponent l_component = CMFactory.createCMComponent(lightContentResource);
			if(l_component != null) {
				try {
					l_component.updateComponent(lightContentResource);
				} catch (final CoreException e) {
					FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, "Cannot recover resource:"
							+ lightContentResource.getName(),e));
				}
			}
		}
	}
}
