/*
 * When the runtime resolves a trace, marks the event's watchpoint installed in this target and
 * notifies the breakpoint manager; without a watchpoint nothing happens.
 */
package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;

import org.eclipse.debug.core.DebugPlugin;

public class FourglTraceResolveEvent extends AbstractFourglTraceEvent {

	public FourglTraceResolveEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	@Override
	public void handleEvent() {
		if (getWatchpoint() != null) {
			getWatchpoint().setInstalledInTarget(getDebugTarget(), true);
			DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(getWatchpoint());
		}
	}
}
