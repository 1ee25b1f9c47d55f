package com.branerix.fourglstudio.core.debug.events;

import com.branerix.erpln.jca.connectivity.event.IEventListener;

/**
 * Puts the debugger events that arrive at the event receiver into the event queue.
 */
public class FourglDebugEventsListener implements IEventListener {

	private final EventQueue m_queue;

	public FourglDebugEventsListener(EventQueue queue) {
		m_queue = queue;
	}

	public void eventReceived(String event) {
		m_queue.put(event);
	}
}
