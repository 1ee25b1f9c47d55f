package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;

/**
 * A debugger event with the debug target, or the process without target, it is about. Both are
 * looked up when the event is created, by the backend and process ID of the event.
 */
public abstract class AbstractFourglDebugEvent implements IFourglDebugEvent {

	private IDebugEvent m_debugEvent;

	private IFourglDebugTarget m_debugTarget = null;

	private IFourglProcess m_process = null;

	public AbstractFourglDebugEvent(IDebugEvent debugEvent) {
		m_debugEvent = debugEvent;
		determineDebugTarget(getBackendID(), getProcessID());
	}

	public IDebugEvent getDebugEvent() {
		return m_debugEvent;
	}

	public String getBackendID() {
		return m_debugEvent.getBackendID();
	}

	public String getProcessID() {
		return m_debugEvent.getProcessID();
	}

	public IFourglDebugTarget getDebugTarget() {
		return m_debugTarget;
	}

	protected void setDebugTarget(IFourglDebugTarget debugTarget) {
		m_debugTarget = debugTarget;
	}

	/**
	 * Returns the process found, or the process of the debug target found.
	 */
	public IFourglProcess getProcess() {
		if (m_process == null && m_debugTarget != null) {
			return (IFourglProcess) m_debugTarget.getProcess();
		}
		return m_process;
	}

	protected void setProcess(IFourglProcess process) {
		m_process = process;
	}

	/**
	 * Looks up the debug target, or else the process, with that backend ID (when given) and process
	 * ID among the launches. Both are cleared first, so a failed lookup leaves neither set.
	 */
	protected void determineDebugTarget(String backendID, String processID) {
		setDebugTarget(null);
		setProcess(null);
		if (processID == null || processID.length() == 0) {
			return;
		}
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		for (IDebugTarget target : manager.getDebugTargets()) {
			if (target instanceof IFourglDebugTarget && matches(target.getProcess(), backendID, processID)) {
				setDebugTarget((IFourglDebugTarget) target);
				return;
			}
		}
		for (IProcess process : manager.getProcesses()) {
			if (matches(process, backendID, processID)) {
				setProcess((IFourglProcess) process);
				return;
			}
		}
	}

	private static boolean matches(IProcess process, String backendID, String processID) {
		if (process instanceof IFourglProcess) {
			IFourglProcess fourglProcess = (IFourglProcess) process;
			return processID.equals(fourglProcess.getProcessID())
					&& (backendID == null || fourglProcess.getBackendID() == null || backendID.equals(fourglProcess.getBackendID()));
		}
		return false;
	}
}
