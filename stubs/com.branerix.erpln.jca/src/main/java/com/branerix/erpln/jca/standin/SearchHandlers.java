/*
 * Stand-in of the ERP backend (the real backend cannot be had): the application (where-used) search over the
 * sources of the stored components.
 */
package com.branerix.erpln.jca.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The application search of BO FglStudio, over the scripts of the components of the CM store (see
 * ComponentHandlers: components/&lt;package&gt;/&lt;name&gt;.&lt;extension&gt;; the version of the requesting activity
 * in activities/&lt;activity&gt;/ takes the place of the stored one, and the components it created are searched
 * too). Searches are kept in memory until they are cancelled (requests are served one at a time).
 * <ul>
 * <li>StartSearch: body <code>&lt;FglStudio&gt;&lt;pattern/&gt;&lt;searchPackages&gt;&lt;packageCode/&gt;*&lt;/searchPackages&gt;
 * [&lt;searchRange&gt;&lt;from/&gt;&lt;to/&gt;&lt;/searchRange&gt;]&lt;searchSelection&gt;&lt;compType/&gt;*&lt;/searchSelection&gt;
 * &lt;searchOptions&gt;&lt;Expired&gt;yes|no&lt;/Expired&gt;&lt;MatchCase&gt;yes|no&lt;/MatchCase&gt;&lt;/searchOptions&gt;&lt;/FglStudio&gt;</code>.
 * The pattern is found anywhere in a line; '*' stands for any characters, '?' for one. The range limits the
 * component names (from &lt;= name, name &lt;= to or name starts with to); expired components are searched only
 * with Expired yes. Answers <code>&lt;FglStudio&gt;&lt;searchID&gt;n&lt;/searchID&gt;&lt;/FglStudio&gt;</code>.</li>
 * <li>RetrieveSearchResults (searchID): searches the next {@value #COMPONENTS_PER_RETRIEVE} components and
 * answers Progress (percentage of the components searched), ProgressInfo, searchFinished, dataReadyToBeRead
 * (yes while components are left) and the lines found in them, each as <code>&lt;searchResult&gt;&lt;Package/&gt;
 * &lt;Module/&gt;(characters 3-5 of the name)&lt;CompName/&gt;(the rest of the name)&lt;CompType/&gt;&lt;Line/&gt;&lt;LineNr/&gt;
 * (from 1)&lt;/searchResult&gt;</code> in &lt;searchResults&gt;.</li>
 * <li>CancelSearch (searchID): ends the search and forgets it.</li>
 * </ul>
 */
public class SearchHandlers
{
	static final int COMPONENTS_PER_RETRIEVE = 20;

	/** Item type, file extension of the components that have a script. */
	private static final String[][] TYPES = { { "library", "lib" }, { "function", "fun" }, { "session", "ses" },
			{ "report", "rpt" }, { "table", "tbl" } };

	private static final Map<String, Search> SEARCHES = new HashMap<String, Search>();
	private static int lastSearchID = 0;

	/** A running search: the component files still to search and the pattern. */
	private static final class Search
	{
		final List<String[]> components = new ArrayList<String[]>();
		Pattern pattern;
		int searched = 0;
	}

	static void register(StandInBackend b)
	{
		b.register("FglStudio", "StartSearch", r -> start(b, r));
		b.register("FglStudio", "RetrieveSearchResults", r -> retrieve(b, r));
		b.register("FglStudio", "CancelSearch", r -> {
			SEARCHES.remove(text(r.body(), "searchID"));
			return null;
		});
	}

	private static String text(Element parent, String name)
	{
		String text = XmlUtil.childText(parent, name);
		return text == null ? "" : text.trim();
	}

	private static String start(StandInBackend b, StandInRequest r) throws Exception
	{
		Element body = r.body();
		String patternText = XmlUtil.childText(body, "pattern");
		if (patternText == null || patternText.isEmpty())
		{
			throw new StandInFault("No search pattern");
		}
		List<String> packages = new ArrayList<String>();
		for (Element e : XmlUtil.children(XmlUtil.child(body, "searchPackages"), "packageCode"))
		{
			packages.add(e.getTextContent().trim());
		}
		Element range = XmlUtil.child(body, "searchRange");
		String from = range == null ? "" : text(range, "from");
		String to = range == null ? "" : text(range, "to");
		Element options = XmlUtil.child(body, "searchOptions");
		boolean expired = "yes".equals(text(options, "Expired"));
		boolean matchCase = "yes".equals(text(options, "MatchCase"));
		String activity = r.context() == null ? "" : r.context().trim();
		Element state = b.readData("components/cm-state.xml");

		Search search = new Search();
		search.pattern = Pattern.compile(toRegex(patternText), matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		for (Element e : XmlUtil.children(XmlUtil.child(body, "searchSelection"), "compType"))
		{
			String[] type = typeInfo(e.getTextContent().trim());
			if (type == null)
			{
				continue;
			}
			for (String pkg : packages)
			{
				// the stored components of the package, replaced by the activity's own versions
				Map<String, File> files = new TreeMap<String, File>();
				collect(new File(b.getDataFolder(), "components/" + pkg), type[1], files);
				if (!activity.isEmpty())
				{
					collect(new File(b.getDataFolder(), "activities/" + activity + "/" + pkg), type[1], files);
				}
				for (Map.Entry<String, File> file : files.entrySet())
				{
					String name = file.getKey();
					if ((from.isEmpty() || name.compareTo(from) >= 0) && (to.isEmpty() || name.compareTo(to) <= 0 || name.startsWith(to))
							&& (expired || !isExpired(state, type[0], name, file.getValue())))
					{
						search.components.add(new String[] { name, type[0], file.getValue().getPath() });
					}
				}
			}
		}
		String searchID = Integer.toString(++lastSearchID);
		SEARCHES.put(searchID, search);
		return "<FglStudio><searchID>" + searchID + "</searchID></FglStudio>";
	}

	private static String retrieve(StandInBackend b, StandInRequest r) throws Exception
	{
		String searchID = text(r.body(), "searchID");
		Search search = SEARCHES.get(searchID);
		if (search == null)
		{
			throw new StandInFault("Search " + searchID + " does not exist or was cancelled");
		}
		StringBuilder results = new StringBuilder();
		int end = Math.min(search.components.size(), search.searched + COMPONENTS_PER_RETRIEVE);
		for (; search.searched < end; search.searched++)
		{
			String[] component = search.components.get(search.searched);
			String name = component[0];
			// every script of the component: a session holds its own in DR_Module/Source
			NodeList sources = XmlUtil.parse(new File(component[2])).getElementsByTagName("Source");
			for (int s = 0; s < sources.getLength(); s++)
			{
				String script = XmlUtil.childText((Element) sources.item(s), "expression");
				String[] lines = script == null ? new String[0] : script.split("\r?\n", -1);
				for (int i = 0; i < lines.length; i++)
				{
					if (search.pattern.matcher(lines[i]).find())
					{
						results.append("<searchResult><Package>").append(XmlUtil.escape(name.substring(0, Math.min(2, name.length()))))
								.append("</Package><Module>").append(XmlUtil.escape(name.length() > 2 ? name.substring(2, Math.min(5, name.length())) : ""))
								.append("</Module><CompName>").append(XmlUtil.escape(name.length() > 5 ? name.substring(5) : ""))
								.append("</CompName><CompType>").append(component[1]).append("</CompType><Line>").append(XmlUtil.escape(lines[i]))
								.append("</Line><LineNr>").append(i + 1).append("</LineNr></searchResult>");
					}
				}
			}
		}
		int total = search.components.size();
		boolean finished = search.searched >= total;
		return "<FglStudio><searchID>" + searchID + "</searchID><Progress>" + (total == 0 ? 100 : search.searched * 100 / total)
				+ "</Progress><ProgressInfo>" + (finished ? "Searched " + total + " components" : "Searching component " + (search.searched + 1) + " of " + total)
				+ "</ProgressInfo><searchFinished>" + (finished ? "yes" : "no") + "</searchFinished><dataReadyToBeRead>"
				+ (finished ? "no" : "yes") + "</dataReadyToBeRead><searchResults>" + results + "</searchResults></FglStudio>";
	}

	/** The pattern as a regular expression: '*' any characters, '?' one character, the rest literally. */
	private static String toRegex(String pattern)
	{
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (char c : pattern.toCharArray())
		{
			if (c == '*' || c == '?')
			{
				if (literal.length() > 0)
				{
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '*' ? ".*" : ".");
			}
			else
			{
				literal.append(c);
			}
		}
		if (literal.length() > 0)
		{
			regex.append(Pattern.quote(literal.toString()));
		}
		return regex.toString();
	}

	private static String[] typeInfo(String type)
	{
		for (String[] t : TYPES)
		{
			if (t[0].equalsIgnoreCase(type))
			{
				return t;
			}
		}
		return null;
	}

	/** Adds the component files of a folder with the extension, by component name. */
	private static void collect(File folder, String extension, Map<String, File> files)
	{
		File[] found = folder.listFiles();
		for (File file : found == null ? new File[0] : found)
		{
			String fileName = file.getName();
			if (file.isFile() && fileName.endsWith("." + extension))
			{
				files.put(fileName.substring(0, fileName.length() - extension.length() - 1), file);
			}
		}
	}

	/** Expired as the CM state says, else as the component's Version/isExpired says. */
	private static boolean isExpired(Element state, String type, String name, File file) throws Exception
	{
		for (Element e : XmlUtil.children(state, "Component"))
		{
			if (e.getAttribute("type").equals(type) && e.getAttribute("name").equals(name) && !e.getAttribute("expired").isEmpty())
			{
				return e.getAttribute("expired").equals("yes");
			}
		}
		Element version = XmlUtil.child(XmlUtil.parse(file).getDocumentElement(), "Version");
		return version != null && "yes".equals(XmlUtil.childText(version, "isExpired"));
	}
}
