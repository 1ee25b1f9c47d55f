package com.branerix.fourglstudio.connectivity.proxy.core;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.connectivity.proxy.IConnectivityProxyConstants;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class of every request to the ERP backend. The body is built from a template: "@&lt;Root&gt;...&lt;/Root&gt;"
 * (or "&lt;Root&gt;...") is inline XML, any other text names a template file shipped in the plug-in, null means
 * no body. The root element of the body is the business object. "%placeholders" in the template are filled
 * by replaceCode (text, XML-escaped) and replaceCodeWithoutPattern (inserted as given: XML fragments).
 * <p>
 * execute* send the request through the bound BdeManager as a request envelope:
 * <pre>
 * &lt;BdeRequest bo= method= verb="show|bde|list|speciallist" timeout= fetch=&gt;
 *   &lt;Context&gt;cm context&lt;/Context&gt;&lt;Selection&gt;&lt;s&gt;attribute&lt;/s&gt;*&lt;/Selection&gt;&lt;Filter&gt;BdeFilter XML&lt;/Filter&gt;
 *   &lt;Attributes&gt;&lt;In m= n= v=/&gt;*&lt;Out m= n=/&gt;*&lt;/Attributes&gt;&lt;Body&gt;body&lt;/Body&gt;&lt;CompleteMessage&gt;text&lt;/CompleteMessage&gt;
 * &lt;/BdeRequest&gt;
 * </pre>
 * and read the answer into a ResponseMessage. A request that cannot be sent answers a fault.
 */
public class RequestMessage
{
	private static final String INLINE_MARKER = "@";

	private String m_template;
	private BdeManager m_bdeManager;
	private Element m_cmContext;
	private BdeFilter m_bdeFilter;
	private List<String> m_selections = new ArrayList<String>();
	private List<String[]> m_inputAttributes = new ArrayList<String[]>();
	private List<String[]> m_outputAttributes = new ArrayList<String[]>();
	private Map<String, String> m_outputValues = new HashMap<String, String>();
	private int m_timeOut = 0;
	private int m_iteratorFetchSize = -1;
	private String m_completeMessage;

	public RequestMessage(Plugin plugin, String template)
	{
		m_template = loadTemplate(plugin, template);
	}

