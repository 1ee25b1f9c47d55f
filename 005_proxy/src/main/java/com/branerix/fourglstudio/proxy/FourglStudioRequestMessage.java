package com.branerix.fourglstudio.proxy;

import com.branerix.fourglstudio.connectivity.proxy.DynamicConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.IProjectProperties;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Plugin;

/**
 * Class to be used for LN Task requests which require implementing a server Object Walker.
 *
 */
public class FourglStudioRequestMessage extends DynamicConnection
{
	/**
	 * Constructor which must also be called by any subclasses.
	 * 
	 * @param plugin  This Eclispe Plugin instance.
	 * @param templateFile LN Task package template file.
	 */
	public FourglStudioRequestMessage ( Plugin plugin, String templateFile )
	{
		super(plugin,templateFile);
	}

    /**
     * Initializes (and if necessary starts up) the Object Walker.
     * 
     * @param resource The object on which the enablement/action context was initiated.
     */
    public void startServerOWConnection(IResource resource)
    {
        IProjectProperties properties = new ProjectProperties(resource);
        String address = properties.getDevelopmentTimeRepositoryAddress();
        
        startDynamicConnection(address);	    	
    }
    
    /**
     * Sets the execution method of the request; synchronous when the STUDIO_EXECUTION
     * environment variable is "sync", asynchronous otherwise.
     */
    public void setExecutionMethod( String method )
    {
    	String sExecutionMethod = "asynchronous";
    	
    	try
    	{
	    	if (System.getenv("STUDIO_EXECUTION") != null)
	    	{
	    		if (System.getenv("STUDIO_EXECUTION").equalsIgnoreCase("sync"))
	    		{
	    			sExecutionMethod = "synchronous";
	    		}	
	    	}    	
    	}
    	catch (Exception e)
    	{
    		// revert back to asynchronous execution method
    		return;
    	}
    	finally
    	{
    		addInputControllingAttribute(method, "executionMethod", sExecutionMethod);
    	}
    }

    /* (non-Javadoc)
     * @see com.branerix.fourglstudio.connectivity.proxy.DynamicConnection#replaceCode(java.lang.String, java.lang.String)
     */
    @Override
    public void replaceCode( String replaceCode, String text )
    {
    	super.replaceCode(replaceCode, text);
    }
    
    /* (non-Javadoc)
     * @see com.branerix.fourglstudio.connectivity.proxy.DynamicConnection#replaceCodeWithoutPattern(java.lang.String, java.lang.String)
     */
    @Override
    public void replaceCodeWithoutPattern( String replaceCode, String text )
    {
    	super.replaceCodeWithoutPattern(replaceCode, text);
    }
    
    /* (non-Javadoc)
     * @see com.branerix.fourglstudio.connectivity.proxy.DynamicConnection#executeShow(java.lang.String, java.lang.String)
     */
    @Override
    public ResponseMessage executeShow( String businessObject, String methodName )
    {
    	return super.executeShow(businessObject, methodName);
    }
    
    /* (non-Javadoc)
     * @see com.branerix.fourglstudio.connectivity.proxy.DynamicConnection#executeBde(java.lang.String, java.lang.String)
     */
    @Override
    public ResponseMessage executeBde( String businessObject, String methodName )
    {
    	return super.executeBde(businessObject, methodName);
    }
    
    /* (non-Javadoc)
     * @see com.branerix.fourglstudio.connectivity.proxy.DynamicConnection#addSelection(java.lang.String)
     */
    @Override
    public void addSelection( String selection )
    {
    	super.addSelection(selection);
    }
    
	/* (non-Javadoc)
	 * @see com.branerix.fourglstudio.connectivity.proxy.DynamicConnection#addInputControllingAttribute(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void addInputControllingAttribute( String method, String attribute, String value )
	{
		super.addInputControllingAttribute(method, attribute, value);
	}
	
    /* (non-Javadoc)
     * @see com.branerix.fourglstudio.connectivity.proxy.DynamicConnection#ResetControllingAttributes()
     */
    @Override
    public void ResetControllingAttributes()
    {
    	super.ResetControllingAttributes();
    }
    
	/* (non-Javadoc)
	 * @see com.branerix.fourglstudio.connectivity.proxy.DynamicConnection#addOutputControllingAttribute(java.lang.String, java.lang.String)
	 */
	@Override
	public void addOutputControllingAttribute( String method, String attribute )
	{
		super.addOutputControllingAttribute(method, attribute);
	}
	
	/* (non-Javadoc)
	 * @see com.branerix.fourglstudio.connectivity.proxy.DynamicConnection#getOutputControllingAttributeValue(java.lang.String, java.lang.String)
	 */
	@Override
    public String getOutputControllingAttributeValue( String method, String attribute )
    {
    	return super.getOutputControllingAttributeValue(method, attribute);
    }

}
