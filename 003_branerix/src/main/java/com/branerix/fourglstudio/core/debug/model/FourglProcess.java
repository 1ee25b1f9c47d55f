package com.branerix.fourglstudio.core.debug.model;

import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.bseruntime.IDebugRuntime;
import com.branerix.fourglstudio.core.launchers.LaunchMode;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * @class FourglProcess
 * @brief 4gl specific IProcess implementation
 * @details
 * This class holds info about the process that have been
 * <p>
 * launched by the plugin.
 * </p>
 */
public class FourglProcess implements IFourglProcess {
    /**
     * 4gl debug request launch
     */
    private ILaunch launch;
    /**
     Parent process id for <code>this</code>
     */
    private String parentProcessID;
    /**
     * Session id, used to identify the process while it has no pid yet
     */
    private String sessionID;
    /**
     * Backend id
     */
    private String backendID;
    /**
     * Process id for <code>this</code>
     */
    private String processID;
    /**
     * Name for <code>this</code> process
     */
    private String processName;
    /**
     * Indicates if <code>this</code> process is being started
     */
    private boolean isStarting = true;
    /**
     * Indicates if <code>this</code> process is terminated
     */
    private boolean isTerminated = false;
    /**
     * Indicates if <code>this</code> process is terminated via studio UI.
     */
    private boolean m_isTerminatedInStudio = false;
    /**
     * Project of <code>this</code> process
     */
    private IProject project;

    /**
     * Launch mode
     */
    private LaunchMode m_launchMode = LaunchMode.BW;

    /**
     * Construct call for this class
     * @param launch The launch to which <code>this</code> process belongs to.
     * @param processName Name of <code>this</code> process.
     * @param sessionID Session ID of <code>this</code> process.
     * @param project Project in picture.
     */
    public FourglProcess(ILaunch launch, String processName, String sessionID, IProject project) {
        this.setLaunch(launch);                             // Set launch
        this.setProcessName(processName);                   // Set process name
        // This goes through setAttribute, so no state change event is fired during construction.
        this.setSessionID(sessionID);                       // Set session id
        this.setProject(project);
    }
    
    /**
     * Method which returns the label for this IProcess
     */
    public String getLabel() {
    	// The pid and parent pid are added only while the process is not terminated, so a
    	// terminated process shows just its name. Each part is left out while its id is null, so a
    	// parent pid can appear without a pid.
    	String processInfo = "";
    	if(!this.isTerminated()) {
    	    if(this.getProcessID() != null) {
    	    	processInfo = "pid: " + this.getProcessID();
    	    }
    	    if(this.getParentProcessID() != null) {
    			processInfo += " (parent pid: " + this.getParentProcessID() + ")";
    		}
    	}
		return this.getProcessName() +  processInfo;
	}
    

    @Override
    public void setSessionID(String sessionID) {
        setAttribute("sessionID", sessionID);
    }

    @Override
    public String getSessionID() {
        return getAttribute("sessionID");
    }

    @Override
    public void setBackendID(String backendID) {
        setAttribute("backendID", backendID);
    }

    @Override
    public void setProcessID(String processID) {
        // The public setter always fires a state change, so the label is refreshed with the new
        // pid.
        setProcessID(processID, true);
    }
    
    /**
     * This lets setProcessInfo store several ids and fire a single event at the end.
     */
    private void setProcessID(String processID, boolean fireChange) {
    	setAttribute("processID", processID);
    	if(fireChange) {
    		fireStateChangeEvent();
    	}
    }

    @Override
    public void setStarting(boolean isStarting) {
        this.isStarting = isStarting;
    }

    @Override
    public boolean isStarting() {
        return isStarting;
    }

    @Override
    public void started() {
        // The creation event fires at most once, because clearing the starting flag turns later
        // calls into no-ops.
        if(isStarting()) {
            fireCreationEvent();
            setStarting(false);
        }
    }

    @Override
    public String getBackendID() {
        return getAttribute("backendID");
    }

    @Override
    public String getProcessID() {
        return getAttribute("processID");
    }

