package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;

/**
 * Restricts the inherited breakpoint properties action to line breakpoints. getBreakpoint yields
 * null for other kinds, and setBreakpoint ignores them, keeping the breakpoint stored earlier.
 */
public class LineBreakpointPropertiesAction extends FourglBreakpointPropertiesAction {

	public LineBreakpointPropertiesAction() {}
	
	protected AbstractFourglLineBreakpoint getBreakpoint() {
		if(super.getBreakpoint() instanceof FourglLineBreakpoint) {
			return super.getBreakpoint();
		} else
			return null;
	}
	
	public void setBreakpoint(AbstractFourglLineBreakpoint breakpoint) {
		if(breakpoint instanceof FourglLineBreakpoint)
			super.setBreakpoint(breakpoint);		
	}
}
