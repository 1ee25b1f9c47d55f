/*
 * Starts one session through the project's IBseRuntime and records it in an Eclipse launch.
 * launch() requires an existing project and a debug events listener reported by the core plugin.
 * It then registers either a FourglProcess (run) or a FourglDebugTarget wrapping one (debug) on
 * the launch, and only after that asks the runtime to start the session. If starting fails, the
 * registered element is marked terminated and the CoreException is passed on. Each instance gets a
 * random UUID as its session ID, which is handed to both the process and the runtime.
 */
package com.branerix.fourglstudio.core.launchers;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.debug.model.FourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.FourglProcess;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;

/**
 * Utility class to start launch a session for one baan4gl program in BW environment. 
 */
public class LaunchSession {

  private ILaunch m_launch = null;
  private IProject m_project = null;
  private String m_sessionCode = "";
  private int m_companyNumber = -1;
  private boolean m_debugMode = false;
  private boolean m_profileMode = false;
  private boolean m_profileSort = false;
  private boolean m_profileFlushDB = false;
  private boolean m_profileDefaultBrowser = false;
  private String m_profileFilter = "";
  private String m_profileServerDir = "";
  private String m_profileClientDir = "";

  /**
   * The constructor always replaces "0" with a random UUID string, one per instance.
   */
  private String m_sessionID = "0";

  public LaunchSession(ILaunch launch, IProject project, String sessionCode,
      int companyNumber, boolean debugMode, boolean profileMode, boolean profileSort,
      String profileFilter, String profileServerDir, String profileClientDir, boolean profileFlushDB, boolean profileDefaultBrowser) {
    m_launch = launch;
    m_project = project;
    m_sessionCode = sessionCode;
    m_companyNumber = companyNumber;
    m_sessionID = UUID.randomUUID().toString();
    m_debugMode = debugMode;
    m_profileMode = profileMode;
    m_profileSort = profileSort;
    m_profileFilter = profileFilter;
    m_profileServerDir = profileServerDir;
    m_profileClientDir = profileClientDir;
    m_profileFlushDB = profileFlushDB;
    m_profileDefaultBrowser = profileDefaultBrowser;
  }

  /**
   * Starts the session by launching it in Run mode or Debug mode depending 
   * on the settings in "private" fields accessible from constructor.
   * 
   * @throws CoreException 
   */
  public void launch() throws CoreException {
    // The project check comes before the listener check, so a missing project is reported even
    // when the listener is also absent. In the listener case, the listener's recorded error
    // becomes the cause.
    if ((m_project != null) && m_project.exists()) {
      if (FourglstudioCorePlugin.getDefault().hasDebugEventsListener()) {
        if (m_debugMode) {
          debugSession();
        } else {
          runSession();
        }
      } else {
        Exception debugError = FourglstudioCorePlugin.getDefault().getDebugEventsListenerError();

        throw new CoreException(new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, Messages.getString("LaunchSession.FailureListenerNotActive"), //$NON-NLS-1$
            debugError));
      }
    } else {
      throw new CoreException(new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, Messages.getString("LaunchSession.FailureProjectUnknown"), null)); //$NON-NLS-1$
    }
  }

  private void start() throws CoreException {
    IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(m_project);
    // Every setting goes to the runtime in this fixed order; a debug launch reaches this point
    // with the debug flag true.
    runtime.launchSession(m_sessionID, m_sessionCode, m_companyNumber, m_debugMode, m_profileMode, m_profileSort, m_profileFilter, m_profileServerDir,
        m_profileClientDir, m_profileFlushDB, m_profileDefaultBrowser);
  }

  private void runSession() throws CoreException {
    IFourglProcess proc = null;

    if (!m_sessionID.equals("0")) {

      proc = new FourglProcess(m_launch, m_sessionCode, m_sessionID, m_project);

      // The process is added before start so that it is already in the launch; if start then
      // throws, it is marked terminated rather than left running.
      m_launch.addProcess(proc);
    } else {
      FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, Messages.getString("LaunchSession.LaunchFailed"), //$NON-NLS-1$
          null));
    }
    try {
      start();
    } catch (CoreException ce) {
      proc.terminated();
      throw ce;
    }
  }

  private void debugSession() throws CoreException {
    IFourglDebugTarget target = null;

    if (!m_sessionID.equals("0")) {
      IFourglProcess process = new FourglProcess(m_launch, m_sessionCode, m_sessionID, m_project);

      // Only the debug target is added to the launch here. It is built around the process, and on
      // a failed start the target is marked terminated.
      target = new FourglDebugTarget(process);

      m_launch.addDebugTarget(target);

      try {
        start();
      } catch (CoreException ce) {
        target.terminated();
        throw ce;
      }
    } else {
      FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, Messages.getString("LaunchSession.DebugFailed"), //$NON-NLS-1$
          null));
    }
  }
}
