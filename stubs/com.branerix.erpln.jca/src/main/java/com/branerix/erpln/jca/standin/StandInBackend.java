/*
 * Stand-in of the ERP backend (the real backend cannot be had): serves the requests of every BdeManager
 * in process, from the data in its data folder.
 */
package com.branerix.erpln.jca.standin;

import com.branerix.erpln.jca.connectivity.JCAPlugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The in-process stand-in of the ERP backend.
 * <p>
 * Data folder: system property {@value #DATA_PROPERTY}, default the jca bundle's state location
 * (&lt;workspace&gt;/.metadata/.plugins/com.branerix.erpln.jca/). On first use every file below the bundle's
 * /seed/ folder is copied into it, keeping relative paths; a file ".seeded" marks a seeded folder (delete
 * the folder to start again from the sample data).
 * <p>
 * Request envelope (written by the proxy's RequestMessage, handed over by BdeManager.call):
 * <pre>
 * &lt;BdeRequest bo="FglStudio" method="getCapabilities" verb="show|bde|list|speciallist" timeout="ms" fetch="n"&gt;
 *   &lt;Context&gt;cm context element&lt;/Context&gt;
 *   &lt;Selection&gt;&lt;s&gt;attribute&lt;/s&gt;...&lt;/Selection&gt;
 *   &lt;Filter&gt;BdeFilter XML&lt;/Filter&gt;
 *   &lt;Attributes&gt;&lt;In m="method" n="name" v="value"/&gt;&lt;Out m="method" n="name"/&gt;&lt;/Attributes&gt;
 *   &lt;Body&gt;&lt;FglStudio&gt;...&lt;/FglStudio&gt;&lt;/Body&gt;
 *   &lt;CompleteMessage&gt;text of setCompleteTDEMessage&lt;/CompleteMessage&gt;
 * &lt;/BdeRequest&gt;
 * </pre>
 * (all parts but the attributes optional). Response envelope:
 * <code>&lt;BdeResponse&gt;&lt;DataArea&gt;handler result&lt;/DataArea&gt;&lt;Attributes&gt;&lt;Out m= n= v=/&gt;&lt;/Attributes&gt;&lt;/BdeResponse&gt;</code>
 * or <code>&lt;BdeResponse&gt;&lt;Fault&gt;message&lt;/Fault&gt;&lt;/BdeResponse&gt;</code>.
 * <p>
 * Requests are served one at a time (dispatch holds the backend's lock), so handlers may read and write
 * the data folder freely; a handler that plays something over time (a session) does so on a thread of its
 * own and returns.
 */
public class StandInBackend
{
	public static final String DATA_PROPERTY = "erpln.standin.data";

	private static StandInBackend instance;

	private final Map<String, RequestHandler> m_handlers = Collections.synchronizedMap(new HashMap<String, RequestHandler>());
	private File m_dataFolder;

	private StandInBackend()
	{
		CapabilityHandlers.register(this);
		ProjectServerHandlers.register(this);
		ComponentHandlers.register(this);
		RuntimeHandlers.register(this);
		EditorHandlers.register(this);
		DebugHandlers.register(this);
		ActivityHandlers.register(this);
		SearchHandlers.register(this);
		BrowseHandlers.register(this);
	}

	public static synchronized StandInBackend get()
	{
		if (instance == null)
		{
			instance = new StandInBackend();
		}
		return instance;
	}

	/** Registers the handler of a method of a business object (compared case-insensitively). */
	public void register(String businessObject, String method, RequestHandler handler)
	{
		m_handlers.put(key(businessObject, method), handler);
	}

	private static String key(String businessObject, String method)
	{
		return businessObject.toLowerCase() + "." + method.toLowerCase();
	}

	/** The data folder, seeded from the sample data on first use. */
	public synchronized File getDataFolder()
	{
		if (m_dataFolder == null)
		{
			String property = System.getProperty(DATA_PROPERTY);
			File folder = (property != null && !property.isEmpty()) ? new File(property)
					: JCAPlugin.getDefault().getStateLocation().toFile();
			folder.mkdirs();
			seed(folder);
			m_dataFolder = folder;
		}
		return m_dataFolder;
	}

	private static void seed(File folder)
	{
		File marker = new File(folder, ".seeded");
		if (marker.exists())
		{
			return;
		}
		try
		{
			java.util.Enumeration<URL> entries = JCAPlugin.getDefault().getBundle().findEntries("/seed", "*", true);
			while (entries != null && entries.hasMoreElements())
			{
				URL url = entries.nextElement();
				String path = url.getPath();
				if (path.endsWith("/"))
				{
					continue;
				}
				File target = new File(folder, path.substring(path.indexOf("/seed/") + "/seed/".length()));
				target.getParentFile().mkdirs();
				try (InputStream in = url.openStream())
				{
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			marker.createNewFile();
		}
		catch (Exception e)
		{
			JCAPlugin.getDefault().getLog().error("Cannot seed the stand-in backend's data folder " + folder, e);
		}
	}

	/**
	 * Serves one request envelope for a connection point and returns the response envelope. An unknown
	 * (business object, method) and every handler exception answer a fault.
	 */
	public synchronized String dispatch(String requestXml, String connectionPoint)
	{
		StringBuilder response = new StringBuilder("<BdeResponse>");
		try
		{
			StandInRequest request = new StandInRequest(XmlUtil.parse(requestXml).getDocumentElement(), connectionPoint);
			RequestHandler handler = m_handlers.get(key(request.businessObject(), request.method()));
			if (handler == null)
			{
				throw new StandInFault("The backend does not support method '" + request.method() + "' of business object '"
						+ request.businessObject() + "'");
			}
			getDataFolder();
			String content = handler.handle(request);
			response.append("<DataArea>").append(content == null ? "" : content).append("</DataArea><Attributes>");
			for (Map.Entry<String, String> e : request.outputAttributeValues().entrySet())
			{
				String[] mn = e.getKey().split("\u0000", 2);
				response.append("<Out m=\"").append(XmlUtil.escape(mn[0])).append("\" n=\"").append(XmlUtil.escape(mn[1]))
						.append("\" v=\"").append(XmlUtil.escape(e.getValue() == null ? "" : e.getValue())).append("\"/>");
			}
			response.append("</Attributes>");
		}
		catch (Exception e)
		{
			String message = e.getMessage() != null ? e.getMessage() : e.toString();
			if (!(e instanceof StandInFault))
			{
				JCAPlugin.getDefault().getLog().error("Stand-in backend: request failed", e);
			}
			response.setLength("<BdeResponse>".length());
			response.append("<Fault>").append(XmlUtil.escape(message)).append("</Fault>");
		}
		return response.append("</BdeResponse>").toString();
	}

	/** Reads a file of the data folder as a document root (null when the file does not exist). */
	public Element readData(String relativePath) throws Exception
	{
		File file = new File(getDataFolder(), relativePath);
		return file.isFile() ? XmlUtil.parse(file).getDocumentElement() : null;
	}
}
