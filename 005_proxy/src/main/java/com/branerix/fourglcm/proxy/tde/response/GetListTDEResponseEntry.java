package com.branerix.fourglcm.proxy.tde.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One component of a GetListTDEResponse. Texts are "" and flags false when the answer does not
 * hold them (only selected attributes are answered); the flags are read from the Version element
 * and count as set for "yes", "true" or "1".
 */
public class GetListTDEResponseEntry
{
	private Element m_component;

	GetListTDEResponseEntry(Element component)
	{
		m_component = component;
	}

	public String getName()
	{
		return text(m_component, "name");
	}

	public String getDescription()
	{
		return text(m_component, "description");
	}

	public String getType()
	{
		return text(m_component, "type");
	}

	public String getVersionID()
	{
		return text(m_component, "versionID");
	}

	public boolean isCheckedOut()
	{
		return flag("isCheckedOut");
	}

	public boolean isLocked()
	{
		return flag("isLocked");
	}

	public boolean isChanged()
	{
		return flag("isChanged");
	}

	public boolean isExpired()
	{
		return flag("isExpired");
	}

	private boolean flag(String name)
	{
		String value = text(child(m_component, "Version"), name);
		return value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true") || value.equals("1");
	}

	private static String text(Element parent, String name)
	{
		Element child = child(parent, name);
		return child == null ? "" : child.getTextContent();
	}

	private static Element child(Element parent, String name)
	{
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && name.equals(n.getNodeName()))
			{
				return (Element) n;
			}
		}
		return null;
	}
}
