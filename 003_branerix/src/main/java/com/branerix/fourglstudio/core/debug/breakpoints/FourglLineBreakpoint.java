package com.branerix.fourglstudio.core.debug.breakpoints;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * A breakpoint on a line of a script. Marker type {@value #MARKER_ID}.
 */
public class FourglLineBreakpoint extends AbstractFourglLineBreakpoint {

	public static final String MARKER_ID = "com.branerix.fourglstudio.core.lineBreakpointMarker"; //$NON-NLS-1$

	/**
	 * Constructor of the breakpoint manager, which sets the marker of a stored breakpoint.
	 */
	public FourglLineBreakpoint() {
	}

	/**
	 * Creates the breakpoint (enabled) at the line (1-based) of the script; register it with the
	 * breakpoint manager to make it known.
	 */
	public FourglLineBreakpoint(IResource resource, int lineNumber) throws CoreException {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(IMarker.LINE_NUMBER, Integer.valueOf(lineNumber));
		attributes.put(IMarker.MESSAGE, "Line breakpoint: " + resource.getName() + " [line: " + lineNumber + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		createMarker(resource, MARKER_ID, attributes);
	}
}
