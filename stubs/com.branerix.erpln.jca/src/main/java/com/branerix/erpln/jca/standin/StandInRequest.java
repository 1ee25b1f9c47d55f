/*
 * Stand-in of the ERP backend (the real backend cannot be had).
 */
package com.branerix.erpln.jca.standin;

import com.branerix.erpln.jca.bdeclient.BdeFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * One request as the stand-in backend receives it, read from the request envelope (see StandInBackend).
 */
public class StandInRequest
{
	private final Element m_envelope;
	private final String m_connectionPoint;
	private final Element m_body;
	private final BdeFilter m_filter;
	private final List<String> m_selections = new ArrayList<String>();
	private final Map<String, String> m_outputAttributes = new LinkedHashMap<String, String>();

	StandInRequest(Element envelope, String connectionPoint) throws Exception
	{
		m_envelope = envelope;
		m_connectionPoint = connectionPoint;
		Element selection = XmlUtil.child(envelope, "Selection");
		for (Element s : XmlUtil.children(selection, "s"))
		{
			m_selections.add(s.getTextContent());
		}
		Element filter = XmlUtil.child(envelope, "Filter");
		m_filter = filter == null ? null : BdeFilter.fromXml(filter);
		String complete = completeMessage();
		Element body = XmlUtil.child(XmlUtil.child(envelope, "Body"), null);
		if (complete != null && complete.trim().startsWith("<"))
		{
			body = XmlUtil.parse(complete).getDocumentElement();
		}
		m_body = body;
	}

	/** The business object as sent (the body root's name when the caller gave none). */
	public String businessObject()
	{
		return m_envelope.getAttribute("bo");
	}

	public String method()
	{
		return m_envelope.getAttribute("method");
	}

	/** "show", "bde", "list" or "speciallist". */
	public String verb()
	{
		return m_envelope.getAttribute("verb");
	}

	/**
	 * The request body root element (e.g. &lt;FglStudio&gt;...), null if none. When the caller set a
	 * complete message (setCompleteTDEMessage) that is XML, this is its root element.
	 */
	public Element body()
	{
		return m_body;
	}

	/** The text given to setCompleteTDEMessage, or null. */
	public String completeMessage()
	{
		return XmlUtil.childText(m_envelope, "CompleteMessage");
	}

	/** The CM context element's text (the activity), or null when the request has no context. */
	public String context()
	{
		Element c = contextElement();
		return c == null ? null : c.getTextContent();
	}

	/** The CM context element as sent, or null. */
	public Element contextElement()
	{
		return XmlUtil.child(XmlUtil.child(m_envelope, "Context"), null);
	}

	public String connectionPoint()
	{
		return m_connectionPoint;
	}

	/** The filter of a list request, or null when none was added. */
	public BdeFilter filter()
	{
		return m_filter;
	}

	/** The selected attributes (addSelection), in order. */
	public List<String> selections()
	{
		return m_selections;
	}

	/** The value of an input controlling attribute, or null. */
	public String inputAttribute(String method, String name)
	{
		for (Element in : XmlUtil.children(XmlUtil.child(m_envelope, "Attributes"), "In"))
		{
			if (in.getAttribute("m").equals(method) && in.getAttribute("n").equals(name))
			{
				return in.getAttribute("v");
			}
		}
		return null;
	}

	/** The names of the output controlling attributes the caller asked for under that method. */
	public List<String> outputAttributes(String method)
	{
		List<String> names = new ArrayList<String>();
		for (Element out : XmlUtil.children(XmlUtil.child(m_envelope, "Attributes"), "Out"))
		{
			if (out.getAttribute("m").equals(method))
			{
				names.add(out.getAttribute("n"));
			}
		}
		return names;
	}

	/** Answers an output controlling attribute (sent back beside the data area). */
	public void setOutputAttribute(String method, String name, String value)
	{
		m_outputAttributes.put(method + "\u0000" + name, value);
	}

	Map<String, String> outputAttributeValues()
	{
		return m_outputAttributes;
	}

	/** Iterator fetch size of a list request; -1 when not set (0 = all at once). */
	public int iteratorFetchSize()
	{
		String fetch = m_envelope.getAttribute("fetch");
		return fetch.isEmpty() ? -1 : Integer.parseInt(fetch);
	}

	/** Time-out the caller set in milliseconds, 0 = none. */
	public int timeOut()
	{
		String t = m_envelope.getAttribute("timeout");
		return t.isEmpty() ? 0 : Integer.parseInt(t);
	}
}
