/*
 * Stand-in of the ERP backend (the real backend cannot be had): the runtime services (compile, source checks,
 * lookups for the script editor, activity handling).
 */
package com.branerix.erpln.jca.standin;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * The runtime, on the CM store of ComponentHandlers (components/&lt;package&gt;/&lt;name&gt;.&lt;extension&gt;, the
 * version of an activity in activities/&lt;activity label&gt;/..., the state in components/cm-state.xml). A
 * request of an activity (its CM context) sees the activity's version of a component, else the stored one.
 * Further data: runtime/&lt;activity label&gt;/&lt;package&gt;/&lt;name&gt;.&lt;extension&gt;.obj (what a compile without
 * errors built for the activity) and vsc-accepted.xml
 * (<code>&lt;AcceptedWarnings&gt;&lt;warning id= reason=/&gt;*&lt;/AcceptedWarnings&gt;</code>).
 * <ul>
 * <li>FglStudio.Compile (compCode, compType, isCheckedOut: yes = the activity's version): checks the script
 * (Source/expression) of the component: brackets ( [ { that do not match, strings not terminated on their
 * line, and section labels (a name ending in ":" at the start of a line) that are no 4GL section; each with
 * its line. Answer: numberOfErrors, numberOfWarnings, compileEntry{severity, line, message, sourceName};
 * for a report inside a DR_Report that holds the debug script in Source/expression.
 * CompileActivity (taskLabel): the same check on every component of the activity, as
 * CompiledComponent{name, type, result ok|error, message}.</li>
 * <li>VSC.executeVSC (componentName, componentType): findings on the script, in vscResult/message{warningID,
 * messageID, severity, line, text, accepted}: 1 (warning) a function that is neither extern nor called in
 * the script; 2 (error) message("code") of a message the store does not hold. AcceptWarning (warningID,
 * acceptionReason) / DeclineWarning (warningID) keep or drop the acceptance; getVSCMessageHelp
 * (messageID) answers the help text.</li>
 * <li>FglStudio.IsDevelopmentMachine: isDevMachine yes and hasDevLicense no, always (the licence check of
 * the program stays in force).</li>
 * <li>FunctionProposals / GetScriptComponents / GetComponentDetails / GetActivitySourceRequest /
 * GetProjectSourceRequest / GetOpenDeclaration / AddCommentToScript / MaxToolsInterfaceVersion /
 * TablePermission: computed from the components (functions declared in the scripts of the linked
 * libraries, tables declared "table t&lt;name&gt;", table columns, toolsInterfaceVersion values) and the
 * application of projectserver.xml (active packages may change tables).</li>
 * <li>CheckCompany (0 to 999; 0 is the company of new connection points), CheckRuntimeBaseVRC (the session
 * exists in that version), ConvertRuntime /
 * CreateTables (the tables of a table, or of a domain), the external editors and dialogs ExecuteDFE,
 * ExecuteFDE, EditLayoutReportEditor, ExecuteShowRevisions, ExecuteCompareDialog, PreviewMenu and
 * GenerateReport (the component, or table, must exist; the answer is the startTime), MoveComponent
 * (the activity's check-outs and check-ins pass to the activity activityUUID), CloseTask (end: refused
 * with returnCode 1 while the activity has components checked out; cancel: its check-outs and created
 * components are dropped) and
 * CleanActivity (what was built for the activity is removed).</li>
 * </ul>
 */
public class RuntimeHandlers
{
	private static final String RUNTIME = "runtime";
	private static final String ACCEPTED_FILE = "vsc-accepted.xml";
	private static final String STATE_FILE = "components/cm-state.xml";

	/** Item type, file extension. */
	private static final String[][] TYPES = { { "library", "lib" }, { "function", "fun" }, { "session", "ses" },
			{ "report", "rpt" }, { "menu", "mnu" }, { "table", "tbl" }, { "domain", "dom" }, { "message", "msg" },
			{ "question", "qst" }, { "label", "lbl" }, { "addFile", "add" } };

	/** The 4GL sections; section names starting with one of SECTION_PREFIXES are sections too. */
	private static final Set<String> SECTIONS = new LinkedHashSet<String>(Arrays.asList(("abort.workflow after.choice "
			+ "after.delete after.display after.field after.form after.form.read after.group after.input after.layout "
			+ "after.program after.read after.receive.data after.restart after.rewrite after.skip.delete "
			+ "after.skip.rewrite after.skip.write after.suspend.workflow after.update.db.commit after.workflow "
			+ "after.write after.zoom before.checks before.choice before.delete before.display before.display.object "
			+ "before.field before.form before.group before.input before.layout before.new.object before.print "
			+ "before.program before.read before.restart before.rewrite before.select before.suspend.workflow "
			+ "before.workflow before.write before.zoom check.input declaration domain.error field.all field.other "
			+ "form.all form.other functions group.all group.other init.field init.form init.group main.table.io "
			+ "on.choice on.display.total.line on.entry on.error on.exit on.input read.view ref.display ref.input "
			+ "selection.filter when.field.changes zoom.from.all zoom.from.other").split(" ")));
	private static final String[] SECTION_PREFIXES = { "field.", "choice.", "form.", "group.", "zoom.from.", "detail.",
			"header.", "footer.", "before.field.", "after.field." };

	private static final Pattern SECTION = Pattern.compile("^([A-Za-z][\\w.]*):\\s*(\\|.*)?$");
	private static final Pattern FUNCTION = Pattern.compile("^\\s*function\\s+(?:(extern)\\s+)?(?:(\\w+)\\s+)?([A-Za-z_][\\w.]*)\\s*\\((.*)\\)");
	private static final Pattern MESSAGE_CALL = Pattern.compile("\\bmessage\\s*\\(\\s*\"([a-z0-9.]+)\"");
	private static final Pattern TABLE_DECLARATION = Pattern.compile("^\\s*table\\s+t([a-z0-9]+)", Pattern.MULTILINE);

	private static final String[] VSC_HELP = { "",
			"A function that is not extern and not called in its script is dead code: remove it, or call it.",
			"message() names a message that does not exist: create the message, or correct its code." };

	private final StandInBackend m_backend;
	private final StandInRequest m_request;
	private final String m_activity;

	static void register(StandInBackend b)
	{
		b.register("FglStudio", "Compile", r -> new RuntimeHandlers(b, r).compile());
		b.register("FglStudio", "CompileActivity", r -> new RuntimeHandlers(b, r).compileActivity());
		b.register("FglStudio", "IsDevelopmentMachine", r -> "<FglStudio><isDevMachine>yes</isDevMachine><hasDevLicense>no</hasDevLicense></FglStudio>");
		b.register("VSC", "executeVSC", r -> new RuntimeHandlers(b, r).executeVSC());
		b.register("VSC", "AcceptWarning", r -> new RuntimeHandlers(b, r).accept(true));
		b.register("VSC", "DeclineWarning", r -> new RuntimeHandlers(b, r).accept(false));
		b.register("VSC", "getVSCMessageHelp", r -> {
			int id = Integer.parseInt(text(r.body(), "messageID"));
			if (id < 1 || id >= VSC_HELP.length)
			{
				throw new StandInFault("No help for VSC message " + id);
			}
			return "<VSC><messageID>" + id + "</messageID><help>" + XmlUtil.escape(VSC_HELP[id]) + "</help></VSC>";
		});
		b.register("FglStudio", "FunctionProposals", r -> new RuntimeHandlers(b, r).functionProposals());
		b.register("FglStudio", "GetScriptComponents", r -> new RuntimeHandlers(b, r).scriptComponents());
		b.register("FglStudio", "GetComponentDetails", r -> new RuntimeHandlers(b, r).componentDetails());
		b.register("FglStudio", "GetActivitySourceRequest", r -> new RuntimeHandlers(b, r).source(true));
		b.register("FglStudio", "GetProjectSourceRequest", r -> new RuntimeHandlers(b, r).source(false));
		b.register("FglStudio", "GetOpenDeclaration", r -> new RuntimeHandlers(b, r).openDeclaration());
		b.register("FglStudio", "AddCommentToScript", r -> new RuntimeHandlers(b, r).addComment());
		b.register("FglStudio", "MaxToolsInterfaceVersion", r -> new RuntimeHandlers(b, r).maxToolsInterfaceVersion());
		b.register("FglStudio", "TablePermission", r -> new RuntimeHandlers(b, r).tablePermission());
		b.register("FglStudio", "CheckCompany", r -> "<FglStudio><dbgResult>" + (validCompany(text(r.body(), "company")) ? 1 : 0)
				+ "</dbgResult></FglStudio>");
		b.register("FglStudio", "CheckRuntimeBaseVRC", r -> new RuntimeHandlers(b, r).checkRuntimeBaseVRC());
		b.register("FglStudio", "ConvertRuntime", r -> new RuntimeHandlers(b, r).tables());
		b.register("FglStudio", "CreateTables", r -> new RuntimeHandlers(b, r).tables());
		for (String editor : new String[] { "ExecuteDFE", "ExecuteFDE", "EditLayoutReportEditor", "ExecuteShowRevisions",
				"ExecuteCompareDialog", "PreviewMenu" })
		{
			b.register("FglStudio", editor, r -> new RuntimeHandlers(b, r).externalEditor(null));
		}
		b.register("FglStudio", "GenerateReport", r -> new RuntimeHandlers(b, r).externalEditor("table"));
		b.register("FglStudio", "MoveComponent", r -> new RuntimeHandlers(b, r).moveComponents());
		b.register("FglStudio", "CloseTask", r -> new RuntimeHandlers(b, r).closeTask());
		b.register("FglStudio", "CleanActivity", r -> new RuntimeHandlers(b, r).cleanActivity());
	}

	private RuntimeHandlers(StandInBackend backend, StandInRequest request)
	{
		m_backend = backend;
		m_request = request;
		m_activity = request.context() == null ? "" : request.context().trim();
	}

	/** Text of a direct child, trimmed; "" when there is none. */
	private static String text(Element parent, String name)
	{
		String text = XmlUtil.childText(parent, name);
		return text == null ? "" : text.trim();
	}

	private static String extension(String type) throws StandInFault
	{
		for (String[] t : TYPES)
		{
			if (t[0].equalsIgnoreCase(type))
			{
				return t[1];
			}
		}
		throw new StandInFault("Unknown component type '" + type + "'");
	}

	private static String pkg(String name)
	{
		return name.length() < 2 ? name : name.substring(0, 2);
	}

	private File stored(String name, String type) throws StandInFault
	{
		return new File(m_backend.getDataFolder(), "components/" + pkg(name) + "/" + name + "." + extension(type));
	}

	private File working(String activity, String name, String type) throws StandInFault
	{
		return new File(m_backend.getDataFolder(), "activities/" + activity + "/" + pkg(name) + "/" + name + "." + extension(type));
	}

	/**
	 * The component as the activity of the request sees it (withActivity) or as stored; null when there is
	 * none.
	 */
	private Element component(String name, String type, boolean withActivity) throws Exception
	{
		if (name.isEmpty())
		{
			return null;
		}
		File working = working(m_activity, name, type);
		if (withActivity && !m_activity.isEmpty() && working.isFile())
		{
			return XmlUtil.parse(working).getDocumentElement();
		}
		File stored = stored(name, type);
		return stored.isFile() ? XmlUtil.parse(stored).getDocumentElement() : null;
	}

	private Element existing(String name, String type, boolean withActivity) throws Exception
	{
		Element component = component(name, type, withActivity);
		if (component == null)
		{
			throw new StandInFault("Component " + name + " of type " + type + " does not exist");
		}
		return component;
	}

	/** The script of a component (its first Source/expression), "" when it has none. */
	private static String script(Element component)
	{
		Element expression = (Element) component.getElementsByTagName("expression").item(0);
		return expression == null ? "" : expression.getTextContent();
	}

	private static List<String> lines(String script)
	{
		return Arrays.asList(script.split("\n", -1));
	}

	// ---------------------------------------------------------------------------------------- compile

	/** The problems of a script, each {line, message}. */
	static List<String[]> check(String script)
	{
		List<String[]> problems = new ArrayList<String[]>();
		Deque<int[]> open = new ArrayDeque<int[]>();
		List<String> lines = lines(script);
		for (int i = 0; i < lines.size(); i++)
		{
			String line = lines.get(i);
			int lineNr = i + 1;
			Matcher section = SECTION.matcher(line);
			if (section.matches() && !isSection(section.group(1)))
			{
				problems.add(new String[] { "" + lineNr, "Unknown section '" + section.group(1) + "'" });
			}
			if (line.trim().startsWith("#"))
			{
				continue;
			}
			boolean inString = false;
			for (int c = 0; c < line.length(); c++)
			{
				char ch = line.charAt(c);
				if (inString)
				{
					inString = ch != '"';
				}
				else if (ch == '"')
				{
					inString = true;
				}
				else if (ch == '|')
				{
					break;
				}
				else if ("([{".indexOf(ch) >= 0)
				{
					open.push(new int[] { ch, lineNr });
				}
				else if (")]}".indexOf(ch) >= 0)
				{
					char expected = "([{".charAt(")]}".indexOf(ch));
					if (open.isEmpty() || open.peek()[0] != expected)
					{
						problems.add(new String[] { "" + lineNr, "'" + ch + "' without matching '" + expected + "'" });
					}
					else
					{
						open.pop();
					}
				}
			}
			if (inString)
			{
				problems.add(new String[] { "" + lineNr, "String not terminated" });
			}
		}
		while (!open.isEmpty())
		{
			int[] bracket = open.removeLast();
			problems.add(new String[] { "" + bracket[1], "'" + (char) bracket[0] + "' is not closed" });
		}
		problems.sort((a, b) -> Integer.parseInt(a[0]) - Integer.parseInt(b[0]));
		return problems;
	}

	private static boolean isSection(String name)
	{
		if (SECTIONS.contains(name))
		{
			return true;
		}
		for (String prefix : SECTION_PREFIXES)
		{
			if (name.startsWith(prefix) && name.length() > prefix.length())
			{
				return true;
			}
		}
		return false;
	}

	/** Checks the component; without errors records the build for the activity. */
	private List<String[]> build(String name, String type, Element component) throws Exception
	{
		List<String[]> problems = check(script(component));
		if (problems.isEmpty())
		{
			File object = new File(m_backend.getDataFolder(), RUNTIME + "/" + (m_activity.isEmpty() ? "project" : m_activity) + "/"
					+ pkg(name) + "/" + name + "." + extension(type) + ".obj");
			object.getParentFile().mkdirs();
			Files.write(object.toPath(), Long.toString(System.currentTimeMillis()).getBytes());
		}
		return problems;
	}

	private String compile() throws Exception
	{
		String name = text(m_request.body(), "compCode");
		String type = text(m_request.body(), "compType");
		Element component = existing(name, type, text(m_request.body(), "isCheckedOut").equals("yes"));
		List<String[]> problems = build(name, type, component);
		StringBuilder result = new StringBuilder("<numberOfErrors>" + problems.size() + "</numberOfErrors><numberOfWarnings>0</numberOfWarnings>");
		for (String[] problem : problems)
		{
			result.append("<compileEntry><severity>error</severity><line>").append(problem[0]).append("</line><message>")
					.append(XmlUtil.escape(problem[1])).append("</message><sourceName></sourceName></compileEntry>");
		}
		if (type.equalsIgnoreCase("report"))
		{
			return "<DR_Report><Source><expression><![CDATA[" + debugScript(name, component).replace("]]>", "]]]]><![CDATA[>")
					+ "]]></expression></Source>" + result + "</DR_Report>";
		}
		return "<FglStudio>" + result + "</FglStudio>";
	}

	/** The debug script of a report: two comment lines, the second with its source name (r + name), then its script. */
	static String debugScript(String name, Element component)
	{
		return "|* Debug script of report " + name + "\n|* r" + name + " " + text(component, "versionID") + "\n" + script(component);
	}

	private String compileActivity() throws Exception
	{
		String label = text(m_request.body(), "taskLabel");
		StringBuilder sb = new StringBuilder("<FglStudio>");
		File[] packages = new File(m_backend.getDataFolder(), "activities/" + label).listFiles(File::isDirectory);
		for (File folder : packages == null ? new File[0] : packages)
		{
			File[] files = folder.listFiles(File::isFile);
			Arrays.sort(files == null ? new File[0] : files);
			for (File file : files == null ? new File[0] : files)
			{
				Element component = XmlUtil.parse(file).getDocumentElement();
				String name = text(component, "name");
				String type = text(component, "type");
				List<String[]> problems = build(name, type, component);
				sb.append("<CompiledComponent><name>").append(XmlUtil.escape(name)).append("</name><type>").append(type)
						.append("</type><result>").append(problems.isEmpty() ? "ok" : "error").append("</result><message>")
						.append(problems.isEmpty() ? "" : XmlUtil.escape("line " + problems.get(0)[0] + ": " + problems.get(0)[1]))
						.append("</message></CompiledComponent>");
			}
		}
		return sb.append("</FglStudio>").toString();
	}

	// ---------------------------------------------------------------------------------------- source checks

	private Element accepted() throws Exception
	{
		Element accepted = m_backend.readData(ACCEPTED_FILE);
		return accepted != null ? accepted : XmlUtil.parse("<AcceptedWarnings/>").getDocumentElement();
	}

	private static Element acceptance(Element accepted, String warningID)
	{
		for (Element warning : XmlUtil.children(accepted, "warning"))
		{
			if (warning.getAttribute("id").equals(warningID))
			{
				return warning;
			}
		}
		return null;
	}

	private String executeVSC() throws Exception
	{
		String name = text(m_request.body(), "componentName");
		String type = text(m_request.body(), "componentType");
		List<String> lines = lines(script(existing(name, type, true)));
		String script = String.join("\n", lines);
		Element accepted = accepted();
		StringBuilder sb = new StringBuilder("<VSC><vscResult>");
		for (int i = 0; i < lines.size(); i++)
		{
			String line = lines.get(i);
			Matcher function = FUNCTION.matcher(line);
			if (function.find() && function.group(1) == null)
			{
				String f = function.group(3);
				Matcher calls = Pattern.compile("(?<![\\w.])" + Pattern.quote(f) + "\\s*\\(").matcher(script);
				int count = 0;
				while (calls.find())
				{
					count++;
				}
				if (count < 2)
				{
					finding(sb, accepted, name + ":1:" + f, 1, "warning", i + 1, "Function " + f + " is not used");
				}
			}
			String code = line.contains("|") ? line.substring(0, line.indexOf('|')) : line;
			Matcher message = MESSAGE_CALL.matcher(code);
			while (message.find())
			{
				if (component(message.group(1), "message", true) == null)
				{
					finding(sb, accepted, name + ":2:" + message.group(1), 2, "error", i + 1,
							"Message " + message.group(1) + " does not exist");
				}
			}
		}
		return sb.append("</vscResult></VSC>").toString();
	}

	private static void finding(StringBuilder sb, Element accepted, String warningID, int messageID, String severity,
			int line, String text)
	{
		sb.append("<message><warningID>").append(XmlUtil.escape(warningID)).append("</warningID><messageID>").append(messageID)
				.append("</messageID><severity>").append(severity).append("</severity><line>").append(line).append("</line><text>")
				.append(XmlUtil.escape(text)).append("</text><accepted>").append(acceptance(accepted, warningID) != null ? "yes" : "no")
				.append("</accepted></message>");
	}

	private String accept(boolean accept) throws Exception
	{
		String warningID = text(m_request.body(), "warningID");
		if (warningID.isEmpty())
		{
			throw new StandInFault("No warning to " + (accept ? "accept" : "decline"));
		}
		Element accepted = accepted();
		Element warning = acceptance(accepted, warningID);
		if (accept && warning == null)
		{
			warning = XmlUtil.addChild(accepted, "warning", null);
			warning.setAttribute("id", warningID);
		}
		if (accept)
		{
			warning.setAttribute("reason", text(m_request.body(), "acceptionReason"));
		}
		else if (warning != null)
		{
			accepted.removeChild(warning);
		}
		XmlUtil.write(accepted, new File(m_backend.getDataFolder(), ACCEPTED_FILE));
		return "<VSC/>";
	}

	// ---------------------------------------------------------------------------------------- lookups

	/** The Function elements of the functions declared in a script. */
	private static String functions(Element component, String library)
	{
		StringBuilder sb = new StringBuilder();
		for (String line : lines(script(component)))
		{
			Matcher m = FUNCTION.matcher(line);
			if (m.find())
			{
				sb.append("<Function><name>").append(XmlUtil.escape(m.group(3))).append("</name><returnType>")
						.append(m.group(2) == null ? "void" : m.group(2)).append("</returnType><syntax>")
						.append(XmlUtil.escape(m.group(3) + "(" + m.group(4).trim() + ")")).append("</syntax><arguments>")
						.append(XmlUtil.escape(m.group(4).trim())).append("</arguments><library>").append(XmlUtil.escape(library))
						.append("</library></Function>");
			}
		}
		return sb.toString();
	}

	/** The libraries a component links (its module relationships). */
	private static List<String> libraries(Element component)
	{
		List<String> libraries = new ArrayList<String>();
		for (Element e : XmlUtil.children(component, null))
		{
			if (e.getNodeName().equals("DR_Module"))
			{
				libraries.addAll(libraries(e));
			}
			if (e.getNodeName().equals("ModuleRelationship"))
			{
				libraries.add(text(e, "moduleName"));
			}
		}
		return libraries;
	}

	private String functionProposals() throws Exception
	{
		Element component = existing(text(m_request.body(), "compCode"), text(m_request.body(), "compType"), true);
		StringBuilder sb = new StringBuilder("<FglStudio>");
		for (String library : libraries(component))
		{
			Element lib = component(library, "library", true);
			sb.append(lib == null ? "" : functions(lib, library));
		}
		return sb.append("</FglStudio>").toString();
	}

	private String componentEntry(String name, String type) throws Exception
	{
		File file = working(m_activity, name, type).isFile() ? working(m_activity, name, type) : stored(name, type);
		Element component = component(name, type, true);
		return component == null ? "" : "<Component><name>" + XmlUtil.escape(name) + "</name><type>" + type + "</type><description>"
				+ XmlUtil.escape(text(component, "description")) + "</description><lastChanged>" + file.lastModified()
				+ "</lastChanged></Component>";
	}

	private String scriptComponents() throws Exception
	{
		Element component = existing(text(m_request.body(), "compCode"), text(m_request.body(), "compType"), true);
		StringBuilder sb = new StringBuilder("<FglStudio>");
		Set<String> tables = new LinkedHashSet<String>();
		Matcher m = TABLE_DECLARATION.matcher(script(component));
		while (m.find())
		{
			tables.add(m.group(1));
		}
		for (String table : tables)
		{
			sb.append(componentEntry(table, "table"));
		}
		for (String library : new LinkedHashSet<String>(libraries(component)))
		{
			sb.append(componentEntry(library, "library"));
		}
		return sb.append("</FglStudio>").toString();
	}

	private String componentDetails() throws Exception
	{
		StringBuilder sb = new StringBuilder("<FglStudio>");
		for (Element requested : XmlUtil.children(m_request.body(), "Component"))
		{
			String name = text(requested, "name");
			String type = text(requested, "type");
			Element component = component(name, type, true);
			if (component == null)
			{
				continue;
			}
			sb.append("<Component><name>").append(XmlUtil.escape(name)).append("</name><type>").append(type).append("</type>");
			if (type.equals("library") || type.equals("function"))
			{
				sb.append(functions(component, name));
			}
			for (Element column : XmlUtil.children(component, "Column"))
			{
				Element datatype = XmlUtil.child(column, "datatype");
				sb.append("<tableField><field>").append(XmlUtil.escape(text(column, "name"))).append("</field><description>")
						.append(XmlUtil.escape(text(column, "description"))).append("</description><type>")
						.append(text(datatype, "nativeDatatype")).append("</type><domain>").append(XmlUtil.escape(text(datatype, "name")))
						.append("</domain></tableField>");
			}
			sb.append("</Component>");
		}
		return sb.append("</FglStudio>").toString();
	}

	/** The module (with the script) of a component, as the activity or the project holds it. */
	private String source(boolean activity) throws Exception
	{
		Element component = existing(text(m_request.body(), "compCode"), text(m_request.body(), "compType"), activity);
		Element module = component.getNodeName().equals("DR_Module") ? component : XmlUtil.child(component, "DR_Module");
		return XmlUtil.toString(module != null ? module : component);
	}

	private String openDeclaration() throws Exception
	{
		String name = text(m_request.body(), "compCodeFunction");
		String type = text(m_request.body(), "compTypeFunction");
		String function = text(m_request.body(), "function");
		Element component = existing(name, type, true);
		List<String[]> candidates = new ArrayList<String[]>();
		candidates.add(new String[] { name, type });
		for (String library : libraries(component))
		{
			candidates.add(new String[] { library, "library" });
		}
		for (String[] candidate : candidates)
		{
			Element c = component(candidate[0], candidate[1], true);
			List<String> lines = lines(c == null ? "" : script(c));
			for (int i = 0; i < lines.size(); i++)
			{
				Matcher m = FUNCTION.matcher(lines.get(i));
				if (m.find() && m.group(3).equals(function))
				{
					return "<FglStudio><compCodeFunction>" + XmlUtil.escape(candidate[0]) + "</compCodeFunction><compTypeFunction>"
							+ candidate[1] + "</compTypeFunction><lineno>" + (i + 1) + "</lineno></FglStudio>";
				}
			}
		}
		throw new StandInFault("Function " + function + " is not declared in " + name + " or its libraries");
	}

	/** Adds the comment of the activity below the header comment of the script the activity holds. */
	private String addComment() throws Exception
	{
		String name = text(m_request.body(), "compCode");
		String type = text(m_request.body(), "compType");
		File working = working(m_activity, name, type);
		if (m_activity.isEmpty() || !working.isFile())
		{
			throw new StandInFault("Component " + name + " of type " + type + " is not checked out by this activity");
		}
		Element component = XmlUtil.parse(working).getDocumentElement();
		Element expression = (Element) component.getElementsByTagName("expression").item(0);
		if (expression == null)
		{
			throw new StandInFault("Component " + name + " of type " + type + " has no script");
		}
		Element data = m_backend.readData("projectserver.xml");
		String user = data == null ? System.getProperty("user.name") : ProjectServerHandlers.currentUser(data);
		Element context = m_request.contextElement();
		String comment = "|* " + LocalDate.now() + " " + user + " " + (context == null ? "" : context.getAttribute("taskName"));
		List<String> lines = new ArrayList<String>(lines(expression.getTextContent()));
		int at = 0;
		while (at < lines.size() && lines.get(at).startsWith("|*"))
		{
			at++;
		}
		lines.add(at, comment);
		String script = String.join("\n", lines);
		while (expression.getFirstChild() != null)
		{
			expression.removeChild(expression.getFirstChild());
		}
		expression.appendChild(expression.getOwnerDocument().createCDATASection(script));
		XmlUtil.write(component, working);
		return "<FglStudio><comment>" + XmlUtil.escape(comment) + "</comment><source>" + XmlUtil.escape(script) + "</source></FglStudio>";
	}

	private String maxToolsInterfaceVersion() throws Exception
	{
		int max = 1;
		File[] files = new File(m_backend.getDataFolder(), "components/" + text(m_request.body(), "packageCode")).listFiles(File::isFile);
		for (File file : files == null ? new File[0] : files)
		{
			if (file.getName().endsWith(".xml"))
			{
				continue;
			}
			Element component = XmlUtil.parse(file).getDocumentElement();
			for (int i = 0; i < component.getElementsByTagName("toolsInterfaceVersion").getLength(); i++)
			{
				try
				{
					max = Math.max(max, Integer.parseInt(component.getElementsByTagName("toolsInterfaceVersion").item(i).getTextContent().trim()));
				}
				catch (NumberFormatException e)
				{
					// not a version
				}
			}
		}
		return "<FglStudio><tivLevel>" + max + "</tivLevel></FglStudio>";
	}

	/** Tables of the packages that are active in an application may be changed. */
	private String tablePermission() throws Exception
	{
		String pkg = text(m_request.body(), "packageCode");
		boolean active = false;
		Element data = m_backend.readData("projectserver.xml");
		for (Element environment : XmlUtil.children(data, "Environment"))
		{
			for (Element application : XmlUtil.children(environment, "Application"))
			{
				for (Element p : XmlUtil.children(application, "ApplicationPackage"))
				{
					active |= text(p, "applicationPackageName").equals(pkg) && text(p, "isActive").equals("yes");
				}
			}
		}
		return "<FglStudio><permission>" + (active ? "yes" : "no") + "</permission></FglStudio>";
	}

	private static boolean validCompany(String company)
	{
		try
		{
			int number = Integer.parseInt(company.trim());
			return number >= 0 && number <= 999;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	private String checkRuntimeBaseVRC() throws Exception
	{
		Element session = component(text(m_request.body(), "sessionCode"), "session", false);
		boolean valid = session != null && text(session, "versionID").equals(text(m_request.body(), "baseVersion"))
				&& validCompany(text(m_request.body(), "company"));
		return "<FglStudio><dbgResult>" + (valid ? 1 : 0) + "</dbgResult></FglStudio>";
	}

	/** The tables of a table (itself) or of a domain (those with a column of the domain). */
	private String tables() throws Exception
	{
		String name = text(m_request.body(), "compCode");
		String type = text(m_request.body(), "compType");
		existing(name, type, true);
		StringBuilder sb = new StringBuilder("<FglStudio>");
		if (type.equals("table"))
		{
			sb.append("<table>").append(XmlUtil.escape(name)).append("</table>");
		}
		File[] packages = type.equals("domain") ? new File(m_backend.getDataFolder(), "components").listFiles(File::isDirectory) : null;
		for (File folder : packages == null ? new File[0] : packages)
		{
			File[] files = folder.listFiles((dir, n) -> n.endsWith(".tbl"));
			Arrays.sort(files == null ? new File[0] : files);
			for (File file : files == null ? new File[0] : files)
			{
				Element table = XmlUtil.parse(file).getDocumentElement();
				for (Element column : XmlUtil.children(table, "Column"))
				{
					if (text(XmlUtil.child(column, "datatype"), "name").equals(name))
					{
						sb.append("<table>").append(XmlUtil.escape(text(table, "name"))).append("</table>");
						break;
					}
				}
			}
		}
		return sb.append("</FglStudio>").toString();
	}

	/**
	 * An editor or dialog of the runtime: the component (for GenerateReport the table of the body) must exist;
	 * the answer is the time it started, from which on changed components are recovered.
	 */
	private String externalEditor(String tableElement) throws Exception
	{
		if (tableElement != null)
		{
			existing(text(m_request.body(), tableElement), "table", true);
		}
		else
		{
			String name = text(m_request.body(), "compCode");
			String type = text(m_request.body(), "compType");
			if (type.isEmpty())
			{
				String method = m_request.method();
				type = method.equals("ExecuteDFE") ? "session" : method.equals("ExecuteFDE") ? "table"
						: method.equals("PreviewMenu") ? "menu" : "report";
			}
			existing(name, type, true);
		}
		return "<FglStudio><startTime>" + System.currentTimeMillis() + "</startTime></FglStudio>";
	}

	// ---------------------------------------------------------------------------------------- activity

	private Element state() throws Exception
	{
		Element state = m_backend.readData(STATE_FILE);
		return state != null ? state : XmlUtil.parse("<CmState/>").getDocumentElement();
	}

	private String moveComponents() throws Exception
	{
		String target = text(m_request.body(), "activityUUID");
		if (m_activity.isEmpty() || target.isEmpty())
		{
			throw new StandInFault("Moving components needs the activity and the target activity");
		}
		Element state = state();
		Element components = m_request.body() == null ? null : XmlUtil.child(m_request.body(), "components");
		for (Element requested : XmlUtil.children(components, "Component"))
		{
			String name = text(requested, "name");
			String type = text(requested, "type");
			Element entry = null;
			for (Element e : XmlUtil.children(state, "Component"))
			{
				if (e.getAttribute("name").equals(name) && e.getAttribute("type").equalsIgnoreCase(type)
						&& (e.getAttribute("checkedOutBy").equals(m_activity) || e.getAttribute("checkedInBy").equals(m_activity)))
				{
					entry = e;
				}
			}
			if (entry == null)
			{
				return "<FglStudio><returnCode>1</returnCode></FglStudio>";
			}
			if (entry.getAttribute("checkedOutBy").equals(m_activity))
			{
				entry.setAttribute("checkedOutBy", target);
				entry.setAttribute("checkedOutByName", text(m_request.body(), "activityName"));
			}
			if (entry.getAttribute("checkedInBy").equals(m_activity))
			{
				entry.setAttribute("checkedInBy", target);
			}
			if (entry.getAttribute("createdBy").equals(m_activity))
			{
				entry.setAttribute("createdBy", target);
			}
			File from = working(m_activity, name, type);
			if (from.isFile())
			{
				File to = working(target, name, type);
				to.getParentFile().mkdirs();
				Files.move(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
		XmlUtil.write(state, new File(m_backend.getDataFolder(), STATE_FILE));
		return "<FglStudio><returnCode>0</returnCode></FglStudio>";
	}

	private String closeTask() throws Exception
	{
		if (m_activity.isEmpty())
		{
			throw new StandInFault("Closing an activity needs the activity (the request has no CM context)");
		}
		boolean cancel = text(m_request.body(), "isCancel").equals("yes");
		Element state = state();
		for (Element e : XmlUtil.children(state, "Component"))
		{
			if (e.getAttribute("checkedOutBy").equals(m_activity))
			{
				if (!cancel)
				{
					return "<FglStudio><returnCode>1</returnCode></FglStudio>";
				}
				e.removeAttribute("checkedOutBy");
				e.removeAttribute("checkedOutByName");
				e.removeAttribute("checkOutTime");
				if (e.getAttribute("createdBy").equals(m_activity))
				{
					state.removeChild(e);
				}
			}
		}
		XmlUtil.write(state, new File(m_backend.getDataFolder(), STATE_FILE));
		delete(new File(m_backend.getDataFolder(), "activities/" + m_activity));
		cleanActivity();
		return "<FglStudio><returnCode>0</returnCode></FglStudio>";
	}

	private String cleanActivity() throws Exception
	{
		if (m_activity.isEmpty())
		{
			throw new StandInFault("Cleaning an activity needs the activity (the request has no CM context)");
		}
		delete(new File(m_backend.getDataFolder(), RUNTIME + "/" + m_activity));
		return "<FglStudio/>";
	}

	private static void delete(File file)
	{
		File[] children = file.listFiles();
		for (File child : children == null ? new File[0] : children)
		{
			delete(child);
		}
		file.delete();
	}
}
