package com.branerix.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * The process stopped before a line of a script.
 */
public class ProcessBreakEvent extends DebugEvent {

	ProcessBreakEvent(Element event) {
		super(event);
	}

	/**
	 * Returns the 4GL source name of the script (or its path when isAbsolutePath()).
	 */
	public String getFileName() {
		return getValue("fileName");
	}

	/**
	 * Returns the line number (1-based) as text.
	 */
	public String getLineNumber() {
		return getValue("lineNumber");
	}

	public boolean isAbsolutePath() {
		return isYes("absolutePath");
	}
}
