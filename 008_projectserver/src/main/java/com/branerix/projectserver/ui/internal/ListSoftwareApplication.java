package com.branerix.projectserver.ui.internal;

import com.branerix.fourglstudio.connectivity.proxy.DynamicConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;

/**
 * Lists the software applications of a development environment, on the environment's
 * administrator connection ("&lt;environment&gt;_admin", see startDynamicConnection): one
 * Application element (name, description) per application.
 */
public class ListSoftwareApplication extends DynamicConnection
{
	private static final String OBJECT = "Application";
	private static final String METHOD = "List";

	public ListSoftwareApplication()
	{
		super(ProjectserverPlugin.getDefault(), "@<Application></Application>");
	}

	public ResponseMessage execute()
	{
		return super.executeList(OBJECT, METHOD);
	}
}
