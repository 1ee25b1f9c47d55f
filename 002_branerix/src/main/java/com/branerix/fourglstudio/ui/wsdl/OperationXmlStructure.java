/*
 * Describes the XML structure of an operation: a name with colons turned into underscores, its
 * member parameters, and whether it is an element.
 */
package com.branerix.fourglstudio.ui.wsdl;

import java.util.Iterator;
import java.util.List;

public class OperationXmlStructure {
	private String name;
	public String getName() {
		return this.name;
	}
	
	private List<Parameter> members;
	public List<Parameter> getMembers() {
		return this.members;
	}
	
	private boolean isElement;
	public boolean isElement() {
		return this.isElement;
	}
	
	/**
	 * Returns the attributes of the first member whose type is the empty string, or null when no
	 * member has one. The members list and each member's type must be non-null.
	 */
	public List<Parameter> getOperationAttributes() {
	  Iterator<Parameter> it = this.members.iterator();
	  while (it.hasNext()){
	  	Parameter param = it.next();
	  	if (param.getType().equals("")){
	  		return param.getAttributes();
	  	}
	  }
	  return null;
	}

	public OperationXmlStructure(String name, List<Parameter> members, boolean isElement) {
		// For example, "ns:op" is stored as "ns_op".
		this.name = name.replace(':', '_');
		this.members = members;
		this.isElement = isElement;
	}
}
