package com.branerix.fourglstudio.proxy;

import com.branerix.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;

/**
 * Main client for the getCapabilities message on a Project Server
 *
 */
public class GetProjectCapabilities extends ProjectServerConnection 
{
    /** The name of the Fgl Studio BO. */
    private static final String OBJECT = "fglstudio";

    /** The name of the method to call. */
    private static final String METHOD = "getCapabilities";
	
	/**
     * Default constructor.
     */
    public GetProjectCapabilities()
    {
        super( ProjectserverPlugin.getDefault(), "@<FglStudio></FglStudio>" );
    }
    
    /**
     * Executes the connection to the bean.
     * @return The response message document.
     */
    public ResponseMessage execute()
    {
    	return super.executeShow( OBJECT, METHOD );
    }
}
