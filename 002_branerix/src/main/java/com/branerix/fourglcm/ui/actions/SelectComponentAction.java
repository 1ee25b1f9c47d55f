/*
 * Lets the user pick a component in a project resolved from the workbench context, then moves
 * focus according to flags the dialog sets. run resolves the project the same way as the
 * link-configurations action: selection as project, first selected resource, active editor file,
 * or the single studio project in the workspace. It parents everything on the active window's
 * shell and checks that the project exists, is open and has the studio nature before opening the
 * dialog. Afterwards m_setfocus decides whether the Task Explorer view is shown, and
 * m_editor_opened decides whether the active editor gets focus last.
 */
package com.branerix.fourglcm.ui.actions;

import com.branerix.fourglcm.ui.dialogs.SelectComponentDialog;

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
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class SelectComponentAction implements IObjectActionDelegate, IWorkbenchWindowActionDelegate{
    /**
     * Set at the start of run from the active workbench window. The shell belongs to the window,
     * so it is never disposed here.
     */
    private Shell m_shell;
    
    /**
     * no implementation necessary
     */
    public void setActivePart(
        IAction a_action,
        IWorkbenchPart a_targetPart) {
    }

    public void run(
        IAction a_action) {
        IProject selectedProject;
        
        selectedProject = getCurrentSelectedProject();
        
        m_shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        if (checkSelectedProject(selectedProject)) {
            SelectComponentDialog scd = new SelectComponentDialog(m_shell, selectedProject);
            // open blocks until the dialog closes. Its result is ignored, and the focus flags
            // below are read after both OK and cancel.
            if (scd.open() == Dialog.OK) {
                // we'll wait for the dialog to completely finish
            }
            
            // The dialog asked for the Task Explorer. showView opens or activates the view by id
            // before it takes focus.
            if (scd.m_setfocus) {
                try {
                    IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                            .getActivePage().showView("com.branerix.fourglstudio.ui.views.TaskExplorer");
                    viewPart.setFocus();
                    
                    // The editor is focused after the view, so an editor the dialog opened ends up
                    // with focus over the view just shown.
                    if (scd.m_editor_opened) {
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().setFocus();
                    }
                } catch (PartInitException e) {
                    // If the view cannot be shown the user sees an error, but the editor focus
                    // step still runs so that part of the result is kept.
                    MessageDialog.openError(m_shell, "Task Explorer",
                            "Unable to show the Task Explorer: " + e.getMessage());
                    if (scd.m_editor_opened) {
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().setFocus();
                    }
                }
            } else if (scd.m_editor_opened) {
                // No view was requested, so only the editor opened by the dialog is focused.
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().setFocus();
            }
        }
    }
    
    /**
     * Runs three checks in order (non-null, open, studio nature) and returns false with an
     * information box on the first failure. m_shell must already be set, which run does before
     * calling it.
     */
    public boolean checkSelectedProject(IProject selectedProject) {
        if (selectedProject == null) {
            MessageDialog.openInformation(m_shell, "No activity selected", 
            		"There is currently no activity selected, unable to select Component");  
            return false;
        } 
        
        if (!selectedProject.isOpen()) {
            MessageDialog.openInformation(m_shell, 
                    "Closed activity selected", "The selected project '" + selectedProject.getName() + "' is closed, unable to select Component");  //$NON-NLS-1$
            return false;
        } 
        
        try {	      
            // The project is known to be open at this point. If hasNature still throws, the method
            // returns false without showing a message.
            if (!selectedProject.hasNature("com.branerix.fourglstudio.core.fourglStudio")) {
                MessageDialog.openInformation(m_shell, "No development activity selected", 
                		"The selected project '" + selectedProject.getName() + "' isn't a development activity, unable to select Component");  
                return false;
            }
        } catch (CoreException e) {
            return false;
        }
        
        return true;
    }

    /**
     * Returns the first project found across the four sources tried in order, or null when nothing
     * matches or two or more studio projects exist.
     */
    private IProject getCurrentSelectedProject() {
        IWorkbench wb = PlatformUI.getWorkbench();   
        ISelectionService sels = wb.getActiveWorkbenchWindow().getSelectionService();
        ISelection sel = sels.getSelection();
        
        if (sel instanceof IProject) {
			return (IProject)sel;
		}
        
        if (sel instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) sel;
            Iterator<?> e = ss.iterator();
            
            // Only the first IResource counts, and elements that are not resources are skipped.
            while(e.hasNext()) {
				Object next = e.next();
                if (next instanceof IResource) {
					IResource r = (IResource) next;
                    return r.getProject();
                }                            
            }
        }
            
        IWorkbenchWindow iworkbenchwindow = wb.getActiveWorkbenchWindow();
        if (iworkbenchwindow != null) {
			IWorkbenchPage iworkbenchpage = iworkbenchwindow.getActivePage();
            if (iworkbenchpage != null) {
				IEditorPart ieditorpart = iworkbenchpage.getActiveEditor();
                // Editors whose input is not a FileEditorInput give no project, so the search
                // falls through to the workspace scan.
                if (ieditorpart != null && ieditorpart.getEditorInput() instanceof FileEditorInput) {
					FileEditorInput fei = (FileEditorInput) ieditorpart.getEditorInput();
                    return fei.getFile().getProject();
                }
            }
        }
        
        // Fall back to the only 4GL Studio project in the workspace, if there is exactly one
        IWorkspace l_workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot l_root = l_workspace.getRoot();
        // Tracks how many studio-nature projects were seen and keeps the last one. With one such
        // project it is returned; a second match triggers the early null below.
        int iOpenProjects = 0;
        IProject pOpen = null;
        IProject[] l_projects = l_root.getProjects();
        for (int i=0; i < l_projects.length; i++) {
            try {
                if (l_projects[i].getNature("com.branerix.fourglstudio.core.fourglStudio") != null) {
                    iOpenProjects++;
                    pOpen = l_projects[i];
                }

                // Stops the scan once two studio projects have been found, because the choice
                // would be ambiguous.
                if (iOpenProjects == 2) {
					return null;
				}
            } catch (CoreException ex) {
                
            }
        }
        
        return pOpen;
    }
    
    

    /**
     * no implementation necessary
     */
    public void selectionChanged(
        IAction a_action,
        ISelection a_selection) {
        // no implementation necessary
    }

	@Override
	public void dispose() {
		// nothing to do here
	}

	/**
	 * no implementation necessary
	 */
	@Override
	public void init(IWorkbenchWindow a_window) {
		
		
	}
    
}
