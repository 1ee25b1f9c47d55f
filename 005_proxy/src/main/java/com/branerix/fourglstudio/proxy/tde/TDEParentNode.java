package com.branerix.fourglstudio.proxy.tde;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for TDE objects filled from XML by reflection. Each child element name must match a public
 * field. String fields take text, List fields collect nested objects, and any other field holds
 * one nested object whose class has the element's name.
 */
public class TDEParentNode implements ITDEParentNode {
	// The parent Node of the TDE object
	private TDEProperties parent = null;
	/**
	 * Returns the value of the Parent member variable
	 * @return TDEProperties
	 */
	public TDEProperties getParent() {
		return parent;
	}
	/**
	 * Sets the value of the Parent member variable
	 * @param parent the value to set
	 */
	public void setParent(TDEProperties parent) {
		this.parent = parent;
	}
	/**
	 * Compares the values of this TDE and another, ignoring the values 
	 * of the fields passed in the second parameter.  Children are compared
	 * if the field is of type List or TDEParentNode
	 * @param toCompare TDEParent the TDE object that should be compared to this one
	 * @param exclusions String[ ] an array of field names that should not 
	 * be compared between two items.
	 * @throws Exception
	 */
	public void compare(TDEParentNode toCompare, String[] exclusions) throws Exception {
		// getFields returns only public fields, inherited ones included, so only those are
		// compared, cleared and loaded.
		Field[] fields = getClass().getFields();
		if ( toCompare!=null ) {
			for (Field field : fields ) {
				try {
					// A field that is null here is skipped, even if toCompare has a value.
					if (field.get(this)!=null) {
						if ( field.getType().equals(String.class) ) {
							// Concatenation turns a null in toCompare into "null", so it differs
							// from any value here except the string "null".
							String s1 = "" + field.get(this);
							String sToCompare = "" + field.get(toCompare);
							boolean bExclude = false;
							// Exclusions match field names exactly and apply only to String
							// fields, at every nesting level. The array must not be null.
							for (int i=0; i<exclusions.length; i++) {
								if (exclusions[i].equals(field.getName())) {
									bExclude = true;
								}
							}
							if ( !bExclude ) {
								if ( !s1.equals(sToCompare) ) {
									System.out.println(field.getName() + " = '" + s1 + "'");
									System.out.println(field.getName() + " = '" + sToCompare + "'");
									throw new Exception("Data differs at Field '"+ field.getName()+ "'");
								}
							}
						} else if (field.getType().equals(java.util.List.class)) {
							Object object = field.get(this);
							Object objectToCompare = field.get(toCompare);
							List list = (List)object;
							List listToCompare = (List)objectToCompare;
							// Lists are compared by position, up to this list's size. Only
							// TDEParentNode elements are compared. A shorter list in toCompare
							// throws IndexOutOfBoundsException, which is rethrown below.
							for (int i=0; i<list.size(); i++) {
								Object o = list.get(i);
								Object oToCompare = listToCompare.get(i);
								if (o instanceof TDEParentNode) {
									TDEParentNode node = (TDEParentNode)o;
									TDEParentNode nodeToCompare = (TDEParentNode)oToCompare;
									node.compare(nodeToCompare,exclusions);
								}
							}
						} else {
							Object o = field.get(this);
							Object oToCompare = field.get(toCompare);
							if (o instanceof TDEParentNode) {
								TDEParentNode node = (TDEParentNode)o;
								TDEParentNode nodeToCompare = (TDEParentNode)oToCompare;
								node.compare(nodeToCompare,exclusions);
							}
						}
					}
				} catch (Exception e) {
					// Only the message is kept; the original type and stack trace are dropped.
					throw new Exception(e.getMessage());
				}
			}
		} else {
			throw new Exception("Component to compare is null at " +  getClass().getName());
		}
	}
	/**
	 * Empties the contents of all field values in the class
	 *
	 */
	private void clearInformation() {
		Field[] fields = getClass().getFields();
		for (Field field : fields ) {
			try {
				// A List field gets an empty list, any other field null. Failures, for example on
				// primitive or final fields, are ignored, and such fields keep their values.
				field.set(this, field.getType().equals(java.util.List.class) ? new ArrayList() : null);
			} catch (Exception e) {
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.branerix.fourglstudio.proxy.tde.ITDEParentNode#loadXML(org.w3c.dom.Node)
	 */
	public void loadXML(Node root)  throws CoreException{
		// Clearing first stops a second load from appending to lists from the earlier one. Fields
		// absent from the XML end up null, lists empty.
		clearInformation();
		if (root!=null) {
			if ( root.hasChildNodes() ) {
				NodeList children = root.getChildNodes();
				for (int j=0; j<children.getLength(); j++) {
					Node node = children.item(j);
					String childName =node.getNodeName();
					// A CDATA leaf is stored in the _cdata field. Any other leaf gets the default
					// value for its field. Text or whitespace directly between child elements is a
					// "#text" node, and no field can have that name, so such input fails to load.
					if ( !node.hasChildNodes() ) {
						if ( node.getNodeType()==Node.CDATA_SECTION_NODE && node.getNodeValue()!=null ) {
							setSimpleFieldValue(childName,node.getNodeValue());
						} else {
							setEmptyValue(childName);
						}
					} else {
						NodeList items = node.getChildNodes();
						// Exactly one text child makes a string value. Anything else, including a
						// single CDATA child, becomes a nested object, whose own load then fills
						// _cdata.
						if ( items.getLength()==1 && items.item(0).getNodeType()==Node.TEXT_NODE ) {
							setSimpleFieldValue(childName, items.item(0).getNodeValue());
						} else if ( items.getLength()>0 ) {
							setClassValue(childName, node);
						}
					}
				}
			}
		}
	}
	/**
	 * Forces a value to the default value (empty string, empty list or new instance, depending on type)
	 * @param variableName String the name of the corresponding field to set
	 * @throws CoreException
	 */
	private void setEmptyValue(String variableName) throws CoreException {
		// An unknown name throws. A String field gets "", a List field gets an empty list, and any
		// other field gets a new instance of the class named after the element.
		Field fld = null;
		if ( variableName!=null ) {
			try {
				fld = this.getClass().getField(variableName);
			} catch (Exception e) {
				IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Field " + variableName + " of class " + getClass().getName() + " not found",e);
				throw new CoreException(status);
			}
			if (fld!=null) {
				if ( fld.getType().equals(java.lang.String.class) ) {
					setSimpleFieldValue(variableName,"");
				} else if (fld.getType().equals(java.util.List.class)) {
					setComplexFieldValue(fld, null);
				} else {
					Class c = getClass(variableName);
					Object classInstance = null;
					if (c!=null) {
						try {
							classInstance = c.newInstance();
						} catch (Exception e) {
							IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Unable to instantiate class " + c.getName(),e);
							throw new CoreException(status);
						}
						setComplexFieldValue(fld,classInstance);
					}
				}
			}
		} else {
			IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Variable name is null",null);
			throw new CoreException(status);
		}
	}
	/**
	 * Sets the value of an individual field of the Object.  
	 * @param variableName String the name of the variable field to set
	 * @param value String the value to set field to
	 * @throws CoreException
	 */
	private void setSimpleFieldValue(String variableName, String value) throws CoreException {
		Field fld = null;
		// "#cdata-section" is the DOM node name for CDATA content and maps to the _cdata field.
		// variableName must be non-null.
		String fieldName = (variableName.equalsIgnoreCase("#cdata-section")?"_cdata":variableName);
		String fieldValue = (value==null?"":value);
		if ( fieldName!=null ) {
			try {
				fld = this.getClass().getField(fieldName);
			} catch (Exception e) {
				IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Field " + fieldName + " of class " + getClass().getName() + " not found",e);
				throw new CoreException(status);
			}
			try {
				if ( fld!=null ) {
					// Values for fields that are not String are ignored without error.
					if ( fld.getType().equals(java.lang.String.class) ) {
						fld.set(this,fieldValue);
					}
				}
			} catch (Exception e) {
				IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Cannot access field " + fieldName + " of class " + getClass().getName(),e);
				throw new CoreException(status);
			}			
		} else {
			IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Variable name is null",null);
			throw new CoreException(status);
		}
	}
	/**
	 * Returns the Class with name className, looked up in this class's package,
	 * then in the concrete package and finally in the tde package
	 * @param className String the name of the class, without package 
	 * @return Class
	 * @throws CoreException
	 */
	protected Class getClass(String className) throws CoreException{
		Class c = null;
		try {
			// The lookup order is the runtime class's package, then concrete, then tde, and the
			// first match wins. This overloads Object.getClass(), which the no-argument call here
			// still uses.
			c = Class.forName(getClass().getPackage().getName() + "." + className);
		} catch (Exception e) {
			try { 
				c = Class.forName("com.branerix.fourglstudio.proxy.tde.concrete." + className);
			} catch (Exception e1) {
				try { 
					c = Class.forName("com.branerix.fourglstudio.proxy.tde." + className);
				} catch (Exception e2) {
					IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Class " + className + " not found",null);
					throw new CoreException(status);
				}
			}
		}
		return c;
	}
	/**
	 * Sets the value of a class into a field of the class.  The object to be set is 
	 * created and the XML DOM Element object is used to load the instance.  The new 
	 * instance and the field are passed to the setComplexFieldValue method 
	 * @param className String the name of the class to instantiate and load, if the 
	 * field is complex
	 * @param root Node the Node containing the XML definition of the field and its value  
	 * @throws CoreException
	 */
	protected void setClassValue(String className, Node root) throws CoreException {
		Field fld = null;
		if ( className!=null) {
			try {
				fld = this.getClass().getField(className);
			} catch (Exception e) {
				IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Field " + className + " of class " + getClass().getName() + " not found",e);
				throw new CoreException(status);
			}
			if (fld!=null) {
				Class c = getClass(className);
				Object classInstance = null;
				if (c!=null) {
					try {
						classInstance = c.newInstance();
					} catch (Exception e) {
						IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Unable to instantiate class " + c.getName(),e);
						throw new CoreException(status);
					}
					try {
						if ( classInstance instanceof TDEParentNode ) {
							// Every nested node points at the nearest TDEProperties up the parent
							// chain (this node, if it is one), not at its direct parent. The
							// parent is set before loadXML runs, so deeper levels can walk the
							// chain. If no node in the chain is a TDEProperties, getParent yields
							// null and the loop throws NullPointerException, which is wrapped
							// below.
							TDEParentNode node = this;
							TDEProperties parent = null;
							while ( !(node instanceof TDEProperties) ) {
								node = node.getParent();
							}
							parent = (TDEProperties)node;
							((TDEParentNode)classInstance).setParent(parent);
						}
						Method m = getLoadXMLMethod(c);
						if (m!=null) {
							// The interface method dispatches to the nested class's own loadXML
							// override.
							m.invoke(classInstance,root);
						}
					} catch (Exception e) {
						String mess = e.getMessage();
						// Invoke wraps failures in InvocationTargetException, which usually has no
						// message, so the cause's message is used.
						if (mess==null) {
							mess = e.getCause().getMessage();
						}
						IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Unable to load xml in class " + c.getName() + " (" + mess+")",e);
						throw new CoreException(status);
					}
					// The field is set only after a successful load; a List field gets the
					// instance appended.
					setComplexFieldValue(fld, classInstance);
				}
			}
		} else {
			IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Class name is null",null);
			throw new CoreException(status);
		}
	}
	/**
	 * Returns a Method literal to be used in the class loadXML
	 * The loadXML method is used to instantiate a nested class, and 
	 * is found recursively up the class hierarchy.  It is invoked when a nested object 
	 * is instantiated and its value(s) needs to be set.  
	 * @param c
	 * @return Method
	 */
	private Method getLoadXMLMethod(Class c) {
		// Searches the interfaces c declares directly, then each superclass in turn, matching
		// ITDEParentNode by name. Returns null when nothing in the hierarchy declares it.
		Method method = null;
		if ( c!=null ) {
			Class[] interfaces = c.getInterfaces();
			for (int i=0; i<interfaces.length; i++) {
				if (interfaces[i].getName().equals(ITDEParentNode.class.getName()) ) {
					Method[] methods = interfaces[i].getMethods();
					for (int j=0; j<methods.length; j++) {
						if (methods[j].getName().equals("loadXML") ) {
							method = methods[j];
						}
					}
				}
			}
			if ( method==null) {
				method = getLoadXMLMethod(c.getSuperclass());
			}
		}
		return method;
	}
	/**
	 * Sets a complex field with another instance of a class. If the nested instance is of type 
	 * List, the instance is added to an arraylist, assuming that the field is not null.  Otherwise, 
	 * a new arraylist is created, with the new value being added.  If the object is not of type 
	 * List, the instance is assigned to the field.
	 * @param fld Field the field to set
	 * @param value Object the value to set
	 * @throws CoreException 
	 */
	private void setComplexFieldValue(Field fld, Object value) throws CoreException {
		try {
			// A null list is replaced by a new ArrayList. A null value leaves the list empty,
			// which is how setEmptyValue yields an empty list. Values are appended without any
			// duplicate check.
			if ( fld.getType().equals(java.util.List.class) ) {
				List fieldValue = (List)fld.get(this);
				if ( fieldValue==null ) { 
					List newList = new ArrayList();
					fld.set(this, newList);
					fieldValue = (List)fld.get(this);
				}
				if ( value!=null ) {
					fieldValue.add(value);
					fld.set(this, fieldValue);
				}
			} else {
				fld.set(this,value);
			}
		} catch (Exception e) {
			IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Cannot access field " + fld.getName() + " of class " + getClass().getName(),e);
			throw new CoreException(status);
		}			
	}
	/**
	 * Creates a CoreException object and returns it, populated according to the values passed 
	 * @param e Exception the exception to wrap in the CoreException 
	 * @param msg String the message to display
	 * @return CoreException
	 */
	protected CoreException createCoreException(Exception e, String msg) {
		IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,msg,e);
		return new CoreException(status);
	}
	
	protected void checkBoolean(String text) throws CoreException {
		// Accepts only "yes", "no", "1" or "2", ignoring case. text must not be null.
		if (!text.equalsIgnoreCase("no") &&  !text.equalsIgnoreCase("yes") && !text.equalsIgnoreCase("2") && !text.equalsIgnoreCase("1") ) {
			throw createCoreException(null,"Invalid boolean value");
		}
	}
}
