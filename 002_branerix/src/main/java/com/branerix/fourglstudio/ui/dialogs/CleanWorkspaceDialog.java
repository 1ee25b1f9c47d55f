package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks whether to clean an activity and, on OK, cleans it in a job: the clean build of the
 * activity's project deletes its problem markers and cleans the activity on the development
 * system.
 */
public class CleanWorkspaceDialog extends MessageDialog {

	private IProject m_project;

	public CleanWorkspaceDialog(Shell parentShell, IProject project) {
		super(parentShell, "Clean activity", FourglstudioUiPlugin.IMAGE_CLEAN_WS,
				"Clean activity '" + project.getName() + "'?\n\n"
						+ "Its problem markers are deleted and the activity is cleaned on the development system.",
				MessageDialog.QUESTION, new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
		m_project = project;
	}

	/**
	 * Opens the dialog; OK starts the clean.
	 */
	public int open() {
		int result = super.open();
		if (result == 0) {
			clean();
		}
		return result;
	}

	private void clean() {
		WorkspaceJob job = new WorkspaceJob("Clean activity " + m_project.getName()) {
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				try {
					m_project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
				} catch (CoreException e) {
					return new Status(IStatus.ERROR, FourglstudioUiPlugin.PLUGIN_ID, IStatus.OK,
							"Cannot clean activity " + m_project.getName(), e);
				}
				return Status.OK_STATUS;
			}
		};
		job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
		job.setUser(true);
		job.schedule();
	}
}
