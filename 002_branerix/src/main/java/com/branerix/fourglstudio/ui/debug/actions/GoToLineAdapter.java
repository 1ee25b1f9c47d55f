/*
 * Implements run to line for Fourgl frames by asking the debug runtime to jump to the selected
 * line of the top frame's function. canRunToLine allows this only for the top frame when that
 * frame is suspended, not stepping and not terminated. runToLine repeats the top-frame check,
 * marks the thread as stepping and sends the 1-based line. The frame and line of the last request
 * remain in fields.
 */
package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglStackFrame;
import com.branerix.fourglstudio.core.debug.model.IFourglThread;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.ISuspendResume;
import org.eclipse.debug.ui.actions.IRunToLineTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This adapter is used to jump to the selected line in the current function
 * 
 */
public class GoToLineAdapter implements IRunToLineTarget
{
    /**
     * These hold the frame and the line string of the most recent runToLine call.
     */
    IFourglStackFrame frame = null;
    String lineNumber = null;
    
	/**
	 * Constructor
	 */
    public GoToLineAdapter() {}
    
	/**
	 * Run to line runtime control
	 */
    public void runToLine(IWorkbenchPart part, ISelection selection, ISuspendResume target) throws CoreException
    {
        if (target instanceof IFourglStackFrame)
        {
            setFrame((IFourglStackFrame) target);
            IFourglThread thread = (IFourglThread) getFrame().getThread();
            // Frames below the top one are ignored, so the jump applies only to the function
            // currently executing.
            if (thread.getTopStackFrame().equals(getFrame()))
            {
                // Set before the request so the thread counts as stepping while the jump runs; it
                // is cleared again if the runtime call fails.
                thread.setStepping(true, true);
                ITextSelection textSelection = (ITextSelection) selection;

                // + 1 converts the editor's 0-based line to the runtime's line numbering
                setLineNumber(String.valueOf(textSelection.getStartLine() + 1));
                IFourglDebugTarget dt = (IFourglDebugTarget) getFrame().getDebugTarget();
                
				try {
					dt.getDebugRuntime().gotoLine(getFrame().getName(), lineNumber);
				} catch (CoreException ce) {
					thread.setStepping(false, true);
				}
            }
        }
    }
    
	/**
	 * Can run to line runtime control
	 */
	public boolean canRunToLine(IWorkbenchPart part, ISelection selection, ISuspendResume target)
	{
	    if (target instanceof IFourglStackFrame)
	    {
	        try
	        {
		        IFourglStackFrame frame = (IFourglStackFrame) target;
		        if (frame.isTerminated() || !frame.isSuspended() || frame.isStepping())
		            return false;
		        return frame.getThread().getTopStackFrame().equals(frame);
	        }
	        catch (Exception e)
	        {
	            // Any failure while checking the frame's state disables the action instead of
	            // propagating.
	            return false;
	        }
	    }
	    return false;
	}
	
	private IFourglStackFrame getFrame()
	{
	    return frame;
	}
	
	private void setFrame(IFourglStackFrame frame)
	{
	    this.frame = frame;
	}
	
	private void setLineNumber(String lineNumber)
	{
		this.lineNumber = lineNumber;
	}
}
