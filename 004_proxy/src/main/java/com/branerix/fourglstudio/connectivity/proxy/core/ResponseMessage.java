package com.branerix.fourglstudio.connectivity.proxy.core;

import com.branerix.fourglstudio.connectivity.proxy.IConnectivityProxyConstants;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The answer of the backend to a RequestMessage: either a fault or a data area. The data area holds the
 * business-object element(s), e.g. &lt;FglStudio&gt;&lt;isDevMachine&gt;yes&lt;/isDevMachine&gt;&lt;/FglStudio&gt;.
 * All documents are built without whitespace text nodes between elements, so they can be walked with
 * getFirstChild().
 */
public class ResponseMessage
{
	private static final String DATA_AREA = "DataArea";

	private IStatus m_faultStatus;
	private Element m_dataArea;
	private Map<String, String> m_outputAttributes = new HashMap<String, String>();

	/**
	 * Reads a response envelope: &lt;BdeResponse&gt;&lt;Fault&gt;message&lt;/Fault&gt;&lt;/BdeResponse&gt; or
	 * &lt;BdeResponse&gt;&lt;DataArea&gt;...&lt;/DataArea&gt;&lt;Attributes&gt;&lt;Out m= n= v=/&gt;*&lt;/Attributes&gt;&lt;/BdeResponse&gt;.
	 */
	public ResponseMessage(String response) throws Exception
	{
		Element root = parse(response).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeName().equals("Fault"))
			{
				m_faultStatus = new Status(IStatus.ERROR, IConnectivityProxyConstants.PLUGIN_ID, IStatus.ERROR, n.getTextContent(), null);
			}
			else if (n.getNodeName().equals(DATA_AREA))
			{
				m_dataArea = (Element) n;
			}
			else if (n.getNodeName().equals("Attributes"))
			{
				for (Node out = n.getFirstChild(); out != null; out = out.getNextSibling())
				{
					Element e = (Element) out;
					m_outputAttributes.put(e.getAttribute("m") + "." + e.getAttribute("n"), e.getAttribute("v"));
				}
			}
		}
	}

	private ResponseMessage(IStatus faultStatus)
	{
		m_faultStatus = faultStatus;
	}

	/** A response that is a fault raised on this side (no connection, transport failure). */
	static ResponseMessage createFault(String message, Exception e)
	{
		return new ResponseMessage(new Status(IStatus.ERROR, IConnectivityProxyConstants.PLUGIN_ID, IStatus.ERROR, message, e));
	}

	Map<String, String> getOutputControllingAttributes()
	{
		return m_outputAttributes;
	}

	public boolean hasFault()
	{
		return m_faultStatus != null;
	}

	/** The fault, or OK status when the response has none. */
	public IStatus getFaultStatus()
	{
		return m_faultStatus != null ? m_faultStatus : Status.OK_STATUS;
	}

	/** The data area as a document (root = the data area, its children the business-object elements); null if none. */
	public Document getResponseMessageDataAreaAsDocument()
	{
		return m_dataArea == null ? null : copy(m_dataArea);
	}

	/** A document whose root is the first element inside the data area; null if there is none. */
	public Document getDataAreaContentsAsDocument()
	{
		Element first = firstElement();
		return first == null ? null : copy(first);
	}

	/** As getDataAreaContentsAsDocument(); the flag is accepted for callers that pass it (the document never has whitespace nodes). */
	public Document getDataAreaContentsAsDocument(boolean ignoreWhitespace)
	{
		return getDataAreaContentsAsDocument();
	}

	/** The data area's content as XML text (starting with the business-object element); null if none. */
	public String getDataAreaContentsAsString()
	{
		if (m_dataArea == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Node n = m_dataArea.getFirstChild(); n != null; n = n.getNextSibling())
		{
			sb.append(NodeToString(n));
		}
		return sb.toString();
	}

	private Element firstElement()
	{
		for (Node n = m_dataArea == null ? null : m_dataArea.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
			{
				return (Element) n;
			}
		}
		return null;
	}

	private static Document copy(Element element)
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.importNode(element, true));
			return doc;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Parses XML text into a document without whitespace-only text nodes between elements. */
	static Document parse(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		removeWhitespace(doc.getDocumentElement());
		return doc;
	}

	private static void removeWhitespace(Element element)
	{
		boolean hasElements = false;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			hasElements |= n instanceof Element;
		}
		Node n = element.getFirstChild();
		while (n != null)
		{
			Node next = n.getNextSibling();
			if (hasElements && n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty())
			{
				element.removeChild(n);
			}
			else if (n instanceof Element)
			{
				removeWhitespace((Element) n);
			}
			n = next;
		}
	}

	/** The node as XML text without XML declaration and without indentation. */
	public static String NodeToString(Node node)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			transformer.setOutputProperty(OutputKeys.ENCODING, IConnectivityProxyConstants.ENCODING);
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot write XML of node " + node.getNodeName(), e);
		}
	}
}
