package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Lists the components of a type in a package ("*" = all packages), optionally limited to a
 * range of names. The data area holds one element per component, named after the component's
 * model class (e.g. DR_Module), with the selected attributes only (addSelection; "Version.x"
 * selects x inside the Version element).
 */
public class CmGetBrowseList extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CmGetBrowseList";
	private static final String OWTEMPLATE = "@<FglStudio><type>%type</type><erpPackage>%erpPackage</erpPackage>%nameFilter"
			+ "<maxObjects>%maxObjects</maxObjects></FglStudio>";

	/**
	 * @param type component type (item type).
	 */
	public CmGetBrowseList(String type)
	{
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		addInputControllingAttribute(METHOD, COMPONENT_TYPE, type);
		replaceCode("%type", type);
	}

	public void setErpPackage(String erpPackage)
	{
		replaceCode("%erpPackage", erpPackage);
	}

	/**
	 * Limits the list to a range of names.
	 * 
	 * @param from names from this one on (with startsWith: names that start with it).
	 * @param to names up to this one, names that start with it included; null for no upper end.
	 * @param startsWith true when from is the start of the names (to is then not used).
	 */
	public void addNamefilter(String from, String to, boolean startsWith)
	{
		String filter = "<nameFilter><from>%from</from>" + (to == null ? "" : "<to>%to</to>")
				+ "<startsWith>" + (startsWith ? "yes" : "no") + "</startsWith></nameFilter>";
		replaceCodeWithoutPattern("%nameFilter", filter);
		replaceCode("%from", from);
		if (to != null)
		{
			replaceCode("%to", to);
		}
	}

	/**
	 * @param maxObjects maximum number of components in the answer, 0 for all.
	 */
	public ResponseMessage execute(int maxObjects)
	{
		replaceCode("%erpPackage", "*");
		replaceCodeWithoutPattern("%nameFilter", "");
		replaceCode("%maxObjects", Integer.toString(maxObjects));
		return executeList(BUSINESSOBJECT, METHOD);
	}
}
