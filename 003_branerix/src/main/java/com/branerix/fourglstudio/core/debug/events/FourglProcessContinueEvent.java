/*
 * Tells the debug target that its process resumed; if that fails, it terminates the target and
 * ignores any error. Without a target nothing happens.
 */
package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;

public class FourglProcessContinueEvent extends AbstractFourglDebugEvent {

	public FourglProcessContinueEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	@Override
	public void handleEvent() {
		try {
			if (getDebugTarget() != null) {
				getDebugTarget().resumed();
			}
		} catch (Exception ex) {
			try {
				if (getDebugTarget() != null) {
					getDebugTarget().terminate();
				}
			} catch (Exception ex2) {
			}
		}
	}
}
