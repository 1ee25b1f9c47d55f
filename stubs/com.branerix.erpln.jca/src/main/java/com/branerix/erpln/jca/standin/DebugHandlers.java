/*
 * Stand-in of the ERP backend (the real backend cannot be had): running and debugging sessions.
 */
package com.branerix.erpln.jca.standin;

import com.branerix.erpln.jca.connectivity.JCAPlugin;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Sessions of the runtime, played from the script of the stored session (the activity's version for a
 * request of an activity, see ComponentHandlers). Business object FglStudio:
 * <ul>
 * <li>LaunchProcess (sessionID, sessionCode, debugMode yes|no, eventAddress tcp://host:port, company and
 * profile settings): connects to the event address and plays the session on a thread of its own; a
 * session that does not exist, or an event address that cannot be reached, is a fault. GetURIForWebTop
 * (runtimeAddress) answers uri bde://localhost/&lt;runtimeAddress&gt;. StartProcess (sessionCode) checks that
 * the session exists; it reports no events.</li>
 * <li>The debugger commands of a process (processID in the body, see the studio's DebugRuntime): Suspend,
 * Resume, StepInto, StepOver, StepOut, GotoLine (line), Terminate, TerminateProcessByGUID (sessionID),
 * AddLineBreakpoint / RemoveLineBreakpoint (line, sourceName), AddFunctionBreakpoint /
 * RemoveFunctionBreakpoint (functionName), AddWatchpoint (sourceName, line, variableName, suspendOnChange,
 * suspendOnValue) / RemoveWatchpoint, and the questions GetStackFrame, GetVariables (objectName,
 * functionName), GetSourceInfo (sourceName), WatchExpression (objectName, functionName, expression: a
 * variable, or an assignment "name := value") and GetVariableValue (variableName). The answers are those
 * the studio's proxy.debug.response classes read. A command for a process that is not stopped, or for an
 * unknown process, is a fault.</li>
 * </ul>
 * Playing a session: the script's source name is the first letter of the type and the session code
 * (stcibd0101m000). The statements of its sections run in the order of the script (the declaration
 * section declares the global variables, the functions section holds the functions); a statement that
 * calls a function of the script runs the function's statements, a return leaves it. Statements are the
 * lines with code, without declarations, section labels, function headers and braces. An assignment
 * "name = value" of a declared variable sets it when the value is a literal or a sum of numbers and numeric
 * variables. A statement of the session script that names a report by its code in a string
 * (brp.open("tcibd040101000", ...)) opens the report: the report's debug script, as its compile writes it
 * (source name r + report code, see RuntimeHandlers), runs with the report's own variables as a child
 * process of the session, with a process ID of its own and the session code r + report code + language;
 * the session goes on when the report's process ends. The process events go to the event address in the
 * format of the jca EventReceiver:
 * &lt;Event type="..."&gt;&lt;backendID/&gt;&lt;processID/&gt;...&lt;/Event&gt;, type ProcessLaunched (sessionID),
 * ProcessAttached (parentProcessID, sessionCode, debugged, broken: a report's process),
 * ProcessBreak (fileName, lineNumber, absolutePath: yes in a report's debug script), ProcessContinue,
 * ProcessTerminate (sessionID, exitValue 0 at the end of the script), LineWithoutStatement (fileName,
 * lineNumber), TraceResolve /
 * TraceError / TraceHit (fileName, lineNumber, variableName, value).
 * <p>
 * Run mode: launched, the statements run, terminated. Debug mode: the process stops before its first
 * statement, then at line breakpoints, at the first statement of a function with a function breakpoint,
 * after the statement that changed a watched variable (suspend on change, or on the watched value), on
 * suspend and after steps; a line breakpoint on a line without statement is answered with
 * LineWithoutStatement and not kept. Each statement takes {@value #STATEMENT_TIME} ms.
 */
public class DebugHandlers
{
	static final long STATEMENT_TIME = 20;
	/** The language of the reports the stand-in prints, the last character of a report process's session code. */
	private static final String REPORT_LANGUAGE = "2";
	private static final String BACKEND_ID = "1";
	private static final String FUNCTIONS_SECTION = "functions";
	private static final String DECLARATION_SECTION = "declaration";

	/** Type letter of a source name, item type, file extension. */
	private static final String[][] SCRIPT_TYPES = { { "s", "session", "ses" }, { "l", "library", "lib" },
			{ "f", "function", "fun" }, { "r", "report", "rpt" }, { "t", "table", "tbl" } };

	private static final Pattern SECTION = Pattern.compile("^([A-Za-z][\\w.]*):\\s*$");
	private static final Pattern FUNCTION = Pattern.compile("^function\\s+(?:extern\\s+)?(?:(\\w+)\\s+)?([A-Za-z_][\\w.]*)\\s*\\((.*)\\)");
	private static final Pattern ASSIGNMENT = Pattern.compile("^([A-Za-z_][\\w.]*)\\s*(?::=|=(?!=))\\s*(.*)$");
	private static final Pattern CALL = Pattern.compile("([A-Za-z_][\\w.]*)\\s*\\(");
	private static final Pattern TERM = Pattern.compile("\\s*([+-]?)\\s*([A-Za-z_][\\w.]*|\\d+)\\s*");
	private static final Pattern STRING = Pattern.compile("\"([a-z0-9]+)\"");
	private static final Set<String> TYPES = new HashSet<String>(Arrays.asList("long", "double", "string", "integer",
			"boolean", "date", "byte", "float", "mb", "utc", "domain", "table", "const"));
	private static final Set<String> NUMERIC = new HashSet<String>(Arrays.asList("long", "double", "integer", "byte",
			"float", "date", "utc"));

	private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<String, Session>();
	private static final AtomicInteger NEXT_PROCESS_ID = new AtomicInteger(1000);

	static void register(StandInBackend b)
	{
		Integer webUIPort = Integer.getInteger(StandInWebUI.PORT_PROPERTY);
		try
		{
			if (webUIPort != null)
			{
				StandInWebUI.start(webUIPort);
			}
		}
		catch (Exception e)
		{
			JCAPlugin.getDefault().getLog().error("The stand-in Web UI cannot listen on port " + webUIPort, e);
		}
		b.register("FglStudio", "LaunchProcess", r -> {
			Element body = r.body();
			startSession(b, text(body, "sessionID"), text(body, "sessionCode"), activity(r), text(body, "debugMode").equals("yes"),
					text(body, "eventAddress"));
			return "<FglStudio></FglStudio>";
		});
		b.register("FglStudio", "GetURIForWebTop", r -> "<FglStudio><uri>bde://localhost/" + XmlUtil.escape(text(r.body(), "runtimeAddress"))
				+ "</uri></FglStudio>");
		b.register("FglStudio", "StartProcess", r -> {
			new Script(b, activity(r), SCRIPT_TYPES[0], text(r.body(), "sessionCode"));
			return "<FglStudio></FglStudio>";
		});
		b.register("FglStudio", "Suspend", r -> session(r).command(null, 0));
		b.register("FglStudio", "Resume", r -> session(r).command(Session.RESUME, 0));
		b.register("FglStudio", "StepInto", r -> session(r).command(Session.STEP_INTO, 0));
		b.register("FglStudio", "StepOver", r -> session(r).command(Session.STEP_OVER, 0));
		b.register("FglStudio", "StepOut", r -> session(r).command(Session.STEP_OUT, 0));
		b.register("FglStudio", "GotoLine", r -> session(r).command(Session.RESUME, Integer.parseInt(text(r.body(), "line"))));
		b.register("FglStudio", "Terminate", r -> session(r).terminate());
		b.register("FglStudio", "TerminateProcessByGUID", r -> session(r).terminate());
		b.register("FglStudio", "AddLineBreakpoint", r -> session(r).lineBreakpoint(r.body(), true));
		b.register("FglStudio", "RemoveLineBreakpoint", r -> session(r).lineBreakpoint(r.body(), false));
		b.register("FglStudio", "AddFunctionBreakpoint", r -> session(r).functionBreakpoint(text(r.body(), "functionName"), true));
		b.register("FglStudio", "RemoveFunctionBreakpoint", r -> session(r).functionBreakpoint(text(r.body(), "functionName"), false));
		b.register("FglStudio", "AddWatchpoint", r -> session(r).watchpoint(r.body(), true));
		b.register("FglStudio", "RemoveWatchpoint", r -> session(r).watchpoint(r.body(), false));
		b.register("FglStudio", "GetStackFrame", r -> session(r).stackFrames());
		b.register("FglStudio", "GetVariables", r -> session(r).variables(text(r.body(), "objectName"), text(r.body(), "functionName")));
		b.register("FglStudio", "GetSourceInfo", r -> sourceInfo(b, activity(r), text(r.body(), "sourceName")));
		b.register("FglStudio", "WatchExpression", r -> session(r).watchExpression(text(r.body(), "objectName"),
				text(r.body(), "functionName"), text(r.body(), "expression")));
		b.register("FglStudio", "GetVariableValue", r -> session(r).variableValue(text(r.body(), "objectName"),
				text(r.body(), "functionName"), text(r.body(), "variableName")));
	}

	/** Text of a direct child, trimmed; "" when there is none. */
	private static String text(Element parent, String name)
	{
		String text = XmlUtil.childText(parent, name);
		return text == null ? "" : text.trim();
	}

	private static String activity(StandInRequest request)
	{
		return request.context() == null ? "" : request.context().trim();
	}

	/**
	 * Starts a session of the activity (label; "" = the stored version) that reports to the event address.
	 *
	 * @throws Exception when the session does not exist or the event address cannot be reached
	 */
	static void startSession(StandInBackend backend, String sessionID, String sessionCode, String activity, boolean debug,
			String eventAddress) throws Exception
	{
		Script script = new Script(backend, activity, SCRIPT_TYPES[0], sessionCode);
		Matcher address = Pattern.compile("tcp://(.+):(\\d+)").matcher(eventAddress);
		if (!address.matches())
		{
			throw new StandInFault("Invalid event address '" + eventAddress + "'");
		}
		Session session = new Session(null, sessionID, sessionCode, script, debug,
				new Socket(address.group(1), Integer.parseInt(address.group(2))));
		SESSIONS.put(session.m_processID, session);
		Thread thread = new Thread(session, "Stand-in session " + sessionCode + " pid " + session.m_processID);
		thread.setDaemon(true);
		thread.start();
	}

	/** The process of a debugger command: by processID, else by sessionID. */
	private static Session session(StandInRequest request) throws StandInFault
	{
		String processID = text(request.body(), "processID");
		Session session = SESSIONS.get(processID);
		String sessionID = text(request.body(), "sessionID");
		for (Iterator<Session> i = SESSIONS.values().iterator(); session == null && i.hasNext();)
		{
			Session s = i.next();
			session = s.m_sessionID.equals(sessionID) ? s : null;
		}
		if (session == null)
		{
			throw new StandInFault("No process " + processID + " (session " + sessionID + ") runs");
		}
		return session;
	}

	/** The component of a source name. */
	private static String sourceInfo(StandInBackend backend, String activity, String sourceName) throws Exception
	{
		for (String[] type : SCRIPT_TYPES)
		{
			if (sourceName.length() > 3 && sourceName.startsWith(type[0]))
			{
				String name = sourceName.substring(1);
				String path = name.substring(0, 2) + "/" + name + "." + type[2];
				if (new File(backend.getDataFolder(), "components/" + path).isFile()
						|| new File(backend.getDataFolder(), "activities/" + activity + "/" + path).isFile())
				{
					return "<FglStudio><componentType>" + type[1] + "</componentType><componentName>" + XmlUtil.escape(name)
							+ "</componentName></FglStudio>";
				}
			}
		}
		throw new StandInFault("No component has the source " + sourceName);
	}

	private static String symbol(String name, String[] variable)
	{
		return "<symbol><name>" + XmlUtil.escape(name) + "</name><type>" + XmlUtil.escape(variable[0]) + "</type><value>"
				+ XmlUtil.escape(variable[1]) + "</value></symbol>";
	}

	/** The variable of that name (any case), or null. */
	private static String[] find(Map<String, String[]> variables, String name)
	{
		for (Map.Entry<String, String[]> variable : variables.entrySet())
		{
			if (variable.getKey().equalsIgnoreCase(name))
			{
				return variable.getValue();
			}
		}
		return null;
	}

	/** A copy of variables with values of their own. */
	private static Map<String, String[]> copy(Map<String, String[]> variables)
	{
		Map<String, String[]> copy = new LinkedHashMap<String, String[]>();
		for (Map.Entry<String, String[]> variable : variables.entrySet())
		{
			copy.put(variable.getKey(), variable.getValue().clone());
		}
		return copy;
	}

	/** Removes a comment ('|' outside a string) and trims. */
	private static String code(String line)
	{
		boolean inString = false;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (c == '"')
			{
				inString = !inString;
			}
			else if (c == '|' && !inString)
			{
				return line.substring(0, i).trim();
			}
		}
		return line.trim();
	}

	/**
	 * Adds the variables a declaration ("extern domain tcitem item.f", "long n, m", "string s(10)") or a
	 * parameter list declares; false when the code is no declaration. Each variable: {type, initial value}.
	 */
	private static boolean declare(String code, Map<String, String[]> variables, boolean parameters)
	{
		List<String> parts = parameters ? Arrays.asList(code.split(",")) : Arrays.asList(code);
		boolean declared = false;
		for (String part : parts)
		{
			List<String> words = new ArrayList<String>(Arrays.asList(part.trim().split("\\s+")));
			words.removeAll(Arrays.asList("extern", "ref", "const"));
			int names = words.size() > 0 && words.get(0).equals("domain") ? 2 : 1;
			if (words.size() <= names || !TYPES.contains(words.get(0)) || !words.get(names).matches("[A-Za-z_].*"))
			{
				continue;
			}
			declared = true;
			if (words.get(0).equals("table"))
			{
				continue;
			}
			String type = String.join(" ", words.subList(0, names));
			String value = NUMERIC.contains(words.get(0)) ? "0" : "";
			for (String name : String.join(" ", words.subList(names, words.size())).split(","))
			{
				name = name.replaceAll("\\(.*", "").replaceAll("=.*", "").trim();
				if (!name.isEmpty())
				{
					variables.put(name, new String[] { type, value });
				}
			}
		}
		return declared;
	}

	/** A function of a script. */
	private static class Function
	{
		String m_name;
		final List<Integer> m_statements = new ArrayList<Integer>();
		final Map<String, String[]> m_locals = new LinkedHashMap<String, String[]>();
	}

	/** The script of a session, or the debug script of a report, read from its component. */
	private static class Script
	{
		final StandInBackend m_backend;
		final String m_activity;
		final String[] m_type;
		final String m_code;
		final String m_sourceName;
		final List<String> m_lines;
		final Set<Integer> m_statements = new HashSet<Integer>();
		final List<Integer> m_main = new ArrayList<Integer>();
		final Map<String, Function> m_functions = new HashMap<String, Function>();
		final Map<String, String[]> m_globals = new LinkedHashMap<String, String[]>();
		final Map<Integer, String> m_sectionOf = new HashMap<Integer, String>();

		/** The script of a component of a type of SCRIPT_TYPES (session or report). */
		Script(StandInBackend backend, String activity, String[] type, String code) throws Exception
		{
			File file = file(backend, activity, type, code);
			if (code.isEmpty() || !file.isFile())
			{
				throw new StandInFault("The " + type[1] + " " + code + " does not exist");
			}
			Element component = XmlUtil.parse(file).getDocumentElement();
			Element expression = (Element) component.getElementsByTagName("expression").item(0);
			String text = type == SCRIPT_TYPES[3] ? RuntimeHandlers.debugScript(code, component)
					: expression == null ? "" : expression.getTextContent();
			m_backend = backend;
			m_activity = activity;
			m_type = type;
			m_code = code;
			m_sourceName = type[0] + code;
			m_lines = Arrays.asList(text.split("\n", -1));
			parse();
		}

		/** The component file the activity sees: its own version, else the stored one. */
		static File file(StandInBackend backend, String activity, String[] type, String code)
		{
			String path = (code.length() < 2 ? code : code.substring(0, 2)) + "/" + code + "." + type[2];
			File file = new File(backend.getDataFolder(), "activities/" + activity + "/" + path);
			return !activity.isEmpty() && file.isFile() ? file : new File(backend.getDataFolder(), "components/" + path);
		}

		/** "yes" for the debug script of a report, whose lines the studio reads from the debug script file. */
		String absolutePath()
		{
			return m_type == SCRIPT_TYPES[3] ? "yes" : "no";
		}

		/** The report a statement of a session script names by its code in a string, or null. */
		Script report(String code) throws Exception
		{
			Matcher literal = STRING.matcher(code);
			while (m_type == SCRIPT_TYPES[0] && literal.find())
			{
				if (file(m_backend, m_activity, SCRIPT_TYPES[3], literal.group(1)).isFile())
				{
					return new Script(m_backend, m_activity, SCRIPT_TYPES[3], literal.group(1));
				}
			}
			return null;
		}

		private void parse()
		{
			String section = null;
			Function function = null;
			int depth = 0;
			for (int line = 1; line <= m_lines.size(); line++)
			{
				String code = code(m_lines.get(line - 1));
				if (function != null)
				{
					m_sectionOf.put(line, function.m_name);
					int braces = code.replaceAll("[^{]", "").length() - code.replaceAll("[^}]", "").length();
					if (!code.isEmpty() && !code.matches("[{}]+") && !declare(code, function.m_locals, false))
					{
						function.m_statements.add(line);
						m_statements.add(line);
					}
					depth += braces;
					if (depth <= 0 && code.contains("}"))
					{
						function = null;
					}
					continue;
				}
				Matcher header = FUNCTION.matcher(code);
				Matcher label = SECTION.matcher(code);
				if (header.find())
				{
					function = new Function();
					function.m_name = header.group(2);
					declare(header.group(3), function.m_locals, true);
					m_functions.put(function.m_name.toLowerCase(), function);
					m_sectionOf.put(line, function.m_name);
					depth = code.replaceAll("[^{]", "").length();
				}
				else if (label.matches())
				{
					section = label.group(1);
				}
				else if (DECLARATION_SECTION.equals(section))
				{
					declare(code, m_globals, false);
				}
				else if (section != null && !section.equals(FUNCTIONS_SECTION) && !code.isEmpty() && !code.startsWith("#"))
				{
					m_main.add(line);
					m_statements.add(line);
				}
				m_sectionOf.put(line, section == null ? "" : section);
			}
		}
	}

	/**
	 * A call being executed: the statements of the main program or a function of a script, its local
	 * variables and the global variables of its script.
	 */
	private static class Frame
	{
		final Script m_script;
		final Map<String, String[]> m_globals;
		final String m_function;
		final List<Integer> m_statements;
		final Map<String, String[]> m_locals = new LinkedHashMap<String, String[]>();
		int m_index = 0;

		Frame(Script script, Map<String, String[]> globals, String function, List<Integer> statements)
		{
			m_script = script;
			m_globals = globals;
			m_function = function;
			m_statements = statements;
		}

		int line()
		{
			return m_statements.get(m_index);
		}
	}

	/** A watchpoint: script, line, variable, suspend on change, suspend on value. */
	private static class Watch
	{
		String m_sourceName;
		String m_line;
		String m_variable;
		boolean m_onChange;
		String m_onValue;
	}

	/** A process playing a session, or a report a session opens (its child). */
	private static class Session implements Runnable
	{
		static final String RESUME = "resume";
		static final String STEP_INTO = "into";
		static final String STEP_OVER = "over";
		static final String STEP_OUT = "out";

		final Session m_parent;
		final String m_sessionID;
		final String m_sessionCode;
		final String m_processID = Integer.toString(NEXT_PROCESS_ID.getAndIncrement());
		final Script m_script;
		final boolean m_debug;
		final Socket m_socket;
		final PrintWriter m_events;
		final Deque<Frame> m_stack = new ArrayDeque<Frame>();
		final Map<String, String[]> m_globals;

		// debugger state, guarded by this
		final Set<String> m_lineBreakpoints = new HashSet<String>();
		final Set<String> m_functionBreakpoints = new HashSet<String>();
		final List<Watch> m_watches = new ArrayList<Watch>();
		boolean m_stopped = false;
		boolean m_suspendRequested = false;
		boolean m_terminateRequested = false;
		boolean m_watchHit = false;
		String m_step = null;
		int m_stepDepth = 0;
		int m_runToLine = -1;
		Session m_child = null;

		/** A process; a child sends its events on the connection of its parent. */
		Session(Session parent, String sessionID, String sessionCode, Script script, boolean debug, Socket socket) throws Exception
		{
			m_parent = parent;
			m_sessionID = sessionID;
			m_sessionCode = sessionCode;
			m_script = script;
			m_debug = debug;
			m_socket = socket;
			m_events = parent != null ? parent.m_events
					: new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			m_globals = copy(script.m_globals);
			m_stack.push(new Frame(script, m_globals, null, script.m_main));
		}

		/** Sends an event; names and values alternate. */
		private void send(String type, String... values)
		{
			StringBuilder event = new StringBuilder("<Event type=\"" + type + "\"><backendID>" + BACKEND_ID + "</backendID><processID>"
					+ m_processID + "</processID>");
			for (int i = 0; i + 1 < values.length; i += 2)
			{
				event.append("<").append(values[i]).append(">").append(XmlUtil.escape(values[i + 1]).replace("\n", "&#10;"))
						.append("</").append(values[i]).append(">");
			}
			synchronized (m_events)
			{
				m_events.print(event.append("</Event>\n"));
				m_events.flush();
			}
		}

		public void run()
		{
			String exitValue = null;
			try
			{
				if (m_parent == null)
				{
					send("ProcessLaunched", "sessionID", m_sessionID);
				}
				else
				{
					send("ProcessAttached", "parentProcessID", m_parent.m_processID, "sessionCode", m_sessionCode, "debugged",
							m_debug ? "yes" : "no", "broken", m_debug ? "yes" : "no");
				}
				exitValue = play() ? "0" : null;
			}
			catch (Exception e)
			{
				JCAPlugin.getDefault().getLog().error("Stand-in session " + m_sessionCode + " failed", e);
			}
			finally
			{
				SESSIONS.remove(m_processID);
				if (exitValue != null)
				{
					send("ProcessTerminate", "sessionID", m_sessionID, "exitValue", exitValue);
				}
				else
				{
					send("ProcessTerminate", "sessionID", m_sessionID);
				}
				try
				{
					if (m_parent == null)
					{
						m_socket.close();
					}
				}
				catch (Exception e)
				{
					// closed
				}
			}
		}

		/** Runs the statements; true at the end of the script, false when terminated. */
		private boolean play() throws Exception
		{
			boolean first = true;
			while (!m_stack.isEmpty())
			{
				Frame frame = m_stack.peek();
				if (frame.m_index >= frame.m_statements.size())
				{
					synchronized (this)
					{
						leave();
					}
					continue;
				}
				int line = frame.line();
				if (m_debug && mustStop(frame, line, first) && !stop(frame, line))
				{
					return false;
				}
				first = false;
				Thread.sleep(STATEMENT_TIME);
				Session child;
				synchronized (this)
				{
					if (m_terminateRequested)
					{
						return false;
					}
					execute(frame, line);
					child = m_child;
				}
				if (child != null)
				{
					child.run();
					synchronized (this)
					{
						m_child = null;
					}
				}
			}
			return true;
		}

		/** Leaves the top frame; the caller goes on after its call. */
		private void leave()
		{
			m_stack.pop();
			if (!m_stack.isEmpty())
			{
				m_stack.peek().m_index++;
			}
		}

		private synchronized boolean mustStop(Frame frame, int line, boolean first)
		{
			int depth = m_stack.size();
			return first || m_suspendRequested || m_watchHit || line == m_runToLine || STEP_INTO.equals(m_step)
					|| (STEP_OVER.equals(m_step) && depth <= m_stepDepth) || (STEP_OUT.equals(m_step) && depth < m_stepDepth)
					|| m_lineBreakpoints.contains(frame.m_script.m_sourceName + ":" + line)
					|| (frame.m_index == 0 && frame.m_function != null && m_functionBreakpoints.contains(frame.m_function.toLowerCase()));
		}

		/** Stops before the line until a command continues; false when terminated. */
		private boolean stop(Frame frame, int line) throws InterruptedException
		{
			synchronized (this)
			{
				m_stopped = true;
				m_suspendRequested = false;
				m_watchHit = false;
				m_step = null;
				m_runToLine = -1;
			}
			send("ProcessBreak", "fileName", frame.m_script.m_sourceName, "lineNumber", Integer.toString(line), "absolutePath",
					frame.m_script.absolutePath());
			synchronized (this)
			{
				while (m_stopped && !m_terminateRequested)
				{
					wait();
				}
				if (m_terminateRequested)
				{
					return false;
				}
			}
			send("ProcessContinue");
			return true;
		}

		/** Executes a statement: assignment, call of a script function, return, opening a report (its process runs next). */
		private void execute(Frame frame, int line) throws Exception
		{
			String code = code(frame.m_script.m_lines.get(line - 1));
			Matcher assignment = ASSIGNMENT.matcher(code);
			if (assignment.matches())
			{
				assign(frame, assignment.group(1), assignment.group(2));
			}
			if (code.matches("return\\b.*"))
			{
				leave();
				return;
			}
			Matcher call = CALL.matcher(code);
			while (call.find())
			{
				Function function = frame.m_script.m_functions.get(call.group(1).toLowerCase());
				if (function != null && !function.m_statements.isEmpty())
				{
					Frame callee = new Frame(frame.m_script, frame.m_globals, function.m_name, function.m_statements);
					for (Map.Entry<String, String[]> local : function.m_locals.entrySet())
					{
						callee.m_locals.put(local.getKey(), local.getValue().clone());
					}
					m_stack.push(callee);
					return;
				}
			}
			Script report = frame.m_script.report(code);
			if (report != null && !report.m_main.isEmpty())
			{
				m_child = new Session(this, "", report.m_sourceName + REPORT_LANGUAGE, report, m_debug, m_socket);
				SESSIONS.put(m_child.m_processID, m_child);
			}
			frame.m_index++;
		}

		/** The variable a function sees (a local of its innermost frame, else a global), or null. */
		private String[] variable(Frame frame, String name)
		{
			String[] local = find(frame.m_locals, name);
			return local != null ? local : find(frame.m_globals, name);
		}

		/** Sets a variable to the value of an expression it can compute; reports watched changes. */
		private void assign(Frame frame, String name, String expression)
		{
			String[] variable = variable(frame, name);
			String value = evaluate(frame, expression.trim());
			if (variable == null || value == null)
			{
				return;
			}
			String old = variable[1];
			variable[1] = value;
			for (Watch watch : m_watches)
			{
				if (watch.m_variable.equalsIgnoreCase(name)
						&& ((watch.m_onChange && !old.equals(value)) || (!watch.m_onValue.isEmpty() && watch.m_onValue.equals(value))))
				{
					send("TraceHit", "fileName", watch.m_sourceName, "lineNumber", watch.m_line, "variableName", watch.m_variable, "value", value);
					m_watchHit = true;
				}
			}
		}

		/** The value of a literal or of a sum of numbers and numeric variables; null when not computable. */
		private String evaluate(Frame frame, String expression)
		{
			if (expression.matches("\"[^\"]*\""))
			{
				return expression.substring(1, expression.length() - 1);
			}
			Matcher term = TERM.matcher(expression);
			long sum = 0;
			int end = 0;
			while (end < expression.length() && term.find(end) && term.start() == end)
			{
				String operand = term.group(2);
				String[] variable = variable(frame, operand);
				String number = operand.matches("\\d+") ? operand : variable != null ? variable[1] : "";
				if (!number.matches("-?\\d+") || (end > 0 && term.group(1).isEmpty()))
				{
					return null;
				}
				sum += (term.group(1).equals("-") ? -1 : 1) * Long.parseLong(number);
				end = term.end();
			}
			return end == expression.length() && end > 0 ? Long.toString(sum) : null;
		}

		/** A command of the debugger: null = suspend, else resume or a step, with a line to run to. */
		synchronized String command(String command, int runToLine) throws StandInFault
		{
			if (command == null)
			{
				m_suspendRequested = !m_stopped;
				return "<FglStudio></FglStudio>";
			}
			if (!m_stopped)
			{
				throw new StandInFault("Process " + m_processID + " does not stand at a break");
			}
			m_step = command.equals(RESUME) ? null : command;
			m_stepDepth = m_stack.size();
			m_runToLine = runToLine > 0 ? runToLine : -1;
			m_stopped = false;
			notifyAll();
			return "<FglStudio></FglStudio>";
		}

		synchronized String terminate()
		{
			if (m_child != null)
			{
				m_child.terminate();
			}
			m_terminateRequested = true;
			notifyAll();
			return "<FglStudio></FglStudio>";
		}

		synchronized String lineBreakpoint(Element body, boolean add)
		{
			String sourceName = text(body, "sourceName");
			int line = Integer.parseInt(text(body, "line"));
			if (add && sourceName.equals(m_script.m_sourceName) && !m_script.m_statements.contains(line))
			{
				send("LineWithoutStatement", "fileName", sourceName, "lineNumber", Integer.toString(line));
			}
			else if (add)
			{
				m_lineBreakpoints.add(sourceName + ":" + line);
			}
			else
			{
				m_lineBreakpoints.remove(sourceName + ":" + line);
			}
			return "<FglStudio></FglStudio>";
		}

		synchronized String functionBreakpoint(String functionName, boolean add)
		{
			if (add)
			{
				m_functionBreakpoints.add(functionName.toLowerCase());
			}
			else
			{
				m_functionBreakpoints.remove(functionName.toLowerCase());
			}
			return "<FglStudio></FglStudio>";
		}

		synchronized String watchpoint(Element body, boolean add)
		{
			Watch watch = new Watch();
			watch.m_sourceName = text(body, "sourceName");
			watch.m_line = text(body, "line");
			watch.m_variable = text(body, "variableName");
			watch.m_onChange = text(body, "suspendOnChange").equals("yes");
			watch.m_onValue = text(body, "suspendOnValue");
			m_watches.removeIf(w -> w.m_sourceName.equals(watch.m_sourceName) && w.m_line.equals(watch.m_line)
					&& w.m_variable.equalsIgnoreCase(watch.m_variable));
			if (add)
			{
				String section = m_script.m_sectionOf.getOrDefault(watch.m_line.matches("\\d+") ? Integer.valueOf(watch.m_line) : 0, "");
				Function function = m_script.m_functions.get(section.toLowerCase());
				boolean known = find(m_globals, watch.m_variable) != null
						|| (function != null && find(function.m_locals, watch.m_variable) != null);
				if (known)
				{
					m_watches.add(watch);
				}
				send(known ? "TraceResolve" : "TraceError", "fileName", watch.m_sourceName, "lineNumber", watch.m_line, "variableName",
						watch.m_variable);
			}
			return "<FglStudio></FglStudio>";
		}

		private void stopped() throws StandInFault
		{
			if (!m_stopped)
			{
				throw new StandInFault("Process " + m_processID + " does not stand at a break");
			}
		}

		synchronized String stackFrames() throws StandInFault
		{
			stopped();
			StringBuilder sb = new StringBuilder("<FglStudio>");
			for (Frame frame : m_stack)
			{
				int line = frame.line();
				String function = frame.m_function != null ? frame.m_function : frame.m_script.m_sectionOf.getOrDefault(line, "");
				sb.append("<frame><source>").append(frame.m_script.m_sourceName).append("</source><objectName>").append(XmlUtil.escape(frame.m_script.m_code))
						.append("</objectName><functionName>").append(XmlUtil.escape(function)).append("</functionName><line>").append(line)
						.append("</line><arguments></arguments><absolutePath>").append(frame.m_script.absolutePath()).append("</absolutePath></frame>");
			}
			return sb.append("</FglStudio>").toString();
		}

		/**
		 * The innermost frame of the function of the object (script code; "" = any), a section name = the
		 * object's main program; else the session's main program.
		 */
		private Frame frame(String objectName, String functionName)
		{
			for (Frame frame : m_stack)
			{
				if ((objectName.isEmpty() || frame.m_script.m_code.equalsIgnoreCase(objectName))
						&& (frame.m_function == null ? !objectName.isEmpty() : frame.m_function.equalsIgnoreCase(functionName)))
				{
					return frame;
				}
			}
			return m_stack.peekLast();
		}

		synchronized String variables(String objectName, String functionName) throws StandInFault
		{
			stopped();
			Frame frame = frame(objectName, functionName);
			StringBuilder sb = new StringBuilder("<FglStudio><localSymbols>");
			for (Map.Entry<String, String[]> local : frame.m_locals.entrySet())
			{
				sb.append(symbol(local.getKey(), local.getValue()));
			}
			sb.append("</localSymbols><globalSymbols>");
			for (Map.Entry<String, String[]> global : frame.m_globals.entrySet())
			{
				sb.append(symbol(global.getKey(), global.getValue()));
			}
			return sb.append("</globalSymbols></FglStudio>").toString();
		}

		synchronized String watchExpression(String objectName, String functionName, String expression) throws StandInFault
		{
			stopped();
			Frame frame = frame(objectName, functionName);
			Matcher assignment = ASSIGNMENT.matcher(expression.trim());
			String name = assignment.matches() ? assignment.group(1) : expression.trim();
			if (assignment.matches())
			{
				assign(frame, name, assignment.group(2));
			}
			String[] variable = variable(frame, name);
			if (variable == null)
			{
				return "<FglStudio><result>1</result><scope>unknown</scope>" + symbol(name, new String[] { "unknown", "" }) + "</FglStudio>";
			}
			String scope = find(frame.m_globals, name) == variable ? "global" : "local";
			return "<FglStudio><result>0</result><scope>" + scope + "</scope>" + symbol(name, variable) + "</FglStudio>";
		}

		synchronized String variableValue(String objectName, String functionName, String name) throws StandInFault
		{
			stopped();
			String[] variable = variable(frame(objectName, functionName), name);
			return variable == null ? "<FglStudio></FglStudio>" : "<FglStudio><value>" + XmlUtil.escape(variable[1]) + "</value></FglStudio>";
		}
	}
}
