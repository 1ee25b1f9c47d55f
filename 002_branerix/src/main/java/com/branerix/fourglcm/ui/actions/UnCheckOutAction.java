/*
 * Undoes the checkout of the selected components after asking the user to confirm. The file names
 * of the selection are listed in a question dialog. On confirmation, a progress operation run on
 * the UI thread calls uncheckout for each file whose component reports it as checked out. A
 * failure on one resource is shown and logged, and the loop continues with the rest.
 */
package com.branerix.fourglcm.ui.actions;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * This class provides action to undo the check out the selected component(s)
 */
public class UnCheckOutAction extends CMAction { 

    /**
     * Returns whether the selection is enabled.
     * 
     * @param resource the resource selection
     * @return if or if not the current selection is enabled
     */
    protected boolean isEnabled(IResource resource) {
        // All resources count as enabled; non-files and files that are not checked out are
        // filtered inside the progress runnable.
        return true;
    }
    
    protected void runCMAction(final IResource[] resources)
    {
        // Builds a list of file names, one per line, that is appended to the question. For a.4gl
        // and b.4gl it becomes "a.4gl\nb.4gl\n". Folders are left out, and an empty selection
        // still asks the question with nothing listed.
        StringBuffer selectedFiles = new StringBuffer();
        if (resources.length > 0) {
            for (IResource resource : resources) {
                if (resource instanceof IFile) {
                    selectedFiles.append(resource.getName());
                    selectedFiles.append('\n');
                }
            }
            
        }

        boolean goUnCheckout = MessageDialog.openQuestion(getShell(),Messages.getString("UnCheckOutAction.UncheckoutResource"), //$NON-NLS-1$
        												  Messages.getString("UnCheckOutAction.UncheckoutQuestion") //$NON-NLS-1$
        												  + selectedFiles.toString());	
        // Answering no ends the action with no changes.
        if ( goUnCheckout)
        {
            IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
            try {
                progressService.runInUI(
                        PlatformUI.getWorkbench().getProgressService(),	
                        new IRunnableWithProgress()  {	     
                            public void run(IProgressMonitor monitor) {
                                // One unit of work per resource, matching the single worked(1)
                                // that each iteration reports, including skipped resources.
                                monitor.beginTask("Undoing check out ...", resources.length);
                                for (IResource resource : resources) {
                                    monitor.subTask(resource.getName());
                                    ICMComponent l_component = CMFactory.createCMComponent(resource);
                                    // The && means canUnCheckoutResource is evaluated only when a
                                    // component exists for the resource.
                                    if (l_component != null && canUnCheckoutResource(resource)){
                                        try {
                                            l_component.uncheckout(resource);
                                        }
                                        catch (CoreException e) {
                                            // The error text tells the user to see the log, and
                                            // the same failure is then logged with the resource
                                            // name and exception.
                                            MessageDialog.openError(getShell(), Messages.getString("UnCheckOutAction.FailureUncheckOut"), //$NON-NLS-1$
                                            e.getMessage() + Messages.getString("UnCheckOutAction.SeeLogfile")); //$NON-NLS-1$
                                            
                                            FourglstudioUiPlugin.log(new Status(
                                                    Status.ERROR, "com.branerix.fourglstudio.ui", 0, Messages.getString("UnCheckOutAction.CannotUncheckOut") + resource.getName(), e)); //$NON-NLS-1$
                                        }
                                    }
                                    monitor.worked(1);
                                }
                                monitor.done();
                            }
                            
                            // Non-files always return false. For files, a newly created component
                            // reports whether the resource is checked out.
                            private boolean canUnCheckoutResource(IResource resource) {
                                if (resource instanceof IFile) {
                                    ICMComponent l_component = CMFactory.createCMComponent(resource);
                                    return l_component.isCheckedout(resource);
                                }
                                return false;
                            }
                            }, null );
            } 
            catch (InvocationTargetException e) {
                // Failures of the operation itself and interruptions are only printed to standard
                // error, with no dialog shown.
                e.printStackTrace();
            } 
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
