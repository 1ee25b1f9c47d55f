package com.branerix.fourglstudio.proxy.preferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * Holds one configuration's values. The web UI fields start as empty strings, while baseVRC and
 * application stay null until set.
 */
public class ConnectionConfig implements IConnectionConfig {

	// member variables
	// web UI launch and properties indicator
	private String launchInWebTop = "";

	// web UI server (name/ip:port)
	private String webTopServer = "";

	// web UI environment (name/id)
	private String webTopEnvironment = "";

	// web UI context
	private String webTopContext = "";

	// core preference retrieval
	private IPreferencesService corePreferences;

	private String baseVRC;

	private String application;

	/**
	 * Captures the platform preferences service, so an instance must be built while the Eclipse
	 * platform is running.
	 */
	public ConnectionConfig() {

		// set the core preferences object
		setCorePreferences(Platform.getPreferencesService());

	}

	@Override
	public String getBaseVRC() {
		return baseVRC;
	}

	@Override
	public void setBaseVRC(String baseVRC) {
		this.baseVRC = baseVRC;
	}

	@Override
	public String getApplication() {
		return application;
	}

	@Override
	public void setApplication(String application) {
		this.application = application;
	}

	// Web UI Launch Indicator
	@Override
	public String getLaunchInWebTop() {
		return launchInWebTop;
	}

	@Override
	public void setLaunchInWebTop(String launchWebTop) {
		this.launchInWebTop = launchWebTop;
	}

	// Web UI Server
	@Override
	public String getWebTopServer() {
		return webTopServer;
	}

	@Override
	public void setWebTopServer(String webTopServer) {
		this.webTopServer = webTopServer;
	}

	// Web UI Environment
	@Override
	public String getWebTopEnvironment() {
		return webTopEnvironment;
	}

	@Override
	public void setWebTopEnvironment(String webTopEnvironment) {
		this.webTopEnvironment = webTopEnvironment;
	}

	// Web UI Context
	@Override
	public String getWebTopContext() {
		return webTopContext;
	}

	@Override
	public void setWebTopContext(String webTopContext) {
		this.webTopContext = webTopContext;
	}

	// Core Preference retrieval
	@Override
	public IPreferencesService getCorePreferences() {
		return corePreferences;
	}

	/**
	 * Replaces the service captured in the constructor. Nothing in this class reads it.
	 */
	@Override
	public void setCorePreferences(IPreferencesService corePreferences) {
		this.corePreferences = corePreferences;
	}
}
