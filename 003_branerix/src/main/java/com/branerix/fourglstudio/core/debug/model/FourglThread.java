/*
 * Presents the single thread of a 4gl debug target and forwards nearly every query and command to
 * that target, so stack frames, suspend, resume, terminate and stepping state all live on the
 * target, and the thread keeps no state of its own. Frame, stepping and exit-value calls cast the
 * target to the concrete FourglDebugTarget. Step commands first set the target's stepping flag and
 * then send the step request to the target's debug runtime. The thread's name is the name of the
 * target's process.
 */
package com.branerix.fourglstudio.core.debug.model;

import com.branerix.fourglstudio.core.bseruntime.IDebugRuntime;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * @class FourglThread 
 * @brief 4gl specific IThread implementation
 * @details
 * This class gives access to the stackframes of
 * <p>
 * the 4gl debug target.
 * </p>
 */
public class FourglThread extends FourglDebugElement implements IFourglThread {
    
    /**
     * Single thread construction call
     * @param target Debug target for <code>this</code> thread
     */
    public FourglThread(IFourglDebugTarget target) {
        super(target);
        fireCreationEvent();
    }
    
    /**
     * Obtain all the stack frames for <code>this</code> thread
     */
    public synchronized IStackFrame[] getStackFrames() throws DebugException {
        // The target builds the frames and is handed this thread so each frame can refer back to
        // it.
        return ((FourglDebugTarget) getDebugTarget()).getStackFrames(this);
    }

    public boolean hasStackFrames() throws DebugException {
        return ((FourglDebugTarget) getDebugTarget()).hasStackFrames();
    }

    public int getPriority() throws DebugException {
        return 0;
    }
    
    @Override
    public synchronized IStackFrame getTopStackFrame() throws DebugException {
    	FourglDebugTarget debugTarget = (FourglDebugTarget)getDebugTarget();
    	return debugTarget.getTopStackFrame();
    }

    public String getName() throws DebugException {
    	// The target's process must be an IFourglProcess, otherwise the cast throws
    	// ClassCastException.
    	IFourglProcess process = (IFourglProcess) getDebugTarget().getProcess();
        return process.getProcessName();
    }

    /**
     * Returns the breakpoints at the line of the top stack frame.
     */
    public IBreakpoint[] getBreakpoints() {
    	// Any exception, such as a failed cast of the top frame, yields an empty array. A null
    	// from the frame's getBreakpoint (no source file found) also falls through to an empty
    	// array, so callers never receive null.
    	try {
    		// Do this only if there is an Stack frame
    		if(this.getTopStackFrame() != null) {
        		IFourglStackFrame frame = (IFourglStackFrame) this.getTopStackFrame();
        		IBreakpoint[] breakpoint = frame.getBreakpoint();
                if(breakpoint != null){
                    return breakpoint;
                }
            } 
    	} catch(Exception e){
    		return new IBreakpoint[0];
    	}
    	return new IBreakpoint[0];
    }
    
    @Override
    public boolean canResume() {
    	return getDebugTarget().canResume();
    }

    @Override
    public boolean canSuspend() {
        return getDebugTarget().canSuspend();
    }

    @Override
    public boolean isSuspended() {
        return getDebugTarget().isSuspended();
    }

    @Override
    public void resume() throws DebugException {
    	// Fire event
        fireResumeEvent(DebugEvent.UNSPECIFIED);
        // Resume
        getDebugTarget().resume();
    }

    @Override
    public void suspend() throws DebugException {
    	getDebugTarget().suspend();
    }

    @Override
    public void suspended(int reason) {
    	((IFourglDebugTarget) getDebugTarget()).suspended(reason);
    }
    
    @Override
    public boolean canStepInto() {
    	boolean bSuspended = getDebugTarget().isSuspended();
        // Stepping needs the target suspended, not terminated and no step already running. For
        // example, once stepInto sets the stepping flag, all three canStep methods return false
        // until the target clears it.
        return (!isTerminated() && bSuspended) && (!isStepping());
    }

    @Override
    public boolean canStepOver() {
    	boolean bSuspended = getDebugTarget().isSuspended();
        return (!isTerminated() && bSuspended) && (!isStepping());
    }

    @Override
    public boolean canStepReturn() {
    	boolean bSuspended = getDebugTarget().isSuspended();
        return (!isTerminated() && bSuspended) && (!isStepping());
    }

    @Override
    public boolean isStarting() {
        return((IFourglDebugTarget) getDebugTarget()).isStarting();
    }

    @Override
    public boolean isStepping() {
    	return ((FourglDebugTarget) getDebugTarget()).isStepping();
    }

    @Override
    public void setStepping(boolean stepping) {
    	((FourglDebugTarget) getDebugTarget()).setStepping(stepping, false);
    }
    
	@Override
	public void setStepping(boolean stepping, boolean external) {
		 ((FourglDebugTarget) getDebugTarget()).setStepping(stepping, external);
	}
    
    /**
     * Method to issue the stepInto command to debug engine
     */
    @Override
    public void stepInto() throws DebugException {
    	// Mark as stepping
    	this.setStepping(true);
    	// A CoreException from getDebugRuntime or stepInto is swallowed after clearing the
    	// stepping flag, so the call returns normally and the step actions are enabled again. No
    	// DebugException is thrown here.
    	try {
	    	IDebugRuntime dbgRuntime = ((IFourglDebugTarget) getDebugTarget()).getDebugRuntime();
	        dbgRuntime.stepInto(); 
    	} catch(CoreException e) {
    		this.setStepping(false);
    	}
    }
    
    @Override
    public void stepOver() throws DebugException {
    	// Mark as stepping
    	this.setStepping(true);
    	try {
	    	IDebugRuntime dbgRuntime = ((IFourglDebugTarget) getDebugTarget()).getDebugRuntime();
	        dbgRuntime.stepOver();
    	} catch(CoreException e) {
    		this.setStepping(false);
    	}
    }
    
    /**
     * Method to issue the stepReturn command to debug engine
     */
    @Override
    public void stepReturn() throws DebugException {
    	// Mark as stepping
    	this.setStepping(true);
    	try {
	    	IDebugRuntime dbgRuntime = ((IFourglDebugTarget) getDebugTarget()).getDebugRuntime();
    		// Step return is sent to the runtime as stepOut.
    		dbgRuntime.stepOut();
    	} catch(CoreException e) {
    		this.setStepping(false);
    	}
    }

    @Override
    public boolean canTerminate() {
        return getDebugTarget().canTerminate();
    }

    @Override
    public boolean isTerminated() {
        return getDebugTarget().isTerminated();
    }

    @Override
    public void terminate() throws DebugException {
    	getDebugTarget().terminate();
    }

    /**
     * Only fires the event; the terminated state itself is read from the target by isTerminated.
     */
    @Override
    public void terminated() {
    	// Terminated state
        fireTerminateEvent();
    }

    @Override
	public boolean hasExitValue() {
		return ((FourglDebugTarget)getDebugTarget()).hasExitValue();
    }

    @Override
	public String getExitValue() {
		return ((FourglDebugTarget)getDebugTarget()).getExitValue();
    }

}
