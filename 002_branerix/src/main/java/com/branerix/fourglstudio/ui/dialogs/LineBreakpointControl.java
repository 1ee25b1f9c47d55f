/*
 * Specialises the breakpoint page for line breakpoints by adding the line number as an information
 * row; it adds no editor controls and stores nothing beyond the Enabled state.
 */
package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Composite;

public class LineBreakpointControl extends FourglBreakpointControl {

	public LineBreakpointControl(DialogPage page, IAdaptable element) {
		super(page, element);
	}

	@Override
	protected AbstractFourglLineBreakpoint createBreakpoint(IFile file) {
		return null;
	}

	@Override
	protected void createTypeSpecificInformationLabels(Composite parent) {
		if (getElement() instanceof FourglLineBreakpoint) {
			FourglLineBreakpoint breakpoint = (FourglLineBreakpoint)getElement();			
			createLabel(parent,"Line Number:");
			// Falls back to 0 if getLineNumber throws, so the page still opens with a placeholder
			// value instead of failing.
			String lineNumber = "0";
			try {
				lineNumber = String.valueOf(breakpoint.getLineNumber());
			} catch (Exception e) { /* ignore */ }
			createLabel(parent,lineNumber);		
		}
	}

	@Override
	protected void createTypeSpecificEditor(Composite parent) {
	}

	@Override
	protected void doTypeSpecificStore() throws CoreException {
		
	}


}
