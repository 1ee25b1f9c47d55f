package com.branerix.fourglstudio.proxy;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioCapabilities.Capability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The activator class controls the plug-in life cycle
 */
public class FourglstudioProxyPlugin extends Plugin
{
	// The plug-in ID
	public static final String PLUGIN_ID = "com.branerix.fourglstudio.proxy";
	
	// The shared instance
	private static FourglstudioProxyPlugin plugin;
	
	// Map of capabilities for each Fourgl project server.
	private static Hashtable<String,Set<Capability>> m_capabilities = new Hashtable<String,Set<Capability>>();
		
	 /**
     * The document returned by the getCapabilities API; or null when it hasn't been set yet.  
     */
    private ResponseMessage capabilitiesResultDocument = null;
    
	/**
	 * The constructor
	 */
	public FourglstudioProxyPlugin()
	{
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception 
	{		
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static FourglstudioProxyPlugin getDefault() 
	{
		return plugin;
	}
	
	public static void createMessage( String messageText, String classPath, Exception e )
	{
		IStatus status = new Status(IStatus.ERROR, classPath, IStatus.ERROR, messageText, e );
		log( status );
	}
	
	/**
	 * Adds an IStatus to the plugins log.
	 * 
	 * @param status The IStatus to add to the plugin's log file.
	 */
	public static void log( IStatus status )
	{
		plugin.getLog().log(status);
	}

	// Map the message to the console.
	public void createConsoleMessage( String message )
	{
		ConnectivityProxyPlugin.getDefault().createConsoleOutput( message );	
	}
	
	/**
	 * Retrieves the capabilities for an fgl studio backend associated with a connection point identifier.
	 * @param connectionPointID The connection point identifier.
	 * @return The set of capabilities for the active connection bean.
	 * @see Capability
	 * @throws CoreException if fgl studio backend communication fails.
	 */
	public Set<Capability> getConnectionCapabilities(String connectionPointID) throws CoreException
	{
		if ( ! m_capabilities.containsKey(connectionPointID) )
		{
			storeConnectionCapabilities(connectionPointID);
		}
		
		return m_capabilities.get(connectionPointID);
	}
	    
    /**
     * Initializes the fgl studio capabilities set for a specific connection point identifier.
     * These are read/discovered from the Fgl Studio backend. The {@link Capability} enum
     * constant names MUST match the values used in the respective fgl backend projects.
     * 
     * @param connectionPointID The connection point identifier.
     * @throws CoreException if the the connection/communication with the backend fails.
     */
    private void storeConnectionCapabilities(String connectionPointID) throws CoreException
    {
    	List<String> backendCapabilities = new ArrayList<String>();
		
    	ResponseMessage result;
    	
    	if ( connectionPointID.startsWith(IFourglstudioProxyConstants.JUNIT_CONNECTION_POINT_PREFIX) )
    	{
    		result = getCapabilitiesResultDocument();
    	}
    	else
    	{
            result = getCapabilitiesResultDocument(connectionPointID);
    	}

        Document documentCapabilities = result.getResponseMessageDataAreaAsDocument();
        
		if ( null != documentCapabilities )
        {
			NodeList nodeCapabilities = documentCapabilities.getElementsByTagName("Capability");
			
			for( int i = 0; i < nodeCapabilities.getLength(); i++ )
			{
				String capability = nodeCapabilities.item(i).getFirstChild().getFirstChild().getNodeValue();
				backendCapabilities.add( capability );
			}
        }
		
		// walk the declared enum values and see if any match what the backend claims to support. store the set in map
		Set<FourglStudioCapabilities.Capability> matchingCapabilities = new HashSet<FourglStudioCapabilities.Capability>();
		for ( String capability : backendCapabilities )
		{
			for ( FourglStudioCapabilities.Capability cap : FourglStudioCapabilities.Capability.values() )
			{
				if ( cap.name().equals(capability) ) 
				{
					matchingCapabilities.add( cap );
					break;
				}
			}
		}
        
		m_capabilities.put(connectionPointID, matchingCapabilities);
    }
    
    /**
     * Private helper for method for retrieving the list of capabilities from the active connection bean.
     * @param connectionPointID The connection point identifier
     * @return The connection result message document
     * @throws CoreException if fgl studio backend communication fails.
     */
    private ResponseMessage getCapabilitiesResultDocument(String connectionPointID) throws CoreException
    {
		//Retrieve task proxy object 
    	if ( connectionPointID.equals("ProjectServer") )
    	{
    		GetProjectCapabilities swpCapablities = new GetProjectCapabilities();
    		BdeManager bdeManager = ConnectivityProxyPlugin.getBdeManagerProjectServer();
			swpCapablities.setBdeManager(bdeManager, null);
			return swpCapablities.execute();
    	}
    	else
    	{
	    	GetFglStudioCapabilities fglCapabilities = new GetFglStudioCapabilities();
			BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(connectionPointID);
			fglCapabilities.setBdeManager(bdeManager, null);
			return fglCapabilities.execute();
    	}
    }
    
    /**
     * method for storing the list of capabilities from the active connection bean.
     * @param capabilitiesResultDocument The connection result message document
     */
    public void setCapabilitiesResultDocument( ResponseMessage capabilitiesResultDocument ) 
    { 
    	this.capabilitiesResultDocument = capabilitiesResultDocument; 
    }
    
    /**
     * Private helper for method for retrieving the stored list of capabilities.
     * @return The connection result message document
     */
    private ResponseMessage getCapabilitiesResultDocument()
    {
    	return this.capabilitiesResultDocument;
    }
}
