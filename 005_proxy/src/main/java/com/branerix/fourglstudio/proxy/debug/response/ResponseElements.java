package com.branerix.fourglstudio.proxy.debug.response;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reading of the debugger answers: the data area holds &lt;FglStudio&gt; with the elements of the
 * answer as its children.
 */
class ResponseElements {

	private ResponseElements() {
	}

	/**
	 * Returns the FglStudio element of the answer, or null for a fault or an empty answer.
	 */
	static Element root(ResponseMessage response) {
		if (response == null || response.hasFault()) {
			return null;
		}
		Document contents = response.getDataAreaContentsAsDocument();
		return contents == null ? null : contents.getDocumentElement();
	}

	/**
	 * Returns the direct children of that name (none for a null parent).
	 */
	static List<Element> children(Element parent, String name) {
		List<Element> children = new ArrayList<Element>();
		for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && child.getNodeName().equals(name)) {
				children.add((Element) child);
			}
		}
		return children;
	}

	static Element child(Element parent, String name) {
		List<Element> children = children(parent, name);
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * Returns the text of the first child of that name, or null when there is none.
	 */
	static String text(Element parent, String name) {
		Element child = child(parent, name);
		return child == null ? null : child.getTextContent();
	}
}
