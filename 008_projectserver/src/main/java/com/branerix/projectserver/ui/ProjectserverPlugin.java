package com.branerix.projectserver.ui;

import com.branerix.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.internal.UserObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Plug-in of the project server: activities (software tasks) of software projects, their users and
 * the software applications they are developed for. Its request templates (CreateSoftwareTask.xml,
 * DeleteSoftwareTask.xml) are shipped with this plug-in.
 */
public class ProjectserverPlugin extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.branerix.projectserver.ui";

	private static final String TASK_OBJECT = "SoftwareTask";
	private static final String TASK_STATUS_METHOD = "ChangeStatus";
	private static final String TASK_STATUS_TEMPLATE = "@<SoftwareTask><projectName>%projectName</projectName>"
			+ "<taskName>%taskName</taskName><taskVersionID>%taskVersionID</taskVersionID>"
			+ "<taskStatus>%taskStatus</taskStatus></SoftwareTask>";

	private static ProjectserverPlugin plugin;

	public ProjectserverPlugin()
	{
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static ProjectserverPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * The user that is logged on to the project server.
	 */
	public static String getCurrentUser()
	{
		return UserObject.getUserInfo().getUserName();
	}

	/**
	 * Image of this plug-in, e.g. "task.gif" resolves to icons/task.gif.
	 */
	public static ImageDescriptor getImageDescriptor(String relativePath)
	{
		return imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + relativePath);
	}

	public static void log(IStatus status)
	{
		plugin.getLog().log(status);
	}

	/**
	 * Opens an error dialog with the status in its details area.
	 */
	public static void viewErrorMessageDialog(String aWindowTitle, String aMessage, IStatus aStatus)
	{
		Shell shell = new Shell();
		try
		{
			ErrorDialog.openError(shell, aWindowTitle, aMessage, aStatus);
		}
		finally
		{
			shell.dispose();
		}
	}

	/**
	 * Changes the status of a task (activity) on the project server, e.g. to "opened" or "closed".
	 * The data area of the answer holds the new taskVersionID of the task and its labelUUID (the
	 * label of the activity in the repository, given when the activity is first opened).
	 */
	public ResponseMessage setActivityStatus(String projectName, String taskName, String taskVersionID, String taskStatus)
	{
		ProjectServerConnection request = new ProjectServerConnection(this, TASK_STATUS_TEMPLATE)
		{
		};
		request.replaceCode("%projectName", projectName);
		request.replaceCode("%taskName", taskName);
		request.replaceCode("%taskVersionID", taskVersionID);
		request.replaceCode("%taskStatus", taskStatus);
		return request.executeBde(TASK_OBJECT, TASK_STATUS_METHOD);
	}
}
