package com.branerix.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * The process ended; the session ID identifies a process that had no process ID yet.
 */
public class ProcessTerminateEvent extends DebugEvent {

	ProcessTerminateEvent(Element event) {
		super(event);
	}

	public String getSessionID() {
		return getValue("sessionID");
	}

	public boolean hasExitValue() {
		return getValue("exitValue") != null;
	}

	public String getExitValue() {
		return getValue("exitValue");
	}
}
