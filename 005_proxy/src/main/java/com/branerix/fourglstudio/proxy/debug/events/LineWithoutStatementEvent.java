package com.branerix.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A line breakpoint was sent for a line on which no statement can stop the process.
 */
public class LineWithoutStatementEvent extends DebugEvent {

	LineWithoutStatementEvent(Element event) {
		super(event);
	}

	/**
	 * Returns the 4GL source name of the script.
	 */
	public String getFileName() {
		return getValue("fileName");
	}

	public String getLineNumber() {
		return getValue("lineNumber");
	}
}
