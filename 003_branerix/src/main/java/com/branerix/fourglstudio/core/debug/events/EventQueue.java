package com.branerix.fourglstudio.core.debug.events;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The debugger events received and not yet handled, in the order received (thread-safe).
 */
public class EventQueue {

	private final LinkedBlockingQueue<String> m_events = new LinkedBlockingQueue<String>();

	public void put(String event) {
		m_events.add(event);
	}

	/**
	 * Waits for the next event.
	 */
	public String take() throws InterruptedException {
		return m_events.take();
	}
}
