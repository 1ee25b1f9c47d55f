package com.branerix.fourglstudio.connectivity.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.RequestMessage;

import org.eclipse.core.runtime.Plugin;

/**
 * 
 *         Base class for request messages sent over the static
 *         Project Server connection to the 4GL Backend.
 * 
 */
public abstract class ProjectServerConnection extends RequestMessage
{
	public ProjectServerConnection(Plugin plugin, String templateFile)
	{
		super(plugin, templateFile);
		// Every subclass instance binds to the static project server connection point during
		// construction.
		super.initializeStaticConnection(IConnectivityProxyConstants.PROJECTSERVER_CONNECTION_POINT_ID);
	}
    	
}
