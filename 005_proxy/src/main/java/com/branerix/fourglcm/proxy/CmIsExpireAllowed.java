/*
 * Asks the store whether one component may be expired; the constructor fills both template
 * placeholders and tags the request with the type, so execute can follow directly without setters.
 */
package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Asks whether the activity may expire (delete) a component. The data area holds
 * &lt;FglStudio&gt;&lt;isExpireAllowed&gt;true|false&lt;/isExpireAllowed&gt;&lt;reason&gt;...&lt;/reason&gt;&lt;/FglStudio&gt;.
 */
public class CmIsExpireAllowed extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CmIsExpireAllowed";
	private static final String OWTEMPLATE = "@<FglStudio><name>%name</name><type>%type</type></FglStudio>";

	public CmIsExpireAllowed(String name, String type)
	{
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		addInputControllingAttribute(METHOD, COMPONENT_TYPE, type);
		replaceCode("%name", name);
		replaceCode("%type", type);
	}

	public ResponseMessage execute()
	{
		// Sent through executeShow, unlike CmDelete, which uses executeBde; the isExpireAllowed
		// flag and the reason come back in the data area.
		return executeShow(BUSINESSOBJECT, METHOD);
	}
}
