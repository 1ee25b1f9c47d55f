package com.branerix.fourglcm.proxy.group;

import com.branerix.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Shows a package with its modules. The answer is read with GetGroupResponse: one entry per
 * module.
 */
public class GetGroup extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "GetGroup";
	private static final String OWTEMPLATE = "@<FglStudio><name>%name</name></FglStudio>";

	public GetGroup()
	{
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
	}

	/**
	 * @param name the package.
	 */
	public void setName(String name)
	{
		replaceCode("%name", name);
	}

	public ResponseMessage execute()
	{
		return executeShow(BUSINESSOBJECT, METHOD);
	}
}
