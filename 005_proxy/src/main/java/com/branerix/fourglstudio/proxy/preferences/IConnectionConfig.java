/*
 * Declares get/set pairs for one connection configuration's values (base VRC, application, Web UI
 * launch indicator, server, environment, context) plus the preferences service they relate to.
 * ConnectionConfig implements it by keeping each value in a plain field.
 */
package com.branerix.fourglstudio.proxy.preferences;

import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * Interface for configuration connection properties.
 */
public interface IConnectionConfig {
	// configuration property values
	public String getBaseVRC();

	public void setBaseVRC(String baseVRC);

	public String getApplication();

	public void setApplication(String application);

	public String getLaunchInWebTop();

	public void setLaunchInWebTop(String launchWebTop);

	public String getWebTopServer();

	public void setWebTopServer(String webTopServer);

	public String getWebTopEnvironment();

	public void setWebTopEnvironment(String webTopEnvironment);

	public String getWebTopContext();

	public void setWebTopContext(String webTopContext);
	
	// core preference retrieval
	public IPreferencesService getCorePreferences();

	public void setCorePreferences(IPreferencesService corePreferences);
}
