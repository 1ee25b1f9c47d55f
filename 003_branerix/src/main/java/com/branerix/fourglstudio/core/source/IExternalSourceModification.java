package com.branerix.fourglstudio.core.source;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Defines callback methods around the external modification of resources
 * 
 */
public interface IExternalSourceModification {
	/**
	 * Certain resources underlying resources will be modified by external tools.
	 * This method decides using the passed in resource, whether it can be changed
	 * or not
	 * @param resource which is about to be modified
	 * @return true if the passed resource can be modified in (i.e, bulk changed) content or 
	 * other means
	 */
	boolean canModifyExternally(final IResource resource) throws CoreException;
	
	/**
	 * This method is called prior to any external modification of the resource
	 * @param resource which would be modified externally
	 * @return true if the passed resource is ready to be modified
	 */
	boolean preExternalModification(final IResource resource) throws CoreException;
	
	/**
	 * The method is called after the external modification of the resource is done.
	 * @param resource that was modified externally
	 */
	void postExternalModification(final IResource resource) throws CoreException;
}
