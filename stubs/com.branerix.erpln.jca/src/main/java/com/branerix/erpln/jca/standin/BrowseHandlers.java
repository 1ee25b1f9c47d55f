/*
 * Stand-in of the ERP backend (the real backend cannot be had): the lists the browse dialogs of the
 * component editors show.
 */
package com.branerix.erpln.jca.standin;

import org.w3c.dom.Element;

/**
 * Lists, from the data file lists.xml: <code>&lt;Lists&gt;&lt;NAME&gt;row&lt;/NAME&gt;*&lt;/Lists&gt;</code>, one element
 * per row, named after the business object of the list: Formats, DateFormats and TimeFormats (display
 * formats of numbers, dates and times: code, description), OptionSet (name, description, Options),
 * Queries (name, description), ReportDefaultSizes (size, description, Font = line font number) and
 * ProductIDs (productID, description).
 * <p>
 * NAME.List answers the rows of that list that pass the request's filter, in the order of the file.
 */
public class BrowseHandlers
{
	private static final String DATA_FILE = "lists.xml";

	private static final String[] LISTS = { "Formats", "DateFormats", "TimeFormats", "OptionSet", "Queries", "ReportDefaultSizes", "ProductIDs" };

	static void register(StandInBackend b)
	{
		for (String list : LISTS)
		{
			b.register(list, "List", r -> list(b, list, r));
		}
	}

	private static String list(StandInBackend b, String list, StandInRequest r) throws Exception
	{
		Element data = b.readData(DATA_FILE);
		if (data == null)
		{
			throw new StandInFault("The backend has no list data (" + DATA_FILE + ")");
		}
		StringBuilder sb = new StringBuilder();
		for (Element row : XmlUtil.children(data, list))
		{
			if (r.filter() == null || r.filter().matches(XmlUtil.lookup(row)))
			{
				sb.append(XmlUtil.toString(row));
			}
		}
		return sb.toString();
	}
}
