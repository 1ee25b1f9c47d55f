package com.branerix.projectserver.ui.internal;

/**
 * A task (activity) of a software project, as listed by the project server.
 */
public class SoftwareTask
{
	private String m_softwareTaskName;

	public SoftwareTask(String softwareTaskName)
	{
		m_softwareTaskName = softwareTaskName;
	}

	public String getSoftwareTaskName()
	{
		return m_softwareTaskName;
	}
}
