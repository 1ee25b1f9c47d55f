package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Takes the debugger events from the event queue, one at a time, until interrupted. The debug
 * model does not handle events yet: each event is logged.
 */
public class FourglDebugEventsHandler implements Runnable {

	private final EventQueue m_queue;

	public FourglDebugEventsHandler(EventQueue queue) {
		m_queue = queue;
	}

	public void run() {
		try {
			while (true) {
				String event = m_queue.take();
				FourglstudioCorePlugin.log(new Status(IStatus.INFO, IFourglstudioCoreConstants.PLUGIN_ID, 0,
						"Debugger event not handled: " + event, null));
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}
}
