package com.branerix.fourglstudio.proxy.build.response;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The answer to a Compile request. Its data area holds
 * <pre>
 * &lt;FglStudio&gt;&lt;numberOfErrors&gt;1&lt;/numberOfErrors&gt;&lt;numberOfWarnings&gt;0&lt;/numberOfWarnings&gt;
 *   &lt;compileEntry&gt;&lt;severity&gt;error&lt;/severity&gt;&lt;line&gt;12&lt;/line&gt;&lt;message&gt;...&lt;/message&gt;
 *   &lt;sourceName&gt;&lt;/sourceName&gt;&lt;/compileEntry&gt;...&lt;/FglStudio&gt;
 * </pre>
 * (severity "error" or "warning"; sourceName the script the line is in when it is not the
 * compiled component's own script). For a report the data area holds its DR_Report instead, with
 * the debug script in Source/expression and the same elements after it; the elements are found
 * anywhere in the data area.
 */
public class CompileResponse {
	private int m_numberOfErrors = 0;
	private int m_numberOfWarnings = 0;
	private final List<CompileResponseEntry> m_entries = new ArrayList<CompileResponseEntry>();

	public CompileResponse(ResponseMessage response) {
		Document dom = response.getDataAreaContentsAsDocument();
		if (dom == null) {
			return;
		}
		m_numberOfErrors = getNumber(dom, "numberOfErrors");
		m_numberOfWarnings = getNumber(dom, "numberOfWarnings");
		NodeList entries = dom.getElementsByTagName("compileEntry");
		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			NodeList severity = entry.getElementsByTagName("severity");
			if (severity.getLength() > 0 && "warning".equals(severity.item(0).getTextContent())) {
				m_entries.add(new CompileResponseWarning(entry));
			} else {
				m_entries.add(new CompileResponseEntry(entry));
			}
		}
	}

	private static int getNumber(Document dom, String tagName) {
		NodeList nodes = dom.getElementsByTagName(tagName);
		try {
			return Integer.parseInt(nodes.item(0).getTextContent().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int getNumberOfErrors() {
		return m_numberOfErrors;
	}

	/**
	 * Returns the number of errors and warnings.
	 */
	public int getNumberOfProblems() {
		return m_numberOfErrors + m_numberOfWarnings;
	}

	public List<CompileResponseEntry> getCompileEntries() {
		return m_entries;
	}
}
