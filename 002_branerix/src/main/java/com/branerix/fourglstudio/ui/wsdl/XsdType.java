/*
 * Pairs one top-level schema entry, held as a plain Object, with the element and attribute
 * qualification defaults and target namespace of its schema. All four values are set only by the
 * constructor.
 */
package com.branerix.fourglstudio.ui.wsdl;

public class XsdType {
    
    private Object xsdType;
    private boolean elementQualified;
    private boolean attributeQualified;
    private String namespace;
        
    public Object getType() {
        return xsdType;
    }

    public boolean isElementQualified() {
        return elementQualified;
    }

    public boolean isAttributeQualified() {
        return attributeQualified;
    }
    
    public String getNamespace() {
        return namespace;   
    }
    
    public XsdType(Object xsdType, boolean isElementQualified, boolean isAttributeQualified, String namespace) {
        this.xsdType = xsdType;
        this.elementQualified = isElementQualified;
        this.attributeQualified = isAttributeQualified;
        this.namespace = namespace;
    }
}
