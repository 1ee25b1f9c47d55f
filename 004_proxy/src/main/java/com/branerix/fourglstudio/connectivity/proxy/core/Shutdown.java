package com.branerix.fourglstudio.connectivity.proxy.core;

import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

/**
 * Asks the backend to end the server side of a connection before it is closed.
 */
public class Shutdown extends RequestMessage
{
	private static final String OBJECT = "FglStudio";
	private static final String METHOD = "Shutdown";

	public Shutdown()
	{
		super(ConnectivityProxyPlugin.getDefault(), "@<FglStudio></FglStudio>");
	}

	public ResponseMessage execute()
	{
		return executeShow(OBJECT, METHOD);
	}
}
