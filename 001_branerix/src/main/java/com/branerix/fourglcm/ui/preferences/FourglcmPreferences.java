/*
 * Holds the plug-in's settings as a lazily created singleton that mirrors keys of the UI plug-in's
 * preference store in fields. getCMPreferences builds the instance once under a class lock and
 * loads each field through its initializer. Setters change only the in-memory fields until
 * persistPreferences writes all nine back. getDefaults sets the static m_Setdefaults flag and
 * reruns initialize, so the initializers that test the flag reset their value, and most also write
 * it to the store. Errors while reading or writing go to the core plug-in log instead of being
 * thrown, leaving the field as it was.
 */
package com.branerix.fourglcm.ui.preferences;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Stores preferences for FourglCM plug-in.
 * 
 */
public class FourglcmPreferences {
  
  /**
   * Store keys; the public ones are also visible to other classes.
   */
  private static final String AUTO_CHECK = "AutomaticCheckout";
  public static final String APND_VERIN = "AppendVersionInformation";
  private static final String DRTY_RESC = "DirtyResourcePrepend";
  public static final String DRTY_ICONS = "DirtyIcons";
  private static final String SEARCH_CODE_COMPONENTS = "SearchCodeComponents";
  private static final String SEARCH_DESC_COMPONENTS = "SearchDescComponents";
  private static final String SEARCH_CODE_SOLUTIONS = "SearchCodeSolutions";
  private static final String SEARCH_DESC_SOLUTIONS = "SearchDescSolutions";
  public static final String CLOSE_ACTIVITY = "CloseActivity";

  private String m_automaticCheckout;
  private String m_dirtyResourcePrepend;
  /**
   * These initial true values survive only when reading the store throws before the field is
   * assigned.
   */
  private boolean m_appendVersionInformation = true;
  private boolean m_dirtyIcons = true;
  
  // From the search mechanism
  private String m_searchCodeComponents;
  private String m_searchDescComponents;
  private String m_searchCodeSolutions;
  private String m_searchDescSolutions;
  
  // If the activity should be closed
  private boolean m_closeActivity = true;
  
  /**
   * Static and shared by all initializers. Nothing shown clears it after getDefaults, so any later
   * initialize call resets values again.
   */
  private static boolean m_Setdefaults = false;

  /**
   * Assigned during construction, so the UI plug-in must already be available when the singleton
   * is first requested.
   */
  private IPreferenceStore m_corePreferences= FourglstudioUiPlugin.getDefault().getPreferenceStore();
  private static FourglcmPreferences m_instance = null;

  public static FourglcmPreferences getCMPreferences() {
	  // Locking on the class object lets only one caller create and initialize the instance.
	  synchronized(FourglcmPreferences.class) {
		  if (m_instance == null) {
			  m_instance = new FourglcmPreferences();
			  // Ensures the first load reads stored values rather than defaults.
			  m_Setdefaults=false;
			  m_instance.initialize();
		  }
	  }
	  return m_instance;
  }
  

  /**
   * Initialises the FourglStudio preferences in the memory.
   */
  public void initialize() {
    
	  // Order matters: initializeAutomaticCheckout runs first and sets m_Setdefaults when no value
	  // is stored. For example, a store without AutomaticCheckout yields "" and then "prompt", and
	  // every initializer after it that tests the flag resets its value.
	  initializeAutomaticCheckout();
	  initializeAppendVersionInformation();
	  initializeDirtyIcons();
	  initializeDirtyResourcePrepend();
	  initializeSearchCodeComponents();
	  initializeSearchDescComponents();
	  initializeSearchCodeSolutions();
	  initializeSearchDescSolutions();
	  initializeCloseActivity();
  }
  
  /**
   * Sets all preferences in memory to their default values.
   */
  public void getDefaults() {
	  // The search initializers ignore this flag and simply reload from the store.
	  m_Setdefaults = true;
	  initialize();
  }
  
  private FourglcmPreferences() {}
  
	/**
	 * Sets automatic checkout value.
	 * 
	 * @param a_automaticCheckout
	 */
	public void setAutomaticCheckout(String a_automaticCheckout) {
		m_automaticCheckout = a_automaticCheckout;
	}

	public String getAutomaticCheckout() {
		return m_automaticCheckout;
	}

	private void initializeAutomaticCheckout() {

		try {
			// The preference store returns an empty string for a key with no stored value or
			// default, which is what triggers the "prompt" default below.
			m_automaticCheckout = m_corePreferences.getString(AUTO_CHECK).toString();
			if (m_automaticCheckout.equals("") || (m_Setdefaults == true))  {
				m_automaticCheckout = "prompt";
				m_Setdefaults = true;
			}
		}
		catch (Exception e) {
			LogError("Could not retrieve the AutomaticCheckout Preference.",
						 e);
		}
	}

	public void setDirtyIcons(boolean a_dirtyIcons) {
		m_dirtyIcons = a_dirtyIcons;
	}

	public boolean getDirtyIcons() {
		return m_dirtyIcons;
	}

	private void initializeDirtyIcons() {

		try {
			if (m_Setdefaults) {
				m_corePreferences.setValue(DRTY_ICONS, true);
				m_dirtyIcons = true;
			} else {
				// Without a registered default, a key that was never stored reads as false here,
				// not as the field's initial true.
				m_dirtyIcons = m_corePreferences.getBoolean(DRTY_ICONS);
			}
		} catch (Exception e) {
			LogError("Could not retrieve the DirtyIcons Preference.", e);
		}

	}

	public void setAppendVersionInformation(boolean a_appendVersionInformation) {
		m_appendVersionInformation = a_appendVersionInformation;
	}

