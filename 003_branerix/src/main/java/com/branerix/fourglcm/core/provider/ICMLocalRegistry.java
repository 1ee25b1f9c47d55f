/*
 * Declares what a local component registry answers for each resource: whether it is dirty,
 * expired, checked out, changed, present or VSC-happy, whether any checked-out component exists,
 * and how entries are removed.
 */
package com.branerix.fourglcm.core.provider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public interface ICMLocalRegistry {
	
	public void unregister(IFile file);

	public boolean isDirty(IResource fileResource);

	public boolean isExpired(IResource fileResource);
	
	public boolean isCheckedout(IResource fileResource);
	
	public boolean isVSCHappy(IResource fileResource);
	
	public boolean isChanged(IResource fileResource);
	
	public boolean isPresent(IFile file);
	
	public boolean containsCheckOutComponent();

	public void removeAllComponents();
}
