/*
 * Recovers the selected components through the CM provider. Dirty editors are saved first, and the
 * user must agree to overwrite dirty components. Each selected file's component then gets
 * updateComponent inside a progress operation run on the UI thread. saveDirtyEditors,
 * overwriteDirtyComponents and getShell are supplied by CMAction.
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
 * This class provides action to recover the selected component(s)
 */
public class RecoverAction extends CMAction { 

    /**
     * Returns whether the selection is enabled.
     * 
     * @param resource the resource selection
     * @return if or if not the current selection is enabled
     */
    protected boolean isEnabled(IResource resource) {
        // Every resource counts as enabled; runCMAction itself skips anything that is not a file
        // with a component.
        return true;
    }
    
    protected void runCMAction(final IResource[] resources)
    {
        IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
        // Saving must succeed before the overwrite question is asked, and a refusal at either step
        // ends the action with nothing recovered.
        boolean filesSaved = saveDirtyEditors(resources);
        if(filesSaved){
            boolean overWriteComponents = overwriteDirtyComponents(resources);
            if(!overWriteComponents)
                return;
            
            try {
                // runInUI runs the runnable on the UI thread with the progress service as context.
                // The null scheduling rule means no workspace rule is requested.
                progressService.runInUI(
                        PlatformUI.getWorkbench().getProgressService(),	
                        new IRunnableWithProgress()  {	     
                            public void run(IProgressMonitor monitor) {
                                // The total is one more than the number of resources, but only one
                                // unit is reported per resource. For 3 resources the total is 4, 3
                                // units are worked, and done closes the task.
                                monitor.beginTask("Recovering component(s) ...", resources.length + 1);
                                int i = 0;
                                for (IResource resource : resources) {
                                    monitor.subTask(resource.getName());
                                    ICMComponent l_component = CMFactory.createCMComponent(resource);
                                    // Folders and resources with no component are not updated but
                                    // still count one unit of work.
                                    if (l_component != null && resource instanceof IFile)
                                    {
                                        try {
                                            l_component.updateComponent(resource);
                                        } 
                                        catch (CoreException e) {
                                            // A failure shows an error and is logged, and the loop
                                            // then moves on to the next resource rather than
                                            // aborting.
                                            MessageDialog.openError(getShell(), "Failure recovering the component", e.getMessage());
                                            FourglstudioUiPlugin.log(new Status(
                                                    Status.ERROR, "com.branerix.fourglstudio.ui", 0, "Cannot recover resource:" + resource.getName(), e));
                                        }
                                    }
                                    monitor.worked(1);
                                }
                                monitor.done();
                            }
                            }, null );
            } 
            catch (InvocationTargetException e) {
                // Failures of the operation itself and interruptions are only printed, and no
                // message reaches the user.
                e.printStackTrace();
            } 
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
