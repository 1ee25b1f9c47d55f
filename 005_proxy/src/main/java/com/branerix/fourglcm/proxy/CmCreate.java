package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Creates a component in the activity: the complete component is sent with
 * setCompleteTDEMessage. The data area holds the created component.
 */
public class CmCreate extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CmCreate";

	/**
	 * @param type component type (item type, e.g. "message").
	 */
	public CmCreate(String type)
	{
		super(FourglstudioProxyPlugin.getDefault(), null);
		addInputControllingAttribute(METHOD, COMPONENT_TYPE, type);
	}

	public ResponseMessage execute()
	{
		return executeBde(BUSINESSOBJECT, METHOD);
	}
}
