package com.branerix.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * An event of a watchpoint (types TraceResolve, TraceError, TraceHit and TraceValue); the
 * watchpoint is named by its script, line and variable.
 */
public class TraceEvent extends DebugEvent {

	TraceEvent(Element event) {
		super(event);
	}

	/**
	 * Returns the 4GL source name of the script of the watchpoint.
	 */
	public String getFileName() {
		return getValue("fileName");
	}

	public String getLineNumber() {
		return getValue("lineNumber");
	}

	public String getVariableName() {
		return getValue("variableName");
	}
}