	public boolean getAppendVersionInformation() {
		return m_appendVersionInformation;
	}
	
	private void initializeAppendVersionInformation() {

		try {
			if (m_Setdefaults) {
				m_corePreferences.setValue(APND_VERIN, true);
				m_appendVersionInformation = true;
			} else {
				m_appendVersionInformation = m_corePreferences.getBoolean(APND_VERIN);
			}
		} catch (Exception e) {
			LogError("Could not retrieve the AppendVersionInformation Preference.", e);
		}

	}
	
	public void setDirtyResourcePrepend(String a_dirtyResourcePrepend) {
		m_dirtyResourcePrepend = a_dirtyResourcePrepend;
	}

	public String getDirtyResourcePrepend() {
		return m_dirtyResourcePrepend;
	}
	
	private void initializeDirtyResourcePrepend() {

		try {
			if (m_Setdefaults) {
				m_corePreferences.setValue(DRTY_RESC, "*");
				m_dirtyResourcePrepend = "*";
			} else {
				m_dirtyResourcePrepend = m_corePreferences.getString(DRTY_RESC).toString();
			}
		} catch (Exception e) {
			LogError("Could not retrieve the DirtyResourcePrepend Preference.", e);
		}

	}

	public void setSearchDescComponents(String a_searchDescComponents) {
		m_searchDescComponents = a_searchDescComponents;
	}

	public String getSearchDescComponents() {
		return m_searchDescComponents;
	}

	private void initializeSearchDescComponents() {

		try {
			m_searchDescComponents = m_corePreferences.getString(SEARCH_DESC_COMPONENTS).toString();
		} catch (Exception e) {
			LogError("Could not retrieve the SearchDescComponents Preference.", e);
		}
	}
	
	public void setSearchCodeComponents(String a_searchCodeComponents) {
		m_searchCodeComponents = a_searchCodeComponents;
	}

	public String getSearchCodeComponents() {
		return m_searchCodeComponents;
	}

	private void initializeSearchCodeComponents() {

		try {
			m_searchCodeComponents = m_corePreferences.getString(SEARCH_CODE_COMPONENTS).toString();
		} catch (Exception e) {
			LogError("Could not retrieve the SearchCodeComponents Preference.", e);
		}
	}

	public void setSearchDescSolutions(String a_searchDescSolutions) {
		m_searchDescSolutions = a_searchDescSolutions;
	}

	public String getSearchDescSolutions() {
		// An empty stored value is reported as "0".
		return m_searchDescSolutions.equals("") ? "0" : m_searchDescSolutions;
	}

	private void initializeSearchDescSolutions() {

		try {
			m_searchDescSolutions = m_corePreferences.getString(SEARCH_DESC_SOLUTIONS).toString();
		} catch (Exception e) {
			LogError("Could not retrieve the SearchDescSolutions Preference.", e);
		}
	}
	
	public void setSearchCodeSolutions(String a_searchCodeSolutions) {
		m_searchCodeSolutions = a_searchCodeSolutions;
	}

	public String getSearchCodeSolutions() {
		return m_searchCodeSolutions.equals("") ? "0" : m_searchCodeSolutions;
	}

	private void initializeSearchCodeSolutions() {

		try {
			m_searchCodeSolutions = m_corePreferences.getString(SEARCH_CODE_SOLUTIONS).toString();
		} catch (Exception e) {
			LogError("Could not retrieve the SearchCodeSolutions Preference.", e);
		}
	}
	
	public void setCloseActivity(boolean closeActivity) {
		m_closeActivity = closeActivity;
	}

	public boolean getCloseActivity() {
		return m_closeActivity;
	}

	private void initializeCloseActivity() {

		try {
			// Registering true as the default makes an unset key read as true, and setToDefault
			// then falls back to that default.
			m_corePreferences.setDefault(CLOSE_ACTIVITY, true);
			if (m_Setdefaults) {
				m_corePreferences.setToDefault(CLOSE_ACTIVITY);
				m_closeActivity = true;
			} else {
				m_closeActivity = m_corePreferences.getBoolean(CLOSE_ACTIVITY);
			}
		} catch (Exception e) {
			LogError("Could not retrieve the CloseActivity Preference.", e);
		}

	}

	/**
   * Stores the preferences.
   */
	public void persistPreferences() {

		// Writes every field back, including those the caller never changed.
		storeStringValue(AUTO_CHECK, m_automaticCheckout);
		storeStringValue(DRTY_RESC, m_dirtyResourcePrepend);
		storeBooleanValue(APND_VERIN, m_appendVersionInformation);
		storeBooleanValue(DRTY_ICONS, m_dirtyIcons);
		storeStringValue(SEARCH_CODE_COMPONENTS, m_searchCodeComponents);
		storeStringValue(SEARCH_DESC_COMPONENTS, m_searchDescComponents);
		storeStringValue(SEARCH_CODE_SOLUTIONS, m_searchCodeSolutions);
		storeStringValue(SEARCH_DESC_SOLUTIONS, m_searchDescSolutions);
		storeBooleanValue(CLOSE_ACTIVITY, m_closeActivity);

	}

	private void storeStringValue(String Key, String Value) {

		try {
			m_corePreferences.setValue(Key, Value);
		} catch (Exception e) {
			LogError("Unable to update the preference store for: " + Key, e);
		}

	}

	private void storeBooleanValue(String Key, boolean Value) {

		try {
			m_corePreferences.setValue(Key, Value);
		} catch (Exception e) {
			LogError("Unable to update the preference store for: " + Key, e);
		}

	}

	private void LogError(String sMessage, Exception e) {

		// Logs under the core plug-in's id with status code 0, keeping the exception for the stack
		// trace.
		FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, sMessage, e));

	}

}
