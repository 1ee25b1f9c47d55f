package com.branerix.fourglstudio.ui.script.codeassist;

import java.util.HashMap;

/**
 *  Class that represents a domain in 4GL Studio
 *
 */
public class FourglDomain {
	
	private String description;
	/**
	 * Null until the first addEnum or setEnumerations, so getEnumerations may return null.
	 */
	private HashMap<String, String> enumerations;
	
	/*
	 * Constructor for creating new domain
	 */
	public FourglDomain(){
		
	}
	
	/**
	 * Returns the description for this domain 
	 */
	public String getDescription(){
		return description;
	}
		
	
	/**
	 * Set the description for this domain 
	 */
	public void setDescription(String a_description){
		description = a_description;
	}
	
	/**
	 * Returns the enumerations for this domain 
	 */
	public HashMap<String, String> getEnumerations(){
		return enumerations;
	}
		
	
	/**
	 * Set the enumerations for this domain 
	 */
	public void setEnumerations(HashMap<String, String> enums){
		// Stores the given map itself; later changes to it show up in this domain.
		enumerations = enums;
	}
	
	/**
	 * Returns the enumeration description for a specific enumeration name
	 */
	public String getEnumDescription(String enumName){
		// Needs at least one enumeration; unlike getEnumHoverText, there is no null check here.
		return enumerations.get(enumName);
	}
	
	/**
	 * Adds an enumeration to this domain 
	 */
	public void addEnum(String enumName, String enumDescription){
		if(enumerations == null)
			enumerations = new HashMap<String, String>();
		
		// Adding an existing name replaces its description.
		enumerations.put(enumName, enumDescription);
	}
	
	/**
	 * Used by the editor to display the popup text for this domain
	 * 
	 * @return the description of the domain
	 */
	public String getHoverText()
	{
		return getDescription();
	}
	
	/**
	 * Used by the editor to display the popup text for any enumeration of this domain
	 * @param enumName the name of the enumerator to get the description of
	 * 
	 * @return the description of the enumerator
	 */
	public String getEnumHoverText(String enumName)
	{
		// "" when the domain has no enumerations; null when the name is unknown.
		if(enumerations == null)
			return "";
		else
			return enumerations.get(enumName);
		
		
	}
}
