package com.branerix.fourglstudio.core.debug.model;

import com.branerix.fourglstudio.core.bseruntime.IDebugRuntime;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.IBreakpointManagerListener;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * The debug target of a 4GL session. The debugger events of the backend drive it through
 * started, suspended, resumed and terminated.
 */
public interface IFourglDebugTarget extends IDebugTarget, IBreakpointManagerListener {

	/**
	 * Returns the debugger commands for the process of this target.
	 */
	public IDebugRuntime getDebugRuntime() throws CoreException;

	public IProject getProject();

	/**
	 * Returns true until the first break of the process has installed the breakpoints.
	 */
	public boolean isStarting();

	public void started();

	public void terminated();

	public void resumed();

	/**
	 * @param reason the detail of the suspend event (a DebugEvent constant)
	 */
	public void suspended(int reason);

	/**
	 * Returns whether the user asked to suspend and the process did not break since.
	 */
	public boolean isSuspendInProgress();

	public boolean isStepping();

	public void setStepping(boolean stepping);

	/**
	 * @param external true to report the change to the views (resume or suspend event)
	 */
	public void setStepping(boolean stepping, boolean external);

	public IStackFrame getTopStackFrame() throws DebugException;

	public boolean hasStackFrames() throws DebugException;

	public IStackFrame[] getStackFrames(IFourglThread thread) throws DebugException;

	/**
	 * Remembers the workspace file of a 4GL source name.
	 */
	public void setSourceLocation(String sourceName, IResource resource);

	/**
	 * Returns the remembered workspace file of a 4GL source name, or null.
	 */
	public IResource getSourceLocation(String sourceName);

	/**
	 * Returns the time of the launch in milliseconds since the epoch.
	 */
	public long getLaunchTime();

	/**
	 * Marks an object as older than its source.
	 */
	public void setObjectOutDated(String objectName);

	public boolean hasExitValue();

	public String getExitValue();

	public void setExitValue(String exitValue);
}
