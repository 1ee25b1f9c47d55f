package com.branerix.fourglstudio.ui.script.codeassist;

import java.util.HashMap;

/**
 *  Class that represents a table/dictionary in 4GL Studio
 *
 */
public class FourglTable {
	
	private String description;
	/**
	 * "-1" when the entry came from the table list without field details.
	 */
	private String lastUpdated;
	/**
	 * Null until addField or setTableFields is called.
	 */
	private HashMap<String, FourglTableField> tableFields;
	
	/*
	 * Constructor for creating new table
	 */
	public FourglTable(){
		
	}
	
	/**
	 * Returns the description for this table 
	 */
	public String getDescription(){
		return description;
	}       
	
	/**
	 * Set the description for this table 
	 */
	public void setDescription(String a_description){
		description = a_description;
	}
	
	/**
	 * Returns the last updated date of this table 
	 */
	public String getLastUpdated(){
		return lastUpdated;
	}       
	
	/**
	 * Set the last updated date of this table 
	 */
	public void setLastUpdated(String lastUpdate){
		lastUpdated = lastUpdate;
	}
	
	/**
	 * Returns the fields for this table 
	 */
	public HashMap<String, FourglTableField> getTableFields(){
		return tableFields;
	}
		
	
	/**
	 * Set the fields for this table 
	 */
	public void setTableFields(HashMap<String, FourglTableField> fields){
		// Stores the given map itself; later changes to it show up in this table.
		tableFields = fields;
	}
	
	/**
	 * Returns the field description for a specific field name
	 */
	public String getTableFieldDescription(String fieldName){
		// Returns "" only when the table has no fields at all.
		if(tableFields != null)
		{
			// Otherwise fieldName must be a key in the field map.
			return tableFields.get(fieldName).getDescription();
		}  else {
			return "";
		}
		
	}
	
	/**
	 * Adds an field to this table
	 */
	public void addField(String fieldName, FourglTableField tableField){
		if(tableFields == null)
			tableFields = new HashMap<String, FourglTableField>();
		
		// Adding an existing field name replaces it.
		tableFields.put(fieldName, tableField);
	}

	

	/**
	 * Used by the editor to display the popup text for this table
	 * 
	 * @return the description of the table
	 */
	public String getHoverText()
	{
		return getDescription();
	}
	
}
