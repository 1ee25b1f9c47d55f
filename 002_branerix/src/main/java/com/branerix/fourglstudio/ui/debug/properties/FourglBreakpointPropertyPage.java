/*
 * Shows a breakpoint's properties through a control chosen by the breakpoint's kind, and stores
 * them when OK is pressed. createContents must run before performOk, because m_control is only set
 * there.
 */
package com.branerix.fourglstudio.ui.debug.properties;

import com.branerix.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.branerix.fourglstudio.ui.dialogs.FourglBreakpointControl;
import com.branerix.fourglstudio.ui.dialogs.FunctionBreakpointControl;
import com.branerix.fourglstudio.ui.dialogs.LineBreakpointControl;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Property page of a 4GL line or function breakpoint: its location, line or function, and whether it
 * is enabled.
 */
public class FourglBreakpointPropertyPage extends PropertyPage {

	private FourglBreakpointControl m_control;

	@Override
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();
		// Any element that is not a function breakpoint gets the line breakpoint control.
		if (getElement() instanceof FourglFunctionBreakpoint) {
			m_control = new FunctionBreakpointControl(this, getElement());
		} else {
			m_control = new LineBreakpointControl(this, getElement());
		}
		return m_control.createContents(parent);
	}

	@Override
	public boolean performOk() {
		try {
			m_control.doStore();
			return true;
		} catch (CoreException e) {
			// Returning false keeps the page open with the store's error shown, so the user can
			// correct the values.
			setErrorMessage(e.getMessage());
			return false;
		}
	}
}
