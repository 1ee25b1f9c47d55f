package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Gets a component from the CM store: the activity's version when the activity has it checked
 * out, else the stored version. The data area holds the component.
 */
public class CmGet extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CmGet";
	private static final String OWTEMPLATE = "@<FglStudio><name>%name</name><type>%type</type><fullGet>%fullGet</fullGet></FglStudio>";

	/**
	 * @param type component type (item type).
	 * @param fullGet true asks for all details of the component.
	 */
	public CmGet(String type, boolean fullGet)
	{
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		addInputControllingAttribute(METHOD, COMPONENT_TYPE, type);
		replaceCode("%fullGet", fullGet ? "yes" : "no");
	}

	public void setGetProperties(String name, String type)
	{
		replaceCode("%name", name);
		replaceCode("%type", type);
	}

	public ResponseMessage execute()
	{
		return executeBde(BUSINESSOBJECT, METHOD);
	}
}
