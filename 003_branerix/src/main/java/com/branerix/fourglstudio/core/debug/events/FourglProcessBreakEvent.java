/*
 * Works out why a 4GL process stopped and reports the matching suspend reason to the debug target.
 * handleEvent tests causes in a fixed order: no target, then a target still starting, then
 * stepping, then a watchpoint hit, then a line breakpoint at the reported file and line, then a
 * pending user suspend, and finally an unspecified reason. A watchpoint hit is recognised only
 * when a trace-hit event was passed to the two-argument constructor. Any exception terminates the
 * target, or the bare process when there is no target.
 */
package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.core.debug.FourglSourceLocator;
import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.model.FourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglThread;
import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;
import com.branerix.fourglstudio.proxy.debug.events.ProcessBreakEvent;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.model.ILineBreakpoint;

public class FourglProcessBreakEvent extends AbstractFourglDebugEvent {

	/**
	 * Set only by the two-argument constructor; a non-null value marks this break as a watchpoint
	 * hit.
	 */
	private AbstractFourglTraceHitEvent traceHitEvent = null;

	public FourglProcessBreakEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	public FourglProcessBreakEvent(IDebugEvent debugEvent, AbstractFourglTraceHitEvent traceHitEvent) {
		super(debugEvent);
		this.traceHitEvent = traceHitEvent;
	}

	private boolean suspendCausedByStepping() {
		// getThread yields null when the target has no threads or the lookup throws, and that case
		// counts as not stepping.
		if ((getThread() != null) && (getThread().isStepping())) {
			return true;
		}

		return false;
	}

	private void handleSuspendCausedByStepping() {
		getThread().setStepping(false, true);
	}

	private boolean suspendCausedByBreakpoint() {
		FourglSourceLocator locator = new FourglSourceLocator();
		Object element = locator.getSourceElement(getDebugTarget(), getFileName(), isAbsolutePath());
		if (element instanceof IFile) {
			IFile file = (IFile) element;

			AbstractFourglLineBreakpoint lineBreakpoint = new AbstractFourglLineBreakpoint();
			ILineBreakpoint[] breakpoints = lineBreakpoint.getBreakpoints(file, Integer.valueOf(getLineNumber())
					.intValue());
			// The stop counts as a breakpoint stop when at least one line breakpoint exists at the
			// reported file and line.
			return ((breakpoints != null) && (breakpoints.length > 0));

		}

		return false;
	}

	private void handleSuspendCausedByBreakpoint() {
		getDebugTarget().suspended(DebugEvent.BREAKPOINT);
	}

	private boolean suspendCausedByUser() {
		// A suspend still in progress on the target is taken as the reason for the stop.
		if (getDebugTarget().isSuspendInProgress()) {
			return true;
		}

		return false;
	}

	private void handleSuspendCausedByUser() {
		getDebugTarget().suspended(DebugEvent.CLIENT_REQUEST);
	}

	private void handleSuspendCauseByUnknownEvent() {
		getDebugTarget().suspended(DebugEvent.UNSPECIFIED);
	}

	private boolean suspendCausedByWatchpoint() {
		return (traceHitEvent != null);
	}

	private void handleSuspendCausedByWatchpoint() {
		((FourglDebugTarget) getDebugTarget()).suspended(DebugEvent.BREAKPOINT, traceHitEvent.getWatchpoint());
	}

	@Override
	public void handleEvent() {
		try {
			if (getDebugTarget() == null) {
				getProcess().resume();
				return;
			} else if (getDebugTarget().isStarting()) {
				getDebugTarget().started();
				if (suspendCausedByBreakpoint()) {
					handleSuspendCausedByBreakpoint();
					return;
				}

				getDebugTarget().resume();
				return;
			} else if (suspendCausedByStepping()) {
				handleSuspendCausedByStepping();
				return;
			} else if (suspendCausedByWatchpoint()) {
				handleSuspendCausedByWatchpoint();
				return;
			} else if (suspendCausedByBreakpoint()) {
				handleSuspendCausedByBreakpoint();
				return;
			} else if (suspendCausedByUser()) {
				handleSuspendCausedByUser();
				return;
			} else {
				handleSuspendCauseByUnknownEvent();
				return;
			}
		} catch (Exception ex) {
			// Errors from terminating are swallowed, so a failed break is not followed by a second
			// failure.
			try {
				if (getDebugTarget() == null) {
					getProcess().terminate();
				} else {
					getDebugTarget().terminate();
				}
			} catch (Exception ex2) {
			}
		}
	}

	private IFourglThread getThread() {
		try {
			// Only the first thread of the target is considered.
			return (IFourglThread) getDebugTarget().getThreads()[0];
		} catch (Exception ex) {
			return null;
		}
	}

	private String getFileName() {
		ProcessBreakEvent processEvent = (ProcessBreakEvent) getDebugEvent();
		if (processEvent != null) {
			return processEvent.getFileName();
		}

		return null;
	}

	private boolean isAbsolutePath() {
		ProcessBreakEvent processEvent = (ProcessBreakEvent) getDebugEvent();
		if (processEvent != null) {
			return processEvent.isAbsolutePath();
		}

		return false;
	}

	private String getLineNumber() {
		ProcessBreakEvent processEvent = (ProcessBreakEvent) getDebugEvent();
		if (processEvent != null) {
			return processEvent.getLineNumber();
		}

		return null;
	}

}
