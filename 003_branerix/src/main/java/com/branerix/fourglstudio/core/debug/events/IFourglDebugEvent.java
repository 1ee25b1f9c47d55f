/*
 * Contract for debug events, each of which reacts to its runtime notification in handleEvent.
 */
package com.branerix.fourglstudio.core.debug.events;

public interface IFourglDebugEvent {

	void handleEvent();
}
