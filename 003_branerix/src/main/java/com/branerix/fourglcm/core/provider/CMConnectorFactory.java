/*
 * Builds the connector used for configuration management of one workspace project. It reads the
 * project's stored properties and hands the repository address, base VRC, task label, task name
 * and both activity identifiers to a BaanSCMConnector. It fails with an exception when no
 * repository address is set.
 */
package com.branerix.fourglcm.core.provider;

import com.branerix.fourglcm.baanscm.BaanSCMConnector;
import com.branerix.fourglcm.proxy.ICMConnector;
import com.branerix.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;

/**
 * The connector factory instantiates a connector for a project.
 */
public class CMConnectorFactory
{

	static ICMConnector createCMConnector(IProject a_project) throws Exception
	{
		ProjectProperties l_properties = new ProjectProperties(a_project);
		ConnectionConfigurationList ccl = new ConnectionConfigurationList();

		final String bc_address = l_properties.getDevelopmentTimeRepositoryAddress();
		final String baseVRC = l_properties.getApplicationBaseVRC();
		final String activityGUID = l_properties.getTaskLabel();
		final String activityName = l_properties.getTaskName();
		// A null address and an empty address both count as missing. The other properties are
		// passed on unchecked, so they may be null.
		if ((bc_address == null) || (bc_address.length() == 0))
			throw new Exception("Error creating CM connection, project Properties not present");

		// The result is created fresh on every call; nothing is cached here.
		ICMConnector l_cmConnector = new BaanSCMConnector(bc_address, baseVRC, activityGUID, activityName, l_properties.getActivityID(), l_properties
				.getActivityIDWithDocumentation());
		return l_cmConnector;
	}

}
