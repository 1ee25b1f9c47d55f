package com.branerix.fourglstudio.ui.script.codeassist;

import java.util.Iterator;
import java.util.TreeMap;

/**
 *  Class that represents a field for a table/dictionary in 4GL Studio
 *
 */
public class FourglTableField {
	
	private String description;
	private String type;
	private String domain;
	/**
	 * Keys are sequence numbers as strings, so children are ordered as text: "10" sorts before
	 * "2".
	 */
	private TreeMap<String, String> childFields;
	
	/*
	 * Constructor for creating new table field
	 */
	public FourglTableField(){
		
	}
	
	/**
	 * Returns the description for this table field 
	 */
	public String getDescription(){
		return description;
	}       
	
	/**
	 * Set the description for this table field 
	 */
	public void setDescription(String a_description){
		description = a_description;
	}
	
	/**
	 * Returns the type for this table field 
	 */
	public String getType(){
		return type;
	}       
	
	/**
	 * Set the type for this table field 
	 */
	public void setType(String a_type){
		type = a_type;
	}
	
	/**
	 * Returns the domain for this table field 
	 */
	public String getDomain(){
		return domain;
	}       
	
	/**
	 * Set the domain for this table field 
	 */
	public void setDomain(String a_domain){
		domain = a_domain;
	}
	
	/**
	 * Returns the child fields for this group table field 
	 */
	public TreeMap<String, String> getChildFields(){
		return childFields;
	}
		
	
	/**
	 * Set the child fields for this group table field 
	 */
	public void setChildFields(TreeMap<String, String> allChildFields){
		childFields = allChildFields;
	}
	
	/**
	 * Adds an child field to this group table field
	 */
	public void addChildField(String sequenceNumber, String childFieldName){
		if(childFields == null)
			childFields = new TreeMap<String, String>();
		
		childFields.put(sequenceNumber, childFieldName);
	}

	

	/**
	 * Used by the editor to display the popup text for this table field
	 * 
	 * @param table the current table being hovered over, to get any child 
	 * fields and relative description
	 * @return the description of the table field
	 */
	public String getHoverText(FourglTable table, boolean isHtml)
	{
		// The type must be set. "field" in any casing marks a plain field; any other type is
		// treated as a group.
		if(this.getType().equalsIgnoreCase("field"))
		{
			// The domain line is added only for a non-empty domain. Only in that case is the
			// description trimmed.
			if(this.getDomain() != null && !this.getDomain().equals(""))
			{
			    if (isHtml) {
			        return "<header>" + this.getDescription().trim() + "</header>" +
	                           "<br><br>Domain: " + this.getDomain();
			    } else {
			        return this.getDescription().trim() +
                    "\n\n" +
                    "Domain: " +
                    this.getDomain();
			    }
			} else {
			    return this.getDescription();
			}
		} else {
			// Builds the child list for the hover text. Example: children A, B, where B has
			// children C, D, gives "Child Fields: A, B (C, D)".
			String childFieldsInString = "";
		 
			if(this.getChildFields() != null)
			{   
			    if (isHtml) {
			        childFieldsInString = "<br><br>Child Fields: ";
			    } else {
			        childFieldsInString = "\n\n" + "Child Fields: ";
			    }
				
				Iterator<String> elements = this.getChildFields().keySet().iterator();
				String field = null;
				String fieldName = null;
				
				while(elements.hasNext())
				{
				    field = elements.next();
				    fieldName = this.getChildFields().get(field);
				
				    // Every child name must be a key in the table's fields. Only one nested level
				    // is listed.
				    if(table.getTableFields().get(fieldName).getChildFields() != null)
				    {
				        childFieldsInString = childFieldsInString + fieldName + " (";
					
				        Iterator<String> childElements = table.getTableFields().get(fieldName).getChildFields().keySet().iterator();
				        String childField = null;
				        String childFieldName = null;
					
				        while(childElements.hasNext())
				        {
				            childField = childElements.next();
				            childFieldName = table.getTableFields().get(fieldName).getChildFields().get(childField);
				            
				            childFieldsInString = childFieldsInString + childFieldName + ", ";
				        }
				        // Drops the ", " left after the last grandchild before closing the
				        // bracket.
				        if(childFieldsInString.substring(childFieldsInString.length() - 2, childFieldsInString.length()).equals(", "))
				        	childFieldsInString = childFieldsInString.substring(0, childFieldsInString.length() - 2);
						
				        childFieldsInString = childFieldsInString + "), ";
				    } else {
				    	childFieldsInString = childFieldsInString + fieldName + ", ";
				    }
				}
						
				// Drops the trailing ", " after the last child. An empty child map ends in ": "
				// and is left as it is.
				if(childFieldsInString.substring(childFieldsInString.length() - 2, childFieldsInString.length()).equals(", "))
		        	childFieldsInString = childFieldsInString.substring(0, childFieldsInString.length() - 2);
		 
			} 
			
			// With no child map, only the type and the description are shown.
			if (isHtml) {
			    return "<header>" + this.getType() + "</header>: " + this.getDescription() + childFieldsInString;
			}  else {
			    return this.getType() + ": " + this.getDescription() + childFieldsInString;
			}

		}
	}
	
}
