package com.branerix.fourglcm.proxy.group.response;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One group (package) of a GetListGroupResponse with its sub-groups (modules) in the order of the
 * answer.
 */
public class GetListGroupResponsEntry
{
	private String m_name;
	private String m_description;
	private Map<String, String> m_subGroups = new LinkedHashMap<String, String>();

	GetListGroupResponsEntry(Element group)
	{
		m_name = GetGroupResponseEntry.childText(group, "name");
		m_description = GetGroupResponseEntry.childText(group, "description");
		for (Node n = group.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && "SubGroup".equals(n.getNodeName()))
			{
				GetGroupResponseEntry subGroup = new GetGroupResponseEntry((Element) n);
				m_subGroups.put(subGroup.getName(), subGroup.getDescription());
			}
		}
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
	 * @return name to description of each sub-group.
	 */
	public Map<String, String> getSubGroups()
	{
		return m_subGroups;
	}
}
