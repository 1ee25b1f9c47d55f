package com.branerix.fourglstudio.ui.script.codeassist;

import com.branerix.fourglstudio.help.FunctionInfo;

import java.util.HashMap;

/**
 *  Class that represents a 4GL Script in 4GL Studio
 *
 */
public class FourglScript {
	
	private String description;
	/**
	 * scriptNeedsUpdate compares this with equals, so a cached script needs a non-null value.
	 */
	private String lastUpdated;
	/**
	 * Null until addFunction or setScriptFunctions is called.
	 */
	private HashMap<String, FunctionInfo> scriptFunctions;
	
	/*
	 * Constructor for creating new script
	 */
	public FourglScript(){
		
	}
	
	/**
	 * Returns the description for this script 
	 */
	public String getDescription(){
		return description;
	}       
	
	/**
	 * Set the description for this script 
	 */
	public void setDescription(String a_description){
		description = a_description;
	}
	
	/**
	 * Returns the last updated date of this script 
	 */
	public String getLastUpdated(){
		return lastUpdated;
	}       
	
	/**
	 * Set the last updated date of this script 
	 */
	public void setLastUpdated(String lastUpdate){
		lastUpdated = lastUpdate;
	}
	
	/**
	 * Returns the functions for this script 
	 */
	public HashMap<String, FunctionInfo> getScriptFunctions(){
		return scriptFunctions;
	}
		
	
	/**
	 * Set the functions for this script 
	 */
	public void setScriptFunctions(HashMap<String, FunctionInfo> functions){
		// Stores the given map itself; later changes to it show up in this script.
		scriptFunctions = functions;
	}
	
	/**
	 * Adds an function to this script
	 */
	public void addFunction(String functionName, FunctionInfo functionInfo){
		if(scriptFunctions == null)
			scriptFunctions = new HashMap<String, FunctionInfo>();
		
		// Adding an existing function name replaces its info.
		scriptFunctions.put(functionName, functionInfo);
	}

}
