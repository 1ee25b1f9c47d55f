package com.branerix.fourglstudio.proxy;

/**
 * Constants specific to the Fourgl Plugin.
 *   
 */
public interface IFourglstudioProxyConstants 
{
	// PLUGIN ID
	public static final String PLUGIN_ID = "com.branerix.fourglstudio.proxy";
	
	// connection control
	public static final String CONFIG_COUNT = "ConfigurationCount";
	public static final String BASE_VRC = "BaseVRC";
	public static final String APPLICATION = "Application";
	public static final String LAUNCH_IN_WEBTOP = "LaunchInWebTop";
    public static final String WEBTOP_SERVER = "WebTopServer";
    public static final String WEBTOP_ENVIRONMENT = "WebTopEnvironment";
    public static final String WEBTOP_CONTEXT = "WebTopContext";
    public static final String WEBTOP_ARGUMENTS = "WebTopArguments";

	//Directory
	public static final String SCRIPT_TEMPLATE_FOLDER = "ScriptTemplates";	
	
	// browse actions
	public static final int BROWSE_FIND 			= 0;
	public static final int BROWSE_FIRST 			= 1;
	public static final int BROWSE_NEXT 			= 2;
	public static final int BROWSE_PREVIOUS 		= 3;
	public static final int BROWSE_LAST 			= 4;
	public static final int BROWSE_GET_LIGHT 		= 5;
	
	// browse criteria
	public static final String MAX_BROWSE_CHARACTER = "z";
	public static final String MAX_BROWSE_CHARACTERS = "zzzzzzzzzzzz";
	
	/**
     * Prefix of the connection point identifier used to symbolize a special case
     * of a JUnit test directly using a ServerTools instance.
     */
    public static final String JUNIT_CONNECTION_POINT_PREFIX = "__JUnitConnectionPoint";
	
	/**
	 * The magic string constant used by fgl studio object wizards which when used
	 *   as a default value for a screen variable becomes a request for the system
	 *   to generate a unique value for the object when the new payload is generated.
	 */
	public static final String GENERATE_UNIQUE_DEFAULT_VALUE = "$__unique";
	
	/** The highest directories size of <tt>Connector.TIV_KEY</tt> at which unique default values
	 *  may still be used.
	 */
	public static final int MAX_TIV_SUPPORTING_UNIQUE_DEFAULT_VALUE = 1700;
	
	/**
	 * Temporary folder for saving file content on the local file system
	 */
	public static final String DEFAULT_TEMPORARY_FOLDER = "C:/temp/";
	
	/**
	 * Returned values from fileExistOnFileSystem
	 */
	public static final int FILE_NOT_EXIST = 0;
	public static final int FILE_EXIST     = 1;
	public static final int FILE_TOO_LARGE = 2;
}
