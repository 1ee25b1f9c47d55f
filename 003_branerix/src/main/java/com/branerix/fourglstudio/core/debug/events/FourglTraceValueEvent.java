/*
 * A trace-hit event type whose handleEvent takes no action of its own.
 */
package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;

public class FourglTraceValueEvent extends AbstractFourglTraceHitEvent {

	public FourglTraceValueEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	@Override
	public void handleEvent() {
	}
}
