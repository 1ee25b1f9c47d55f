/*
 * Stand-in of the ERP backend (the real backend cannot be had): the configuration management (CM) store of
 * the components.
 */
package com.branerix.erpln.jca.standin;

import com.branerix.erpln.jca.bdeclient.BdeFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The CM store, in the data folder:
 * <ul>
 * <li>components/&lt;package&gt;/&lt;name&gt;.&lt;extension&gt;: the stored (checked in) version of each component, in
 * the workspace component file format (root = model class, e.g. DR_Module; the source in
 * Source/expression). The package is the first two characters of the name, the extension follows from
 * the type (library lib, function fun, session ses, report rpt, menu mnu, table tbl, domain dom, message
 * msg, question qst, label lbl, addFile add).</li>
 * <li>activities/&lt;activity label&gt;/&lt;package&gt;/&lt;name&gt;.&lt;extension&gt;: the version an activity put or
 * created and did not check in yet.</li>
 * <li>components/cm-state.xml: <code>&lt;CmState&gt;&lt;Component type= name= checkedOutBy= checkedOutByName=
 * checkOutTime= createdBy= checkedInBy= expired="yes|no" revision= changedBy= changeTime=/&gt;*&lt;/CmState&gt;</code>:
 * the check-out owner (an activity label, checkedOutByName its task name), the activity that created a
 * component not checked in yet, the activity of the last check-in, the expired flag, the revision (raised
 * by every check-in) and the last change (activity, time in milliseconds since 1970). A component without an entry is revision 1, not
 * checked out, expired as its stored Version/isExpired says.</li>
 * </ul>
 * The activity of a request is its CM context (the text of the Activity element = the task label).
 * Answers carry the component with Version/isCheckedOut (yes when the requesting activity has it checked
 * out), isCheckedOutParallel (yes_cur_act when another activity of the same project, by projectserver.xml,
 * has it checked out or checked it in) and isExpired set from the state; an activity gets its own version
 * of a component it put or created.
 * <ul>
 * <li>CmGet, CmCheckOut, CmUnCheckOut, CmCheckIn, CmPut, CmCreate, CmDelete, CmIsExpireAllowed (name and type
 * in the body, or the complete component; the type also as input attribute componentType): a check-out of
 * a component checked out by another activity, and every change of a component the activity does not
 * hold, are refused with the reason. Delete drops a created component and expires a stored one.</li>
 * <li>CmGetBrowseList (type, erpPackage "*" = all, nameFilter from/to/startsWith, maxObjects) and
 * CmBrowseComponents (type, erpPackage, searchPattern, browseAction 0 find / 5 get light (the name) /
 * other: names from the pattern on, includeProjectLock, maxObjects): the components that pass the name
 * range and the request's BdeFilter, sorted by name, each with the selected attributes only ("a.b" = b
 * inside a). ListTextFields: the text columns (native datatype 10) of the tables found so, as
 * &lt;TextField&gt;&lt;name&gt;table.column&lt;/name&gt;&lt;description/&gt;&lt;/TextField&gt;.</li>
 * <li>GetListGroup: the packages of the activity's application (projectserver.xml; else the packages of
 * the store) with their modules (characters 3-5 of the component names); GetGroup: one package;
 * GetListDynamicSubGroups: the name ranges of the labels ("tci - tci") or the domains of a package.</li>
 * <li>GetModifiedComponents: the components the activity checked out, created or checked in, changed at
 * or after timeStamp (of componentType).</li>
 * </ul>
 */
public class ComponentHandlers
{
	private static final String REPOSITORY = "components";
	private static final String ACTIVITIES = "activities";
	private static final String STATE_FILE = REPOSITORY + "/cm-state.xml";

