package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;

/**
 * Carries a watchpoint hit that FourglProcessBreakEvent later reports as the suspend cause.
 */
public class FourglTraceHitEvent extends AbstractFourglTraceHitEvent {

    public FourglTraceHitEvent(IDebugEvent debugEvent) {
        super(debugEvent);
    }

    @Override
    public void handleEvent() {
        // not handled here, but in the process break event, which gets
        // the watchpoint information from this event
    }
}
