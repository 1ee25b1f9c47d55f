/*
 * Turns a CmGetBrowseList answer into one entry per component, built once in the constructor; each
 * entry reads its element only when a getter is called, and with no data area document the result
 * is an empty array.
 */
package com.branerix.fourglcm.proxy.tde.response;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the answer of CmGetBrowseList: one entry per component element of the data area.
 */
public class GetListTDEResponse
{
	private GetListTDEResponseEntry[] m_entries;

	public GetListTDEResponse(ResponseMessage response)
	{
		List<GetListTDEResponseEntry> entries = new ArrayList<GetListTDEResponseEntry>();
		Document doc = response.getResponseMessageDataAreaAsDocument();
		if (doc != null)
		{
			for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			{
				// Any direct child element of the root is a component, whatever its name (the
				// model class, e.g. DR_Module); text nodes are skipped.
				if (n instanceof Element)
				{
					entries.add(new GetListTDEResponseEntry((Element) n));
				}
			}
		}
		m_entries = entries.toArray(new GetListTDEResponseEntry[entries.size()]);
	}

	public GetListTDEResponseEntry[] getEntries()
	{
		return m_entries;
	}
}
