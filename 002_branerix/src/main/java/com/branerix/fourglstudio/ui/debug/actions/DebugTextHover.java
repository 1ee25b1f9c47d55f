/*
 * Shows the debugger's value for the word under the mouse, and TextHover's help otherwise.
 * getHoverInfo trims the hovered text and passes it to getVariableValue. That method reads the
 * debug context on the UI thread, requires a suspended 4GL stack frame, and asks the frame's
 * target runtime to evaluate the name in the frame's object and function. Only a simple value
 * without errors becomes hover text; every other outcome returns null, so the superclass answers.
 */
package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.debug.FourglWatchExpressionResult;
import com.branerix.fourglstudio.core.debug.model.FourglValueSimple;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglStackFrame;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.TextHover;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.widgets.Display;

/**
 * The hover of the script editors: while the selected stack frame is suspended it shows the value of
 * the variable under the mouse; otherwise, and for other words, the help of TextHover.
 */
public class DebugTextHover extends TextHover {

	public DebugTextHover(ScriptEditor editor) {
		super(editor);
	}

	@Override
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		// A null region skips the lookup, and trimming makes " x " and "x" evaluate alike.
		String value = hoverRegion == null ? null : getVariableValue(getSelectedText(textViewer, hoverRegion).trim());
		return value != null ? value : super.getHoverInfo(textViewer, hoverRegion);
	}

	/**
	 * Returns the hover text of the variable in the selected suspended frame, or null.
	 */
	private String getVariableValue(String name) {
		// An empty word never reaches the debugger.
		if (name.length() == 0) {
			return null;
		}
		// The one-element array carries the context out of the Runnable, which can only write
		// through a final reference.
		final IAdaptable[] context = new IAdaptable[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				context[0] = DebugUITools.getDebugContext();
			}
		});
		// Running frames and contexts that are not 4GL frames fall back to the help hover.
		if (!(context[0] instanceof IFourglStackFrame) || !((IFourglStackFrame) context[0]).isSuspended()) {
			return null;
		}
		IFourglStackFrame frame = (IFourglStackFrame) context[0];
		try {
			// The name is evaluated in the frame's object and function, so the same word can give
			// different values in different frames.
			ResponseMessage response = ((IFourglDebugTarget) frame.getDebugTarget()).getDebugRuntime()
					.watchExpression(frame.getObjectName(), frame.getFunctionName(), name);
			FourglWatchExpressionResult result = new FourglWatchExpressionResult(frame, name, response);
			// Structured values and error results fall back to the help hover.
			if (result.hasErrors() || !(result.getValue() instanceof FourglValueSimple)) {
				return null;
			}
			setHoverText(name);
			setStatusFieldText("");
			// For example, x holding a<b gives "<b>x</b> = a&lt;b".
			return "<b>" + escape(name) + "</b> = " + escape(((FourglValueSimple) result.getValue()).getValue());
		} catch (Exception e) {
			// A failing runtime call also yields the help hover.
			return null;
		}
	}

	/**
	 * "&" is replaced first; otherwise the "&" of an inserted "&lt;" would turn into "&amp;lt;".
	 */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
