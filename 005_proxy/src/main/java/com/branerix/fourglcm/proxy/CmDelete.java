/*
 * Sends the removal of one component; the constructor fills every template placeholder, so execute
 * needs no setter call before it.
 */
package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Removes a component in the activity. Only faults are read back.
 */
public class CmDelete extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CmDelete";
	private static final String OWTEMPLATE = "@<FglStudio><name>%name</name><type>%type</type></FglStudio>";

	public CmDelete(String name, String type)
	{
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		// The type goes into both the controlling attribute and the type element of the template.
		addInputControllingAttribute(METHOD, COMPONENT_TYPE, type);
		replaceCode("%name", name);
		replaceCode("%type", type);
	}

	public ResponseMessage execute()
	{
		return executeBde(BUSINESSOBJECT, METHOD);
	}
}
