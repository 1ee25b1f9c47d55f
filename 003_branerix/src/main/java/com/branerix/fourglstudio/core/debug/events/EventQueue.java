package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The debugger events received and not yet handled, in the order received (thread-safe).
 */
public class EventQueue {

	private final LinkedBlockingQueue<IDebugEvent> m_events = new LinkedBlockingQueue<IDebugEvent>();

	public void put(IDebugEvent event) {
		m_events.add(event);
	}

	/**
	 * Waits for the next event.
	 */
	public IDebugEvent take() throws InterruptedException {
		return m_events.take();
	}
}
