/*
 * Stand-in of the vendor's connectivity library (com.branerix.erpln.jca): the real library cannot be had.
 */
package com.branerix.erpln.jca.connectivity.preferences;

/**
 * The settings of one connection point, as stored by ConnectionPreferenceManager. State "valid" marks a
 * point whose settings were completed (defaults and points finished in ConfigureConnectionWizard).
 */
public class ConnectionPointProperties
{
	public static final String STATE_VALID = "valid";
	public static final String STATE_NEW = "new";

	private final String m_name;
	private String m_description = "";
	private String[] m_activationTypes = new String[0];
	private String m_activationType = "";
	private String m_host = "localhost";
	private String m_company = "0";
	private String m_localPort = "";
	private String m_state = STATE_NEW;

	public ConnectionPointProperties(String name)
	{
		m_name = name;
	}

	/** The connection point ID. */
	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		m_description = description;
	}

	public String[] getActivationTypes()
	{
		return m_activationTypes;
	}

	public void setActivationTypes(String[] activationTypes)
	{
		m_activationTypes = activationTypes;
	}

	public String getActivationType()
	{
		return m_activationType;
	}

	public void setActivationType(String activationType)
	{
		m_activationType = activationType;
	}

	public String getHost()
	{
		return m_host;
	}

	public void setHost(String host)
	{
		m_host = host;
	}

	/** Company number 0..9999 as text. */
	public String getCompany()
	{
		return m_company;
	}

	public void setCompany(String company)
	{
		m_company = company;
	}

	/** TCP port on this machine where events for this point are received ("" if none). */
	public String getLocalPort()
	{
		return m_localPort;
	}

	public void setLocalPort(String localPort)
	{
		m_localPort = localPort;
	}

	public String getState()
	{
		return m_state;
	}

	public void setState(String state)
	{
		m_state = state;
	}
}
