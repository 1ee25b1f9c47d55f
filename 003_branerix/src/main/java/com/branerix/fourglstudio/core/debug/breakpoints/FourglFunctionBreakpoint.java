package com.branerix.fourglstudio.core.debug.breakpoints;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * A breakpoint on the entry of a function, shown at the line of the function's name. Marker type
 * {@value #MARKER_ID}.
 */
public class FourglFunctionBreakpoint extends AbstractFourglLineBreakpoint {

	public static final String MARKER_ID = "com.branerix.fourglstudio.core.functionBreakpointMarker"; //$NON-NLS-1$

	private static final String FUNCTION_NAME = "com.branerix.fourglstudio.core.functionName"; //$NON-NLS-1$

	/**
	 * Constructor of the breakpoint manager, which sets the marker of a stored breakpoint; also
	 * used to look up the function breakpoints.
	 */
	public FourglFunctionBreakpoint() {
	}

	/**
	 * Creates the breakpoint (enabled) on the function whose name is at the line (1-based) and
	 * character range of the script; register it with the breakpoint manager to make it known.
	 */
	public FourglFunctionBreakpoint(IResource resource, String functionName, int lineNumber, int charStart, int charEnd)
			throws CoreException {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(IMarker.LINE_NUMBER, Integer.valueOf(lineNumber));
		attributes.put(IMarker.CHAR_START, Integer.valueOf(charStart));
		attributes.put(IMarker.CHAR_END, Integer.valueOf(charEnd));
		attributes.put(FUNCTION_NAME, functionName);
		attributes.put(IMarker.MESSAGE, "Function breakpoint: " + functionName + "()"); //$NON-NLS-1$ //$NON-NLS-2$
		createMarker(resource, MARKER_ID, attributes);
	}

	public String getFunctionName() {
		return getMarker().getAttribute(FUNCTION_NAME, ""); //$NON-NLS-1$
	}
}
