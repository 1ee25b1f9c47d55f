/*
 * Tracks the first element of the Breakpoints view selection and the active part. The action is
 * enabled only while that element is an AbstractFourglLineBreakpoint. run opens the platform
 * property dialog on it with the part's shell.
 */
package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Opens the properties of the breakpoint selected in the Breakpoints view. Subclasses accept only
 * their kind of breakpoint.
 */
public class FourglBreakpointPropertiesAction implements IObjectActionDelegate {

	private AbstractFourglLineBreakpoint m_breakpoint;
	private IWorkbenchPart m_part;

	public FourglBreakpointPropertiesAction() {
	}

	protected AbstractFourglLineBreakpoint getBreakpoint() {
		return m_breakpoint;
	}

	public void setBreakpoint(AbstractFourglLineBreakpoint breakpoint) {
		m_breakpoint = breakpoint;
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		m_part = targetPart;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// The field is cleared before each check, so a selection without a breakpoint disables the
		// action instead of keeping the previous breakpoint.
		m_breakpoint = null;
		if (selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).getFirstElement() instanceof AbstractFourglLineBreakpoint) {
			// Only the first element counts; any further selected breakpoints are ignored.
			setBreakpoint((AbstractFourglLineBreakpoint) ((IStructuredSelection) selection).getFirstElement());
		}
		action.setEnabled(getBreakpoint() != null);
	}

	public void run(IAction action) {
		// setActivePart must have run, because the dialog's shell comes from the part's site.
		if (getBreakpoint() != null && m_part != null) {
			// With no page id, filter or data, the dialog opens on its default page.
			PreferencesUtil.createPropertyDialogOn(m_part.getSite().getShell(), getBreakpoint(), null, null, null).open();
		}
	}
}