	/** Item type, file extension, model class. */
	private static final String[][] TYPES = { { "library", "lib", "DR_Module" }, { "function", "fun", "DR_Module" },
			{ "session", "ses", "DR_Controller" }, { "report", "rpt", "DR_Report" }, { "menu", "mnu", "DR_Menu" },
			{ "table", "tbl", "DR_Table" }, { "domain", "dom", "DR_Domain" }, { "message", "msg", "DR_Message" },
			{ "question", "qst", "DR_Question" }, { "label", "lbl", "DR_Label" }, { "addFile", "add", "DR_AdditionalFile" } };

	private final StandInBackend m_backend;
	private final StandInRequest m_request;
	private final String m_activity;
	private final Element m_state;

	static void register(StandInBackend b)
	{
		b.register("FglStudio", "CmGet", r -> new ComponentHandlers(b, r).get());
		b.register("FglStudio", "CmCheckOut", r -> new ComponentHandlers(b, r).checkOut());
		b.register("FglStudio", "CmUnCheckOut", r -> new ComponentHandlers(b, r).unCheckOut());
		b.register("FglStudio", "CmCheckIn", r -> new ComponentHandlers(b, r).checkIn());
		b.register("FglStudio", "CmPut", r -> new ComponentHandlers(b, r).put());
		b.register("FglStudio", "CmCreate", r -> new ComponentHandlers(b, r).create());
		b.register("FglStudio", "CmDelete", r -> new ComponentHandlers(b, r).delete());
		b.register("FglStudio", "CmIsExpireAllowed", r -> new ComponentHandlers(b, r).isExpireAllowed());
		b.register("FglStudio", "CmGetBrowseList", r -> new ComponentHandlers(b, r).browse(false));
		b.register("FglStudio", "CmBrowseComponents", r -> new ComponentHandlers(b, r).browse(true));
		b.register("FglStudio", "ListTextFields", r -> new ComponentHandlers(b, r).listTextFields());
		b.register("FglStudio", "GetListGroup", r -> new ComponentHandlers(b, r).listGroups());
		b.register("FglStudio", "GetGroup", r -> new ComponentHandlers(b, r).group());
		b.register("FglStudio", "GetListDynamicSubGroups", r -> new ComponentHandlers(b, r).dynamicSubGroups());
		b.register("FglStudio", "GetModifiedComponents", r -> new ComponentHandlers(b, r).modifiedComponents());
	}

	private ComponentHandlers(StandInBackend backend, StandInRequest request) throws Exception
	{
		m_backend = backend;
		m_request = request;
		m_activity = request.context() == null ? "" : request.context().trim();
		Element state = backend.readData(STATE_FILE);
		m_state = state != null ? state : XmlUtil.parse("<CmState/>").getDocumentElement();
	}

	/** A component of the store: name, item type, extension, model class, package. */
	private final class Comp
	{
		final String name;
		final String type;
		final String extension;
		final String modelClass;
		final String pkg;

		Comp(String name, String type) throws StandInFault
		{
			String[] t = typeInfo(type);
			if (name == null || name.isEmpty() || t == null)
			{
				throw new StandInFault("No component name or unknown component type '" + type + "'");
			}
			this.name = name;
			this.type = t[0];
			this.extension = t[1];
			this.modelClass = t[2];
			this.pkg = name.length() < 2 ? name : name.substring(0, 2);
		}

		File stored()
		{
			return new File(m_backend.getDataFolder(), REPOSITORY + "/" + pkg + "/" + name + "." + extension);
		}

		File working(String activity)
		{
			return new File(m_backend.getDataFolder(), ACTIVITIES + "/" + activity + "/" + pkg + "/" + name + "." + extension);
		}

		/** The state entry, null when the component has none. */
		Element entry()
		{
			for (Element e : XmlUtil.children(m_state, "Component"))
			{
				if (e.getAttribute("type").equals(type) && e.getAttribute("name").equals(name))
				{
					return e;
				}
			}
			return null;
		}

