/*
 * Bundles a project, a component name and a type, which are set only in the constructor and have
 * no setters. copyToWorkSpace uses the project to obtain a CM component and asks it to copy the
 * named component of that type into the workspace.
 */
package com.branerix.fourglstudio.core.source;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Component Identifier
 */
public class ComponentId {

	private IProject project = null;
	private String type = null;
	private String componentName = null;

	/**
	 * @param project
	 * @param componentName
	 * @param type
	 */
	public ComponentId(IProject project, String componentName, String type) {
		this.project = project;
		this.componentName = componentName;
		this.type = type;
	}

	/**
	 * @return Project
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * @return Component name
	 */
	public String getComponentName() {
		return componentName;
	}

	/**
	 * @return Type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return IFile
	 * @throws CoreException
	 */
	public IFile copyToWorkSpace() throws CoreException {
		// A new CM component is created on every call, and a CoreException from the copy goes to
		// the caller.
		ICMComponent cmComponent = CMFactory.createCMComponent(project);
		return cmComponent.copyToWorkspace(componentName, type);
	}

}
