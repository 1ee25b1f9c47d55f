package com.branerix.fourglstudio.proxy.debug.events;

/**
 * One event of the debugger of a backend, as it arrives at the event receiver. An event is one XML
 * element on one line:
 * <pre>
 * &lt;Event type="ProcessBreak"&gt;&lt;backendID&gt;b1&lt;/backendID&gt;&lt;processID&gt;12&lt;/processID&gt;
 *   &lt;fileName&gt;stcibd0101m000&lt;/fileName&gt;&lt;lineNumber&gt;12&lt;/lineNumber&gt;&lt;absolutePath&gt;no&lt;/absolutePath&gt;&lt;/Event&gt;
 * </pre>
 * The type is one of the constants below; every event carries backendID and processID, the other
 * elements depend on the type (see the event classes). Flags are "yes" or "no".
 */
public interface IDebugEvent {

	/** sessionID, backendID, processID: the process of a launched session runs. */
	public static final String PROCESS_LAUNCHED = "ProcessLaunched";

	/** parentProcessID, sessionCode, broken, debugged: a process started another one. */
	public static final String PROCESS_ATTACHED = "ProcessAttached";

	/** fileName, lineNumber, absolutePath: the process stopped before the line. */
	public static final String PROCESS_BREAK = "ProcessBreak";

	/** The process runs again. */
	public static final String PROCESS_CONTINUE = "ProcessContinue";

	/** sessionID, exitValue (optional): the process ended. */
	public static final String PROCESS_TERMINATE = "ProcessTerminate";

	/** fileName, lineNumber: a breakpoint was sent for a line that has no statement. */
	public static final String LINE_WITHOUT_STATEMENT = "LineWithoutStatement";

	/** fileName, lineNumber, variableName: a watchpoint is installed. */
	public static final String TRACE_RESOLVE = "TraceResolve";

	/** fileName, lineNumber, variableName: a watchpoint cannot be installed. */
	public static final String TRACE_ERROR = "TraceError";

	/** fileName, lineNumber, variableName, value: a watchpoint was hit; a break follows. */
	public static final String TRACE_HIT = "TraceHit";

	/** fileName, lineNumber, variableName, value: the value of a watched variable. */
	public static final String TRACE_VALUE = "TraceValue";

	public String getType();

	public String getBackendID();

	public String getProcessID();
}
