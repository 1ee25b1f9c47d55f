/*
 * Turns a GetGroup answer into an array of module entries, built once in the constructor from the
 * data area document; a missing document yields an empty array, never null.
 */
package com.branerix.fourglcm.proxy.group.response;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the answer of GetGroup: the data area holds the package as
 * &lt;Group&gt;&lt;name/&gt;&lt;description/&gt;&lt;SubGroup&gt;&lt;name/&gt;&lt;description/&gt;&lt;/SubGroup&gt;*&lt;/Group&gt;;
 * the entries are its sub-groups (modules).
 */
public class GetGroupResponse
{
	private GetGroupResponseEntry[] m_entries;

	public GetGroupResponse(ResponseMessage response)
	{
		List<GetGroupResponseEntry> entries = new ArrayList<GetGroupResponseEntry>();
		Document doc = response.getResponseMessageDataAreaAsDocument();
		if (doc != null)
		{
			// getElementsByTagName searches the whole document at any depth, so every SubGroup
			// element, wherever it is nested, is collected in document order.
			NodeList subGroups = doc.getElementsByTagName("SubGroup");
			for (int i = 0; i < subGroups.getLength(); i++)
			{
				entries.add(new GetGroupResponseEntry((Element) subGroups.item(i)));
			}
		}
		m_entries = entries.toArray(new GetGroupResponseEntry[entries.size()]);
	}

	public GetGroupResponseEntry[] getEntries()
	{
		return m_entries;
	}
}
