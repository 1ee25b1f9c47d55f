/*
 * Each run rereads the ruler line; update also decides whether the action is enabled. toggle then
 * either removes the line's breakpoints or adds one. When the line's text matches FUNCTION_HEADER,
 * the new breakpoint gets the captured name and its document offsets. Ruler lines are 0-based, and
 * breakpoints get 1-based line numbers. Breakpoint manager failures are logged, not thrown.
 */
package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Sets or removes the breakpoints at the ruler line last clicked: a line that holds a function
 * header gets a function breakpoint, any other line a line breakpoint; a line that has breakpoints
 * loses them.
 */
public class ToggleBreakpointRulerAction extends AbstractBreakpointRulerAction {

	/**
	 * The pattern is case-sensitive. It allows leading blanks, "function", an optional "extern",
	 * and one optional word before the captured name, which may contain dots. For example, "
	 * function long my.calc (a)" captures "my.calc".
	 */
	private static final Pattern FUNCTION_HEADER = Pattern
			.compile("^\\s*function\\s+(?:extern\\s+)?(?:\\w+\\s+)?([A-Za-z_][\\w.]*)\\s*\\("); //$NON-NLS-1$

	/**
	 * @param part the script editor (an ITextEditor)
	 */
	public ToggleBreakpointRulerAction(IWorkbenchPart part, IVerticalRulerInfo ruler) {
		super("Toggle &Breakpoint");
		setRuler(ruler);
		setWorkbenchPart(part);
	}

	private IFile getFile() {
		if (m_targetPart instanceof ITextEditor) {
			IResource resource = ((ITextEditor) m_targetPart).getEditorInput().getAdapter(IResource.class);
			return resource instanceof IFile ? (IFile) resource : null;
		}
		return null;
	}

	public void update() {
		// Without a ruler the line is -1, so there is no target selection and the action is
		// disabled.
		mSelectedLine = m_ruler == null ? -1 : m_ruler.getLineOfLastMouseButtonActivity();
		setTargetSelection();
		setEnabled(getFile() != null && getTargetSelection() != null);
	}

	@Override
	public void run() {
		// The line is read again at run time, so the action toggles the line last clicked rather
		// than the line seen at the last update.
		update();
		if (isEnabled()) {
			toggle();
		}
	}

	public void toggle() {
		IFile file = getFile();
		ITextSelection line = (ITextSelection) getTargetSelection();
		if (file == null || line == null) {
			return;
		}
		int lineNumber = mSelectedLine + 1;
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		try {
			// Every breakpoint returned for the file and line is removed, and nothing is added.
			ILineBreakpoint[] breakpoints = new AbstractFourglLineBreakpoint().getBreakpoints(file, lineNumber);
			if (breakpoints.length > 0) {
				for (ILineBreakpoint breakpoint : breakpoints) {
					// Passing true deletes the breakpoint's marker as well.
					manager.removeBreakpoint(breakpoint, true);
				}
				return;
			}
			Matcher header = FUNCTION_HEADER.matcher(line.getText());
			if (header.find()) {
				// For a line at offset 120 with the text "function foo(", group 1 spans 9 to 12,
				// so the name covers 129 to 132.
				manager.addBreakpoint(new FourglFunctionBreakpoint(file, header.group(1), lineNumber,
						line.getOffset() + header.start(1), line.getOffset() + header.end(1)));
			} else {
				manager.addBreakpoint(new FourglLineBreakpoint(file, lineNumber));
			}
		} catch (CoreException e) {
			// The user sees no dialog; the error goes only to the plug-in log.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, e.getMessage(), e)); //$NON-NLS-1$
		}
	}
}
