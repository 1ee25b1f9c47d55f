/*
 * Handles a runtime report that a line holds no statement. It finds every line breakpoint
 * registered on that file and line, flags each as invalidated in the current debug target, and
 * notifies the breakpoint manager so listeners see the change. The file name and line number come
 * from the wrapped LineWithoutStatementEvent.
 */
package com.branerix.fourglstudio.core.debug.events;

import com.branerix.fourglstudio.core.debug.FourglSourceLocator;
import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;
import com.branerix.fourglstudio.proxy.debug.events.LineWithoutStatementEvent;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * A breakpoint can not be set on the line specified by a Breakpoint.
 * We just mark the corresponding breakpoints as invalid in the target without showing some warning to the user.
 */
public class FourglLineWithoutStatementEvent extends AbstractFourglDebugEvent {

	public FourglLineWithoutStatementEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	@Override
	public void handleEvent() {
		FourglSourceLocator locator = new FourglSourceLocator();
		// The third argument is true, so the name is resolved as an absolute path; if it resolves
		// to anything other than an IFile, no breakpoint is marked.
		Object element = locator.getSourceElement(getDebugTarget(), getFileName(), true);
		if (element instanceof IFile) {
			IFile file = (IFile) element;

			AbstractFourglLineBreakpoint lineBreakpoint = new AbstractFourglLineBreakpoint();
			// getLineNumber returns a String, so Integer.valueOf throws NumberFormatException when
			// it is null or not numeric, and nothing in this method catches it.
			ILineBreakpoint[] breakpoints = lineBreakpoint.getBreakpoints(file, Integer.valueOf(getLineNumber())
					.intValue());
			if (breakpoints != null) {

				for (ILineBreakpoint breakpoint : breakpoints) {
					// The cast expects every breakpoint found on this file and line to be an
					// AbstractFourglLineBreakpoint.
					AbstractFourglLineBreakpoint bp = (AbstractFourglLineBreakpoint) breakpoint;
					bp.setInvalidatedInTarget(getDebugTarget(), true);
					DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(bp);
				}
			}
		}
	}

	private String getFileName() {
		LineWithoutStatementEvent lineEvent = (LineWithoutStatementEvent) getDebugEvent();
		if (lineEvent != null) {
			return lineEvent.getFileName();
		}

		return null;
	}

	private String getLineNumber() {
		LineWithoutStatementEvent lineEvent = (LineWithoutStatementEvent) getDebugEvent();
		if (lineEvent != null) {
			return lineEvent.getLineNumber();
		}

		return null;
	}
}
