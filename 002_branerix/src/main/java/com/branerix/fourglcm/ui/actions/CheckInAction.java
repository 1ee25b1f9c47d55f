/*
 * Checks in the selected workspace resources through the configuration management layer.
 * runCMAction saves dirty editors, asks once for a revision text, then walks the resources in
 * order inside the workbench progress service. Each resource gets its component from CMFactory and
 * is checked in with that same text only when it is a file the component reports as checked out. A
 * failed check-in shows an error dialog and is logged, and the loop goes on with the next
 * resource.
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
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * This class provides action to check in the selected component(s)
 */
public class CheckInAction extends CMAction { 

    /**
     * Returns whether the selection is enabled.
     * 
     * @param resource the resource selection
     * @return if or if not the current selection is enabled
     */
    protected boolean isEnabled(IResource resource) {
        // Every resource is accepted; the run loop only checks in files that are checked out.
        return true;
    }
    
    /**
     * Dirty editors are saved first, then the user gives the revision text. Refusing either step
     * returns before any component is touched.
     */
    protected void runCMAction(final IResource[] resources)
    {
        if (!saveDirtyEditors(resources))
            return;

        InputDialog revisionDialog = new InputDialog(getShell(), Messages.getString("CheckInAction.CheckInResource"), //$NON-NLS-1$
                Messages.getString("CheckInAction.RevisionText"), "", null) { //$NON-NLS-1$ //$NON-NLS-2$
            protected void configureShell(Shell shell) {
                super.configureShell(shell);
                // The shell gets the check-in icon; the super call comes first so the dialog keeps
                // the title set by InputDialog.
                shell.setImage(FourglstudioUiPlugin.IMAGE_CHECK_IN);
            }
        };
        if (revisionDialog.open() != Window.OK)
            return;
        // No validator was given, so an empty revision text is accepted and passed on.
        final String revisionText = revisionDialog.getValue();

        IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
        try {
            progressService.runInUI(
                    PlatformUI.getWorkbench().getProgressService(),	
                    new IRunnableWithProgress()  {	     
                        public void run(IProgressMonitor monitor) {
                            // One unit of work per resource, so with 4 resources the bar moves a
                            // quarter per resource.
                            monitor.beginTask("Checking in component(s) ...", resources.length);
                            for (IResource resource : resources) {
                                monitor.subTask(resource.getName());
                                ICMComponent l_component = CMFactory.createCMComponent(resource);
                                // Folders, resources without a component and files not checked out
                                // are passed over silently. The null test comes first, so
                                // isCheckedout is never called on a missing component.
                                if (l_component != null && resource instanceof IFile && l_component.isCheckedout(resource)) {
                                    try {
                                        l_component.checkin(resource, revisionText);
                                    }
                                    catch (CoreException e) {
                                        // runInUI runs the runnable on the UI thread, which is why
                                        // a dialog can be opened here directly.
                                        MessageDialog.openError(getShell(), Messages.getString("CheckInAction.FailureCheckIn"), //$NON-NLS-1$
                                                e.getMessage() + Messages.getString("UnCheckOutAction.SeeLogfile")); //$NON-NLS-1$
                                        FourglstudioUiPlugin.log(new Status(
                                                Status.ERROR, "com.branerix.fourglstudio.ui", 0, Messages.getString("CheckInAction.CannotCheckIn") + resource.getName(), e)); //$NON-NLS-1$
                                    }
                                }
                                // This sits outside the check-in test, so skipped resources also
                                // advance the monitor.
                                monitor.worked(1);
                            }
                            monitor.done();
                        }
                        }, null );
        } 
        catch (InvocationTargetException e) {
            // Exceptions thrown out of the runnable, and interruptions, are only printed and no
            // dialog is shown.
            e.printStackTrace();
        } 
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
