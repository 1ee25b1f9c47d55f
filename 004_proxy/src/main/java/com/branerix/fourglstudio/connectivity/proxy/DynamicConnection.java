package com.branerix.fourglstudio.connectivity.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.RequestMessage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;

/**
 * Request message that starts a connection via OLE for a given connection point.
 * Errors while starting are logged.
 */
public class DynamicConnection extends RequestMessage
{
	public DynamicConnection(Plugin plugin, String templateFile)
	{
		super(plugin, templateFile);
	}

	/**
	 * Failures are only logged, so a normal return does not mean the OLE connection was started.
	 */
	public void startDynamicConnection(String connectionPointID)
	{
		try
		{
			super.initializeOLE(connectionPointID);
		}
		catch (Exception e)
		{
			ConnectivityProxyPlugin.createStatusAndLog(	IStatus.ERROR,
														IStatus.ERROR,
														"Error Starting/initializing connection via OLE, Please check your Project Server properties.",
														e);
		}
	}
}
