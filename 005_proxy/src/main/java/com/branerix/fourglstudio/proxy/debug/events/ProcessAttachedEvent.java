package com.branerix.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A process started another process (its child) on the backend.
 */
public class ProcessAttachedEvent extends DebugEvent {

	ProcessAttachedEvent(Element event) {
		super(event);
	}

	public String getSessionCode() {
		return getValue("sessionCode");
	}

	/**
	 * Returns the process ID of the parent, "0" or null for a process without parent.
	 */
	public String getParentProcessID() {
		return getValue("parentProcessID");
	}

	/**
	 * Returns whether the child stopped at its start.
	 */
	public boolean isBroken() {
		return isYes("broken");
	}

	public boolean isDebugged() {
		return isYes("debugged");
	}
}
