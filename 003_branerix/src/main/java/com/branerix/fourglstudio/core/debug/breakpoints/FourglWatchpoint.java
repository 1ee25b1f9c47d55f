package com.branerix.fourglstudio.core.debug.breakpoints;

/**
 * A watchpoint on a variable, set at a line of a script: the process stops when the variable
 * changes (suspend on change) or gets a value (suspend on value). Marker type {@value #MARKER_ID}.
 */
public class FourglWatchpoint extends AbstractFourglLineBreakpoint {

	public static final String MARKER_ID = "com.branerix.fourglstudio.core.watchpointMarker"; //$NON-NLS-1$

	private static final String VARIABLE_NAME = "com.branerix.fourglstudio.core.variableName"; //$NON-NLS-1$
	private static final String SUSPEND_ON_CHANGE = "com.branerix.fourglstudio.core.suspendOnChange"; //$NON-NLS-1$
	private static final String SUSPEND_ON_VALUE = "com.branerix.fourglstudio.core.suspendOnValue"; //$NON-NLS-1$

	/**
	 * Constructor of the breakpoint manager, which sets the marker of a stored watchpoint; also
	 * used to look up the watchpoints.
	 */
	public FourglWatchpoint() {
	}

	public String getVariableName() {
		return getMarker().getAttribute(VARIABLE_NAME, ""); //$NON-NLS-1$
	}

	public boolean isSuspendOnChange() {
		return getMarker().getAttribute(SUSPEND_ON_CHANGE, false);
	}

	/**
	 * Returns the value to suspend on, "" for none.
	 */
	public String getSuspendOnValue() {
		return getMarker().getAttribute(SUSPEND_ON_VALUE, ""); //$NON-NLS-1$
	}
}
