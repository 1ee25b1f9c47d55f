/*
 * A debug event that also exposes the watchpoint it concerns.
 */
package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.core.debug.breakpoints.FourglWatchpoint;

public interface IFourglTraceEvent extends IFourglDebugEvent {

	FourglWatchpoint getWatchpoint();
}
