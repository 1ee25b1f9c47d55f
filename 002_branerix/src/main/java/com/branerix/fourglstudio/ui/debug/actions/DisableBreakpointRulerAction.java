/*
 * Toggles the enabled state of the breakpoint under a right click in the script editor's ruler. It
 * looks up a function breakpoint when the clicked selection resolves to a function, and otherwise
 * the first line breakpoint on the clicked line. update reloads the model, the clicked line and
 * the target selection from the ruler. It then runs the same lookup to label the menu item
 * "Enable" or "Disable", and greys the item out when no breakpoint is found. toggle repeats the
 * lookup and flips whatever breakpoint it finds, so it depends on update having set the selection
 * first.
 */
package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.script.ScriptEditor;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * DisableBreakpoint toggles breakpoint state when right clicking on breakpoint 
 * icon or on method name.
 */
public class DisableBreakpointRulerAction extends AbstractBreakpointRulerAction implements IUpdate {

	public static final String DISABLE_BREAKPOINT_ACTION_ID = "com.branerix.fourglstudio.ui.disableBreakpoint";
	

	/**
	 * constructor
	 * @param part - script editor
	 * @param ruler - ruler
	 */
	public DisableBreakpointRulerAction(IWorkbenchPart part, IVerticalRulerInfo ruler) {
		
		// This is only the starting label; update rewrites it on each refresh to match the state
		// of the breakpoint it finds.
		super("Disable Breakpoint");

		setRuler(ruler);
		setWorkbenchPart(part);
		setId(DISABLE_BREAKPOINT_ACTION_ID);
	}
	

	public void toggle() {
		
		IBreakpoint breakpoint = getBreakpoint();
		if (breakpoint != null) {
			toggleBreakPoint(breakpoint);
		}
		
	}
	
	private IBreakpoint getBreakpoint() {
		
		ISelection selection = getTargetSelection();
		// A non-null function means the selection names a function, so the function breakpoint
		// takes precedence over any line breakpoint on that line.
		FourglFunction method = isMethodBreakpoint(selection);
		
		if (method != null) {
			return getMethodBreakpoint(method.getName());
		} else {
			return getLineBreakpoint();
		}
	}
	
	private FourglFunctionBreakpoint getMethodBreakpoint(String methodName) {
		
		IFile file = null;
		ITextEditor textEditor = (ITextEditor) m_targetPart;
		if (textEditor!=null) {
			 // The file comes from the workbench's active editor; m_targetPart only has to be
			 // non-null here.
			 IEditorPart targetPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			 IEditorInput editorInput = targetPart.getEditorInput(); 
			 if(editorInput instanceof IFileEditorInput) 
			 {
				 IFileEditorInput fileInput = (IFileEditorInput)editorInput;
				 file = fileInput.getFile();
				 
				 FourglFunctionBreakpoint functionBreakpoint = new FourglFunctionBreakpoint();
				 
				 // Names are matched case-insensitively and the first match wins. An entry that is
				 // not a FourglFunctionBreakpoint throws on the cast, is logged, and the loop
				 // moves on to the next entry.
				 List<ILineBreakpoint> breakpoints = functionBreakpoint.getBreakpoints(file);
				 FourglFunctionBreakpoint breakpoint = null;
				 
				 for (int i = 0; i < breakpoints.size(); i++) {
					 try {
						 breakpoint = (FourglFunctionBreakpoint)breakpoints.get(i);
						 
						 if (breakpoint!=null) {
							 if (breakpoint.getFunctionName().equalsIgnoreCase(methodName)) {
								 return breakpoint;
							 }
						 }
					 } catch (Exception e) {
						 
						 FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, e.getMessage(), e));
						 
					 }
				 }
			 }
		}
	
		return null;
	}
	
	private ILineBreakpoint getLineBreakpoint() {
		ISelection text_sel = getTargetSelection();
		ITextEditor textEditor = (ITextEditor) m_targetPart;
		if (textEditor!=null) {
			
			IResource resource = textEditor.getEditorInput().getAdapter(IResource.class);
			
			ITextSelection selection = (ITextSelection) text_sel;
			if (selection!=null) {
				int lineNumber = selection.getStartLine();
				AbstractFourglLineBreakpoint currentLineBreakpoint = new AbstractFourglLineBreakpoint();
				ILineBreakpoint lineBreakpoint[] = currentLineBreakpoint.getBreakpoints((IFile)resource, lineNumber+1);
				
				if (lineBreakpoint!=null && lineBreakpoint.length>0) {
					return lineBreakpoint[0];
				}
				
			}
		}
		
		return null;
	}

	
	private void toggleBreakPoint(IBreakpoint breakpoint) {
		
		try {
			// Flips the current state, so enabled becomes disabled and disabled becomes enabled;
			// on failure the error is logged and the state stays as it was.
			breakpoint.setEnabled(!breakpoint.isEnabled());
		} catch (CoreException e) {
			
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, e.getMessage(), e));
			
		}
		
	}

	public void update() {
			
			mModel = ((ScriptEditor)m_targetPart).getModel();
			mSelectedLine = m_ruler.getLineOfLastMouseButtonActivity();
			
			// Runs before getBreakpoint, which reads getTargetSelection, so the lookup follows the
			// line of the last mouse click.
			setTargetSelection();
			
			try {
				
				IBreakpoint breakpoint = getBreakpoint();
				// The label reads "Enable" only for a found, disabled breakpoint; with none found
				// it reads "Disable" but the action itself is disabled.
				if (breakpoint!=null && !breakpoint.isEnabled()) {
					setText("Enable Breakpoint");
				} else {
					setText("Disable Breakpoint");
				}

				if (breakpoint!=null) {
					setEnabled(true);
				} else {
					setEnabled(false);
				}
				
			} catch (CoreException e) {
				
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, e.getMessage(), e));
				
			}

	}

}
