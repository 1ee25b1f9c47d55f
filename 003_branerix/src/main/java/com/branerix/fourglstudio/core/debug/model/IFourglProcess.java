package com.branerix.fourglstudio.core.debug.model;

import com.branerix.fourglstudio.core.launchers.LaunchMode;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IProcess;

/**
 * A 4GL session process on the backend. It is known by its session ID from the launch on, and by
 * backend ID and process ID once the backend reports it launched.
 */
public interface IFourglProcess extends IProcess {

	public void setSessionID(String sessionID);

	public String getSessionID();

	/**
	 * Returns the id of the backend (bshell) the process runs in.
	 */
	public String getBackendID();

	public void setBackendID(String backendID);

	/**
	 * Returns the id of the process on its backend.
	 */
	public String getProcessID();

	public void setProcessID(String processID);

	/**
	 * Returns the process ID of the process that started this one, null for a launched process.
	 */
	public String getParentProcessID();

	public void setParentProcessID(String parentProcessID);

	/**
	 * Sets the three ids with one change event.
	 */
	public void setProcessInfo(String backendID, String processID, String parentProcessID);

	public String getProcessName();

	public void setProcessName(String processName);

	public boolean isStarting();

	public void setStarting(boolean isStarting);

	public void started();

	public void terminated();

	/**
	 * Lets the process continue after a break.
	 */
	public void resume() throws DebugException;

	public IProject getProject();

	/**
	 * Returns whether the user terminated the process in the studio.
	 */
	public boolean isTerminatedInStudio();

	public LaunchMode getLaunchMode();

	public void setLaunchMode(LaunchMode launchMode);
}
