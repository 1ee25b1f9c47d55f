package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Undoes the check-out of a component by the activity: its changes are dropped. The data area
 * holds the component as stored in the CM store.
 */
public class CmUnCheckOut extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CmUnCheckOut";
	private static final String OWTEMPLATE = "@<FglStudio><name>%name</name><type>%type</type></FglStudio>";

	/**
	 * @param type component type (item type).
	 */
	public CmUnCheckOut(String type)
	{
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		addInputControllingAttribute(METHOD, COMPONENT_TYPE, type);
	}

	public void setUnCheckOutProperties(String name, String type)
	{
		replaceCode("%name", name);
		replaceCode("%type", type);
	}

	public ResponseMessage execute()
	{
		return executeBde(BUSINESSOBJECT, METHOD);
	}
}