	/**
	 * Inline templates lose their marker; a file name is read from the plug-in's bundle (first entry of
	 * that name). A missing file is logged and leaves the request without body.
	 */
	private static String loadTemplate(Plugin plugin, String template)
	{
		if (template == null)
		{
			return null;
		}
		if (template.startsWith(INLINE_MARKER))
		{
			return template.substring(1);
		}
		if (template.trim().startsWith("<"))
		{
			return template;
		}
		try
		{
			URL url = plugin.getBundle().getEntry(template);
			if (url == null)
			{
				Enumeration<URL> found = plugin.getBundle().findEntries("/", template, true);
				url = (found != null && found.hasMoreElements()) ? found.nextElement() : null;
			}
			if (url == null)
			{
				throw new Exception("Template " + template + " not found in " + plugin.getBundle().getSymbolicName());
			}
			try (InputStream in = url.openStream())
			{
				return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><").trim();
			}
		}
		catch (Exception e)
		{
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.ERROR, "Cannot read request template " + template, e);
			return null;
		}
	}

	/**
	 * Binds this request to the cached connection of a connection point (opened when missing).
	 */
	protected void initializeOLE(String connectionPointID) throws Exception
	{
		BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(connectionPointID);
		if (bdeManager == null)
		{
			throw new Exception("No connection to the backend of connection point '" + connectionPointID + "'");
		}
		m_bdeManager = bdeManager;
	}

	/**
	 * Binds this request to a static connection (project server or administrator), opening it once when
	 * missing. Failures are logged; the request then answers a fault.
	 */
	protected void initializeStaticConnection(String connectionPointID)
	{
		synchronized (RequestMessage.class)
		{
			boolean projectServer = IConnectivityProxyConstants.PROJECTSERVER_CONNECTION_POINT_ID.equals(connectionPointID);
			BdeManager bdeManager = projectServer ? ConnectivityProxyPlugin.getBdeManagerProjectServer()
					: ConnectivityProxyPlugin.getBdeManagerAdministrator();
			if (bdeManager == null)
			{
				try
				{
					ServerOWConnection connection = new ServerOWConnection(connectionPointID);
					connection.run();
					bdeManager = connection.getBdeManager();
				}
				catch (Exception e)
				{
					ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.ERROR,
							"Failed to open the connection of connection point '" + connectionPointID + "'", e);
					return;
				}
				if (projectServer)
				{
					ConnectivityProxyPlugin.setBdeManagerProjectServer(bdeManager);
				}
				else
				{
					ConnectivityProxyPlugin.setBdeManagerAdministrator(bdeManager);
				}
			}
			m_bdeManager = bdeManager;
		}
	}

	/**
	 * Sets the connection and the CM context (activity) of this request. A null manager keeps the one
	 * already bound.
	 */
	public void setBdeManager(BdeManager bdeManager, Element cmContext)
	{
		if (bdeManager != null)
		{
			m_bdeManager = bdeManager;
		}
		m_cmContext = cmContext;
	}

	public BdeManager getBdeManager()
	{
		return m_bdeManager;
	}

	public Element getCmContext()
	{
		return m_cmContext;
	}

	public void replaceCode(String replaceCode, String text)
	{
		if (m_template != null)
		{
			m_template = m_template.replace(replaceCode, escape(text == null ? "" : text));
		}
	}

	public void replaceCodeWithoutPattern(String replaceCode, String text)
	{
		if (m_template != null)
		{
			m_template = m_template.replace(replaceCode, text == null ? "" : text);
		}
	}

	public void addSelection(String selection)
	{
		m_selections.add(selection);
	}

	public BdeFilter getBdeFilter()
	{
		if (m_bdeFilter == null)
		{
			m_bdeFilter = new BdeFilter();
		}
		return m_bdeFilter;
	}

	/** Adds an expression to the filter (AND with the ones added before). */
	public void addFilter(BdeFilter.Expression expression)
	{
		getBdeFilter().addExpression(expression);
	}

	public void addInputControllingAttribute(String method, String attribute, String value)
	{
		m_inputAttributes.add(new String[] { method, attribute, value == null ? "" : value });
	}

	public void addOutputControllingAttribute(String method, String attribute)
	{
		m_outputAttributes.add(new String[] { method, attribute });
	}

	/** The value the backend answered for an output controlling attribute of the last execution, or null. */
	public String getOutputControllingAttributeValue(String method, String attribute)
	{
		return m_outputValues.get(method + "." + attribute);
	}

	public void ResetControllingAttributes()
	{
		m_inputAttributes.clear();
		m_outputAttributes.clear();
		m_outputValues.clear();
	}

	public void setTimeOut(int timeOut)
	{
		m_timeOut = timeOut;
	}

	public void setIteratorFetchSize(int iteratorFetchSize)
	{
		m_iteratorFetchSize = iteratorFetchSize;
	}

	/** Sends this text as the complete body of the request (instead of the template). */
	public void setCompleteTDEMessage(String completeMessage)
	{
		m_completeMessage = completeMessage;
	}

	public ResponseMessage executeShow(String businessObject, String methodName)
	{
		return execute("show", businessObject, methodName);
	}

	public ResponseMessage executeBde(String businessObject, String methodName)
	{
		return execute("bde", businessObject, methodName);
	}

	public ResponseMessage executeList(String businessObject, String methodName)
	{
		return execute("list", businessObject, methodName);
	}

	public ResponseMessage executeSpecialList(String businessObject, String methodName)
	{
		return execute("speciallist", businessObject, methodName);
	}

	private ResponseMessage execute(String verb, String businessObject, String methodName)
	{
		m_outputValues.clear();
		if (m_bdeManager == null)
		{
			return ResponseMessage.createFault("No connection to the backend for " + methodName, null);
		}
		try
		{
			String bo = businessObject != null ? businessObject : rootName();
			String response = m_bdeManager.call(buildRequest(verb, bo, methodName), m_timeOut);
			ResponseMessage responseMessage = new ResponseMessage(response);
			m_outputValues.clear();
			m_outputValues.putAll(responseMessage.getOutputControllingAttributes());
			return responseMessage;
		}
		catch (Exception e)
		{
			return ResponseMessage.createFault("Request " + methodName + " failed: " + e.getMessage(), e);
		}
	}

	/** Name of the body's root element: the business object when the caller passes none. */
	private String rootName() throws Exception
	{
		String body = m_completeMessage != null ? m_completeMessage : m_template;
		if (body == null)
		{
			throw new Exception("Request without business object");
		}
		Document doc = ResponseMessage.parse(body);
		return doc.getDocumentElement().getNodeName();
	}

	private String buildRequest(String verb, String businessObject, String methodName)
	{
		StringBuilder sb = new StringBuilder("<BdeRequest");
		attribute(sb, "bo", businessObject);
		attribute(sb, "method", methodName);
		attribute(sb, "verb", verb);
		attribute(sb, "timeout", Integer.toString(m_timeOut));
		attribute(sb, "fetch", Integer.toString(m_iteratorFetchSize));
		sb.append('>');
		if (m_cmContext != null)
		{
			sb.append("<Context>").append(ResponseMessage.NodeToString(m_cmContext)).append("</Context>");
		}
		if (!m_selections.isEmpty())
		{
			sb.append("<Selection>");
			for (String s : m_selections)
			{
				sb.append("<s>").append(escape(s)).append("</s>");
			}
			sb.append("</Selection>");
		}
		if (m_bdeFilter != null && m_bdeFilter.getExpression() != null)
		{
			sb.append("<Filter>").append(m_bdeFilter.toXml()).append("</Filter>");
		}
		sb.append("<Attributes>");
		for (String[] in : m_inputAttributes)
		{
			sb.append("<In");
			attribute(sb, "m", in[0]);
			attribute(sb, "n", in[1]);
			attribute(sb, "v", in[2]);
			sb.append("/>");
		}
		for (String[] out : m_outputAttributes)
		{
			sb.append("<Out");
			attribute(sb, "m", out[0]);
			attribute(sb, "n", out[1]);
			sb.append("/>");
		}
		sb.append("</Attributes>");
		if (m_template != null)
		{
			sb.append("<Body>").append(m_template).append("</Body>");
		}
		if (m_completeMessage != null)
		{
			sb.append("<CompleteMessage>").append(escape(m_completeMessage)).append("</CompleteMessage>");
		}
		return sb.append("</BdeRequest>").toString();
	}

	private static void attribute(StringBuilder sb, String name, String value)
	{
		sb.append(' ').append(name).append("=\"").append(escape(value == null ? "" : value)).append('"');
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