    @Override
    public void setProcessName(String processName) {
        this.processName = processName;
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    private void setLaunch(ILaunch launch) {
        this.launch = launch;
    }

    @Override
    public ILaunch getLaunch() {
        return launch;
    }

    /**
     * Always null: no output streams are attached to this process.
     */
    public IStreamsProxy getStreamsProxy() {
        return null;
    }

    /**
     * Only the four listed keys are stored and any other key is ignored. A null key throws
     * NullPointerException. No event is fired here; the public setters fire it.
     */
    public void setAttribute(String key, String value) {
        if(key.equals("sessionID")) {
            sessionID = value;
        }
        
        if(key.equals("backendID")) {
            backendID = value;
        }
        
        if(key.equals("processID")) {
            processID = value;
        }
        
        if(key.equals("parentProcessID")) {
        	parentProcessID = value;
        }
    }

    /**
     * An unknown key returns null, the same as a known key that was never set.
     */
    public String getAttribute(String key) {
        if(key.equals("sessionID")) {
            return sessionID;
        }

        if(key.equals("backendID")) {
            return backendID;
        }

        if(key.equals("processID")) {
            return processID;
        }
        
        if(key.equals("parentProcessID")) {
        	return parentProcessID;
        }
        return null;
    }

    /**
     * Always 0; no exit code is tracked here.
     */
    public int getExitValue() throws DebugException {
    	return 0;
    }

    public Object getAdapter(Class adapter) {
        return null;
    }

    @Override
    public boolean canTerminate() {
        // False while the process is still starting and after termination, so terminate is offered
        // only once the process has started.
        return !isStarting() && !isTerminated();
    }

    @Override
    public boolean isTerminated() {
        return isTerminated;
    }
    

    /**
     * The studio flag is set before anything can fail, so it stays set even if the runtime cannot
     * be created or the command throws. isTerminated is not set here; that waits for terminated().
     */
    @Override
    public void terminate() throws DebugException {
    	// Mark the termination as issued from within the studio
    	this.setIsTerminatedInStudio(true);
        // Issue termination statement
    	IDebugRuntime debugRuntime = null;
    	try{
    		IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(this.getProject());
    		debugRuntime = l_runtime.createDebugRuntime(this);
    	} catch(CoreException e) {
    		// The CoreException is rethrown as a DebugException with the same status.
    		throw new DebugException(e.getStatus());
    	}
    	
    	// Once started, the process is terminated by its pid. While it is still starting it has no
    	// pid, so the session id is used instead.
    	if(!isStarting()) {
        	try {
				debugRuntime.terminate();
			} catch (CoreException ce) {
				 throw new DebugException(ce.getStatus());
			}
    	} else {
    		// No pid yet, so terminate via the session id
    		try {
				debugRuntime.terminateProcessByGUID(this.getSessionID());
			} catch (CoreException ce) {
				 throw new DebugException(ce.getStatus());
			}
    	}
    }
    
    /**
     * The flag is set before the events fire, so listeners that read isTerminated or the label
     * already see the terminated state.
     */
    @Override
    public void terminated() {
        // Process to be marked as terminated
        isTerminated = true;
        // Fire terminate event 
        fireTerminateEvent();
        // Fire change event
        fireStateChangeEvent();
    }

    public boolean canResume() {
        return false;
    }

    public boolean canSuspend() {
        return false;
    }

    public boolean isSuspended() {
        return false;
    }

    @Override
    public void resume() throws DebugException {
    	// A new runtime is created on every call; nothing is cached on this process.
    	try {
			IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(this.getProject());
			IDebugRuntime debugRuntime = l_runtime.createDebugRuntime(this);
			debugRuntime.resume();
		} catch(CoreException ce) {
			throw new DebugException(ce.getStatus());
		}
    }

    /**
     * Left as a no-op; canSuspend always returns false.
     */
    public void suspend() throws DebugException {
    }

    @Override
    public String getParentProcessID() {
    	return getAttribute("parentProcessID");
    }

    @Override
    public void setParentProcessID(String parentProcessID) {
    	setAttribute("parentProcessID", parentProcessID);
    	fireStateChangeEvent();
    }
    
    private void setParentProcessID(String parentProcessID, boolean fireChange) {
    	setAttribute("parentProcessID", parentProcessID);
    	if(fireChange) {
    		fireStateChangeEvent();
    	}
	}

    @Override
    public IProject getProject() {
        return project;
    }

    private void setProject(IProject project) {
        this.project = project;
    }

    @Override
    public void setProcessInfo(String backendID, String processID, String parentProcessID) {
    	// Backend id and pid are stored without events, and only the parent pid setter fires.
    	// Three updates therefore cause one state change. The parent pid must come last so that
    	// the event sees all three values.
    	setBackendID(backendID);
    	setProcessID(processID, false);
    	setParentProcessID(parentProcessID, true);
    }
    
    public String getModelIdentifier() {
    	return "com.branerix.fourglstudio.debug.4gl";
    }
    
	/**
	 * Fires a state change event for this process.
	 */
	private void fireStateChangeEvent() {
		fireChangeEvent(DebugEvent.STATE);
	}
	
	/**
	 * Fires the given debug event.
	 * 
	 * @param event
	 *            debug event to fire
	 */
	private void fireEvent(DebugEvent event) {
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { event });
	}

	/**
	 * Fires a change event for this process with the given detail code
	 * 
	 * @param detail
	 *            change detail code, such as <code>DebugEvent.STATE</code> or
	 *            <code>DebugEvent.CONTENT</code>.
	 */
	private void fireChangeEvent(int detail) {
		fireEvent(new DebugEvent(this, DebugEvent.CHANGE, detail));
	}

	/**
	 * Fires a creation event for this process.
	 */
	private void fireCreationEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.CREATE));
	}

	/**
	 * Fires a terminate event for this process
	 */
	private void fireTerminateEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.TERMINATE));
	}

	@Override
	public boolean isTerminatedInStudio() {
		return m_isTerminatedInStudio;
	}

	public void setIsTerminatedInStudio(boolean terminatedInStudio) {
		this.m_isTerminatedInStudio = terminatedInStudio;
	}

    @Override
    public LaunchMode getLaunchMode() {
        return m_launchMode;
    }

    @Override
    public void setLaunchMode(LaunchMode launchMode) {
        this.m_launchMode = launchMode;
    }
}
