/*
 * Stand-in of the ERP backend (the real backend cannot be had): capability handshake, shutdown and feature flags.
 */
package com.branerix.erpln.jca.standin;

import org.w3c.dom.Element;

/**
 * Capabilities, from the data file capabilities.xml:
 * <code>&lt;Capabilities&gt;&lt;Capability&gt;name&lt;/Capability&gt;*&lt;RequiredCapability&gt;name&lt;/RequiredCapability&gt;*&lt;VSCEnabled&gt;component&lt;/VSCEnabled&gt;*&lt;/Capabilities&gt;</code>.
 * <ul>
 * <li>FglStudio.getCapabilities: the advertised capabilities, each as
 * &lt;Capability&gt;&lt;name&gt;NAME&lt;/name&gt;&lt;/Capability&gt;.</li>
 * <li>FglStudio.getRequiredCapabilities: the capabilities the backend requires of the program, each as
 * &lt;RequiredCapability&gt;&lt;name&gt;NAME&lt;/name&gt;&lt;/RequiredCapability&gt;; the system property
 * {@value #EXTRA_REQUIRED_PROPERTY} adds one more name (e.g. one the program does not know).</li>
 * <li>VSC.isVSCEnabled: &lt;VSC&gt;&lt;isVSCEnabled&gt;true|false&lt;/isVSCEnabled&gt;&lt;/VSC&gt;, true when the
 * requested componentName is listed as VSCEnabled.</li>
 * <li>FglStudio.Shutdown: ends the server side of a connection; the in-process backend keeps no per-connection
 * state, so it answers an empty data area.</li>
 * </ul>
 */
public class CapabilityHandlers
{
	public static final String EXTRA_REQUIRED_PROPERTY = "erpln.standin.requiredCapability";

	private static final String DATA_FILE = "capabilities.xml";

	static void register(StandInBackend b)
	{
		b.register("FglStudio", "getCapabilities", r -> list(b, "Capability", null));
		b.register("FglStudio", "getRequiredCapabilities", r -> list(b, "RequiredCapability", System.getProperty(EXTRA_REQUIRED_PROPERTY)));
		b.register("FglStudio", "Shutdown", r -> null);
		b.register("VSC", "isVSCEnabled", r -> {
			String component = XmlUtil.childText(r.body(), "componentName");
			boolean enabled = false;
			for (Element e : XmlUtil.children(data(b), "VSCEnabled"))
			{
				enabled |= e.getTextContent().equals(component);
			}
			return "<VSC><isVSCEnabled>" + enabled + "</isVSCEnabled></VSC>";
		});
	}

	private static Element data(StandInBackend b) throws Exception
	{
		Element data = b.readData(DATA_FILE);
		if (data == null)
		{
			throw new StandInFault("The backend has no capability data (" + DATA_FILE + ")");
		}
		return data;
	}

	private static String list(StandInBackend b, String tag, String extra) throws Exception
	{
		StringBuilder sb = new StringBuilder("<FglStudio>");
		for (Element e : XmlUtil.children(data(b), tag))
		{
			sb.append('<').append(tag).append("><name>").append(XmlUtil.escape(e.getTextContent())).append("</name></").append(tag).append('>');
		}
		if (extra != null && !extra.isEmpty())
		{
			sb.append('<').append(tag).append("><name>").append(XmlUtil.escape(extra)).append("</name></").append(tag).append('>');
		}
		return sb.append("</FglStudio>").toString();
	}
}
