package com.branerix.fourglcm.proxy.group;

import com.branerix.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.projectserver.ProjectProperties;

/**
 * Lists the modules of a package for a component type whose modules follow from its components
 * (e.g. name ranges of labels). The answer is read with GetListGroupResponse: the package as
 * Group, the modules as its SubGroups.
 */
public class GetListDynamicSubGroups extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "GetListDynamicSubGroups";
	private static final String OWTEMPLATE = "@<FglStudio><name>%name</name><cmType>%cmType</cmType>"
			+ "<baseVersion>%baseVersion</baseVersion><taskName>%taskName</taskName></FglStudio>";

	public GetListDynamicSubGroups()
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

	/**
	 * The activity the modules are listed for.
	 */
	public void setProject(ProjectProperties properties)
	{
		replaceCode("%baseVersion", properties.getApplicationBaseVRC());
		replaceCode("%taskName", properties.getTaskName());
	}

	/**
	 * @param cmType component type (item type).
	 */
	public void setCmType(String cmType)
	{
		replaceCode("%cmType", cmType);
	}

	public ResponseMessage execute()
	{
		return executeList(BUSINESSOBJECT, METHOD);
	}
}
