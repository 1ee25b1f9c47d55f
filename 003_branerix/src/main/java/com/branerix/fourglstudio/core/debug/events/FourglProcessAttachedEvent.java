/*
 * Reacts to a child process attaching to a known parent 4GL process. It looks up the parent's
 * target or process by backend ID and parent process ID. If the event says the child is broken or
 * debugged and a target exists, it adds a new debug target to the parent's launch. Otherwise, if a
 * parent process exists, it adds a plain process to that launch. If neither is found, it writes
 * the session code into the name of the process known before the lookup. A null or "0" parent ID
 * makes the event do nothing.
 */
package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.core.debug.model.FourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.FourglProcess;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;
import com.branerix.fourglstudio.proxy.debug.events.ProcessAttachedEvent;

public class FourglProcessAttachedEvent extends AbstractFourglDebugEvent {

	public FourglProcessAttachedEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	@Override
	public void handleEvent() {
		if ((getParentProcessID() != null) && !getParentProcessID().equals("0")) {
			// determineDebugTarget can change what getProcess returns, so the process known before
			// the lookup is kept for the fallback branch.
			IFourglProcess savedProcess = getProcess();

			determineDebugTarget(getBackendID(), getParentProcessID());
			if ((isBroken() || isDebugged()) && (getDebugTarget() != null)) {
				// The child gets the parent's launch and project, and a name built from the
				// session code plus the group and server parts of the parent's name.
				IFourglProcess process = new FourglProcess(getProcess().getLaunch(), assembleProcessName(), "0", //$NON-NLS-1$
						getDebugTarget().getProject());
				process.setProcessInfo(getBackendID(), getProcessID(), getParentProcessID());
				IFourglDebugTarget target = new FourglDebugTarget(process);
				getProcess().getLaunch().addDebugTarget(target);
			} else if (getProcess() != null) {
				IFourglProcess process = new FourglProcess(getProcess().getLaunch(), getSessionCode(), "0", //$NON-NLS-1$
						getProcess().getProject());
				process.setProcessInfo(getBackendID(), getProcessID(), getParentProcessID());
				getProcess().getLaunch().addProcess(process);
			} else {
				// No process found for the parent: put the session code into
				// the name of the previously known process.
				String sessionName = getEvent().getSessionCode();
				// sessionName is quoted so that a '$' or '\' in it is taken literally by
				// replaceFirst.
				String newProcessName = savedProcess.getProcessName().replaceFirst("undefined",
						java.util.regex.Matcher.quoteReplacement(sessionName));
				savedProcess.setProcessName(newProcessName);
			}
		}
	}

	/**
	 * Example: a parent named "P (group:g) (server:s)" gives posGroupStart 2 and posServerStart
	 * 12, so posServerEnd is 12+1+9=22, group is "(group:g) " and server is "(server:s)", and the
	 * result is "C (group:g) (server:s) " for session code C.
	 */
	private String assembleProcessName() {
		String parentProcessName = getProcess().getProcessName();

		int posGroupStart = parentProcessName.indexOf("(group:");
		int posServerStart = parentProcessName.indexOf("(server:");

		// Both markers must sit after index 0; otherwise the bare session code is used as the
		// name.
		if ((posGroupStart > 0) && (posServerStart > 0)) {
			int posServerEnd = posServerStart + 1 + parentProcessName.substring(posServerStart).indexOf(")");

			String group = parentProcessName.substring(posGroupStart, posServerStart);
			String server = parentProcessName.substring(posServerStart, posServerEnd);

			return getSessionCode() + " " + group + server + " "; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getSessionCode();
	}

	private String getSessionCode() {
		if (getEvent() != null) {
			return getEvent().getSessionCode();
		}
		return null;
	}

	private String getParentProcessID() {
		if (getEvent() != null) {
			return getEvent().getParentProcessID();
		}
		return null;
	}

	private boolean isBroken() {
		return ((getEvent() != null) && getEvent().isBroken());
	}

	private boolean isDebugged() {
		return ((getEvent() != null) && getEvent().isDebugged());
	}

	/**
	 * Every getter in this class goes through this cast, so the wrapped event must be a
	 * ProcessAttachedEvent or null.
	 */
	private ProcessAttachedEvent getEvent() {
		return (ProcessAttachedEvent) getDebugEvent();
	}
}
