package com.branerix.fourglcm.core.model;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Root of the CM tree of an activity: the software application with its packages.
 */
public interface IApplicationServer extends IContainer {

	/**
	 * @return the activity (workspace project).
	 */
	public IProject getProject();

	/**
	 * @return the base VRC of the application of the activity.
	 */
	public String getBaseVRC();

	public void addPackage(IPackage pack);

	public List<IContainer> getPackages();
}
