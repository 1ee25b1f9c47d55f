package com.branerix.fourglcm.proxy.group;

import com.branerix.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Lists the packages of an activity with their modules. The answer is read with
 * GetListGroupResponse: one Group per package, its modules as SubGroups.
 */
public class GetListGroup extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "GetListGroup";
	private static final String OWTEMPLATE = "@<FglStudio><baseVersion>%baseVersion</baseVersion><taskName>%taskName</taskName>"
			+ "<uuid>%uuid</uuid><taskContext>%taskContext</taskContext></FglStudio>";

	public GetListGroup()
	{
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
	}

	public void setBaseVersion(String baseVersion)
	{
		replaceCode("%baseVersion", baseVersion);
	}

	public void setTaskName(String taskName)
	{
		replaceCode("%taskName", taskName);
	}

	public void setUUID(String uuid)
	{
		replaceCode("%uuid", uuid);
	}

	public void setTaskContext(String taskContext)
	{
		replaceCode("%taskContext", taskContext);
	}

	public ResponseMessage execute()
	{
		return executeList(BUSINESSOBJECT, METHOD);
	}
}
