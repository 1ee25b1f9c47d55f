/*
 * Connects one 4GL process to the Eclipse debug framework as a single-thread target. It tracks
 * suspend and resume state, sends breakpoint manager changes to a debug runtime obtained from the
 * project on each call, and caches the stack frames fetched at each suspension. The constructor
 * registers the breakpoint listener. started() then fires the creation event, registers the
 * manager listener and installs the project's breakpoints, all only while the process reports
 * starting. suspended() fetches frames before it fires the thread's suspend event. terminated()
 * unregisters both listeners before it tears down.
 */
package com.branerix.fourglstudio.core.debug.model;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.bseruntime.IDebugRuntime;
import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.branerix.fourglstudio.core.source.SourceLocation;
import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.proxy.debug.response.GetStackFrameResponse;
import com.branerix.fourglstudio.proxy.debug.response.GetStackFrameResponseFrame;
import com.branerix.projectserver.ProjectProperties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

/**
 * Debug target of a 4GL process.
 * 
 */
public class FourglDebugTarget extends FourglDebugElement implements
		IFourglDebugTarget {

	/**
	 * Several methods cast this to FourglProcess, so the process passed in must be of that class.
	 */
	private IFourglProcess m_process;

	/**
	 * Starts true, so a new target counts as suspended until resume() or resumed() clears it.
	 * canResume still stays false while the process is starting.
	 */
	private boolean m_isSuspended = true;

	/**
	 * Set by suspend() and by suspended(), and cleared only by resume(). resumed() leaves it
	 * unchanged.
	 */
	private boolean m_suspendInProgress = false;

	/**
	 * Created once in the constructor and never replaced. It is the only entry in m_threads and
	 * the owner of every stack frame built here.
	 */
	private IFourglThread m_process_thread = null;

	private IThread[] m_threads;

	/**
	 * The watchpoint whose hit caused the current suspension. resumed() resets it to null.
	 */
	private FourglWatchpoint m_watchpoint = null;

	private boolean m_isStepping = false;

	/**
	 * Replaced as a whole by retreiveStackFrames on each suspension. It stays null until the first
	 * fetch, so getStackFrames can return null before then.
	 */
	private IStackFrame[] m_stackFrames;
	/**
	 * setSourceLocation keeps at most one entry per source name.
	 */
	private List<SourceLocation> m_sourceLocations = new ArrayList<SourceLocation>();

	// set of all outdated objects from a project, within a packages
	private Vector<String> m_outdatedObjects = new Vector<String>();

	/**
	 * Milliseconds since the epoch, captured once when the target is built.
	 */
	private long m_launchTime;

	/**
	 * Null until setExitValue is called; hasExitValue tests exactly that.
	 */
	private String m_exitValue;

	/**
	 * Built once from the process's project and used only to filter the frames in
	 * determineStackFrames.
	 */
	private ProjectProperties projProperties = null;

	/**
	 * Creates a new debug target.
	 */
	public FourglDebugTarget(IFourglProcess process) {
		// No target is passed to the superclass; getDebugTarget is overridden to return this
		// instance instead.
		super(null);
		m_process = process;
		projProperties = new ProjectProperties(m_process.getProject());
		m_launchTime = Calendar.getInstance().getTime().getTime();
		m_process_thread = new FourglThread(this);
		m_threads = new IThread[] { m_process_thread };
		// The breakpoint listener is registered here, but the manager enablement listener is only
		// added in started(). terminated() removes both.
		DebugPlugin.getDefault().getBreakpointManager().addBreakpointListener(
				this);
	}

	/**
	 * Creates the <code>IDebugRuntime</code> for the process of this target.
	 */
	@Override
	public IDebugRuntime getDebugRuntime() throws CoreException {
		// Locking on the process serializes concurrent callers for the same process. Nothing is
		// cached here: each call goes to the factory and asks the resulting runtime for a debug
		// runtime.
		synchronized (m_process) {
			IBseRuntime l_runtime = BseRuntimeFactory
					.createBseRuntime(getProject());

			return l_runtime.createDebugRuntime(m_process);
		}
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugElement#getDebugTarget()
	 */
	@Override
	public IDebugTarget getDebugTarget() {
		return this;
	}

	@Override
	public boolean isStarting() {
		return ((FourglProcess) m_process).isStarting();
	}

	private void setStarting(boolean isStarting) {
		((FourglProcess) m_process).setStarting(isStarting);
	}

	/**
	 * Does nothing while the breakpoint manager is disabled. Otherwise it routes each of the
	 * project's 4GL line breakpoints through breakpointAdded, which skips disabled ones and
	 * dispatches by breakpoint type.
	 */
	private void installBreakpoints() {
		IBreakpointManager breakpointManager = DebugPlugin.getDefault()
				.getBreakpointManager();
		if (breakpointManager.isEnabled()) {
			AbstractFourglLineBreakpoint lineBreakpoint = new AbstractFourglLineBreakpoint();
			List<ILineBreakpoint> breakpoints = lineBreakpoint
					.getBreakpoints(getProject());
			for (int i = 0; i < breakpoints.size(); i++) {
				breakpointAdded(breakpoints.get(i));
			}
		}
	}

	@Override
	public void started() {
		// setStarting(false) at the end makes this block run at most once; later calls find the
		// process no longer starting.
		if (isStarting()) {
			fireCreationEvent();

			IBreakpointManager breakpointManager = DebugPlugin.getDefault()
					.getBreakpointManager();
			breakpointManager.addBreakpointManagerListener(this);

			installBreakpoints();

			// The starting flag is cleared only after breakpoints are installed, so canResume and
			// canSuspend stay false until the backend has them.
			setStarting(false);
			setDebuggerActive(true);
		}
	}

	private void setDebuggerActive(boolean isActive) {
		String active = String.valueOf(isActive);
		// This is a JVM-wide system property holding "true" or "false", shared by every target in
		// the same VM. That is why terminated() resets it only for a process without a parent.
		System.setProperty(
				"com.branerix.fourglstudio.core.debuggerActive", active); //$NON-NLS-1$
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#getProject()
	 */
	@Override
	public IProject getProject() {
		return ((FourglProcess) m_process).getProject();
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#getProcess()
	 */
	@Override
	public IProcess getProcess() {
		return m_process;
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugElement#getLaunch()
	 */
	public ILaunch getLaunch() {
		return m_process.getLaunch();
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#getThreads()
	 */
	@Override
	public IThread[] getThreads() throws DebugException {
		return m_threads;
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#hasThreads()
	 */
	public boolean hasThreads() throws DebugException {
		// m_process_thread is never null after construction, so the result follows termination
		// alone.
		return !isTerminated() && m_process_thread != null;
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#getName()
	 */
	public String getName() throws DebugException {
		return Messages.getString("FourglDebugTarget.Session"); //$NON-NLS-1$
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#supportsBreakpoint(org.eclipse.debug.core.model.IBreakpoint)
	 */
	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		// Compared case-insensitively against the same identifier that FourglDebugModelProvider
		// reports.
		return breakpoint.getModelIdentifier().equalsIgnoreCase(
				"com.branerix.fourglstudio.debug.4gl"); //$NON-NLS-1$
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#canTerminate()
	 */
	@Override
	public boolean canTerminate() {
		return m_process.canTerminate();
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#isTerminated()
	 */
	@Override
	public boolean isTerminated() {
		return m_process.isTerminated();
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#terminate()
	 */
	@Override
	public void terminate() throws DebugException {
		m_process.terminate();
	}

	/**
	 * Removes all breakpoints.
	 * 
	 * @param removeBreakpointsFromBackend
	 */
	private void removeAllBreakpoints(boolean removeBreakpointsFromBackend) {
		// Uses the unfiltered getBreakpoints(), whereas installBreakpoints asks only for the
		// project's breakpoints. Every entry is cast to AbstractFourglLineBreakpoint.
		AbstractFourglLineBreakpoint lineBreakpoint = new AbstractFourglLineBreakpoint();
		List<ILineBreakpoint> breakpoints = lineBreakpoint.getBreakpoints();

		for (int i = 0; i < breakpoints.size(); i++) {
			AbstractFourglLineBreakpoint lineBp = (AbstractFourglLineBreakpoint) breakpoints
					.get(i);
			lineBp.setInstalledInTarget(this, false);
			// The invalidated flag is cleared before breakpointRemoved runs, because
			// breakpointRemoved skips breakpoints marked invalidated in this target. Without this
			// step the backend removal would be dropped.
			lineBp.setInvalidatedInTarget(this, false);
			if (removeBreakpointsFromBackend) {
				breakpointRemoved(lineBp, null);
			}
		}
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#terminated()
	 */
	@Override
	public void terminated() {

		// Both listeners are detached first, so no breakpoint callback reaches the runtime while
		// the process is ending.
		DebugPlugin.getDefault().getBreakpointManager()
				.removeBreakpointManagerListener(this);
		DebugPlugin.getDefault().getBreakpointManager()
				.removeBreakpointListener(this);
		// don't do important cleanup if this is a child process
		if (m_process.getParentProcessID() == null) {
			// Passing false clears this target's installed and invalidated flags without
			// contacting the backend of a process that is going away.
			setDebuggerActive(false);
			removeAllBreakpoints(false);
		}

		// A suspended target is resumed first, so listeners see a resume event before the
		// terminate event and isSuspended reads false afterwards.
		if (isSuspended()) {
			resumed();
		}
		m_process.terminated();
		fireTerminateEvent();
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#canResume()
	 */
	@Override
	public boolean canResume() {
		// canResume and canSuspend differ only in the suspended test, so at most one of them is
		// true at a time.
		return !isStarting() && !isDisconnected() && !isTerminated()
				&& isSuspended();
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#canSuspend()
	 */
	@Override
	public boolean canSuspend() {
		return !isStarting() && !isDisconnected() && !isTerminated()
				&& !isSuspended();
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#isSuspended()
	 */
	@Override
	public boolean isSuspended() {
		return m_isSuspended;
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#resume()
	 */
	@Override
	public void resume() throws DebugException {
		try {
			// Both flags are cleared before the process is asked to resume, so the target already
			// reports running even if m_process.resume() throws. No resume event is fired here;
			// resumed() does that.
			m_isSuspended = false;
			m_suspendInProgress = false;
			m_process.resume();
		} catch (DebugException e) {
			throw e;
		}
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#resumed()
	 */
	@Override
	public void resumed() {
		// Clears the remembered watchpoint and fires the resume event with UNSPECIFIED detail.
		// m_suspendInProgress is left as it was.
		setWatchpoint(null);
		m_isSuspended = false;
		fireResumeEvent(DebugEvent.UNSPECIFIED);
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IDebugTarget#suspend()
	 */
	@Override
	public void suspend() throws DebugException {
		try {
			// This only sends the request. m_isSuspended stays false until the runtime's report
			// reaches suspended(int).
			IDebugRuntime debugRuntime = getDebugRuntime();
			debugRuntime.suspend();
		} catch (CoreException ce) {
			throw new DebugException(ce.getStatus());
		}
		// Reached only when the request did not throw; a CoreException is rethrown as a
		// DebugException carrying the same status.
		m_suspendInProgress = true;
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#suspended(int)
	 */
	@Override
	public synchronized void suspended(int reason) {
		m_suspendInProgress = true;
		m_isSuspended = true;
		m_suspendInProgress = true;

		// Frames are fetched before the thread's suspend event is fired, so listeners that react
		// to the event read the new frames rather than those of the previous stop.
		retreiveStackFrames();

		fireThreadEvent(reason);
	}

	/**
	 * Suspends with the given reason and remembers the watchpoint that was
	 * hit.
	 */
	public void suspended(int reason, FourglWatchpoint watchpoint) {
		// Stored before suspended(reason) fires its event, so getWatchpoint already returns this
		// watchpoint when listeners run.
		setWatchpoint(watchpoint);

		suspended(reason);
	}

	public FourglWatchpoint getWatchpoint() {
		return m_watchpoint;
	}

	@Deprecated
	private void setWatchpoint(FourglWatchpoint watchpoint) {
		m_watchpoint = watchpoint;
	}

	/**
	 * Indicate FourGL function breakpoint has been added.
	 */
	private void functionBreakpointAdded(FourglFunctionBreakpoint breakpoint)
			throws CoreException {
		IDebugRuntime debugRuntime = getDebugRuntime();
		// Function breakpoints are identified to the runtime by name alone, with no file or line.
		debugRuntime.addFunctionBreakpoint(breakpoint.getFunctionName());
	}

	/**
	 * Indicate watchpoint has been added.
	 * 
	 * @param breakpoint
	 */
	private void watchpointAdded(FourglWatchpoint breakpoint) {
		try {
			IResource resource = breakpoint.getMarker().getResource();

			// The marker's resource is cast to IFile. A ClassCastException is not caught here and
			// reaches the catch in breakpointAdded.
			TDEContainer tdeContainer = new TDEContainer((IFile) resource);

			String fileName = tdeContainer.convertToBaanSourceName();

			// For rptsrc resources the last character of the converted name is dropped; for
			// example, a 9-character name is sent as its first 8 characters. Other resources send
			// the full name.
			if (resource.getFileExtension().equals("rptsrc")) { //$NON-NLS-1$
				getDebugRuntime().addWachpoint(
						fileName.substring(0, fileName.length() - 1),
						breakpoint.getLineNumber(), breakpoint.getVariableName(),
						breakpoint.isSuspendOnChange(),
						breakpoint.getSuspendOnValue());
			} else {
				getDebugRuntime().addWachpoint(fileName,
						breakpoint.getLineNumber(), breakpoint.getVariableName(),
						breakpoint.isSuspendOnChange(),
						breakpoint.getSuspendOnValue());
			}

		} catch (CoreException e) {
			FourglstudioCorePlugin.log(new Status(
					IStatus.ERROR,
					"com.branerix.fourglstudio.core", //$NON-NLS-1$
					IStatus.OK,
					Messages.getString("FourglDebugTarget.InvalidBreakpoint"), e)); //$NON-NLS-1$
		}
	}

	/**
	 * Indicate FourGL line breakpoint has been added.
	 * 
	 * @param breakpoint
	 * @throws CoreException
	 */
	private void lineBreakpointAdded(FourglLineBreakpoint breakpoint)
			throws CoreException {
		// Read outside the try, so a CoreException from getLineNumber goes to the caller instead
		// of being logged here.
		int lineNr = breakpoint.getLineNumber();
		try {
			IResource resource = breakpoint.getMarker().getResource();

			TDEContainer tdeContainer = new TDEContainer((IFile) resource);
			String fileName = tdeContainer.convertToBaanSourceName();

			// fall back to the source name on the second line of the file
			if (fileName == null
					&& m_process.getProcessName().startsWith("r")) { //$NON-NLS-1$
				// The fallback only applies when conversion gives null and the process name begins
				// with "r". It takes the second space-separated token of the second line; for
				// example, a line "abc def ghi" gives "def". A resource with no local location
				// keeps the null name.
				IResource l_resource = breakpoint.getMarker().getResource();
				IPath l_location = l_resource.getLocation();
				if (l_location != null) {
					// try-with-resources closes the reader even when reading or splitting fails.
					try (BufferedReader input = new BufferedReader(new FileReader(
							l_location.toFile()))) {
						String line = null;

						line = input.readLine();
						line = input.readLine();
						fileName = line.split(" ")[1]; //$NON-NLS-1$
					}
				}
			}

			IDebugRuntime debugRuntime = getDebugRuntime();

			// Same rptsrc trimming as watchpointAdded, applied to whichever name was found above.
			if (resource.getFileExtension().equals("rptsrc")) { //$NON-NLS-1$
				debugRuntime.addLineBreakpoint(lineNr,
						fileName.substring(0, fileName.length() - 1));
			} else {
				debugRuntime.addLineBreakpoint(lineNr, fileName);
			}
		} catch (Exception e) {
			// Every failure here, including I/O, is logged rather than thrown, despite the throws
			// clause.
			FourglstudioCorePlugin.log(new Status(
					IStatus.ERROR,
					"com.branerix.fourglstudio.core", //$NON-NLS-1$
					IStatus.OK,
					Messages.getString("FourglDebugTarget.InvalidBreakpoint"), e)); //$NON-NLS-1$							
		}
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IBreakpointListener#breakpointAdded(org.eclipse.debug.core.model.IBreakpoint)
	 */
	public void breakpointAdded(IBreakpoint breakpoint) {

		// Ignored once the process has terminated. The type checks are separate ifs, not else-ifs,
		// so a breakpoint matching more than one subtype is registered once per matching type.
		if (!m_process.isTerminated()) {
			try {
				if (breakpoint != null && breakpoint.isEnabled()
						&& breakpoint instanceof AbstractFourglLineBreakpoint) {
					if (breakpoint instanceof FourglWatchpoint) {
						watchpointAdded((FourglWatchpoint) breakpoint);
					}
					if (breakpoint instanceof FourglFunctionBreakpoint) {
						functionBreakpointAdded((FourglFunctionBreakpoint) breakpoint);
					}
					if (breakpoint instanceof FourglLineBreakpoint) {
						lineBreakpointAdded((FourglLineBreakpoint) breakpoint);
					}
				}
			} catch (Exception e) {
				FourglstudioCorePlugin.log(new Status(
						IStatus.ERROR,
						"com.branerix.fourglstudio.core", //$NON-NLS-1$
						IStatus.OK,
						Messages.getString("FourglDebugTarget.InvalidBreakpoint"), e)); //$NON-NLS-1$							
			}
		}
	}

	/**
	 * @param breakpoint
	 */
	private void lineBreakpointRemoved(FourglLineBreakpoint breakpoint) {
		try {
			int lineNumber = breakpoint.getMarker().getAttribute(
					"lineNumber", 0); //$NON-NLS-1$
			IResource resource = breakpoint.getMarker().getResource();

			TDEContainer tdeContainer = new TDEContainer((IFile) resource);

			String fileName = tdeContainer.convertToBaanSourceName();

			if (resource.getFileExtension().equals("rptsrc")) { //$NON-NLS-1$
				getDebugRuntime().removeLineBreakpoint(lineNumber,
						fileName.substring(0, fileName.length() - 1));
			} else {
				getDebugRuntime().removeLineBreakpoint(lineNumber, fileName);
			}
		} catch (Exception e) {

			FourglstudioCorePlugin.log(new Status(
					IStatus.ERROR,
					"com.branerix.fourglstudio.core", //$NON-NLS-1$
					IStatus.OK,
					Messages.getString("FourglDebugTarget.InvalidBreakpoint"), e)); //$NON-NLS-1$							
		}
	}

	/**
	 * @param breakpoint
	 * @throws CoreException
	 */
	private void functionBreakpointRemoved(FourglFunctionBreakpoint breakpoint)
			throws CoreException {
		getDebugRuntime().removeFunctionBreakpoint(breakpoint.getFunctionName());
	}

	/**
	 * Indicate watchpoint has been removed.
	 * 
	 * @param watchpoint
	 */
	private void watchpointRemoved(FourglWatchpoint watchpoint) {
		// Unlike the other removal paths, failures here are dropped without logging.
		try {
			IResource resource = watchpoint.getMarker().getResource();

			TDEContainer tdeContainer = new TDEContainer((IFile) resource);

			String fileName = tdeContainer.convertToBaanSourceName();
			if (resource.getFileExtension().equals("rptsrc")) { //$NON-NLS-1$
				getDebugRuntime().removeWatchPoint(
						fileName.substring(0, fileName.length() - 1),
						watchpoint.getLineNumber(), watchpoint.getVariableName());
			} else {
				getDebugRuntime().removeWatchPoint(fileName, watchpoint.getLineNumber(),
						watchpoint.getVariableName());
			}
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IBreakpointListener#breakpointRemoved(org.eclipse.debug.core.model.IBreakpoint,
	 *      org.eclipse.core.resources.IMarkerDelta)
	 */
	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
		try {
			// Skips breakpoints marked invalidated in this target. Unlike breakpointAdded, there
			// is no termination check here.
			if (breakpoint != null
					&& breakpoint instanceof AbstractFourglLineBreakpoint
					&& false == ((AbstractFourglLineBreakpoint) breakpoint)
							.isInvalidatedInTarget(this)) {
				if (breakpoint instanceof FourglFunctionBreakpoint) {
					functionBreakpointRemoved((FourglFunctionBreakpoint) breakpoint);
				}
				if (breakpoint instanceof FourglLineBreakpoint) {
					lineBreakpointRemoved((FourglLineBreakpoint) breakpoint);
				}
				if (breakpoint instanceof FourglWatchpoint) {
					watchpointRemoved((FourglWatchpoint) breakpoint);
				}
			}
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(
					IStatus.ERROR,
					"com.branerix.fourglstudio.core", //$NON-NLS-1$
					IStatus.OK,
					Messages.getString("FourglDebugTarget.InvalidBreakpoint"), e)); //$NON-NLS-1$							
		}
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IBreakpointListener#breakpointChanged(org.eclipse.debug.core.model.IBreakpoint,
	 *      org.eclipse.core.resources.IMarkerDelta)
	 */
	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
		try {
			// The delta carries the marker's previous attributes, so comparing them with the
			// current state shows what changed. For example, a delta ENABLED of false with
			// isEnabled() true means it was just enabled, so it is added. A null delta, or a delta
			// of any other kind, does nothing.
			if (delta != null && delta.getKind() == IResourceDelta.CHANGED) {
				boolean isEnabled = delta.getAttribute(IBreakpoint.ENABLED,
						false);
				if (breakpoint.isEnabled() != isEnabled) {
					if (breakpoint.isEnabled()) {
						breakpointAdded(breakpoint);
					} else {
						breakpointRemoved(breakpoint, null);
					}
				}
				if (breakpoint instanceof FourglWatchpoint) {
					FourglWatchpoint watchpoint = (FourglWatchpoint) breakpoint;
					// A watchpoint is re-registered when its suspend-on-change flag or suspend
					// value differs from the previous attributes. If the previous value text is
					// null the method returns early, so no re-registration happens in that case.
					boolean suspendOnChange = delta.getAttribute(
							"com.branerix.fourglstudio.core.suspendOnChange", false); //$NON-NLS-1$
					String suspendOnValueText = delta.getAttribute(
							"com.branerix.fourglstudio.core.suspendOnValue", null); //$NON-NLS-1$
					if (suspendOnValueText == null) {
						return;
					}

					if (watchpoint.isSuspendOnChange() != suspendOnChange
							|| !suspendOnValueText.equals(watchpoint
									.getSuspendOnValue())) {
						// Remove runs before add so the backend drops the old settings before
						// receiving the new ones. breakpointAdded still skips the add if the
						// watchpoint is disabled.
						breakpointRemoved(breakpoint, null);
						breakpointAdded(breakpoint);
					}
				}
			}
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(
					IStatus.ERROR,
					"com.branerix.fourglstudio.core", //$NON-NLS-1$
					IStatus.OK,
					Messages.getString("FourglDebugTarget.InvalidBreakpoint"), e)); //$NON-NLS-1$							
		}
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#isSuspendInProgress()
	 */
	@Override
	public boolean isSuspendInProgress() {
		return m_suspendInProgress;
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#isStepping()
	 */
	@Override
	public boolean isStepping() {
		return m_isStepping;
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#setStepping(boolean)
	 */
	@Override
	public void setStepping(boolean stepping) {
		// The one-argument form only records the flag and fires no event.
		setStepping(stepping, false);
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#setStepping(boolean,
	 *      boolean)
	 */
	@Override
	public void setStepping(boolean stepping, boolean external) {
		m_isStepping = stepping;
		// With external true, starting a step fires a resume event with STEP_OVER detail. Ending
		// one goes through suspended(BREAKPOINT), which also refetches the frames.
		if (external) {
			if (stepping) {
				fireResumeEvent(DebugEvent.STEP_OVER);
			} else {
				suspended(DebugEvent.BREAKPOINT);
			}
		}
	}

	/**
	 * Retrieves the current stack frames from the debug runtime.
	 */
	public void retreiveStackFrames() {
		try {
			// If fetching fails, m_stackFrames is set to an empty array.
			ResponseMessage response = getDebugRuntime().getStackFrame();
			// Only a CoreException is caught; any other exception from building the response
			// propagates to the caller, such as suspended(int).
			GetStackFrameResponse stackFrameResponse = new GetStackFrameResponse(
					response);
			m_stackFrames = determineStackFrames(stackFrameResponse);
		} catch (CoreException ce) {
			// retrieving the stackframe failed
			m_stackFrames = new IStackFrame[0];
			FourglstudioCorePlugin.log(new Status(
					IStatus.ERROR,
					"com.branerix.fourglstudio.core", //$NON-NLS-1$
					IStatus.OK,
					ce.getMessage(), ce));
		}

	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IThread#getTopStackFrame()
	 */
	@Override
	public IStackFrame getTopStackFrame() throws DebugException {
		// Answers only while suspended, started and not terminated. The top frame is entry 0 of
		// the cached array, and an empty or null cache gives null.
		if (!isTerminated() && !isStarting() && isSuspended()) {
			IStackFrame[] stackFrames = getStackFrames(m_process_thread);
			if (stackFrames != null && stackFrames.length > 0) {
				return stackFrames[0];
			}
		}
		return null;
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#getStackFrames(com.branerix.fourglstudio.core.debug.model.IFourglThread)
	 */
	@Override
	public IStackFrame[] getStackFrames(IFourglThread thread)
			throws DebugException {

		// One cache serves every caller, whatever thread is passed.
		return m_stackFrames;
	}

	/**
	 * Fires a suspend event for the thread with the given reason.
	 * 
	 * @param reason
	 *            event detail code
	 */
	private void fireThreadEvent(int reason) {
		// Every exception is swallowed, so firing the event can never make suspended(int) fail.
		try {
			if (m_process_thread != null) {

				FourglThread thread = (FourglThread) m_process_thread;
				thread.fireSuspendEvent(reason);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds stack frames for the frames whose package exists in the software
	 * application.
	 * 
	 * @param stackFrameResponse
	 * @return the stack frames, empty if there are none
	 */
	private IStackFrame[] determineStackFrames(
			GetStackFrameResponse stackFrameResponse) {
		// A null or empty frame list produces an empty array, never null.
		GetStackFrameResponseFrame[] frames = stackFrameResponse.getFrames();

		if (frames != null && frames.length > 0) {
			IStackFrame[] stackFrames = new IStackFrame[frames.length];
			int numberOfFrames = 0;

			for (int i = 0; i < frames.length; i++) {
				GetStackFrameResponseFrame frame = frames[i];

				// Frames pass only if the two characters at indexes 1 and 2 of their source name
				// are accepted by packageExistsInSoftwareApplication. The original index i is
				// given to each frame, so it keeps its position in the backend stack after
				// compaction.
				if (projProperties.packageExistsInSoftwareApplication(frame
						.getSource().substring(1, 3))) {
					IFourglStackFrame fourglFrame = new FourglStackFrame(
							m_process_thread, frame.getSource(),
							frame.getObjectName(), frame.getFunctionName(),
							frame.getLine(), frame.getArguments(),
							frame.isAbsolutePath(),
							isOutDatedObject(frame.getObjectName()), i);
					stackFrames[i] = fourglFrame;
					numberOfFrames++;
				}
			}

			// The array is compacted only when frames were dropped. For example, with 5 frames and
			// those at i=1 and i=3 rejected, the array [f0,null,f2,null,f4] becomes [f0,f2,f4],
			// and f2 still carries index 2.
			if (numberOfFrames != frames.length) {
				IStackFrame[] stackFrames2 = new IStackFrame[numberOfFrames];

				int j = 0;
				for (int i = 0; i < frames.length; i++) {
					if (stackFrames[i] != null && j <= numberOfFrames) {
						stackFrames2[j] = stackFrames[i];
						j++;
					}
				}

				return stackFrames2;
			}

			return stackFrames;
		}

		return new IStackFrame[0];
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.model.IThread#hasStackFrames()
	 */
	@Override
	public boolean hasStackFrames() throws DebugException {
		// Uses the same conditions as getTopStackFrame but does not check that the cache holds any
		// frames.
		return !isTerminated() && !isStarting() && isSuspended();
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#setSourceLocation(java.lang.String,
	 *      org.eclipse.core.resources.IResource)
	 */
	@Override
	public void setSourceLocation(String sourceName, IResource resource) {
		// Any existing entry for the name is removed before the new one is appended, so each name
		// maps to at most one resource.
		SourceLocation location = getLocation(sourceName);
		if (location != null) {
			m_sourceLocations.remove(location);
		}

		location = new SourceLocation(sourceName, resource);
		m_sourceLocations.add(location);
	}

	/**
	 * Linear scan with an exact, case-sensitive match on the source name.
	 */
	private SourceLocation getLocation(String sourceName) {
		if (m_sourceLocations != null && m_sourceLocations.size() > 0) {
			for (SourceLocation sourceLocation : m_sourceLocations) {
				if (sourceLocation.getSourceName().equals(sourceName)) {
					return sourceLocation;
				}
			}
		}

		return null;
	}

	/**
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget#getSourceLocation(java.lang.String)
	 */
	@Override
	public IResource getSourceLocation(String sourceName) {
		SourceLocation location = getLocation(sourceName);
		// The recorded resource is returned only if this target's project has an existing file at
		// the same project-relative path; otherwise the answer is null even though a mapping was
		// recorded.
		if (location != null && getProject().getFile(location.getResource().getProjectRelativePath()).exists()) {					
			return location.getResource();
		}
		return null;
	}

	/**
	 * 
	 * @see org.eclipse.debug.core.IBreakpointManagerListener#breakpointManagerEnablementChanged(boolean)
	 */
	public void breakpointManagerEnablementChanged(boolean enabled) {
		// Enabling reinstalls the project's breakpoints through installBreakpoints. Disabling
		// clears this target's flags and also removes each breakpoint from the backend.
		if (enabled) {
			installBreakpoints();
		} else {
			removeAllBreakpoints(true);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget
	 */
	@Override
	public boolean hasExitValue() {
		return (m_exitValue != null);
	}

    /**
     * {@inheritDoc}
     * 
     * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget
     */
	@Override
	public String getExitValue() {
		return m_exitValue;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget
	 */
	@Override
	public void setExitValue(String a_exitValue) {
		m_exitValue = a_exitValue;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget
	 */
	@Override
	public long getLaunchTime() {
		return m_launchTime;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget
	 */
	@Override
	public void setObjectOutDated(String a_objectName) {
		// The Vector accepts duplicates. The mark is read only when frames are built, so it
		// affects frames built at the next suspension, not the frames already cached.
		m_outdatedObjects.add(a_objectName);

	}

	private boolean isOutDatedObject(String a_objectName) {
		return m_outdatedObjects.contains(a_objectName);
	}
}
