package com.branerix.fourglstudio.connectivity.proxy;

/**
 * 
 *  Contains the enum used to list known Required Studio Capabilities.
 *  
 *  Put an entry in here for each capability that you add to your backend.
 *  
 *  A backend advertising a capability that is not listed here is considered
 *  too new for this Studio.
 * 
 */

public class RequiredStudioCapabilities {
	
	/**
	 * The constant names are compared as strings with the capabilities a backend advertises.
	 * Renaming or removing one makes backends that advertise the old name be rejected.
	 */
	public enum RequiredCapability 
	{  
	    requiredFormCommandCategory,
	    requiredFormCommandShortDescription,
	    requiredFormCommandSuppressDialog,
	    
	    requiredReportDesignPresent,			// Declaring Report Designs as a required capability
	    
	    supportsDummy							// a placeholder capability
	}

}
