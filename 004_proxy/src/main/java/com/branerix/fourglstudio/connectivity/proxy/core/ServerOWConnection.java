package com.branerix.fourglstudio.connectivity.proxy.core;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.erpln.jca.connectivity.JCAPlugin;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import org.eclipse.core.runtime.IStatus;

/**
 * Opens the connection (the server Object Walker) of a connection point. Run it (ConnectivityProxyPlugin
 * does so on the UI thread) and read the manager with getBdeManager(): null when opening failed (logged).
 */
public class ServerOWConnection implements Runnable
{
	private final String m_connectionPointID;
	private BdeManager m_bdeManager;

	public ServerOWConnection(String connectionPointID) throws Exception
	{
		if (connectionPointID == null || connectionPointID.trim().length() == 0)
		{
			throw new Exception("No connection point given");
		}
		if (JCAPlugin.getDefault() == null)
		{
			throw new Exception("The connectivity library is not active");
		}
		m_connectionPointID = connectionPointID;
	}

	public void run()
	{
		try
		{
			m_bdeManager = JCAPlugin.getDefault().getBdeManager(m_connectionPointID);
		}
		catch (Exception e)
		{
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.ERROR,
					"Failed to open the connection of connection point '" + m_connectionPointID + "'", e);
		}
	}

	public BdeManager getBdeManager()
	{
		return m_bdeManager;
	}
}
