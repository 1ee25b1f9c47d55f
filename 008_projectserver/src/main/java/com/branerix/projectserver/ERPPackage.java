package com.branerix.projectserver;

/**
 * A package of the software application of an activity, as reloaded from the project server.
 */
public class ERPPackage
{
	private String m_packageName;
	private String m_packageDescription;
	private String m_isActive;

	public ERPPackage(String packageName, String packageDescription, String isActive)
	{
		m_packageName = packageName;
		m_packageDescription = packageDescription;
		m_isActive = isActive;
	}

	public String getPackageName()
	{
		return m_packageName;
	}

	public String getPackageDescription()
	{
		return m_packageDescription;
	}

	/**
	 * "yes" when the package is active in the application, "no" otherwise.
	 */
	public String getIsActive()
	{
		return m_isActive;
	}
}
