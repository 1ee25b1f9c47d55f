package com.branerix.projectserver.ui.internal;

/**
 * A localization (country-specific variant) a software application is developed for.
 */
public class ApplicationLocalization
{
	private String m_localization;

	public ApplicationLocalization(String localization)
	{
		m_localization = localization;
	}

	public String getLocalization()
	{
		return m_localization;
	}
}
