package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;

/**
 * Restricts the inherited breakpoint properties action to function breakpoints. getBreakpoint
 * yields null for any other kind, and setBreakpoint ignores other kinds, keeping whatever
 * breakpoint was stored before.
 */
public class FunctionBreakpointPropertiesAction extends FourglBreakpointPropertiesAction {

	public FunctionBreakpointPropertiesAction() {}
	
	protected AbstractFourglLineBreakpoint getBreakpoint() {
		if(super.getBreakpoint() instanceof FourglFunctionBreakpoint) {
			return super.getBreakpoint();
		} else
			return null;
	}
	
	public void setBreakpoint(AbstractFourglLineBreakpoint breakpoint) {
		if(breakpoint instanceof FourglFunctionBreakpoint)
			super.setBreakpoint(breakpoint);		
	}
}
