package com.branerix.fourglstudio.proxy.build.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One error of a compile answer (a compileEntry element, see CompileResponse).
 */
public class CompileResponseEntry {
	private final String m_message;
	private final String m_line;
	private final String m_sourceName;

	public CompileResponseEntry(Element entry) {
		m_message = getText(entry, "message");
		m_line = getText(entry, "line");
		m_sourceName = getText(entry, "sourceName");
	}

	private static String getText(Element entry, String tagName) {
		Node node = entry.getElementsByTagName(tagName).item(0);
		if (node != null && node.getFirstChild() != null) {
			return node.getFirstChild().getNodeValue();
		}
		return "";
	}

	public String getMessage() {
		return m_message;
	}

	/**
	 * Returns the line number as text ("0" when the line is not known).
	 */
	public String getLine() {
		return m_line.length() == 0 ? "0" : m_line;
	}

	/**
	 * Returns the 4GL name of the script the problem is in, "" for the compiled component itself.
	 */
	public String getSourceName() {
		return m_sourceName;
	}
}
