/*
 * Evaluates watch expressions for the Eclipse debugger by sending the current frame's object name,
 * function name and the expression text to the 4GL debug runtime. isValidContext accepts a context
 * only when its target is suspended and its process has a non-empty ID. It then picks a frame,
 * either the context itself or a thread's top frame, and stores it in a field that
 * evaluateExpression reads straight afterwards, so the check must run before the frame is used.
 * The listener gets null for an invalid context, an inline error result when the runtime cannot be
 * reached, and otherwise a FourglWatchExpressionResult built from the runtime's response.
 */
package com.branerix.fourglstudio.core.debug;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.bseruntime.IDebugRuntime;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.core.debug.model.IFourglStackFrame;
import com.branerix.fourglstudio.core.debug.model.IFourglThread;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IWatchExpressionDelegate;
import org.eclipse.debug.core.model.IWatchExpressionListener;
import org.eclipse.debug.core.model.IWatchExpressionResult;

/**
 * Evaluates watch expressions in a suspended 4GL debug session.
 *
 */
public class FourglWatchExpressionDelegate implements IWatchExpressionDelegate {
	
	/**
	 * Holds the frame from the most recent successful validity check. A failed check does not
	 * clear it, but evaluateExpression reads it only after a successful check.
	 */
	private IFourglStackFrame stackFrame = null;
	
	/**
	 * Listener is returned the result of the expression evaluation
	 */
	public void evaluateExpression(String expression, IDebugElement context,
			IWatchExpressionListener listener) {
		FourglWatchExpressionResult result = null;
		if(isValidContext(context)) {
			IFourglStackFrame sf = getStackFrame();
			IFourglDebugTarget dt = (IFourglDebugTarget)sf.getDebugTarget();
			try {
                IDebugRuntime dbgRuntime = dt.getDebugRuntime();
                // The frame's object and function names set the scope in which the runtime
                // evaluates the expression.
                ResponseMessage response = dbgRuntime.watchExpression(sf.getObjectName(), sf.getFunctionName(), expression);
                result = new FourglWatchExpressionResult(getStackFrame(), expression, response);
			} catch (CoreException e) {
				// The error result reports the CoreException's status message; String.valueOf
				// turns a null message into the text "null" rather than failing.
				final DebugException error = new DebugException(e.getStatus());
				final String text = expression;
				listener.watchEvaluationFinished(new IWatchExpressionResult() {
					public IValue getValue() { return null; }
					public boolean hasErrors() { return true; }
					public String[] getErrorMessages() { return new String[] { String.valueOf(error.getStatus().getMessage()) }; }
					public String getExpressionText() { return text; }
					public DebugException getException() { return error; }
				});
				// Returning here ensures the listener is not called a second time with a null
				// result.
				return;
			}
		}
		// The listener is always called. It gets null when the context is invalid, and a result
		// carrying the error when the runtime call fails.
		listener.watchEvaluationFinished(result);
	}

	/**
	 * Returns true if the context can be evaluated, false otherwise
	 */
	private boolean isValidContext(IDebugElement context) {
		boolean isValidContext= false;
		if (context != null) {
			// A target whose process is not a 4GL process yields a null ID, so it is invalid, just
			// like an empty ID.
			if (context.getDebugTarget().isSuspended() && getProcessID(context) != null
					&& !getProcessID(context).equals("")) {
				IFourglStackFrame frame = null;
				if (context instanceof IFourglStackFrame) {
					frame = (IFourglStackFrame)context;
				}
				// For a thread context the top frame is used. A failing call, a null top frame or
				// a non-4GL frame leaves frame null, because the cast sits inside the try, so the
				// context counts as invalid.
				if (context instanceof IFourglThread) {
					try {
						frame = (IFourglStackFrame) ((IFourglThread)context).getTopStackFrame();
					} catch (Exception e) {
						// no stack frame 
					}
				}
				if (frame!=null) {
					setStackFrame(frame);
					isValidContext= true;
				}
			}
		}
		return isValidContext;
	}
	
	private void setStackFrame(IFourglStackFrame stackFrame) {
		this.stackFrame = stackFrame;
	}
	
	private IFourglStackFrame getStackFrame() {
		return stackFrame;
	}

	
	/**
	 * Returns null when the target has no process or its process is not a 4GL process.
	 */
	private String getProcessID(IDebugElement context) {
		IProcess process= context.getDebugTarget().getProcess();
		if (process != null && process instanceof IFourglProcess) {
			IFourglProcess fourglProcess = (IFourglProcess)process;
			return fourglProcess.getProcessID();
		}
		return null;
	}

}
