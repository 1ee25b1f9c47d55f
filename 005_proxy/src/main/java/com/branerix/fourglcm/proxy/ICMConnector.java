package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 * Connection of the studio to a configuration management store. Components travel as their XML
 * (root element = model class, e.g. DR_Module); a failure of the store is a CoreException with
 * the store's message.
 */
public interface ICMConnector
{
	public Element checkIn(CMComponentProperties componentProperties, Element eComponent, String revisionText) throws CoreException;

	public Element checkOut(CMComponentProperties componentProperties) throws CoreException;

	public Element create(CMComponentProperties componentProperties, Element eComponent) throws CoreException;

	public Element get(CMComponentProperties componentProperties) throws CoreException;

	public Element get(CMComponentProperties componentProperties, boolean fullGet) throws CoreException;

	public void put(CMComponentProperties componentProperties, Element eComponent) throws CoreException;

	public void remove(CMComponentProperties componentProperties) throws CoreException;

	/**
	 * @return null when expiring is allowed, else the reason (possibly empty).
	 */
	public String isExpireAllowed(CMComponentProperties componentProperties) throws CoreException;

	public Element uncheckOut(CMComponentProperties componentProperties) throws CoreException;

	public CMComponentProperties[] searchComponents(ComponentFileType compType, String erpPackage, String searchPattern, int maxNoObjects) throws CoreException;

	/**
	 * @return the components, or null in case of failure.
	 */
	public CMComponentProperties[] listComponents(ComponentFileType compType, String nameStart, int maxNoObjects);

	/**
	 * @return the description of the component ("" if it has none), or null if it does not exist.
	 */
	public String exists(String sType, String sComponentName, boolean includeProjectLock) throws CoreException;

	public Element getModifiedComponents(String a_timestamp, String a_componentType) throws CoreException;
}
