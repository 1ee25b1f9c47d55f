/*
 * Starts a session in an already attached Web UI instead of locally. The process or debug target
 * is first registered under LaunchMode.Attach, and then a "runprogram" request is sent over the
 * CommunicationChannel carrying the session's settings, its session ID and the debug connection
 * event address. A null or unsuccessful reply becomes a CoreException inside the same try as the
 * send. As a result, a failed send, a missing reply and an unsuccessful reply all end in the
 * catch, which marks this session's children terminated before handleException rethrows.
 * Unsuccessful replies that carry an inner message become a MultiStatus whose severity follows the
 * reply's level.
 */
package com.branerix.fourglstudio.core.launchers;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.core.launchers.communication.CommunicationChannel;
import com.branerix.fourglstudio.core.launchers.communication.ReplyMessage;
import com.branerix.fourglstudio.core.launchers.communication.RequestMessage;
import com.branerix.fourglstudio.proxy.preferences.IConnectionConfiguration;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;

public class LaunchSessionInAttachedWebUI extends LaunchSessionInWebTop {
  private static final String ERROR_UNSUCCESSFUL_REPLY = "An unsuccessful reply was received on the request to start a session in Web UI";
  private static final String ERROR_NO_REPLY = "No reply was received on the request to start a session in Web UI";
  private static final String ERROR_REQUEST_NOT_SENT = "Request to start session could not be sent to Web UI";

  private CommunicationChannel channel;
  /**
   * The same launch object given to the superclass, kept here so its children can be scanned for
   * this session after a failure.
   */
  private ILaunch attachedLaunch;

  public LaunchSessionInAttachedWebUI(ILaunch launch, IProject project, IConnectionConfiguration conConfig,
      String taskName, String taskLabel, String baseVersion,
      String taskContext, String application, String sessionCode, int companyNumber,
      boolean profileMode, boolean profileSort, String profileFilter,
      String profileServerDir, String profileClientDir, boolean profileFlushDB, boolean profileDefaultBrowser, boolean debugMode,
      String runTimeAddress, CommunicationChannel channelToWebUI) {

    super(launch, project, conConfig, taskName, taskLabel, baseVersion,
        taskContext, application, sessionCode, companyNumber, profileMode,
        profileSort, profileFilter, profileServerDir, profileClientDir, profileFlushDB, profileDefaultBrowser, debugMode, runTimeAddress);

    this.channel = channelToWebUI;
    this.attachedLaunch = launch;
  }

  @Override
  public void launch() throws CoreException {

    // The process or debug target is added under Attach before the request is sent. It is marked
    // terminated when sending fails.
    if (isDebugMode()) {
      addDebugTarget(LaunchMode.Attach);
    } else {
      addProcess(LaunchMode.Attach);
    }

    // send a request to start the session
    RequestMessage request = new RequestMessage();
    request.setBackend("erp"); //$NON-NLS-1$
    // The company number and the booleans are sent as strings from String.valueOf; for example,
    // company 5 goes as "5" and a debug launch as "true".
    request.setCommand("runprogram", "ttidesesstart", getSessionCode(), //$NON-NLS-1$ //$NON-NLS-2$
        getTaskName(), getTaskLabel(), getBaseVersion(), getTaskContext(),
        String.valueOf(getCompanyNumber()), String.valueOf(getProfileMode()),
        String.valueOf(getProfileSort()), getProfileFilter(), getProfileServerDir(), getProfileClientDir(),
        String.valueOf(getProfileFlushDB()), String.valueOf(getProfileDefaultBrowser()),
        String.valueOf(isDebugMode()), getSessionID(),
        FourglstudioCorePlugin.getDebugConnectionEventAddress());
    request.addParameter("jca.debug.uri", getURIForWebTop()); //$NON-NLS-1$
    request.addParameter("baan.environment", getConConfig().getWebTopEnvironmentForApplication(getApplication())); //$NON-NLS-1$
    request.addParameter("fromStudio", "true"); //$NON-NLS-1$ //$NON-NLS-2$

    //sending a request message to Web UI
    try {
      ReplyMessage reply = channel.sendMessage(request);

      if (reply == null) {
        handleNoReply();
      } else if (!reply.isSuccess()) {
        handleUnsuccessfulReply(reply);
      }
    } catch (Exception ex) {
      // Nothing runs in the Web UI, so the process or debug target added above is marked terminated.
      for (Object child : attachedLaunch.getChildren()) {
        // A debug target is matched through the session ID of its process, and a plain process by
        // its own ID, so other sessions in the same launch keep running.
        if (child instanceof IFourglDebugTarget
            && getSessionID().equals(((IFourglProcess) ((IFourglDebugTarget) child).getProcess()).getSessionID())) {
          ((IFourglDebugTarget) child).terminated();
        } else if (child instanceof IFourglProcess && getSessionID().equals(((IFourglProcess) child).getSessionID())) {
          ((IFourglProcess) child).terminated();
        }
      }
      handleException(ex);
    }
  }

  private void handleException(Exception ex) throws CoreException {
    // A CoreException, including those thrown by handleNoReply and handleUnsuccessfulReply, is
    // passed on unchanged so that its status reaches the caller. Any other exception is wrapped as
    // a request that could not be sent, with the original as cause.
    if (ex instanceof CoreException) {
      throw (CoreException) ex;
    }
    
    IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core",
        ERROR_REQUEST_NOT_SENT, ex);
    throw new CoreException(status);
  }

  private void handleNoReply() throws CoreException {
    IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core",
        ERROR_NO_REPLY);
    throw new CoreException(status);
  }

  private void handleUnsuccessfulReply(ReplyMessage reply)
      throws CoreException {

    IStatus status;

    // With an inner message, the summary and each detail become child statuses of the same
    // severity; for example, level WARNING with two details gives three WARNING children. Without
    // an inner message, a plain ERROR status is thrown.
    ReplyMessage.InnerMessage innerMessage = reply.getInnerMessage();
    if (innerMessage != null) {
      status = new MultiStatus("com.branerix.fourglstudio.core", 0, ERROR_UNSUCCESSFUL_REPLY, null);

      int severity = getSeverity(innerMessage.getLevel());
      String summary = innerMessage.getSummary();
      ((MultiStatus) status).add(new Status(severity, "com.branerix.fourglstudio.core", summary));

      for (String detail : innerMessage.getDetails()) {
        ((MultiStatus) status).add(new Status(severity, "com.branerix.fourglstudio.core", detail));
      }

      // The status is thrown in every case; INFO is the only level that is also logged here.
      if (severity == IStatus.INFO) {
        // informational replies are also written to the log
        FourglstudioCorePlugin.log(status);
      }
    } else {
      status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core",
          ERROR_UNSUCCESSFUL_REPLY);
    }

    throw new CoreException(status);
  }

  private int getSeverity(ReplyMessage.MessageLevel level) {
    // A null level, or any constant not listed below, falls back to INFO, so such replies also get
    // logged in handleUnsuccessfulReply.
    int severity = IStatus.INFO;

    if (level != null) {
      switch (level) {
        case ERROR:
          severity = IStatus.ERROR;
          break;
        case WARNING:
          severity = IStatus.WARNING;
          break;
        case INFO:
          severity = IStatus.INFO;
          break;
        default:
          break;
      }
    }
    return severity;
  }

}
