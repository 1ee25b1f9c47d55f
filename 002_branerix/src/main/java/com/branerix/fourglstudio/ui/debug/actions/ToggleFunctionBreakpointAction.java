/*
 * Driven by the outline: setSelection stores the selection and enables the action only when its
 * first element is a FourglFunction. run searches the editor file's function breakpoints for one
 * whose function name equals the selected function's name, ignoring case. The first match is
 * removed and the run ends; otherwise a new breakpoint is added on the line that holds the
 * function name, spanning that name's offsets. Exceptions, including document lookups, are logged
 * and not shown.
 */
package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Sets or removes the breakpoint on the function selected in the outline of a script editor.
 */
public class ToggleFunctionBreakpointAction extends TextEditorAction {

	/**
	 * run reads this selection again, so it acts on the same selection that set the enabled state.
	 */
	private ISelection m_selection;

	/**
	 * @param bundle the bundle of the texts (keys prefix + label, tooltip, description)
	 * @param editor the script editor
	 */
	public ToggleFunctionBreakpointAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
	}

	/**
	 * Sets the outline selection; the action works on a selected function.
	 */
	public void setSelection(ISelection selection) {
		m_selection = selection;
		// A selection without a function disables the action.
		setEnabled(getFunction() != null);
	}

	private FourglFunction getFunction() {
		if (m_selection instanceof IStructuredSelection
				&& ((IStructuredSelection) m_selection).getFirstElement() instanceof FourglFunction) {
			// Only the first selected element is used.
			return (FourglFunction) ((IStructuredSelection) m_selection).getFirstElement();
		}
		return null;
	}

	@Override
	public void run() {
		FourglFunction function = getFunction();
		ITextEditor editor = getTextEditor();
		// Breakpoints are set only on workspace files, so an editor input that adapts to no IFile
		// ends the run.
		IResource resource = editor == null ? null : editor.getEditorInput().getAdapter(IResource.class);
		if (function == null || !(resource instanceof IFile)) {
			return;
		}
		IFile file = (IFile) resource;
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		try {
			// Name matching ignores case, so "Calc" and "calc" share one breakpoint; only the
			// first match is removed.
			for (ILineBreakpoint breakpoint : new FourglFunctionBreakpoint().getBreakpoints(file)) {
				if (((FourglFunctionBreakpoint) breakpoint).getFunctionName().equalsIgnoreCase(function.getName())) {
					manager.removeBreakpoint(breakpoint, true);
					return;
				}
			}
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			int lineNumber = document.getLineOfOffset(function.getNameOffset()) + 1;
			// The name spans offset to offset plus getNameLenght; for example, offset 40 with
			// length 4 gives 40 to 44.
			manager.addBreakpoint(new FourglFunctionBreakpoint(file, function.getName(), lineNumber, function.getNameOffset(),
					function.getNameOffset() + function.getNameLenght()));
		} catch (Exception e) {
			// Bad offsets from the document lookup land here too and are logged like breakpoint
			// manager failures.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, e.getMessage(), e)); //$NON-NLS-1$
		}
	}
}
