package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;
import com.branerix.fourglstudio.proxy.debug.events.TraceEvent;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * An event of a watchpoint. The watchpoint is the one of the target's project with the script,
 * line and variable of the event.
 */
public abstract class AbstractFourglTraceEvent extends AbstractFourglDebugEvent implements IFourglTraceEvent {

	public AbstractFourglTraceEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	public FourglWatchpoint getWatchpoint() {
		if (getDebugTarget() == null || !(getDebugEvent() instanceof TraceEvent)) {
			return null;
		}
		TraceEvent traceEvent = (TraceEvent) getDebugEvent();
		for (ILineBreakpoint breakpoint : new FourglWatchpoint().getBreakpoints(getDebugTarget().getProject())) {
			FourglWatchpoint watchpoint = (FourglWatchpoint) breakpoint;
			try {
				IFile file = (IFile) watchpoint.getMarker().getResource();
				String sourceName = new TDEContainer(file).convertToBaanSourceName();
				// report scripts are known to the debugger by their name without the last character
				if (sourceName != null && "rptsrc".equals(file.getFileExtension())) { //$NON-NLS-1$
					sourceName = sourceName.substring(0, sourceName.length() - 1);
				}
				if (watchpoint.getVariableName().equalsIgnoreCase(traceEvent.getVariableName())
						&& String.valueOf(watchpoint.getLineNumber()).equals(traceEvent.getLineNumber())
						&& sourceName != null && sourceName.equals(traceEvent.getFileName())) {
					return watchpoint;
				}
			} catch (Exception e) {
				// a watchpoint whose file or marker cannot be read is not the one
			}
		}
		return null;
	}
}