		/** The state entry, added (saved with the state) when missing. */
		Element state()
		{
			Element e = entry();
			if (e == null)
			{
				e = m_state.getOwnerDocument().createElement("Component");
				e.setAttribute("type", type);
				e.setAttribute("name", name);
				m_state.appendChild(e);
			}
			return e;
		}

		String attr(String name)
		{
			Element e = entry();
			return e == null ? "" : e.getAttribute(name);
		}

		boolean checkedOutByMe()
		{
			return !m_activity.isEmpty() && attr("checkedOutBy").equals(m_activity);
		}

		boolean createdByMe()
		{
			return !m_activity.isEmpty() && attr("createdBy").equals(m_activity);
		}

		/** True when another activity of the requesting activity's project has it checked out or checked it in. */
		boolean parallel() throws Exception
		{
			String project = m_activity.isEmpty() ? "" : project(m_activity);
			for (String other : new String[] { attr("checkedOutBy"), attr("checkedInBy") })
			{
				if (!project.isEmpty() && !other.isEmpty() && !other.equals(m_activity) && project(other).equals(project))
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * The version the requesting activity sees, or null when it sees none; with othersCreated also
		 * the version of a component another activity created.
		 */
		Element version(boolean othersCreated) throws Exception
		{
			File working = working(m_activity);
			if (!m_activity.isEmpty() && working.isFile() && (checkedOutByMe() || createdByMe()))
			{
				return XmlUtil.parse(working).getDocumentElement();
			}
			if (stored().isFile())
			{
				return XmlUtil.parse(stored()).getDocumentElement();
			}
			File created = attr("createdBy").isEmpty() ? null : working(attr("createdBy"));
			return othersCreated && created != null && created.isFile() ? XmlUtil.parse(created).getDocumentElement() : null;
		}

		boolean expired() throws Exception
		{
			String expired = attr("expired");
			if (expired.isEmpty() && stored().isFile())
			{
				Element version = XmlUtil.child(XmlUtil.parse(stored()).getDocumentElement(), "Version");
				expired = version == null ? "" : String.valueOf(XmlUtil.childText(version, "isExpired"));
			}
			return expired.equals("yes");
		}

		/** The version the activity sees with its CM flags; a fault when it sees none. */
		Element answer() throws Exception
		{
			Element e = version(false);
			if (e == null)
			{
				throw new StandInFault("Component " + name + " of type " + type + " does not exist");
			}
			setFlags(e, checkedOutByMe() ? "yes" : "no", parallel() ? "yes_cur_act" : "no", expired() ? "yes" : "no");
			return e;
		}

		String describe()
		{
			return "Component " + name + " of type " + type;
		}

		/** Refuses a change by an activity that has the component neither checked out nor created. */
		void mustHold() throws StandInFault
		{
			needActivity();
			if (!checkedOutByMe() && !createdByMe())
			{
				String owner = attr("checkedOutByName");
				throw new StandInFault(describe() + (owner.isEmpty() ? " is not checked out by this activity"
						: " is checked out by activity " + owner));
			}
		}

		void changed()
		{
			state().setAttribute("changedBy", m_activity);
			state().setAttribute("changeTime", Long.toString(System.currentTimeMillis()));
		}
	}

	private static String[] typeInfo(String type)
	{
		for (String[] t : TYPES)
		{
			if (t[0].equalsIgnoreCase(type) || ("additional".equalsIgnoreCase(type) && t[0].equals("addFile")))
			{
				return t;
			}
		}
		return null;
	}

	private static String text(Element parent, String name)
	{
		String text = XmlUtil.childText(parent, name);
		return text == null ? "" : text.trim();
	}

	/** The component type of the request: the input attribute componentType, else the body's type. */
	private String type()
	{
		String type = m_request.inputAttribute(m_request.method(), "componentType");
		return type != null && !type.isEmpty() ? type : text(m_request.body(), "type");
	}

	private Comp comp() throws StandInFault
	{
		return new Comp(text(m_request.body(), "name"), type());
	}

	private void needActivity() throws StandInFault
	{
		if (m_activity.isEmpty())
		{
			throw new StandInFault("Configuration management needs an activity (the request has no CM context)");
		}
	}

	private void saveState() throws Exception
	{
		XmlUtil.write(m_state, new File(m_backend.getDataFolder(), STATE_FILE));
	}

	/** The project of an activity (its task label in projectserver.xml), "" when no project has it. */
	private String project(String activity) throws Exception
	{
		Element data = m_backend.readData("projectserver.xml");
		for (Element project : data == null ? new ArrayList<Element>() : XmlUtil.children(data, "SoftwareProject"))
		{
			for (Element task : XmlUtil.children(project, "SoftwareTask"))
			{
				if (text(task, "taskLabel").equals(activity))
				{
					return text(project, "projectName");
				}
			}
		}
		return "";
	}

	/** Sets Version/isCheckedOut, isCheckedOutParallel and isExpired of a component element. */
	private static void setFlags(Element component, String checkedOut, String parallel, String expired)
	{
		Element version = XmlUtil.child(component, "Version");
		if (version == null)
		{
			version = XmlUtil.addChild(component, "Version", null);
		}
		setChild(version, "isCheckedOut", checkedOut);
		setChild(version, "isCheckedOutParallel", parallel);
		setChild(version, "isExpired", expired);
	}

	private static void setChild(Element parent, String name, String value)
	{
		Element child = XmlUtil.child(parent, name);
		if (child == null)
		{
			XmlUtil.addChild(parent, name, value);
		}
		else
		{
			child.setTextContent(value);
		}
	}

	private String get() throws Exception
	{
		return XmlUtil.toString(comp().answer());
	}

	private String checkOut() throws Exception
	{
		needActivity();
		Comp c = comp();
		if (!c.stored().isFile() && !c.createdByMe())
		{
			throw new StandInFault(c.describe() + " does not exist");
		}
		String owner = c.attr("checkedOutBy");
		if (!owner.isEmpty() && !owner.equals(m_activity))
		{
			throw new StandInFault(c.describe() + " is checked out by activity " + c.attr("checkedOutByName"));
		}
		if (c.expired())
		{
			throw new StandInFault(c.describe() + " is expired");
		}
		if (owner.isEmpty())
		{
			String name = text(m_request.body(), "activityName");
			Element context = m_request.contextElement();
			c.state().setAttribute("checkedOutBy", m_activity);
			c.state().setAttribute("checkedOutByName", !name.isEmpty() ? name : context.getAttribute("taskName"));
			c.state().setAttribute("checkOutTime", Long.toString(System.currentTimeMillis()));
			c.changed();
			saveState();
		}
		return XmlUtil.toString(c.answer());
	}

	private String unCheckOut() throws Exception
	{
		Comp c = comp();
		if (!c.checkedOutByMe())
		{
			c.mustHold();
			throw new StandInFault(c.describe() + " is not checked out by this activity");
		}
		if (!c.stored().isFile())
		{
			throw new StandInFault(c.describe() + " was created in this activity and is not in the CM store; delete it instead");
		}
		c.working(m_activity).delete();
		c.state().removeAttribute("checkedOutBy");
		c.state().removeAttribute("checkedOutByName");
		c.state().removeAttribute("checkOutTime");
		c.changed();
		saveState();
		return XmlUtil.toString(c.answer());
	}

	/** The complete component of the request (setCompleteTDEMessage). */
	private Comp bodyComp() throws StandInFault
	{
		if (m_request.body() == null)
		{
			throw new StandInFault("The request holds no component");
		}
		return new Comp(text(m_request.body(), "name"), type());
	}

	private String checkIn() throws Exception
	{
		Comp c = bodyComp();
		c.mustHold();
		Element component = m_request.body();
		setFlags(component, "no", "no", c.expired() ? "yes" : "no");
		XmlUtil.write(component, c.stored());
		c.working(m_activity).delete();
		Element state = c.state();
		state.removeAttribute("checkedOutBy");
		state.removeAttribute("checkedOutByName");
		state.removeAttribute("checkOutTime");
		state.removeAttribute("createdBy");
		state.setAttribute("checkedInBy", m_activity);
		String revision = state.getAttribute("revision");
		state.setAttribute("revision", Integer.toString((revision.isEmpty() ? 1 : Integer.parseInt(revision)) + 1));
		c.changed();
		saveState();
		return XmlUtil.toString(c.answer());
	}

	private String put() throws Exception
	{
		Comp c = bodyComp();
		c.mustHold();
		Element component = m_request.body();
		setFlags(component, "yes", "no", "no");
		XmlUtil.write(component, c.working(m_activity));
		c.changed();
		saveState();
		return null;
	}

	private String create() throws Exception
	{
		needActivity();
		Comp c = bodyComp();
		if (c.stored().isFile() || !c.attr("createdBy").isEmpty())
		{
			throw new StandInFault(c.describe() + " already exists");
		}
		Element component = m_request.body();
		setFlags(component, "yes", "no", "no");
		XmlUtil.write(component, c.working(m_activity));
		Element context = m_request.contextElement();
		c.state().setAttribute("createdBy", m_activity);
		c.state().setAttribute("checkedOutBy", m_activity);
		c.state().setAttribute("checkedOutByName", context.getAttribute("taskName"));
		c.state().setAttribute("checkOutTime", Long.toString(System.currentTimeMillis()));
		c.changed();
		saveState();
		return XmlUtil.toString(c.answer());
	}

	private String delete() throws Exception
	{
		Comp c = comp();
		String reason = expireRefusal(c);
		if (reason != null)
		{
			throw new StandInFault(reason);
		}
		c.working(m_activity).delete();
		if (!c.stored().isFile())
		{
			m_state.removeChild(c.state());
		}
		else
		{
			c.state().removeAttribute("checkedOutBy");
			c.state().removeAttribute("checkedOutByName");
			c.state().removeAttribute("checkOutTime");
			c.state().setAttribute("expired", "yes");
			c.changed();
		}
		saveState();
		return null;
	}

	/** Why the activity may not expire the component, null when it may. */
	private String expireRefusal(Comp c) throws Exception
	{
		if (m_activity.isEmpty())
		{
			return "Configuration management needs an activity (the request has no CM context)";
		}
		if (c.version(false) == null)
		{
			return c.describe() + " does not exist";
		}
		if (c.expired())
		{
			return c.describe() + " is already expired";
		}
		String owner = c.attr("checkedOutBy");
		if (!owner.isEmpty() && !owner.equals(m_activity))
		{
			return c.describe() + " is checked out by activity " + c.attr("checkedOutByName");
		}
		return null;
	}

	private String isExpireAllowed() throws Exception
	{
		String reason = expireRefusal(comp());
		return "<FglStudio><isExpireAllowed>" + (reason == null) + "</isExpireAllowed>"
				+ (reason == null ? "" : "<reason>" + XmlUtil.escape(reason) + "</reason>") + "</FglStudio>";
	}

	/**
	 * The components of a type the activity sees, in a package ("" or "*" = all), sorted by name: the
	 * stored ones and the created ones of this activity (of others too with includeCreated).
	 */
	private List<Comp> components(String type, String pkg, boolean includeCreated) throws StandInFault
	{
		String[] t = typeInfo(type);
		if (t == null)
		{
			throw new StandInFault("Unknown component type '" + type + "'");
		}
		boolean allPackages = pkg.isEmpty() || pkg.equals("*");
		Map<String, Comp> found = new TreeMap<String, Comp>();
		File[] packages = new File(m_backend.getDataFolder(), REPOSITORY).listFiles(File::isDirectory);
		for (File folder : packages == null ? new File[0] : packages)
		{
			File[] files = (allPackages || folder.getName().equals(pkg)) ? folder.listFiles() : null;
			for (File file : files == null ? new File[0] : files)
			{
				String fileName = file.getName();
				if (fileName.endsWith("." + t[1]))
				{
					String name = fileName.substring(0, fileName.length() - t[1].length() - 1);
					found.put(name, new Comp(name, t[0]));
				}
			}
		}
		for (Element e : XmlUtil.children(m_state, "Component"))
		{
			String createdBy = e.getAttribute("createdBy");
			Comp c = e.getAttribute("type").equals(t[0]) ? new Comp(e.getAttribute("name"), t[0]) : null;
			if (c != null && !createdBy.isEmpty() && (includeCreated || createdBy.equals(m_activity))
					&& (allPackages || c.pkg.equals(pkg)))
			{
				found.put(c.name, c);
			}
		}
		return new ArrayList<Comp>(found.values());
	}

	/** True when the name is in the range of the request's nameFilter (or no nameFilter is given). */
	private static boolean inNameRange(String name, Element nameFilter)
	{
		if (nameFilter == null)
		{
			return true;
		}
		String n = name.toLowerCase();
		String from = text(nameFilter, "from").toLowerCase();
		if (text(nameFilter, "startsWith").equals("yes"))
		{
			return n.startsWith(from);
		}
		String to = XmlUtil.childText(nameFilter, "to");
		return n.compareTo(from) >= 0 && (to == null || n.compareTo(to.toLowerCase()) <= 0 || n.startsWith(to.toLowerCase()));
	}

	/** True when the name fits the browse action: 0 find = all, 5 get light = the pattern, else from the pattern on. */
	private static boolean fitsBrowseAction(String name, String pattern, String action)
	{
		switch (action)
		{
			case "0":
				return true;
			case "5":
				return name.equalsIgnoreCase(pattern);
			default:
				return name.toLowerCase().compareTo(pattern.toLowerCase()) >= 0;
		}
	}

	/** The components of the request that pass its name range, browse action and filter, with their flags. */
	private List<Element> selectedComponents(boolean browse) throws Exception
	{
		Element body = m_request.body();
		boolean includeCreated = browse && !text(body, "includeProjectLock").equals("no");
		BdeFilter filter = m_request.filter();
		List<Element> rows = new ArrayList<Element>();
		for (Comp c : components(type(), text(body, "erpPackage"), includeCreated))
		{
			boolean inRange = browse ? fitsBrowseAction(c.name, text(body, "searchPattern"), text(body, "browseAction"))
					: inNameRange(c.name, XmlUtil.child(body, "nameFilter"));
			Element e = inRange ? c.version(includeCreated) : null;
			if (e != null)
			{
				setFlags(e, c.checkedOutByMe() ? "yes" : "no", c.parallel() ? "yes_cur_act" : "no", c.expired() ? "yes" : "no");
				if (filter == null || filter.matches(XmlUtil.lookup(e)))
				{
					rows.add(e);
				}
			}
		}
		return rows;
	}

	private String browse(boolean browse) throws Exception
	{
		return answerRows(selectedComponents(browse));
	}

	/** The rows, limited to maxObjects (0 = all), each with the selected attributes only. */
	private String answerRows(List<Element> rows) throws Exception
	{
		int max = 0;
		try
		{
			max = Integer.parseInt(text(m_request.body(), "maxObjects"));
		}
		catch (NumberFormatException e)
		{
			// no limit
		}
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (Element row : rows)
		{
			if (max > 0 && count++ >= max)
			{
				break;
			}
			sb.append(XmlUtil.toString(select(row, m_request.selections())));
		}
		return sb.toString();
	}

	/** A copy of the row with the selected attributes only ("a.b": b inside a); all with no selection. */
	private static Element select(Element row, List<String> selections) throws Exception
	{
		if (selections.isEmpty() || selections.contains("*"))
		{
			return row;
		}
		Document doc = XmlUtil.newDocument();
		Element result = doc.createElement(row.getNodeName());
		doc.appendChild(result);
		for (String selection : selections)
		{
			String[] path = selection.split("\\.");
			int i = path.length > 1 && path[0].equals(row.getNodeName()) ? 1 : 0;
			Element source = row;
			Element target = result;
			for (; i < path.length - 1 && source != null; i++)
			{
				source = XmlUtil.child(source, path[i]);
				Element next = XmlUtil.child(target, path[i]);
				target = source == null ? target : (next != null ? next : XmlUtil.addChild(target, path[i], null));
			}
			if (source != null)
			{
				for (Element value : XmlUtil.children(source, path[path.length - 1]))
				{
					if (XmlUtil.children(target, value.getNodeName()).stream().noneMatch(value::isEqualNode))
					{
						target.appendChild(doc.importNode(value, true));
					}
				}
			}
		}
		return result;
	}

	private String listTextFields() throws Exception
	{
		List<Element> rows = new ArrayList<Element>();
		Document doc = XmlUtil.newDocument();
		for (Element table : selectedComponents(true))
		{
			for (Element column : XmlUtil.children(table, "Column"))
			{
				if (text(XmlUtil.child(column, "datatype"), "nativeDatatype").equals("10"))
				{
					Element field = doc.createElement("TextField");
					XmlUtil.addChild(field, "name", text(table, "name") + "." + text(column, "name"));
					XmlUtil.addChild(field, "description", text(column, "description"));
					rows.add(field);
				}
			}
		}
		return answerRows(rows);
	}

	/** The packages of the activity's application: name to description. */
	private Map<String, String> packages() throws Exception
	{
		Map<String, String> packages = new LinkedHashMap<String, String>();
		Element data = m_backend.readData("projectserver.xml");
		Element context = m_request.contextElement();
		for (Element project : data == null || context == null ? new ArrayList<Element>() : XmlUtil.children(data, "SoftwareProject"))
		{
			if (text(project, "projectName").equals(context.getAttribute("projectName")))
			{
				for (Element environment : XmlUtil.children(data, "Environment"))
				{
					for (Element application : XmlUtil.children(environment, "Application"))
					{
						if (text(environment, "name").equals(text(project, "developmentEnvironment"))
								&& text(application, "name").equals(text(project, "applicationServer")))
						{
							for (Element p : XmlUtil.children(application, "ApplicationPackage"))
							{
								packages.put(text(p, "applicationPackageName"), text(p, "description"));
							}
						}
					}
				}
			}
		}
		if (packages.isEmpty())
		{
			File[] folders = new File(m_backend.getDataFolder(), REPOSITORY).listFiles(File::isDirectory);
			for (File folder : folders == null ? new File[0] : folders)
			{
				packages.put(folder.getName(), folder.getName());
			}
		}
		return packages;
	}

	/** The modules of a package: characters 3-5 of the names of its components of types with modules. */
	private List<String> modules(String pkg) throws StandInFault
	{
		List<String> modules = new ArrayList<String>();
		for (String[] t : TYPES)
		{
			if (!t[0].equals("domain") && !t[0].equals("label"))
			{
				for (Comp c : components(t[0], pkg, false))
				{
					String module = c.name.length() >= 5 ? c.name.substring(2, 5) : null;
					if (module != null && !modules.contains(module))
					{
						modules.add(module);
					}
				}
			}
		}
		Collections.sort(modules);
		return modules;
	}

	private static String group(String name, String description, Map<String, String> subGroups)
	{
		StringBuilder sb = new StringBuilder("<Group><name>").append(XmlUtil.escape(name)).append("</name><description>")
				.append(XmlUtil.escape(description)).append("</description>");
		for (Map.Entry<String, String> e : subGroups.entrySet())
		{
			sb.append("<SubGroup><name>").append(XmlUtil.escape(e.getKey())).append("</name><description>")
					.append(XmlUtil.escape(e.getValue())).append("</description></SubGroup>");
		}
		return sb.append("</Group>").toString();
	}

	private Map<String, String> moduleGroups(String pkg) throws StandInFault
	{
		Map<String, String> subGroups = new LinkedHashMap<String, String>();
		for (String module : modules(pkg))
		{
			subGroups.put(module, "Module " + pkg + module);
		}
		return subGroups;
	}

	private String listGroups() throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : packages().entrySet())
		{
			sb.append(group(p.getKey(), p.getValue(), moduleGroups(p.getKey())));
		}
		return sb.toString();
	}

