package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;

/**
 * An event about the value of a watched variable; a hit is handed to the break that follows it.
 */
public abstract class AbstractFourglTraceHitEvent extends AbstractFourglTraceEvent implements IFourglTraceHitEvent {

	public AbstractFourglTraceHitEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}
}
