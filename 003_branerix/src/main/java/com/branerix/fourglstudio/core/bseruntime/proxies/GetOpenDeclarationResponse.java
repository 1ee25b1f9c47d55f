package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The answer to GetOpenDeclaration: the component that implements the function and the line of
 * its declaration ("" for what the answer does not hold).
 */
public class GetOpenDeclarationResponse {
	private String m_compCodeFunction = "";
	private String m_compTypeFunction = "";
	private String m_lineno = "";

	public GetOpenDeclarationResponse(ResponseMessage response) {
		Document dom = response.getDataAreaContentsAsDocument();
		if (dom != null) {
			m_compCodeFunction = getText(dom, "compCodeFunction");
			m_compTypeFunction = getText(dom, "compTypeFunction");
			m_lineno = getText(dom, "lineno");
		}
	}

	private static String getText(Document dom, String tagName) {
		Node node = dom.getElementsByTagName(tagName).item(0);
		return node == null ? "" : node.getTextContent().trim();
	}

	public String getCompCodeFunction() {
		return m_compCodeFunction;
	}

	public String getCompTypeFunction() {
		return m_compTypeFunction;
	}

	/**
	 * Returns the line number as text.
	 */
	public String getLineno() {
		return m_lineno;
	}
}
