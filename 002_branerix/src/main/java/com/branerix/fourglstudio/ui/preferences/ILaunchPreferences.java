package com.branerix.fourglstudio.ui.preferences;

/**
 * Provides all the preferences that are configurable to the
 * launch process
 * 
 */
public interface ILaunchPreferences {
	/**
	 * Specifies if the launch should continue if objects
	 * are not available in a release in the package combination 
	 * ({@value})
	 */
	public static final String PREF_CONTINUE_INCONSISTENT_LAUNCH = "com.branerix.fourglstudio.uicontinue_inconsistent_launch";
}
