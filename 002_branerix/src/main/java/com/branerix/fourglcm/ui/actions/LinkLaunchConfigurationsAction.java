/*
 * Opens the dialog for linking launch configurations to a project taken from the current workbench
 * context. run first resolves the project, then creates a new Shell and checks that the project is
 * non-null and open. If the check passes it opens the dialog modally, and it disposes the shell
 * afterwards. The project is resolved by trying four sources in order: the selection itself as a
 * project, the first resource in a structured selection, the file behind the active editor, and
 * finally the single workspace project with the studio nature. The remaining delegate callbacks do
 * nothing.
 */
package com.branerix.fourglcm.ui.actions;

import com.branerix.fourglcm.ui.dialogs.LinkLaunchConfigurationsDialog;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * A menu or toolbar action which shows the LinkLaunchConfigurations dialog
 * to the user.  
 */
public class LinkLaunchConfigurationsAction implements IObjectActionDelegate, IWorkbenchWindowActionDelegate{
    /**
     * Parent for the message boxes and the dialog. run reassigns it and disposes it on every call,
     * so checkSelectedProject only works after run has set it.
     */
    private Shell m_shell;
    
    /**
     * No implementation necessary
     */
    public void setActivePart(
        IAction a_action,
        IWorkbenchPart a_targetPart) {
        // no implementation necessary
    }

    /**
     * Run the action
     */
    public void run(
        IAction a_action) {
        IProject selectedProject;
        
        selectedProject = getCurrentSelectedProject();
        
        // A fresh top-level shell is created on each run and owned by this method, which is why it
        // is disposed at the end rather than reused.
        m_shell = new Shell();
        if (checkSelectedProject(selectedProject)) {
            LinkLaunchConfigurationsDialog dialog = new LinkLaunchConfigurationsDialog(m_shell, selectedProject);
            // open blocks until the dialog closes. The result is not acted on, so OK and cancel
            // end the same way.
            if (dialog.open() == Dialog.OK) {
                // we'll wait for the dialog to completely finish
            }
        }
        // Runs whether or not the project check passed, so the shell created above never outlives
        // the call.
        m_shell.dispose();
    }
    
    /**
     * Returns true only for a non-null, open project. Each failed check shows an information box
     * parented on m_shell and returns false.
     */
    private boolean checkSelectedProject(IProject selectedProject) {
        if (selectedProject == null) {
            MessageDialog.openInformation(m_shell, "No activity selected",
            		"There is currently no activity selected, unable to link Launch Configurations");
            return false;
        } 
        
        if (!selectedProject.isOpen()) {
            MessageDialog.openInformation(m_shell, "Closed activity selected", 
            		"The selected project '" + selectedProject.getName() + "' is closed, unable to link Launch Configurations");
            return false;
        } 
            
        return true;
    }

    /**
     * Returns the first project found by the sources tried in order, or null when none applies or
     * when two or more workspace projects have the studio nature.
     */
    private IProject getCurrentSelectedProject() {
        IWorkbench wb = PlatformUI.getWorkbench();   
        ISelectionService sels = wb.getActiveWorkbenchWindow().getSelectionService();
        ISelection sel = sels.getSelection();
        
        if (sel instanceof IProject) {
			return (IProject)sel;
		}
        
        // Only the first IResource in the selection is used. Non-resource elements before it are
        // skipped and elements after it are ignored.
        if (sel instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) sel;
            Iterator<?> e = ss.iterator();
            
            while(e.hasNext()) {
				Object next = e.next();
                if (next instanceof IResource) {
					IResource r = (IResource) next;
                    return r.getProject();
                }                            
            }
        }
            
        // Reached only when the selection yielded nothing. The project comes from the active
        // editor's file, and only for FileEditorInput editors.
        IWorkbenchWindow iworkbenchwindow = wb.getActiveWorkbenchWindow();
        if (iworkbenchwindow != null) {
            IWorkbenchPage iworkbenchpage = iworkbenchwindow.getActivePage();
            if (iworkbenchpage != null) {
                IEditorPart ieditorpart = iworkbenchpage.getActiveEditor();
                if (ieditorpart != null && ieditorpart.getEditorInput() instanceof FileEditorInput) {
                    FileEditorInput fei = (FileEditorInput) ieditorpart.getEditorInput();
                    return fei.getFile().getProject();
                }
            }
        }
        
        // Fall back to the only 4GL Studio project in the workspace, if there is exactly one
        IWorkspace l_workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot l_root = l_workspace.getRoot();
        // Counts studio-nature projects while remembering the last one. With A (nature), B (none)
        // and C (nature), the count reaches 2 at C and null is returned; with only A, A is
        // returned. getNature throws CoreException for closed or missing projects, and the empty
        // catch skips them.
        int iOpenProjects = 0;
        IProject pOpen = null;
        IProject[] l_projects = l_root.getProjects();
        for (int i=0; i < l_projects.length; i++) {
            try {
                if (l_projects[i].getNature("com.branerix.fourglstudio.core.fourglStudio") != null) {
                    iOpenProjects++;
                    pOpen = l_projects[i];
                }

                // Checked inside the loop so the scan stops at the second match, which makes the
                // answer ambiguous.
                if (iOpenProjects == 2) {
                    return null;
                }
            } catch (CoreException ex) {
                
            }
        }
        
        return pOpen;
    }
    
    

    /**
     * No implementation necessary
     */
    public void selectionChanged(
        IAction a_action,
        ISelection a_selection) {
        // no implementation necessary
    }
    
    /**
     * No implmentation necessary
     */
    @Override
    public void dispose() {
    	
    }
    
    /**
     * No implementation necessary
     */
    @Override
    public void init(IWorkbenchWindow a_window) {
    	
    }
    
}
