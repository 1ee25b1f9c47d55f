package com.branerix.projectserver.ui.internal;

import com.branerix.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;

/**
 * Lists the software projects of the project server. Callers select attributes ("Project.*" for
 * all) and filter on attributes of the projects (projectStatus, projectName, ...) and of their tasks
 * (taskName, taskStatus, typeOfTask, taskLabel, assigneeName: one of the users the task is assigned
 * to). The data area holds one SoftwareProject element per project with a matching task, holding
 * one SoftwareTask element (taskName, taskDescription, typeOfTask, taskStatus, assignedTo, ...) per
 * matching task.
 */
public class ListSoftwareProject extends ProjectServerConnection
{
	private static final String OBJECT = "SoftwareProject";
	private static final String METHOD = "List";

	public ListSoftwareProject()
	{
		super(ProjectserverPlugin.getDefault(), "@<SoftwareProject></SoftwareProject>");
	}

	public ResponseMessage execute()
	{
		return super.executeList(OBJECT, METHOD);
	}
}
