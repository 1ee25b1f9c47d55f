/*
 * When the runtime reports a trace error, marks the event's watchpoint invalidated in this target
 * and notifies the breakpoint manager; without a watchpoint nothing happens.
 */
package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;

import org.eclipse.debug.core.DebugPlugin;

public class FourglTraceErrorEvent extends AbstractFourglTraceEvent {

	public FourglTraceErrorEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	@Override
	public void handleEvent() {
		if (getWatchpoint() != null) {
			getWatchpoint().setInvalidatedInTarget(getDebugTarget(), true);
			DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(getWatchpoint());
		}
	}
}
