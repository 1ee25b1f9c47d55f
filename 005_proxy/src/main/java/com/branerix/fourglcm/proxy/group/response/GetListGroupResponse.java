/*
 * Turns a GetListGroup or GetListDynamicSubGroups answer into one entry per package, parsed once
 * in the constructor; without a data area document the entries are an empty array, not null.
 */
package com.branerix.fourglcm.proxy.group.response;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the answer of GetListGroup and GetListDynamicSubGroups: the data area holds
 * &lt;Group&gt;&lt;name/&gt;&lt;description/&gt;&lt;SubGroup&gt;&lt;name/&gt;&lt;description/&gt;&lt;/SubGroup&gt;*&lt;/Group&gt;*.
 */
public class GetListGroupResponse
{
	private GetListGroupResponsEntry[] m_entries;

	public GetListGroupResponse(ResponseMessage response)
	{
		List<GetListGroupResponsEntry> entries = new ArrayList<GetListGroupResponsEntry>();
		Document doc = response.getResponseMessageDataAreaAsDocument();
		if (doc != null)
		{
			// Only direct children of the root named Group become entries; text nodes, other
			// elements and deeper Groups are skipped.
			for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n instanceof Element && "Group".equals(n.getNodeName()))
				{
					entries.add(new GetListGroupResponsEntry((Element) n));
				}
			}
		}
		m_entries = entries.toArray(new GetListGroupResponsEntry[entries.size()]);
	}

	public GetListGroupResponsEntry[] getEntries()
	{
		return m_entries;
	}
}
