package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Takes the debugger events from the event queue, one at a time in the order received, and
 * applies each to the debug model, until interrupted. A watchpoint hit is kept and handed to the
 * break that follows it.
 */
public class FourglDebugEventsHandler implements Runnable {

	private final EventQueue m_queue;

	private AbstractFourglTraceHitEvent m_lastTraceHit = null;

	public FourglDebugEventsHandler(EventQueue queue) {
		m_queue = queue;
	}

	public void run() {
		try {
			while (true) {
				IDebugEvent event = m_queue.take();
				try {
					IFourglDebugEvent fourglEvent = createEvent(event);
					if (fourglEvent != null) {
						fourglEvent.handleEvent();
					}
				} catch (Exception e) {
					FourglstudioCorePlugin.log(new Status(IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID, 0,
							"Handling the debugger event " + event.getType() + " failed", e)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}

	/**
	 * Returns the model event of a debugger event, null for an unknown type (logged).
	 */
	private IFourglDebugEvent createEvent(IDebugEvent event) {
		String type = event.getType();
		if (IDebugEvent.PROCESS_LAUNCHED.equals(type)) {
			return new FourglProcessLaunchedEvent(event);
		} else if (IDebugEvent.PROCESS_ATTACHED.equals(type)) {
			return new FourglProcessAttachedEvent(event);
		} else if (IDebugEvent.PROCESS_BREAK.equals(type)) {
			FourglProcessBreakEvent breakEvent = new FourglProcessBreakEvent(event, m_lastTraceHit);
			m_lastTraceHit = null;
			return breakEvent;
		} else if (IDebugEvent.PROCESS_CONTINUE.equals(type)) {
			return new FourglProcessContinueEvent(event);
		} else if (IDebugEvent.PROCESS_TERMINATE.equals(type)) {
			return new FourglProcessTerminateEvent(event);
		} else if (IDebugEvent.LINE_WITHOUT_STATEMENT.equals(type)) {
			return new FourglLineWithoutStatementEvent(event);
		} else if (IDebugEvent.TRACE_RESOLVE.equals(type)) {
			return new FourglTraceResolveEvent(event);
		} else if (IDebugEvent.TRACE_ERROR.equals(type)) {
			return new FourglTraceErrorEvent(event);
		} else if (IDebugEvent.TRACE_HIT.equals(type)) {
			m_lastTraceHit = new FourglTraceHitEvent(event);
			return m_lastTraceHit;
		} else if (IDebugEvent.TRACE_VALUE.equals(type)) {
			return new FourglTraceValueEvent(event);
		}
		FourglstudioCorePlugin.log(new Status(IStatus.WARNING, IFourglstudioCoreConstants.PLUGIN_ID, 0,
				"Unknown debugger event " + type, null)); //$NON-NLS-1$
		return null;
	}
}
