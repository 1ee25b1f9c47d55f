package com.branerix.fourglstudio.core.bseruntime;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.eclipse.core.runtime.CoreException;

/**
 * The debugger commands for one 4GL process on the backend. Every command is one request; a fault
 * is thrown as a CoreException.
 */
public interface IDebugRuntime
{
  public void suspend () throws CoreException;

  public void resume () throws CoreException;

  public void stepInto () throws CoreException;

  public void stepOver () throws CoreException;

  /**
   * Runs until the current function returns (step return).
   */
  public void stepOut () throws CoreException;

  public void terminate () throws CoreException;

  /**
   * Terminates the process of a session that has no process id yet.
   */
  public void terminateProcessByGUID (String sessionID) throws CoreException;

  public void addLineBreakpoint (int line, String baanSourceName) throws CoreException;

  public void removeLineBreakpoint (int line, String baanSourceName) throws CoreException;

  public void addFunctionBreakpoint (String functionName) throws CoreException;

  public void removeFunctionBreakpoint (String functionName) throws CoreException;

  public void addWachpoint (String baanSourceName, int line, String variableName,
      boolean suspendOnChange, String suspendOnValue) throws CoreException;

  public void removeWatchPoint (String baanSourceName, int line, String variableName) throws CoreException;

  public ResponseMessage getStackFrame () throws CoreException;

  public ResponseMessage getVariables (String objectName, String functionName) throws CoreException;

  public ResponseMessage getBseSourceInfo (String sourceName) throws CoreException;

  public ResponseMessage watchExpression (String objectName, String functionName, String expression) throws CoreException;

  public ResponseMessage getVariableValue (String objectName, String functionName, String variableName) throws CoreException;

  public void gotoLine (String frameName, String lineNumber) throws CoreException;
}
