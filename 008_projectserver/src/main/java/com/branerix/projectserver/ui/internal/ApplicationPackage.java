package com.branerix.projectserver.ui.internal;

/**
 * A package of a software application, active in it or not.
 */
public class ApplicationPackage
{
	private String m_applicationPackageName;
	private boolean m_isActive;

	public ApplicationPackage(String applicationPackageName, boolean isActive)
	{
		m_applicationPackageName = applicationPackageName;
		m_isActive = isActive;
	}

	public String getApplicationPackageName()
	{
		return m_applicationPackageName;
	}

	public boolean isActive()
	{
		return m_isActive;
	}
}
