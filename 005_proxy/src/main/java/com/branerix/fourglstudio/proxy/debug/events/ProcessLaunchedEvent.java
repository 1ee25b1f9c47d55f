package com.branerix.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * The process of a launched session runs; the session ID is the one the launch sent.
 */
public class ProcessLaunchedEvent extends DebugEvent {

	ProcessLaunchedEvent(Element event) {
		super(event);
	}

	public String getSessionID() {
		return getValue("sessionID");
	}
}
