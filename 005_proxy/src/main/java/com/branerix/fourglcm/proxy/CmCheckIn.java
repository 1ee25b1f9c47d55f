package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Checks a component in: the complete component (setCompleteTDEMessage, with its source and the
 * revision text in Version/documentation) becomes the new version of the CM store. The data area
 * holds the checked in component.
 */
public class CmCheckIn extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CmCheckIn";

	/**
	 * @param type component type (item type, e.g. "session").
	 */
	public CmCheckIn(String type)
	{
		super(FourglstudioProxyPlugin.getDefault(), null);
		addInputControllingAttribute(METHOD, COMPONENT_TYPE, type);
	}

	public ResponseMessage execute()
	{
		return executeBde(BUSINESSOBJECT, METHOD);
	}
}
