/*
 * Stand-in of the vendor's connectivity library (com.branerix.erpln.jca): the real library cannot be had.
 * Only the members the program calls, plus getBdeManager(String) used by our own ServerOWConnection.
 */
package com.branerix.erpln.jca.connectivity;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the connectivity bundle. Hands out BdeManagers, the connections to the backend; every
 * BdeManager carries its requests to the in-process StandInBackend.
 */
public class JCAPlugin extends Plugin
{
	public static final String PLUGIN_ID = "com.branerix.erpln.jca";

	private static JCAPlugin plugin;

	public JCAPlugin()
	{
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		super.stop(context);
	}

	public static JCAPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * Opens a connection to the backend of a connection point. The stand-in serves every connection
	 * point in process, so no connection point has to be configured first.
	 */
	public BdeManager getBdeManager(String connectionPointID)
	{
		return new BdeManager(connectionPointID);
	}

	/**
	 * Opens a plain socket connection ("socket_out") to a backend at host:port. The stand-in serves it in
	 * process as well; the connection point name records host and port.
	 */
	public BdeManager getBdeManager(String connectionType, String host, int port, String user, String password,
			String company, int timeOut, String options) throws Exception
	{
		return new BdeManager(connectionType + "://" + host + ":" + port);
	}
}