	private String group() throws Exception
	{
		String pkg = text(m_request.body(), "name");
		String description = packages().get(pkg);
		return group(pkg, description == null ? pkg : description, moduleGroups(pkg));
	}

	private String dynamicSubGroups() throws Exception
	{
		String pkg = text(m_request.body(), "name");
		String type = text(m_request.body(), "cmType");
		Map<String, String> subGroups = new LinkedHashMap<String, String>();
		List<Comp> components = components(type, pkg, false);
		if (type.equalsIgnoreCase("label"))
		{
			for (Comp c : components)
			{
				String prefix = c.name.length() >= 3 ? c.name.substring(0, 3) : null;
				if (prefix != null)
				{
					subGroups.put(prefix + " - " + prefix, "Labels " + prefix + "...");
				}
			}
		}
		else if (!components.isEmpty())
		{
			subGroups.put(pkg, "All " + type + "s of package " + pkg);
		}
		String description = packages().get(pkg);
		return group(pkg, description == null ? pkg : description, subGroups);
	}

	/** Milliseconds of a time stamp (milliseconds or ISO instant), Long.MIN_VALUE when empty or unreadable. */
	private static long time(String timeStamp)
	{
		try
		{
			return Long.parseLong(timeStamp.trim());
		}
		catch (NumberFormatException e)
		{
			try
			{
				return java.time.Instant.parse(timeStamp.trim()).toEpochMilli();
			}
			catch (Exception e2)
			{
				return Long.MIN_VALUE;
			}
		}
	}

