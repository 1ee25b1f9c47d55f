/*
 * Specialises the breakpoint page for function breakpoints by adding the function name as an
 * information row and showing a fixed, read-only suspend-on-entry option.
 */
package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class FunctionBreakpointControl extends FourglBreakpointControl {
	
	public FunctionBreakpointControl(DialogPage page, IAdaptable element) {
		super(page, element);
	}

	@Override
	protected void createTypeSpecificInformationLabels(Composite parent) {
		if (getElement() instanceof FourglFunctionBreakpoint) {
			FourglFunctionBreakpoint breakpoint = (FourglFunctionBreakpoint)getElement();			
			createLabel(parent,"Function: ");
			// Parentheses are appended for display, so a function named main appears as main().
			String functionName = breakpoint.getFunctionName() + "()";		
			createLabel(parent,functionName);		
		}
	}

	@Override
	protected void createTypeSpecificEditor(Composite parent) {
		createLabel(parent, "Suspend on");
		Button checkButton = createCheckButton(parent, "Function Entry");
		// Checked and disabled, the box only displays the suspend mode; doTypeSpecificStore writes
		// nothing, so only the Enabled state is saved.
		checkButton.setSelection(true);
		checkButton.setEnabled(false);
		
	}

	@Override
	protected AbstractFourglLineBreakpoint createBreakpoint(IFile file) {
		return null;
	}
	
	@Override
	protected void doTypeSpecificStore() throws CoreException {
		
	}


}
