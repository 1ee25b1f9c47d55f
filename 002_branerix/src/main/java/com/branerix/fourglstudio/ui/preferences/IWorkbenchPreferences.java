package com.branerix.fourglstudio.ui.preferences;

/**
 * Provides all the preferences that are configurable in the
 * workbench of this IDE.
 */
public interface IWorkbenchPreferences {
	/**
	 * Specifies if an editor should be opened automatically for newly
	 * created resources. Preference key: {@value}
	 */
	public static final String PREF_AUTO_OPEN_NEW_FILE = "com.branerix.fourglstudio.uiauto_open_new_file";
	
	/**
	 * Specifies if the VersionStatus of a 4gl object should be checked 
	 * (against the package combination). Preference key: {@value}
	 */
	public static final String PREF_CHECK_VSC_IN_AUTOBUILD = "com.branerix.fourglstudio.uicheck_vsc_in_autobuild";
}
