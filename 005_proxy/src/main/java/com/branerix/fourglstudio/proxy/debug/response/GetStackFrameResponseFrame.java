package com.branerix.fourglstudio.proxy.debug.response;

import org.w3c.dom.Element;

/**
 * One frame of a GetStackFrame answer.
 */
public class GetStackFrameResponseFrame {
	private final Element m_frame;

	GetStackFrameResponseFrame(Element frame) {
		m_frame = frame;
	}

	private String get(String name) {
		String text = ResponseElements.text(m_frame, name);
		return text == null ? "" : text;
	}

	/**
	 * Returns the 4GL source name of the script the frame executes.
	 */
	public String getSource() {
		return get("source");
	}

	public String getObjectName() {
		return get("objectName");
	}

	/**
	 * Returns the function, or the section, the frame executes.
	 */
	public String getFunctionName() {
		return get("functionName");
	}

	/**
	 * Returns the line number (1-based) as text.
	 */
	public String getLine() {
		return get("line");
	}

	public String getArguments() {
		return get("arguments");
	}

	public boolean isAbsolutePath() {
		return "yes".equals(get("absolutePath"));
	}
}