	private String modifiedComponents() throws Exception
	{
		needActivity();
		long since = time(text(m_request.body(), "timeStamp"));
		String type = text(m_request.body(), "componentType");
		Element data = m_backend.readData("projectserver.xml");
		String user = data == null ? System.getProperty("user.name") : ProjectServerHandlers.currentUser(data);
		List<Element> entries = new ArrayList<Element>(XmlUtil.children(m_state, "Component"));
		entries.sort(Comparator.comparing(e -> e.getAttribute("name")));
		StringBuilder sb = new StringBuilder("<FglStudio>");
		for (Element e : entries)
		{
			Comp c = new Comp(e.getAttribute("name"), e.getAttribute("type"));
			boolean mine = c.checkedOutByMe() || c.createdByMe() || e.getAttribute("checkedInBy").equals(m_activity);
			if (mine && (type.isEmpty() || typeInfo(type) == typeInfo(c.type)) && time(e.getAttribute("changeTime")) >= since)
			{
				Element version = c.version(false);
				sb.append("<ModifiedComponent><name>").append(XmlUtil.escape(c.name)).append("</name><type>").append(c.type)
						.append("</type><description>").append(XmlUtil.escape(version == null ? "" : text(version, "description")))
						.append("</description><user>").append(XmlUtil.escape(user)).append("</user><isCreatedOrCheckedIn>")
						.append(c.createdByMe() || e.getAttribute("checkedInBy").equals(m_activity))
						.append("</isCreatedOrCheckedIn><isCheckedOut>").append(c.checkedOutByMe()).append("</isCheckedOut><pending>")
						.append(c.working(m_activity).isFile() ? "yes" : "no").append("</pending></ModifiedComponent>");
			}
		}
		return sb.append("</FglStudio>").toString();
	}
}
