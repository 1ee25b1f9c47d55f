/*
 * Collects shared identifiers and codes for the core plug-in: version strings, plug-in and nature
 * ids, launch configuration attribute keys, debug levels, browse modes and a port limit.
 * FourglstudioCorePlugin implements this interface, so it uses members such as PLUGIN_ID,
 * INTERNAL_ERROR and DEBUGGER_ACTIVE without qualification.
 */
package com.branerix.fourglstudio.core;

/**
 * Interface for Constants like distinct names or ids. 
 */
public interface IFourglstudioCoreConstants {
	
	public static final String CURRENT_FOURGLSTUDIO_VERSION = "8.5.0.0022";
	public static final String REQUIRED_ERP_LN_TOOLS_VERSION = "8.5.0.0000";
	
	/**
	 * Used as the plugin id of every status this plug-in logs, and as the prefix of
	 * FGL_STUDIO_NATURE_ID.
	 */
	public static final String PLUGIN_ID = "com.branerix.fourglstudio.core"; //$NON-NLS-1$
	
	/**
	 * Resolves to "com.branerix.fourglstudio.core.fourglStudio".
	 */
	public static final String FGL_STUDIO_NATURE_ID = IFourglstudioCoreConstants.PLUGIN_ID + ".fourglStudio";
	/**
	 * The status code given to every status built by FourglstudioCorePlugin.newErrorStatus.
	 */
	public static final int INTERNAL_ERROR = 120;
	
    /**
     * Name of a system property that FourglstudioCorePlugin removes when the plug-in stops.
     */
    public static final String DEBUGGER_ACTIVE = "com.branerix.fourglstudio.core.debuggerActive";
	
	/**
	 * Debug level: no debug
	 */
	public static final int NO_DEBUG = 0;
	/**
	 * Debug level: normal
	 */
	public static final int DEBUG_LEVEL_NORMAL = 1;
	/**
	 * Debug level: debug events   
	 */
	public static final int DEBUG_LEVEL_EVENTS = 2;
	/**
	 * Debug level: debug frames  
	 */
	public static final int DEBUG_LEVEL_FRAMES = 3; 
	
    /**
     * Prefix for all launch attribute keys below, so renaming it changes the keys that saved
     * launch configurations are read with.
     */
    public static final String FOURGLSTUDIO_UI_ID = "com.branerix.fourglstudio.ui";
    
    public static final String PARALLEL_PROCESS_NAME_PLACEHOLDER = "undefined";
    
    /**
     * Launch attribute keys take the UI plug-in id as their prefix, not the core id; for example
     * "com.branerix.fourglstudio.ui.ATTR_TASK".
     */
    public static final String ATTR_TASK = FOURGLSTUDIO_UI_ID + ".ATTR_TASK";
    public static final String ATTR_SESSION = FOURGLSTUDIO_UI_ID + ".ATTR_SESSION";
    public static final String ATTR_SESSION_SCOPE = FOURGLSTUDIO_UI_ID + ".ATTR_SESSION_SCOPE";
	/**
	 * The key text ends in ".ATTR_COMPNR_AS_BUS", not in the constant's own name, so saved
	 * configurations use that suffix.
	 */
	public static final String ATTR_COMPNR_AS_CONN_POINT = FOURGLSTUDIO_UI_ID + ".ATTR_COMPNR_AS_BUS";
	public static final String ATTR_COMPNR = FOURGLSTUDIO_UI_ID + ".ATTR_COMPNR";
	
	public static final String LAUNCH_CONFIG_ID = "com.branerix.fourglstudio.core.launch.4gl";

	/**
	 * Likewise, the stored key ends in ".ATTR_LAUNCH_WEBTOP" and not in the constant's name.
	 */
	public static final String ATTR_LAUNCH_IN_WEBTOP = FOURGLSTUDIO_UI_ID + ".ATTR_LAUNCH_WEBTOP";
	public static final String ATTR_LAUNCH_MODE = FOURGLSTUDIO_UI_ID + ".ATTR_LAUNCH_MODE";
	public static final String ATTR_ATTACH_PORT = FOURGLSTUDIO_UI_ID + ".ATTR_ATTACH_PORT";
	
    public static final String ATTR_ENABLE_PROFILE = FOURGLSTUDIO_UI_ID + ".ATTR_ENABLE_PROFILE";
    public static final String ATTR_PROFILE_SORT = FOURGLSTUDIO_UI_ID + ".ATTR_PROFILE_SORT";
    public static final String ATTR_PROFILE_FILTER = FOURGLSTUDIO_UI_ID + ".ATTR_PROFILE_FILTER";
    public static final String ATTR_PROFILE_TXT_FILTER = FOURGLSTUDIO_UI_ID + ".ATTR_PROFILE_TXT_FILTER";
    public static final String ATTR_PROFILE_SDIR = FOURGLSTUDIO_UI_ID + ".ATTR_PROFILE_SDIR";
    public static final String ATTR_PROFILE_TXT_SDIR = FOURGLSTUDIO_UI_ID + ".ATTR_PROFILE_TXT_SDIR";
    public static final String ATTR_PROFILE_CDIR = FOURGLSTUDIO_UI_ID + ".ATTR_PROFILE_CDIR";
    public static final String ATTR_PROFILE_TXT_CDIR = FOURGLSTUDIO_UI_ID + ".ATTR_PROFILE_TXT_CDIR";
    public static final String ATTR_PROFILE_FLUSHDB = FOURGLSTUDIO_UI_ID + ".ATTR_PROFILE_FLUSHDB";
    public static final String ATTR_PROFILE_DEFAULT_BROWSER = FOURGLSTUDIO_UI_ID + ".ATTR_PROFILE_DEFAULT_BROWSER";
    
	public static final int LOK = -795243658;
	
	/**
	 * The browse codes are distinct values from 0 to 5 and must stay distinct so they can be told
	 * apart.
	 */
	public static final int BROWSE_FIND = 0;
	public static final int BROWSE_FIRST = 1;
	public static final int BROWSE_NEXT = 2;
	public static final int BROWSE_PREVIOUS = 3;
	public static final int BROWSE_LAST = 4;
	public static final int BROWSE_GET_LIGHT = 5;
    
	/**
	 * 0xffff is 65535, the highest number a TCP or UDP port can have.
	 */
	public static final int MAX_PORTNUMBER = 0xffff;
}
