package com.branerix.fourglcm.core.model;

import com.branerix.projectserver.ProjectProperties;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * The software application of an activity; the base VRC is read from the activity's properties.
 */
public class ApplicationServer extends Container implements IApplicationServer {

	private IProject m_project;

	public ApplicationServer(IProject project, String name, String description) {
		super(name, description);
		m_project = project;
	}

	public IProject getProject() {
		return m_project;
	}

	public String getBaseVRC() {
		return new ProjectProperties(m_project).getApplicationBaseVRC();
	}

	public void addPackage(IPackage pack) {
		addContainer(pack);
	}

	public List<IContainer> getPackages() {
		return getContainers();
	}
}
