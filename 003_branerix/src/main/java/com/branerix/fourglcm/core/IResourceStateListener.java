package com.branerix.fourglcm.core;

import org.eclipse.core.resources.IResource;

/**
 * Told when the CM state of resources changed, so that their decorations can be refreshed.
 */
public interface IResourceStateListener {

	/**
	 * The state of any resource may have changed.
	 */
	public void refreshAll();

	/**
	 * The state of one resource changed.
	 * 
	 * @param resource the component file (or its script file).
	 * @param deep true when the resources below it changed as well.
	 * @param withParents true when the containers of the resource are to be refreshed too.
	 */
	public void stateChanged(IResource resource, boolean deep, boolean withParents);
}
