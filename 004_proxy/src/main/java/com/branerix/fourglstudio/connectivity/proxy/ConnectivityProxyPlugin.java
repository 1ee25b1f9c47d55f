package com.branerix.fourglstudio.connectivity.proxy;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.erpln.jca.connectivity.JCAPlugin;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.branerix.fourglstudio.connectivity.proxy.core.GetRequiredStudioCapabilities;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.connectivity.proxy.core.ServerOWConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.Shutdown;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.internal.jobs.Worker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Eclipse plugin that owns the backend connections for the whole Studio: cached OLE connections,
 * dedicated OLE backends, plain socket managers and the project server and administrator managers.
 * All registries are static and are closed in stop.
 */
public class ConnectivityProxyPlugin extends Plugin {

    
    private static ConnectivityProxyPlugin 	plugin;
    
    private static BdeManager bdeManagerProjectServer;
    
    /**
     * Keyed by connection point ID. Additions happen inside a synchronized block on this table, so
     * only one OLE connection is kept per connection point.
     */
    private static Hashtable<String, OLEBackendConnection> 	m_OLEConnections = new Hashtable<String, OLEBackendConnection>();
	/**
	 * Keyed by backend ID, not by connection point ID.
	 */
	private static Hashtable<String, BdeManager> 			m_bdeManagersPlainSocket = new Hashtable<String, BdeManager>();
    private static BdeManager bdeManagerAdministrator;
	
	public static long ms_DefaultOWtimeOut = 0;

