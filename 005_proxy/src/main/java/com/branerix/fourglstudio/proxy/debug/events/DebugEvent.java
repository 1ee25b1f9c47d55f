package com.branerix.fourglstudio.proxy.debug.events;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A debugger event read from its XML element (see IDebugEvent for the format).
 */
public class DebugEvent implements IDebugEvent {

	private final String m_type;
	private final Map<String, String> m_values = new HashMap<String, String>();

	protected DebugEvent(Element event) {
		m_type = event.getAttribute("type");
		for (Node child = event.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				m_values.put(child.getNodeName(), child.getTextContent());
			}
		}
	}

	/**
	 * Reads one event; the class of the result follows its type (a DebugEvent for types without
	 * values of their own).
	 * 
	 * @throws Exception when the text is no event element
	 */
	public static IDebugEvent parse(String eventText) throws Exception {
		Element event = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(eventText))).getDocumentElement();
		if (!event.getNodeName().equals("Event")) {
			throw new Exception("Not a debugger event: " + eventText);
		}
		String type = event.getAttribute("type");
		if (type.equals(PROCESS_LAUNCHED)) {
			return new ProcessLaunchedEvent(event);
		} else if (type.equals(PROCESS_ATTACHED)) {
			return new ProcessAttachedEvent(event);
		} else if (type.equals(PROCESS_BREAK)) {
			return new ProcessBreakEvent(event);
		} else if (type.equals(PROCESS_TERMINATE)) {
			return new ProcessTerminateEvent(event);
		} else if (type.equals(LINE_WITHOUT_STATEMENT)) {
			return new LineWithoutStatementEvent(event);
		} else if (type.startsWith("Trace")) {
			return new TraceEvent(event);
		}
		return new DebugEvent(event);
	}

	public String getType() {
		return m_type;
	}

	public String getBackendID() {
		return getValue("backendID");
	}

	public String getProcessID() {
		return getValue("processID");
	}

	/**
	 * Returns the text of the element of that name, or null when the event has none.
	 */
	protected String getValue(String name) {
		return m_values.get(name);
	}

	protected boolean isYes(String name) {
		return "yes".equals(getValue(name));
	}
}
