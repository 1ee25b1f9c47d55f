package com.branerix.projectserver.ui.internal;

import com.branerix.fourglstudio.connectivity.proxy.DynamicConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;

/**
 * Lists the localizations the applications of a development environment are developed for, on the
 * environment's administrator connection ("&lt;environment&gt;_admin", see startDynamicConnection):
 * one Localization element with a localization element per localization.
 */
public class ListLocalizations extends DynamicConnection
{
	private static final String OBJECT = "Localization";
	private static final String METHOD = "List";

	public ListLocalizations()
	{
		super(ProjectserverPlugin.getDefault(), "@<Localization></Localization>");
	}

	public ResponseMessage execute()
	{
		return super.executeList(OBJECT, METHOD);
	}
}
