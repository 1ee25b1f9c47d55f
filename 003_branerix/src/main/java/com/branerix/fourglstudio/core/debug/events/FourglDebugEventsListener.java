package com.branerix.fourglstudio.core.debug.events;

import com.branerix.erpln.jca.connectivity.event.IEventListener;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.fourglstudio.proxy.debug.events.DebugEvent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Reads the debugger events that arrive at the event receiver and puts them into the event queue;
 * the handler thread applies them to the debug model. Text that is no event is logged and dropped.
 */
public class FourglDebugEventsListener implements IEventListener {

	private final EventQueue m_queue;

	public FourglDebugEventsListener(EventQueue queue) {
		m_queue = queue;
	}

	public void eventReceived(String event) {
		try {
			m_queue.put(DebugEvent.parse(event));
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID, 0,
					"Unreadable debugger event: " + event, e)); //$NON-NLS-1$
		}
	}
}
