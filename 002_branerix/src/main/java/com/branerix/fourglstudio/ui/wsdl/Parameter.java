/*
 * Holds one parameter: its name with colons turned into underscores, declared and basic types,
 * occurrence bounds, qualification, namespace and prefix, and nested attribute parameters. The
 * three occurrence helpers derive cardinality from the int minOccurs and the string maxOccurs.
 */
package com.branerix.fourglstudio.ui.wsdl;

import java.util.List;

public class Parameter {

	// ***************
	// Properties
	// ***************
	private String name;
	public String getName() {
		return this.name;
	}
	
	private String type;
	public String getType() {
		return this.type;
	}
	
	private String basicType;
	public String getBasicType() {
		return this.basicType;
	}
	
	private int minOccurs;
	public int getMinOccurs() {
		return this.minOccurs;
	}
	
	private String maxOccurs;
	public String getMaxOccurs() {
		return this.maxOccurs;
	}
	
	private boolean qualified;
	public boolean isQualified() {
		return this.qualified;
	}
	
	private String namespace;
	public String getNamespace() {
		return this.namespace;
	}
	
	private String namespacePrefix;
	public String getNamespacePrefix() {
		return this.namespacePrefix;
	}
	
	private List<Parameter> attributes;
	public List<Parameter> getAttributes() {
		return this.attributes;
	}
	
	/**
	 * Tests for minOccurs of exactly 1, so a minOccurs of 2 does not count as mandatory here.
	 */
	public boolean isMandatory() {
		return this.minOccurs == 1;
	}
	/**
	 * Requires minOccurs 0 and maxOccurs "1". A minOccurs of 0 with maxOccurs "unbounded" counts
	 * as repeatable, not optional.
	 */
	public boolean isOptional() {
	  return this.minOccurs == 0 && this.maxOccurs.equals("1");
	}
	/**
	 * Any maxOccurs other than the string "1" counts, for example "5" or "unbounded". maxOccurs
	 * must be non-null for this and isOptional.
	 */
	public boolean isRepeatable() {
		return !this.maxOccurs.equals("1");
	}

  // ***************
  // Constructor
  // ***************
  public Parameter(String name, String type, String basicType, int minOccurs, String maxOccurs, boolean isQualified, String namespace, String namespacePrefix, List<Parameter> attributes) {
    // A name such as "xs:item" becomes "xs_item", and a null name throws.
    this.name = name.replace(':', '_');
    this.type = type;
    this.basicType = basicType;
    this.minOccurs = minOccurs;
    this.maxOccurs = maxOccurs;
    this.qualified = isQualified;
    this.namespace = namespace;
    this.namespacePrefix = namespacePrefix;
    this.attributes = attributes;
  }
}
