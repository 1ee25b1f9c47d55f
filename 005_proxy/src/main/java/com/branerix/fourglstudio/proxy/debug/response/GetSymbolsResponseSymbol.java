package com.branerix.fourglstudio.proxy.debug.response;

import org.w3c.dom.Element;

/**
 * One variable of an answer: &lt;symbol&gt;&lt;name&gt;n&lt;/name&gt;&lt;type&gt;long&lt;/type&gt;&lt;value&gt;0&lt;/value&gt;&lt;/symbol&gt;
 * (type "unknown" for a name the process does not know).
 */
public class GetSymbolsResponseSymbol {
	private final String m_name;
	private final String m_type;
	private final String m_value;

	GetSymbolsResponseSymbol(Element symbol) {
		m_name = ResponseElements.text(symbol, "name");
		m_type = ResponseElements.text(symbol, "type");
		String value = ResponseElements.text(symbol, "value");
		m_value = value == null ? "" : value;
	}

	/**
	 * Returns the name, null when the answer has none.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Returns the type, null when the answer has none.
	 */
	public String getType() {
		return m_type;
	}

	public String getValue() {
		return m_value;
	}
}
