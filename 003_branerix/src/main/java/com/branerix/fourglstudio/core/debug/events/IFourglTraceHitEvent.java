/*
 * Marker for trace events that report a watchpoint hit; it adds no methods.
 */
package com.branerix.fourglstudio.core.debug.events;

public interface IFourglTraceHitEvent extends IFourglTraceEvent {
}
