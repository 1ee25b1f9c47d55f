package com.branerix.fourglcm.proxy.group.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One sub-group (module) of a group: name and description ("" when absent).
 */
public class GetGroupResponseEntry
{
	private String m_name;
	private String m_description;

	GetGroupResponseEntry(Element subGroup)
	{
		m_name = childText(subGroup, "name");
		m_description = childText(subGroup, "description");
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	/**
	 * Text of the first direct child element with that name, "" when there is none.
	 */
	static String childText(Element parent, String name)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && name.equals(n.getNodeName()))
			{
				return n.getTextContent();
			}
		}
		return "";
	}
}
