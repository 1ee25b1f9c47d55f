package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Saves the activity's version of a checked out (or created) component in the CM store without
 * checking it in; the component is sent with setCompleteTDEMessage. Only faults are read back.
 */
public class CmPut extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CmPut";

	/**
	 * @param type component type (item type).
	 */
	public CmPut(String type)
	{
		super(FourglstudioProxyPlugin.getDefault(), null);
		addInputControllingAttribute(METHOD, COMPONENT_TYPE, type);
	}

	public ResponseMessage execute()
	{
		return executeBde(BUSINESSOBJECT, METHOD);
	}
}
