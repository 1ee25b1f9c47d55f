/*
 * Reads connection configurations that the com.branerix.fourglstudio.ui node keeps in the Eclipse
 * preferences service. Each configuration is a set of keys that share a numeric suffix running
 * from 0 to ConfigurationCount minus one. The per-index getters build a key such as
 * "WebTopServer2" and read it with an empty default. On any exception they log an error through
 * the plugin and return "" (0 for the count). The ForApplication methods find the first index
 * whose Application value matches a name, ignoring case, and then read the requested key at that
 * index. Nothing is cached, so every call reads the preferences again.
 */
package com.branerix.fourglstudio.proxy.preferences;

import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * A Convenience class used to retrieve all the configuration preference values.
 * An object (ConnectionConfigurationList) must be created and then the methods
 * can be called.
 */
public class ConnectionConfigurationList implements IConnectionConfiguration {

	// member variables

	// core preference retrieval
	private IPreferencesService corePreferences;

	/**
	 * Every lookup goes through getCorePreferences, so a later setCorePreferences call redirects
	 * all reads to the new service.
	 */
	public ConnectionConfigurationList() {

		// set the core preferences object
		setCorePreferences(Platform.getPreferencesService());

	}

	@Override
	public int getConfigPrefCount() {
		// Get the Configuration count found in the Connectivity preference page
		try {
			// The count is stored as a string with default "0", so an absent key yields 0. A
			// non-numeric value makes Integer.valueOf throw, as does a null service, and both land
			// in the catch below. Passing null contexts means the service's default scope lookup
			// order is used.
			return Integer
					.valueOf(getCorePreferences().getString("com.branerix.fourglstudio.ui",//$NON-NLS-1$
							"ConfigurationCount", "0", null)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, //$NON-NLS-1$
					"Could not retrieve the Configuration Counter from the Connectivity preference page.", e)); //$NON-NLS-1$
			// A count of 0 makes every ForApplication loop skip entirely and answer "".
			return 0;
		}
	}

	@Override
	public String getBaseVRC(int pointer) {
		try {
			String strPointer = String.valueOf(pointer);
			// Keys are the field name plus the decimal index, so pointer 2 reads "BaseVRC2". The
			// pointer is not checked against the count, so an index with no stored key returns the
			// "" default.
			return getCorePreferences().getString("com.branerix.fourglstudio.ui", ("BaseVRC" + strPointer).toString(), "", null);  //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
		} catch (Exception e) {
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, //$NON-NLS-1$
					"Could not retrieve the Base VRC from the Connectivity preference page.", e)); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}

	@Override
	public String getApplication(int pointer) {
		try {
			String strPointer = String.valueOf(pointer);
			// These Application values are what the ForApplication scans compare the requested
			// name against.
			return getCorePreferences().getString("com.branerix.fourglstudio.ui", ("Application" + strPointer).toString(), "", null);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (Exception e) {
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, //$NON-NLS-1$
					"Could not retrieve the Application from the Connectivity preference page.", e)); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}		
	}

	// Web UI Launch Indicator	
	private String getLaunchInWebTop(int pointer) {
		try {
			String strPointer = String.valueOf(pointer);
			return getCorePreferences().getString(
					"com.branerix.fourglstudio.ui",//$NON-NLS-1$					
					("LaunchInWebTop" + strPointer) // $NON-NLS-1$
							.toString(), "", null); //$NON-NLS-1$
		} catch (Exception e) {
			FourglstudioProxyPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.proxy",// $NON-NLS-1$
							0,
							"Could not retrieve the Web UI Launch indicator from the Connectivity preference page.", //$NON-NLS-1$
							e));
		}
		// Unlike the public getters, the catch here falls through to this return, which gives the
		// same "" result after logging.
		return ""; //$NON-NLS-1$
	}

	// Launch Mode (BW, JWS or Attach)
	private String getLaunchMode(int pointer) {
		try {
			String strPointer = String.valueOf(pointer);
			return getCorePreferences().getString(
					"com.branerix.fourglstudio.ui",//$NON-NLS-1$
					("LaunchMode" + strPointer).toString(), "", null); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			FourglstudioProxyPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.proxy", 0,//$NON-NLS-1$
							"Could not retrieve the Launch Mode from the Connectivity preference page.", //$NON-NLS-1$
							e));
		}
		return ""; //$NON-NLS-1$
	}

	// Web UI Server		
	private String getWebTopServer(int pointer) {
		try {
			String strPointer = String.valueOf(pointer);
			return getCorePreferences().getString(
					"com.branerix.fourglstudio.ui", ("WebTopServer" + strPointer) //$NON-NLS-1$//$NON-NLS-2$
							.toString(), "", null); //$NON-NLS-1$
		} catch (Exception e) {
			FourglstudioProxyPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.proxy", 0,//$NON-NLS-1$
							"Could not retrieve the Web UI Server from the Connectivity preference page.", //$NON-NLS-1$
							e));
		}
		return ""; //$NON-NLS-1$
	}

	// Web UI Environment
	private String getWebTopEnvironment(int pointer) {
		try {
			String strPointer = String.valueOf(pointer);
			return getCorePreferences().getString(
					"com.branerix.fourglstudio.ui",//$NON-NLS-1$
					("WebTopEnvironment" + strPointer).toString(), "", null); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			FourglstudioProxyPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.proxy", 0,//$NON-NLS-1$
							"Could not retrieve the Web UI Environment from the Connectivity preference page.", //$NON-NLS-1$
							e));
		}
		return ""; //$NON-NLS-1$
	}

	// Web UI Context	
	private String getWebTopContext(int pointer) {
		try {
			String strPointer = String.valueOf(pointer);
			return getCorePreferences().getString("com.branerix.fourglstudio.ui", //$NON-NLS-1$		
					("WebTopContext" + strPointer).toString(), "", null); //$NON-NLS-1$//$NON-NLS-2$
		} catch (Exception e) {
			FourglstudioProxyPlugin.log(new Status(
					IStatus.ERROR,
					"com.branerix.fourglstudio.proxy",//$NON-NLS-1$
					0,
					"Could not retrieve the Web UI Context from the Connectivity preference page.", //$NON-NLS-1$
					e));
		}
		return ""; //$NON-NLS-1$
	}

	// Web UI Arguments	
	private String getWebTopArguments(int pointer) {
		try {
			String strPointer = String.valueOf(pointer);
			return getCorePreferences().getString(
					"com.branerix.fourglstudio.ui",//$NON-NLS-1$
					("WebTopArguments" + strPointer).toString(), "", null); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			FourglstudioProxyPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.proxy", 0,//$NON-NLS-1$
							"Could not retrieve the Web UI Arguments from the Connectivity preference page.", //$NON-NLS-1$
							e));
		}
		return ""; //$NON-NLS-1$
	}

	// set the core preferences
	public void setCorePreferences(IPreferencesService preferences) {
		this.corePreferences = preferences;
	}

	// get the core preferences
	public IPreferencesService getCorePreferences() {
		return this.corePreferences;
	}

	@Override
	public String getLaunchInWebTopForApplication(String anApplication) {

		int confPrefs = getConfigPrefCount();

		int index = 0;
		// A linear scan that stops at the first case-insensitive match. For example, with a count
		// of 3 and Application1 = "Payroll", asking for "PAYROLL" stops at index 1. With no match,
		// index ends equal to the count. When names repeat, the earliest index wins. A null
		// anApplication throws NullPointerException whenever the count is above zero, because
		// equalsIgnoreCase is called on it.
		while ((index < confPrefs) && (!anApplication.equalsIgnoreCase(getApplication(index)))) {
			index++;
		}

		// Index equal to the count means no match. That case returns "", the same value a match
		// with an unset key gives, so callers cannot tell the two apart.
		if (index < confPrefs)
			return getLaunchInWebTop(index);
		else
			return ""; //$NON-NLS-1$
	}

	@Override
	public String getLaunchModeForApplication(String anApplication) {

		// Same lookup as getLaunchInWebTopForApplication. A configuration stored before launch
		// modes existed has only the Web UI indicator: "true" gives JWS, anything else "".
		int confPrefs = getConfigPrefCount();
		int index = 0;
		while ((index < confPrefs) && (!anApplication.equalsIgnoreCase(getApplication(index)))) {
			index++;
		}
		if (index < confPrefs) {
			// getLaunchMode returns "" both for an unset key and after a logged read failure, so
			// the fallback below applies in either case.
			String launchMode = getLaunchMode(index);
			if (launchMode.length() == 0 && "true".equalsIgnoreCase(getLaunchInWebTop(index))) { //$NON-NLS-1$
				launchMode = "JWS"; //$NON-NLS-1$
			}
			return launchMode;
		} else
			return ""; //$NON-NLS-1$
	}

	/**
	 * Each ForApplication call repeats the count read and the scan, so reading server, environment
	 * and context for one application scans three times.
	 */
	@Override
	public String getWebTopServerForApplication(String anApplication) {

		int confPrefs = getConfigPrefCount();

		int index = 0;
		while ((index < confPrefs) && (!anApplication.equalsIgnoreCase(getApplication(index)))) {
			index++;
		}

		if (index < confPrefs)
			return getWebTopServer(index);
		else
			return ""; //$NON-NLS-1$
	}

	@Override
	public String getWebTopEnvironmentForApplication(String anApplication) {
		int confPrefs = getConfigPrefCount();

		int index = 0;
		while ((index < confPrefs) && (!anApplication.equalsIgnoreCase(getApplication(index)))) {
			index++;
		}

		if (index < confPrefs)
			return getWebTopEnvironment(index);
		else
			return ""; //$NON-NLS-1$

	}

	@Override
	public String getWebTopContextForApplication(String anApplication) {
		int confPrefs = getConfigPrefCount();

		int index = 0;
		while ((index < confPrefs) && (!anApplication.equalsIgnoreCase(getApplication(index)))) {
			index++;
		}

		if (index < confPrefs)
			return getWebTopContext(index);
		else
			return ""; //$NON-NLS-1$

	}

	@Override
	public String getWebTopArgumentsForApplication(String anApplication) {
		int confPrefs = getConfigPrefCount();

		int index = 0;
		while ((index < confPrefs) && (!anApplication.equalsIgnoreCase(getApplication(index)))) {
			index++;
		}

		// The arguments come back as the single stored string, with no splitting or parsing here.
		if (index < confPrefs)
			return getWebTopArguments(index);
		else
			return ""; //$NON-NLS-1$		
	}

}
