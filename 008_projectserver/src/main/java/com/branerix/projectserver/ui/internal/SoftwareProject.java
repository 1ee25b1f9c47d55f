/*
 * Sends a ShowLight request for one SoftwareTask, found by its label, and keeps the task's name
 * and assignedTo value from the answer. Callers call setSoftwareTaskLight first and then read
 * badConnection, exist and the two getters; until a task is found, exist is false and both strings
 * are "".
 */
package com.branerix.projectserver.ui.internal;

import com.branerix.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

/**
 * Looks up a task (activity) of the project server by its label, with only its name and owner
 * ("light").
 */
public class SoftwareProject extends ProjectServerConnection
{
	private static final String OBJECT = "SoftwareTask";
	private static final String METHOD = "ShowLight";

	private boolean m_badConnection = false;
	private boolean m_exist = false;
	private String m_softwareTaskName = "";
	private String m_softwareTaskOwner = "";

	public SoftwareProject()
	{
		super(ProjectserverPlugin.getDefault(), "@<SoftwareTask><taskLabel>%taskLabel</taskLabel></SoftwareTask>");
	}

	/**
	 * Reads the task with this label; a fault is logged and makes badConnection() true.
	 */
	public void setSoftwareTaskLight(String taskLabel)
	{
		// Fills the %taskLabel placeholder of the template given in the constructor.
		super.replaceCode("%taskLabel", taskLabel);
		ResponseMessage response = super.executeShow(OBJECT, METHOD);
		if (response.hasFault())
		{
			m_badConnection = true;
			ProjectserverPlugin.log(new Status(IStatus.ERROR, ProjectserverPlugin.PLUGIN_ID, IStatus.ERROR,
					response.getFaultStatus().getMessage(), response.getFaultStatus().getException()));
			return;
		}
		// Only the first SoftwareTask element is read; when the answer has none, exist stays false
		// and the strings keep their values.
		Element task = (Element) response.getResponseMessageDataAreaAsDocument().getElementsByTagName(OBJECT).item(0);
		if (task != null)
		{
			m_exist = true;
			// getText gives "" for a missing element, so a task without assignedTo still exists
			// with owner "".
			m_softwareTaskName = SoftwareApplication.getText(task, "taskName");
			m_softwareTaskOwner = SoftwareApplication.getText(task, "assignedTo");
		}
	}

	public boolean badConnection()
	{
		return m_badConnection;
	}

	public boolean exist()
	{
		return m_exist;
	}

	public String getSoftwareTaskName()
	{
		return m_softwareTaskName;
	}

	public String getSoftwareTaskOwner()
	{
		return m_softwareTaskOwner;
	}
}
