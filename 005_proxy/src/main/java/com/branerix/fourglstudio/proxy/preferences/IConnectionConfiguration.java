package com.branerix.fourglstudio.proxy.preferences;

/**
 * Interface for configuration connection properties.
 */
public interface IConnectionConfiguration {

	/**
	 * Indexed getters take a zero-based pointer from 0 to this count minus one.
	 */
	public int getConfigPrefCount();

	public String getApplication(int pointer);

	public String getBaseVRC(int pointer);

	// get Web UI properties for a specific application
	public String getLaunchInWebTopForApplication(String aPointer);
	
	/**
	 * aPointer is an application name, matched ignoring case.
	 */
	public String getWebTopServerForApplication(String aPointer);
	
	public String getWebTopEnvironmentForApplication(String aPointer);
	
	public String getWebTopContextForApplication(String aPointer);
	
	public String getWebTopArgumentsForApplication(String aPointer);
	
	/**
	 * Returns the launch mode name (BW, JWS or Attach) of the application, or "" when none is set.
	 */
	public String getLaunchModeForApplication(String aPointer);
	
}
