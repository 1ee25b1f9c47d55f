package com.branerix.fourglstudio.proxy;

import com.branerix.projectserver.IProjectProperties;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Plugin;

/**
 * Class to be used for Task requests which require implementing a server Object Walker.
 *
 */
public abstract class DebugLaunchRequestMessage extends FourglStudioRequestMessage
{
	/**
	 * Constructor which must also be called by any subclasses.
	 * 
	 * @param plugin  This Eclispe Plugin instance.
	 * @param templateFile Task package template file.
	 */
	public DebugLaunchRequestMessage ( Plugin plugin, String templateFile )
	{
		super(plugin,templateFile);
	}

    /**
     * Initializes (and if necessary starts up) the Object Walker at the run time repository address.
     * 
     * @param resource The object on which the enablement/action context was initiated.
     */
    @Override
    public void startServerOWConnection(IResource resource)
    {
        IProjectProperties properties = new ProjectProperties(resource);
        String address = properties.getRunTimeRepositoryAddress();
        
        startDynamicConnection(address);
    }
	
}
