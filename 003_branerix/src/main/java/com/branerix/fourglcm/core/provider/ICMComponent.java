/*
 * Declares the component operations of a CM environment on top of the local registry; CMStudio
 * implements them by sending each request through its ICMConnector, then rewriting the workspace
 * file and local administration from the response, with failures raised as CoreException.
 */
package com.branerix.fourglcm.core.provider;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Component operations of a FourGLStudio CM environment, including access to its ICMStore.
 */
public interface ICMComponent extends ICMLocalRegistry {

	public IFile create(TDEProperties newComponent) throws CoreException ;
	
	public IFile copyToWorkspace(String componentName, String componentType) throws CoreException ;

	/**
	 * In CMStudio this is the same as calling the three-argument form with fullGet false.
	 */
	public TDEProperties copyToMemory(String componentName, String componentType) throws CoreException;
	
	public TDEProperties copyToMemory(String componentName, String componentType, boolean fullGet) throws CoreException;

	/**
	 * In CMStudio each resource argument must be an existing IFile synchronized with the
	 * workspace, or a CoreException is thrown before the connector is called.
	 */
	public IFile updateComponent(IResource resource) throws CoreException ;

	public void checkout(IResource resource) throws CoreException ;

	public void checkin(IResource resource, String revisionText) throws CoreException ;

	public void uncheckout(IResource resource) throws CoreException ;

	public void copyToCMStore(IResource resource) throws CoreException;

	public void remove(IResource resource) throws CoreException ;

	public String isExpireAllowed(IResource resource) throws CoreException ;
	
	/**
	 * CMStudio returns itself here.
	 */
	public ICMStore getCMStore();
	
}
