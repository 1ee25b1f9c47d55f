/*
 * Sends the debugger commands of one backend process. Each public command calls execute with the
 * backend method name and argument name/value pairs. execute builds an XML template with one
 * placeholder per argument, fills in the process id and values through replaceCode, and sends the
 * request to business object FglStudio with the stored BdeManager and activity context. It throws
 * a CoreException on a fault. The three fields are set once in the constructor and shared by all
 * commands, so one instance stays bound to one process.
 */
package com.branerix.fourglstudio.core.bseruntime;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 * The debugger commands for one process. Each command is the method of the same name of business
 * object FglStudio, with the body &lt;FglStudio&gt;&lt;processID/&gt;...&lt;/FglStudio&gt; (the
 * arguments as elements named after them); the answers are passed on as they are.
 */
class DebugRuntime implements IDebugRuntime
{
  private static final String BUSINESSOBJECT = "FglStudio";

  private BdeManager m_bdeManager;

  private Element m_activityContext;

  private String m_processID;

  DebugRuntime (BdeManager bdeManager, Element activityContext, String processID)
  {
    m_bdeManager = bdeManager;
    m_activityContext = activityContext;
    m_processID = processID;
  }

  /**
   * Sends one command; names and values alternate in the arguments.
   */
  private ResponseMessage execute (String method, String... arguments) throws CoreException
  {
    // The template holds placeholders only; %processID and each %name are swapped for their values
    // by replaceCode once the request exists.
    StringBuilder body = new StringBuilder ("@<FglStudio><processID>%processID</processID>");
    // Even indexes are element names and odd ones their values, so arguments must come in pairs;
    // for ("line", "12", "sourceName", "x") the body gains
    // <line>%line</line><sourceName>%sourceName</sourceName>.
    for (int i = 0; i < arguments.length; i += 2)
    {
      body.append ("<").append (arguments[i]).append (">%").append (arguments[i])
          .append ("</").append (arguments[i]).append (">");
    }
    body.append ("</FglStudio>");

    FourglStudioRequestMessage request = new FourglStudioRequestMessage (FourglstudioCorePlugin.getDefault (),
        body.toString ());
    request.replaceCode ("%processID", m_processID);
    // Same pairing as above: arguments[i + 1] is the value for placeholder "%" + arguments[i]; an
    // odd count would run past the end of the array here.
    for (int i = 0; i < arguments.length; i += 2)
    {
      request.replaceCode ("%" + arguments[i], arguments[i + 1]);
    }
    // The request needs the manager and activity context before executeBde sends it.
    request.setBdeManager (m_bdeManager, m_activityContext);
    ResponseMessage response = request.executeBde (BUSINESSOBJECT, method);
    // A fault never reaches the caller as a response: the void commands learn of a failure only
    // from this exception.
    if (response.hasFault ())
    {
      throw new CoreException (response.getFaultStatus ());
    }
    return response;
  }

  public void suspend () throws CoreException
  {
    execute ("Suspend");
  }

  public void resume () throws CoreException
  {
    execute ("Resume");
  }

  public void stepInto () throws CoreException
  {
    execute ("StepInto");
  }

  public void stepOver () throws CoreException
  {
    execute ("StepOver");
  }

  public void stepOut () throws CoreException
  {
    execute ("StepOut");
  }

  public void terminate () throws CoreException
  {
    execute ("Terminate");
  }

  public void terminateProcessByGUID (String sessionID) throws CoreException
  {
    // The session id travels as its own element beside processID, for a session whose process has
    // no id yet.
    execute ("TerminateProcessByGUID", "sessionID", sessionID);
  }

  public void addLineBreakpoint (int line, String baanSourceName) throws CoreException
  {
    // The line goes as its decimal text, e.g. 12 becomes "12".
    execute ("AddLineBreakpoint", "line", Integer.toString (line), "sourceName", baanSourceName);
  }

  public void removeLineBreakpoint (int line, String baanSourceName) throws CoreException
  {
    execute ("RemoveLineBreakpoint", "line", Integer.toString (line), "sourceName", baanSourceName);
  }

  public void addFunctionBreakpoint (String functionName) throws CoreException
  {
    execute ("AddFunctionBreakpoint", "functionName", functionName);
  }

  public void removeFunctionBreakpoint (String functionName) throws CoreException
  {
    execute ("RemoveFunctionBreakpoint", "functionName", functionName);
  }

  public void addWachpoint (String baanSourceName, int line, String variableName,
      boolean suspendOnChange, String suspendOnValue) throws CoreException
  {
    // The backend method is spelled AddWatchpoint, unlike this Java method; suspendOnChange true
    // is sent as "yes", false as "no".
    execute ("AddWatchpoint", "sourceName", baanSourceName, "line", Integer.toString (line),
        "variableName", variableName, "suspendOnChange", suspendOnChange ? "yes" : "no",
        "suspendOnValue", suspendOnValue);
  }

  public void removeWatchPoint (String baanSourceName, int line, String variableName) throws CoreException
  {
    execute ("RemoveWatchpoint", "sourceName", baanSourceName, "line", Integer.toString (line),
        "variableName", variableName);
  }

  public ResponseMessage getStackFrame () throws CoreException
  {
    return execute ("GetStackFrame");
  }

  public ResponseMessage getVariables (String objectName, String functionName) throws CoreException
  {
    return execute ("GetVariables", "objectName", objectName, "functionName", functionName);
  }

  public ResponseMessage getBseSourceInfo (String sourceName) throws CoreException
  {
    // The backend method sent is GetSourceInfo, not the Java method's name.
    return execute ("GetSourceInfo", "sourceName", sourceName);
  }

  public ResponseMessage watchExpression (String objectName, String functionName, String expression) throws CoreException
  {
    return execute ("WatchExpression", "objectName", objectName, "functionName", functionName,
        "expression", expression);
  }

  public ResponseMessage getVariableValue (String objectName, String functionName, String variableName) throws CoreException
  {
    return execute ("GetVariableValue", "objectName", objectName, "functionName", functionName,
        "variableName", variableName);
  }

  public void gotoLine (String frameName, String lineNumber) throws CoreException
  {
    // lineNumber is passed as given, as text, in the element named line.
    execute ("GotoLine", "frameName", frameName, "line", lineNumber);
  }
}
