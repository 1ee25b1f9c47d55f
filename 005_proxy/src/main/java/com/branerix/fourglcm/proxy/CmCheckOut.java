package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Checks a component out for an activity. The data area holds the checked out component; a
 * component checked out by another activity gives a fault with the reason.
 */
public class CmCheckOut extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CmCheckOut";
	private static final String OWTEMPLATE = "@<FglStudio><name>%name</name><type>%type</type><baseVRC>%baseVRC</baseVRC>"
			+ "<activityGUID>%activityGUID</activityGUID><activityName>%activityName</activityName></FglStudio>";

	/**
	 * @param type component type (item type).
	 */
	public CmCheckOut(String type)
	{
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		addInputControllingAttribute(METHOD, COMPONENT_TYPE, type);
	}

	/**
	 * @param name component name.
	 * @param type component type.
	 * @param baseVRC base VRC of the activity.
	 * @param activityGUID label of the activity that checks out.
	 * @param activityName name of that activity.
	 */
	public void setCheckOutProperties(String name, String type, String baseVRC, String activityGUID, String activityName)
	{
		replaceCode("%name", name);
		replaceCode("%type", type);
		replaceCode("%baseVRC", baseVRC);
		replaceCode("%activityGUID", activityGUID);
		replaceCode("%activityName", activityName);
	}

	public ResponseMessage execute()
	{
		return executeBde(BUSINESSOBJECT, METHOD);
	}
}
