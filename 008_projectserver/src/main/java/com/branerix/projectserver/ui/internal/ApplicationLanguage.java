package com.branerix.projectserver.ui.internal;

/**
 * A language of a software application; one of them is its primary language.
 */
public class ApplicationLanguage
{
	private String m_applicationLanguage;
	private boolean m_isPrimary;

	public ApplicationLanguage(String applicationLanguage, boolean isPrimary)
	{
		m_applicationLanguage = applicationLanguage;
		m_isPrimary = isPrimary;
	}

	public String getApplicationLanguage()
	{
		return m_applicationLanguage;
	}

	public boolean isPrimary()
	{
		return m_isPrimary;
	}
}
