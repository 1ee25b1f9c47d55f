/*
 * Stand-in of the vendor's connectivity library (com.branerix.erpln.jca): the real library cannot be had.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import com.branerix.erpln.jca.connectivity.JCAPlugin;

import java.io.IOException;
import java.net.ServerSocket;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Stores connection points in the instance preferences of the jca bundle: node
 * "connectionPoints/&lt;id&gt;" with keys description, activationTypes (comma separated), activationType,
 * host, company, localPort, state. On first use the defaults ProjectServer, Administrator and Debug are
 * created (Debug's localPort = a TCP port that is free on this machine at that moment).
 */
public class ConnectionPreferenceManager
{
	private static final String NODE = "connectionPoints";
	private static final String[] DEFAULT_ACTIVATION_TYPES = { "BW", "BaanLogin", "None", "Rexec" };

	public ConnectionPreferenceManager()
	{
		try
		{
			Preferences points = root();
			for (String id : new String[] { "ProjectServer", "Administrator", "Debug" })
			{
				if (!points.nodeExists(id))
				{
					ConnectionPointProperties cpp = newProperties(id, id + " connection point", DEFAULT_ACTIVATION_TYPES, "0");
					cpp.setState(ConnectionPointProperties.STATE_VALID);
					if (id.equals("Debug"))
					{
						cpp.setLocalPort(Integer.toString(freePort()));
					}
					store(cpp);
				}
			}
		}
		catch (Exception e)
		{
			JCAPlugin.getDefault().getLog().error("Cannot create the default connection points", e);
		}
	}

	private static Preferences root()
	{
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(JCAPlugin.PLUGIN_ID);
		return prefs.node(NODE);
	}

	private static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	private static ConnectionPointProperties newProperties(String id, String description, String[] activationTypes, String company)
	{
		ConnectionPointProperties cpp = new ConnectionPointProperties(id);
		cpp.setDescription(description);
		cpp.setActivationTypes(activationTypes);
		cpp.setActivationType(activationTypes.length > 0 ? activationTypes[0] : "");
		cpp.setCompany(company);
		return cpp;
	}

	/** The stored connection point, or null when there is none under that ID. */
	public ConnectionPointProperties getConnectionPointProperties(String id)
	{
		try
		{
			if (id == null || !root().nodeExists(id))
			{
				return null;
			}
		}
		catch (BackingStoreException e)
		{
			return null;
		}
		Preferences node = root().node(id);
		ConnectionPointProperties cpp = new ConnectionPointProperties(id);
		cpp.setDescription(node.get("description", ""));
		String types = node.get("activationTypes", "");
		cpp.setActivationTypes(types.isEmpty() ? new String[0] : types.split(","));
		cpp.setActivationType(node.get("activationType", ""));
		cpp.setHost(node.get("host", "localhost"));
		cpp.setCompany(node.get("company", "0"));
		cpp.setLocalPort(node.get("localPort", ""));
		cpp.setState(node.get("state", ConnectionPointProperties.STATE_NEW));
		return cpp;
	}

	/** Adds a connection point (state "new" until its settings are completed in the wizard). */
	public void create(String id, String description, String[] activationTypes, String fixedCompany) throws Exception
	{
		if (getConnectionPointProperties(id) != null)
		{
			throw new Exception("Connection point '" + id + "' exists already");
		}
		store(newProperties(id, description, activationTypes, fixedCompany));
	}

	/** Writes a connection point and flushes the preferences. */
	public void store(ConnectionPointProperties cpp) throws BackingStoreException
	{
		Preferences node = root().node(cpp.getName());
		node.put("description", cpp.getDescription());
		node.put("activationTypes", String.join(",", cpp.getActivationTypes()));
		node.put("activationType", cpp.getActivationType());
		node.put("host", cpp.getHost());
		node.put("company", cpp.getCompany());
		node.put("localPort", cpp.getLocalPort());
		node.put("state", cpp.getState());
		root().flush();
	}
}
