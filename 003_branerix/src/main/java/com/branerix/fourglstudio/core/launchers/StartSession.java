/*
 * Starts a session on the server for a project by filling a StartProcess with the package, module
 * and session codes from the constructor and with task values read from the project's
 * ProjectProperties. start() then asks that process to open the server connection, so each call to
 * start() builds a new StartProcess.
 */
package com.branerix.fourglstudio.core.launchers;

import com.branerix.fourglstudio.proxy.fglstudio.StartProcess;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class StartSession {

	private IProject project = null;
	private String sessionCode = "";
	private String packageCode = "";
	private String moduleCode = "";

	/**
	 * Constructor for StartSession
	 *
	 * @param project
	 *            the project whose properties are used.
	 * @param packageCode
	 *            the package code
	 * @param moduleCode
	 *            the module code
	 * @param sessionCode
	 *            the session code to start
	 */
	public StartSession(IProject project, String packageCode, String moduleCode, String sessionCode) {
		setProject(project);
		setSessionCode(sessionCode);
		setPackageCode(packageCode);
		setModuleCode(moduleCode);
		
	}

	public void start() throws CoreException {
		StartProcess startProcess = new StartProcess();
		startProcess.setSessionCode(sessionCode);
		startProcess.setModuleCode(moduleCode);
		startProcess.setPackageCode(packageCode);
		
		ProjectProperties projProps = new ProjectProperties(getProject());
		startProcess.setTaskName(projProps.getTaskName());
		// The project's task label, not a generated value, is what is passed to the process as its
		// UUID.
		startProcess.setUUID(projProps.getTaskLabel());
		startProcess.setTaskContext(projProps.getTaskContexts());

		// This runs only after every value is set on startProcess, and any CoreException it throws
		// passes straight to the caller of start().
		startProcess.startServerOWConnection(getProject());

	}

	private void setProject(IProject project) {
		this.project = project;
	}

	private IProject getProject() {
		return project;
	}

	private void setSessionCode(String sessionCode) {
		this.sessionCode = sessionCode;
	}
	
	private void setPackageCode(String packageCode){
		this.packageCode = packageCode;
	}
	
	private void setModuleCode(String moduleCode){
		this.moduleCode = moduleCode;
	}
}