    public ConnectivityProxyPlugin() {
        // getDefault and log depend on this assignment, so logging works only after the framework
        // has constructed the plugin.
        plugin = this;
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    /**
     * This method is called upon plug-in deactivation
     */
    public void stop(BundleContext context) throws Exception {
        //
        // stop all connection (opened by Plain Socket or by OLE)
    	stopServerBWConnections();
        // OLE connections get a shutdown request first. The project server, administrator and
        // plain socket managers are closed next, and the framework stop runs last.
        closeBdeManagers();
        
        //
        super.stop(context);
    }

    /**
     * Gets the default plugin instance
     */
    public static ConnectivityProxyPlugin getDefault() {
        return plugin;
    }

    private static void log(IStatus status) {
        plugin.getLog().log(status);
    }


    
    public static void storeOLEServerConnection(String p_connectionPointID,BdeManager p_bdeManager)
    {
    	synchronized (m_OLEConnections)
    	{
        	OLEBackendConnection oleBConnection = new OLEBackendConnection(p_bdeManager,p_connectionPointID);
        	m_OLEConnections.put(p_connectionPointID, oleBConnection);
    	}
    }
    
    /**
     * returns true when an OW connection was made by application studio to any ERPLn backend
     * 
     * @return boolean
     */
    public static boolean alreadyConnected()
    {
    	// Counts only cached OLE connections. Dedicated backends and plain socket managers are not
    	// included.
    	if(m_OLEConnections.isEmpty())
    	{
    		return false;
    	}
    	else
    	{
    		return true;
    	}
    }
    
	/**
	 * Returns the cached OLE manager for the connection point, opening one if none exists. Returns
	 * null if the connection cannot be created or yields no manager. Throws CoreException if the
	 * backend needs capabilities this Studio does not know.
	 */
	public static BdeManager getOLEBdeManager(String connectionPointID) throws CoreException
	{
		OLEBackendConnection oleBConnection =null;
		//
		// on a job worker thread (except for "_rt" connection points) don't start a connection here;
		// wait until the connection has been stored by another thread
		//
		while(null==(oleBConnection =  m_OLEConnections.get(connectionPointID)) &&
			  Thread.currentThread() instanceof Worker && !connectionPointID.endsWith("_rt"))
		{
			try {
				// Job worker threads poll every 500 ms until another thread has stored the
				// connection, unless the ID ends in "_rt".
				Thread.sleep(500);
				
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and gives up waiting.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		
		if (oleBConnection!=null)
		{
			return oleBConnection.getBdeManager();
		}
		
		synchronized (m_OLEConnections)
		{
			// Checked again under the lock because another thread may have stored the connection
			// after the unlocked read.
			oleBConnection = m_OLEConnections.get(connectionPointID);
		}
			
			if (oleBConnection == null)
			{
				ServerOWConnection serverOwConnection = null;
				
				try
				{
					serverOwConnection = new ServerOWConnection(connectionPointID);
				} 
				catch (Exception e) 
				{
					createStatusAndLog(IStatus.ERROR,IStatus.ERROR,"Failed to open OW Connection for OLE; Connection point ='"+ connectionPointID, e);
					return null;
				}
				
				Display display = Display.getDefault();
				// syncExec runs the connection setup on the UI thread and blocks until it
				// finishes, so the manager can be read directly afterwards.
				display.syncExec(serverOwConnection);
				
				
				BdeManager bdeManager = serverOwConnection.getBdeManager();
				
				// A null manager is not stored, so the next call tries to connect again.
				if(null!=bdeManager)
				{
					if (!hasAllRequiredCapabilities(bdeManager))					// check to see if this Studio is too old for this ECO Platform
					{

						// This Studio is older than the backend: close the connection and fail the caller
						// through a CoreException.
						
						getDefault().closeBdeManager(bdeManager);
						
						Exception versionError = new Exception("You are using an old version of Application Studio; You have to install a newer version");
						// The rejected manager was closed above and is never cached.
						throw new CoreException(createStatusAndLog(IStatus.ERROR,IStatus.ERROR,"You are using an old version of Application Studio; You have to install a newer version",versionError));
					}
					
					// Connection is made and version is correct
					synchronized (m_OLEConnections)
					{
						oleBConnection = m_OLEConnections.get(connectionPointID);
						if (oleBConnection == null)
						{
							storeOLEServerConnection(connectionPointID,bdeManager);
							return bdeManager;
						}
					}
					// Another thread stored a connection meanwhile; that one is kept.
					getDefault().closeBdeManager(bdeManager);
					bdeManager = oleBConnection.getBdeManager();
				}
				return bdeManager;
			}
		
			return oleBConnection.getBdeManager();
}


    
    /**
	 * Returns the Plain Socket BdeManager of the backend; 
	 * when there is none, the OLE BdeManager of the runtime repository address is returned.
	 *  
	 * @param backendID
	 * @param runtimeRepositoryAddress
	 */
	public static BdeManager getDebugRuntimeBdeManager(String backendID,String runtimeRepositoryAddress) throws CoreException
	{
		// A plain socket manager for the backend takes precedence over the OLE connection of the
		// runtime repository.
		BdeManager bdeManager = m_bdeManagersPlainSocket.get(backendID);
		if (bdeManager == null)
		{
			bdeManager = getOLEBdeManager(runtimeRepositoryAddress);
		}
		return bdeManager;
	}
	
	

	/**
	 * Checks to see if the passed in connection has all the required capabilities that we like. 
	 * 
	 * @param bdeManager - connection with a backend
	 * 
	 * @return boolean, true if required capabilities are present
	 */
	private static boolean hasAllRequiredCapabilities(BdeManager bdeManager) {
		
		// Returns false if the backend lists any capability name missing from RequiredCapability.
		// If it lists requiredReportDesignPresent plus an unknown name, the result is false. If no
		// data area is returned, the result is true.
		List<String> backendCapabilities = new ArrayList<String>();
		
		// Get the list of capabilities that the Backend is advertising
		GetRequiredStudioCapabilities requiredCapabilities = new GetRequiredStudioCapabilities();
		requiredCapabilities.setBdeManager(bdeManager, null);
		ResponseMessage result = requiredCapabilities.execute();
		
		// parse the returning XML message into a list, if we have one
		Document documentCapabilities = result.getResponseMessageDataAreaAsDocument();
		if (null != documentCapabilities)
		{
			// The tag name is the enum's simple class name, "RequiredCapability".
			NodeList nodeCapabilities = documentCapabilities.getElementsByTagName(RequiredStudioCapabilities.RequiredCapability.class.getSimpleName());
			for (int i = 0; i < nodeCapabilities.getLength(); i++)
			{
				// Expects each capability element to have a first child whose first child is the
				// text node.
				String capability = nodeCapabilities.item(i).getFirstChild().getFirstChild().getNodeValue();		// captures the value between the two capability tags
				backendCapabilities.add(capability);								// and adds each to a running list
			}
		}

		// Get a list of the capabilities that we know about
		List<String> knownCapabilities = new ArrayList<String>();
		for (RequiredStudioCapabilities.RequiredCapability cap: RequiredStudioCapabilities.RequiredCapability.values())
		{
			knownCapabilities.add(cap.name());
		}
		
		// If there are any Backend Capabilities that we don't know about then we are too old for this backend
		for (String capability: backendCapabilities)
		{
			if (!knownCapabilities.contains(capability))
				return false;
		}
		
		return true;		// we made it this far so we have all the capabilities that we know about 
	}

	/**
	 * Creates a BdeManager for PlainSocket Connection Point
	 * and stores it in the hashtable.
	 * The Connection has to be started outside this method.
	 * 
	 * @param backendID
	 * @param hostName
	 * @param connectionPort
	 */
	public static void createBdeManagerPlainSocket(String backendID,String hostName, String connectionPort)
	{
		// An existing manager for the backend is kept as is. The connection is not started here.
		BdeManager bdeManager = m_bdeManagersPlainSocket.get(backendID);
		
		if (bdeManager == null)
		{
		    try
		    {
		        // A non-numeric port throws NumberFormatException, which is caught and logged
		        // below.
		        int portNumber = Integer.parseInt(connectionPort);
		        bdeManager = JCAPlugin.getDefault().getBdeManager(
		        		"socket_out", 
		        		hostName, 
		        		portNumber, 
		        		"", 
		        		"",
		        		"",
		        		-1, 
		        		"");
		    }
		    catch (Exception e)
		    {
		    	createStatusAndLog(IStatus.ERROR,IStatus.ERROR,String.format("Failed to retrieve a BDE Manager for Plain Socket connection. %s",connectionPort),e);
		    }
		    
		    //
		    // store the connection in the hashtable of connection points
		    //
		    if (bdeManager != null)
		    {
		    	m_bdeManagersPlainSocket.put(backendID, bdeManager);
		    }
		}
	}

	//
	// ** backend server connection handling **
	//
	/**
	 * Removes the BdeManager related to backendID from the hashtable, 
	 * if exists.
	 * 
	 * @param backendID
	 */
	public static void stopBdeManagerPlainSocket(String backendID)
	{
		BdeManager bdeManager = m_bdeManagersPlainSocket.get(backendID);

		if(bdeManager != null)
		{
			// Only removes the manager from the table. Its connection is not closed here.
			m_bdeManagersPlainSocket.remove(backendID);
		}
	}

	/**
	 * Send shutdown request to OpenWorks and log a returned fault
	 * 
	 * @param bdeManager
	 */
	private static void shutDown(BdeManager bdeManager)
	{
    	Shutdown sd = new Shutdown();
    	sd.setBdeManager(bdeManager,null);
    	ResponseMessage rspMessage = sd.execute();
    	
    	// A fault is logged, not thrown, so closing the connection still goes ahead.
    	if (rspMessage.hasFault())
    	 {
    		IStatus status = new Status(Status.ERROR, IConnectivityProxyConstants.PLUGIN_ID, Status.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
    		log(status);
    	 }
 
	}

	/**
	 * Terminate all server OW connections
	 */
	private void stopServerBWConnections()
	{
	    // Entries are not removed from the table while its connections are stopped.
	    Enumeration keys = m_OLEConnections.keys();
	    
	    while(keys.hasMoreElements())
	    {
	    	String skey = (String) keys.nextElement();
	    	OLEBackendConnection oleBConnection = m_OLEConnections.get(skey);
	    	stopBWConnection(oleBConnection);
	    }

	    synchronized (sm_dedicatedServers)
	    {
	    	for (OLEBackendConnection dedicated : sm_dedicatedServers.values())
	    	{
	    		stopBWConnection(dedicated);
	    	}
	    	sm_dedicatedServers.clear();
	    }

	}
	private static void stopBWConnection(OLEBackendConnection oleBConnection)
	{
		String          sConnectionID		= oleBConnection.getConnectionPointID();
		
	    try
	    {
	    	// Shutdown is requested before the connection is closed. Any exception is logged per
	    	// connection, so the remaining connections are still stopped.
	    	shutDown(oleBConnection.getBdeManager()); 
			oleBConnection.getBdeManager().closeConnection();	  
	    }
	    catch (Exception e)
	    {
	    	// Log that an error occurred while shutting down a single connection
	    	createStatusAndLog(IStatus.ERROR,0,"Unable to stop (OLE) OW Connection "+ sConnectionID +" on ErpLn Backend ",e);
	    }

	}

	/**
	 * Close all the Bde Managers and corresponding connection point IDs.
	 *  - Server
	 *  - PlainSocket 
	 */
	private void closeBdeManagers()
	{
		if (bdeManagerProjectServer != null)
		{
			closeBdeManager(bdeManagerProjectServer);
			// Reset after closing, so the getter returns null once the plugin has stopped.
			bdeManagerProjectServer = null;
		}

		// close administrator connection
		if (bdeManagerAdministrator != null)
		{
			closeBdeManager(bdeManagerAdministrator);
			bdeManagerAdministrator = null;
		}

		
		Enumeration<BdeManager> bdeManagers = m_bdeManagersPlainSocket.elements();
		while(bdeManagers.hasMoreElements())
		{
			BdeManager bdeManager = bdeManagers.nextElement();
			closeBdeManager(bdeManager);
		}
		// Cleared only after every manager has been closed.
		m_bdeManagersPlainSocket.clear();
	}
	
	/**
	 * Close the connection of a single bdeManager.
	 * A null bdeManager is ignored; exceptions while closing are logged.
	 * 
	 * @param aBdeManager -This is the bdeManager to close.
	 */
	private void closeBdeManager(BdeManager aBdeManager)
	{
		if(aBdeManager!=null)
		{
			try
			{
				aBdeManager.closeConnection();
			}
			catch(Exception e)
			{
				createStatusAndLog(IStatus.ERROR,0,"Unable to close BdeManager " + aBdeManager.toString(),e);
			}
		}
	}
	
	/**
	 * Store all started dedicated servers
	 */
	private static Hashtable<BdeManager, OLEBackendConnection> sm_dedicatedServers = new Hashtable<BdeManager, OLEBackendConnection>();  
	
	/**
	 * Always opens a new OLE connection. It bypasses the per-connection-point cache and the
	 * capability check, and it is keyed by its manager. Any failure is logged and rethrown as
	 * CoreException.
	 */
	public static BdeManager startDedicatedOleBackend(String p_connectionPointID) throws CoreException
	{
		try
		{
			ServerOWConnection serverConnection = new ServerOWConnection(p_connectionPointID);
			
			Display display = Display.getDefault();
			display.syncExec(serverConnection);
			BdeManager bdeManager = serverConnection.getBdeManager();
	
			synchronized (sm_dedicatedServers)
			{
				OLEBackendConnection newconnection = new OLEBackendConnection(bdeManager,p_connectionPointID);
				sm_dedicatedServers.put(bdeManager, newconnection);
			}
			
			return bdeManager;
		} 
		catch (Exception e) 
		{
			IStatus error = createStatusAndLog(IStatus.ERROR,IStatus.ERROR,"Failed to open OW Connection for OLE; Connection point ='"+ p_connectionPointID, e);
			throw new CoreException(error);
		}
	}

	public static void stopDedicatedOleBackend(BdeManager bdeManager)
	{
		synchronized (sm_dedicatedServers) 
			{
			OLEBackendConnection oleConnection = sm_dedicatedServers.get(bdeManager);
			// Removed before stopping, so the entry is gone even if stopping fails.
			sm_dedicatedServers.remove(bdeManager);
			stopBWConnection(oleConnection);
		}
	}

	/*
	 * Single Logger (and View logging) to be shared by everyone. Creation of a 'status' and logging is collapsed into one call
	 */
	public static Status createStatusAndLog(int Severity, int code, String message, Exception e)
	{
		// Returns the status so callers can both log it and wrap it in a CoreException.
		Status logStatus = new Status(Severity, IConnectivityProxyConstants.PLUGIN_ID, code, message, e);
		log(logStatus);
		return logStatus;
	}
	
	/**
	 * Set the Bde Manager for the Project Server
	 * 
	 * @param aBdeManager
	 */
    public static void setBdeManagerProjectServer(BdeManager aBdeManager)
    {
       bdeManagerProjectServer = aBdeManager;
    }

    /**
     * Return the Bde Manager of the Project Server.
     * 
     * @return BdeManager of the Project Server.
     */
    public static BdeManager getBdeManagerProjectServer()
    {
        return bdeManagerProjectServer;
    }

    public static void setBdeManagerAdministrator(BdeManager aBdeManager)
    {
       bdeManagerAdministrator = aBdeManager;
    }

    public static BdeManager getBdeManagerAdministrator()
    {
        return bdeManagerAdministrator;
    }



    
    /**
     * Creates the connection point preference only when none exists under that ID. A failure is
     * logged and not thrown.
     */
    public static void createDynamicJcaConnection(String ConnectionPointID, String ConnectionDescription, String[] ActivationTypes, String fixedCompany)
    {
    	ConnectionPreferenceManager cpm = new ConnectionPreferenceManager();
    	if (null==cpm.getConnectionPointProperties(ConnectionPointID)) 
    	{
    		try
			{
    			cpm.create(ConnectionPointID, ConnectionDescription, ActivationTypes,fixedCompany);
			}
    		catch (Exception e)
			{
    			createStatusAndLog(IStatus.ERROR,IStatus.ERROR,"Failed to create Dynamic Connection Point='" + ConnectionPointID, e);
			}
    	}
    }
    
    public static ConnectionPointProperties getConnectionPointPreferences(String ConnectionPointID)
    {
    	ConnectionPreferenceManager cpm = new ConnectionPreferenceManager();
    	return cpm.getConnectionPointProperties(ConnectionPointID);
    }
    
	//
	// simple data class for one ErpLn backend connection 
	//
    
    static class OLEBackendConnection
	{
		private BdeManager m_bdeManager = null;
		private String m_erpBackend = null;
		private String m_connectionPointID = null;
		private String m_connectionID = null;
		
		public OLEBackendConnection(BdeManager bdeManager,String connectionPointID)
		{
			m_bdeManager = bdeManager;
			m_connectionPointID= connectionPointID; 
		}

		public String getERPBackend()
		{
			return m_erpBackend;
		}
		
		public BdeManager getBdeManager()
		{
			return m_bdeManager;
		}
		
		public String getConnectionPointID()
		{
			return m_connectionPointID;
		}

		public String getConnectionID()
		{
			return m_connectionID;
		}
		
	}

    public void createConsoleOutput(String message)
	{
    	// Output goes to the console named "Compile View". It is reused if present and created
    	// otherwise.
    	MessageConsole compileView = findConsole("Compile View");
        MessageConsoleStream out = compileView.newMessageStream();
        out.println(message);
	}
	
	/**
	 * Returns the first console with this name and casts it to MessageConsole. If none is found, a
	 * new one is created and registered with the console manager.
	 */
	private static MessageConsole findConsole(String name)
	{
		ConsolePlugin consolePlugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = consolePlugin.getConsoleManager();
		IConsole[] existing = conMan.getConsoles();
		for ( int i = 0; i < existing.length; i++ )
			if ( name.equals( existing[i].getName() ) )
				return (MessageConsole) existing[i];
		
		// no console found, Create a new one
		MessageConsole myConsole = new MessageConsole(name, null);
		conMan.addConsoles(new IConsole[] { myConsole });
		return myConsole;
	}
	
}
