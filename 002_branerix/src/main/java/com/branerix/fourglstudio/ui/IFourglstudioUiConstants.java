/*
 * Constants shared through the UI plugin class, which implements this interface: the plugin id and
 * internal error code used for error statuses, preference keys for the symbol and outline views,
 * names for methods, action types and templates, invalid-character sets for name validation,
 * check-out status values and browse codes.
 */
package com.branerix.fourglstudio.ui;

/**
 * 4glStudio ui constants. 
 */
public interface IFourglstudioUiConstants {

	/**
	 * The plugin's getUniqueIdentifier returns this value, so it is the plugin id of every status
	 * built by newErrorStatus.
	 */
	static final String PLUGIN_ID = "com.branerix.fourglstudio.ui";
	
	/**
	 * Status code for internal errors. 
	 */
	static final int INTERNAL_ERROR = 120; 

	//Flag to turn on debug messages
	static final boolean DEBUG = false;

	static final String APPLICATION_BO = "Application";
	static final String METHOD_CREATE = "Create";
	static final String METHOD_SHOW = "Show";
	static final String METHOD_CHANGE = "Change";
	static final String METHOD_PUT = "Put";
	static final String METHOD_DELETE = "Delete";
	
	static final String ACTIONTYPE_CREATE = "create";
	static final String ACTIONTYPE_CHANGE = "change";
	static final String ACTIONTYPE_DELETE = "delete";
	static final String ACTIONTYPE_UNCHANGED = "unchanged";
	
	static final String OWTEMPLATE_CREATEAPPLICATION = "CreateApplication.xml";
	static final String OWTEMPLATE_CHANGEAPPLICATION = "ChangeApplication.xml";
	static final String OWTEMPLATE_DELETEAPPLICATION = "DeleteApplication.xml";
	
	static final String NAME = "name";

	/**
	 * Unlike INVALID_FOLDER_CHARS, this set also contains slash, backslash and colon, so only this
	 * one covers path separators.
	 */
	static final String INVALID_CHARS = "/\\&<>:*?|'\"@!#%^";
	//For folder and file name validation
	static final String INVALID_FOLDER_CHARS = "'\"&<>*?!|@!#%^";
	
	//Symbols Preference store property strings
	static final String PREF_SHOW_GLOBAL_VARIABLES = "com.branerix.fourglstudio.ui.show_global_variables";
	/**
	 * The plugin's default preferences show local and global variables and hide unknown ones.
	 */
	static final String PREF_SHOW_LOCAL_VARIABLES = "com.branerix.fourglstudio.ui.show_local_variables";
	static final String PREF_SHOW_UNKNOWN_VARIABLES = "com.branerix.fourglstudio.ui.show_unknown_variables";
	
	//Symbols Outline View
	static final String PREF_OUTLINE_LINK_WITH_EDITOR = "com.branerix.fourglstudio.ui.link_with_editor";
	static final String PREF_OUTLINE_HIDE_ARGUMENTS = "com.branerix.fourglstudio.ui.hide_arguments";
	static final String PREF_OUTLINE_SORT_FUCNTIONS = "com.branerix.fourglstudio.ui.sort_functions";
	static final String PREF_OUTLINE_HIDE_LOCAL_FUNCTIONS = "com.branerix.fourglstudio.ui.hide_local_functions";
	static final String PREF_OUTLINE_HIDE_SECTIONS = "com.branerix.fourglstudio.ui.hide_sections";
	
	//Check-out statuses
	static final String CHECKED_OUT = "yes";
	static final String NOT_CHECKED_OUT = "no";
	
	/**
	 * The six browse codes are the distinct values 0 to 5.
	 */
	static final int BROWSE_FIND = 0;
	static final int BROWSE_FIRST = 1;
	static final int BROWSE_NEXT = 2;
	static final int BROWSE_PREVIOUS = 3;
	static final int BROWSE_LAST = 4;
	static final int BROWSE_GET_LIGHT = 5;

	
}
