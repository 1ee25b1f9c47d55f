package com.branerix.fourglstudio.proxy;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

/**
 * Main client for the getFglStudioCapabilities message.
 *
 */
public class GetFglStudioCapabilities extends FourglStudioRequestMessage 
{    
    /** The name of the Fgl Studio BO. */
    private static final String OBJECT = "fglstudio";

    /** The name of the method to call. */
    private static final String METHOD = "getCapabilities";
	
	/**
     * Default constructor.
     */
    public GetFglStudioCapabilities()
    {
        super( FourglstudioProxyPlugin.getDefault(), "@<FglStudio></FglStudio>" );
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
