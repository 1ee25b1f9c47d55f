package com.branerix.fourglstudio.proxy;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;

/**
 * HELPER ENUM CLASS FOR MANAGING THE CAPABILITIES OF FGL STUDIO.
 *
 */
public class FourglStudioCapabilities
{
    /**
     * Capability constants for determining what functionality is or is not supported by a given
     *   fglstudio 4gl backend. The name of each capability constant MUST be
     *   the same value used by the backend project server to represent the capability.
     *
     */
    public enum Capability
    {
        /** Represents the ability to search for applications built at a given server repository browse using a provided set of parameters. */
        supportsApplicationSearch,
        /** Represents the use of enums with up to 255 unique string constants. */
        supportsEnumConstantsUpTo255,
        /** 
         * The FGL project server json command results include a short description for every command with a form. 
         * This capability will be present when the project server results include the form command description.
         * */
        supportsFormCommandsShortDescription,
        /** The FGL project server OO5 or WebTop project supports suppressing UI dialogs when job report option values are passed as
         * request input controlling attribute values. This capability will be present when the project server supports this feature.
         */
        supportsFormCommandSuppressDialog,
        /**
         * Represents the presence of design document in the report design.
         */
        supportsReportDesignPresent,
        /**
         * Represents the capability of comparing java OO5/Webtop script versions using the existing mappings.
         */
        supportsCompareScriptVersion,
        /** Represents the development of localizations: labels get the default localizations of the project. */
        supportsLocalizationDevelopment,
        /** Placeholder capability. */
        supportsDummy;
    	
        /**
         * Determine whether the fglstudio backend of the given connection point has this capability.
         * @param connectionPointID The connection point identifier.
         * @return <code>true</code> if the backend supports this capability.
         */
        public boolean hasCapability(String connectionPointID)
        {
            Set<Capability> caps = null;
            
            try
            {
            	caps = FourglstudioProxyPlugin.getDefault().getConnectionCapabilities(connectionPointID);
            }
            catch (CoreException e)
            {
				FourglstudioProxyPlugin.log(e.getStatus());
            }
            
            if (caps != null && caps.contains(this))
            {
                return true;
            }
            
            return false;
        }
    }
}
