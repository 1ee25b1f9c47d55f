/*
 * Completes the start of a 4GL process once the runtime reports it launched. The constructor
 * matches the event's session ID against the registered launches, checking debug targets first and
 * then bare processes. handleEvent then stores the reported process and backend IDs on the process
 * and, when no debug target is known, marks a starting process as started. Exceptions in
 * handleEvent are swallowed.
 */
package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;
import com.branerix.fourglstudio.proxy.debug.events.ProcessLaunchedEvent;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;

public class FourglProcessLaunchedEvent extends AbstractFourglDebugEvent {

    public FourglProcessLaunchedEvent(IDebugEvent debugEvent) {
        super(debugEvent);

        // Runs during construction, so the target or process is already resolved before
        // handleEvent is called.
        determineDebugTarget(getBackendID(), getProcessID());

    }

    @Override
    public void handleEvent() {
        try {
            getProcess().setProcessID(getProcessID());
            getProcess().setBackendID(getBackendID());

            if ((getDebugTarget() == null) && (getProcess() != null) && getProcess().isStarting()) {
                getProcess().started();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void determineDebugTarget(String backendID, String processID) {
        ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
        // Debug targets are searched before bare processes, and the first match ends the search.
        for (IDebugTarget target : manager.getDebugTargets()) {
            if (target instanceof IFourglDebugTarget) {
                IProcess process = target.getProcess();
                if (process instanceof IFourglProcess) {
                    IFourglProcess fourglProcess = (IFourglProcess) process;
                    // equals is called on the stored session ID, so that ID must not be null; a
                    // null session ID from the event simply never matches.
                    if (fourglProcess.getSessionID().equals(getSessionID())) {
                        setDebugTarget((IFourglDebugTarget) target);
                        return;
                    }
                }
            }
        }
        for (IProcess process : manager.getProcesses()) {
            if (process instanceof IFourglProcess) {
                IFourglProcess fourglProcess = (IFourglProcess) process;
                if (fourglProcess.getSessionID().equals(getSessionID())) {
                    setProcess(fourglProcess);
                    return;
                }
            }
        }
    }

    private String getSessionID() {
        ProcessLaunchedEvent processEvent = (ProcessLaunchedEvent) getDebugEvent();
        if (processEvent != null) {
            return processEvent.getSessionID();
        }

        return null;
    }
}
