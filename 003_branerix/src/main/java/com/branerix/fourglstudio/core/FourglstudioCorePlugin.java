/*
 * Plug-in singleton that owns the debug event pipeline, logging, the resource bundle, and
 * references to collaborators that the UI registers at runtime. startDebugEventsListener reads the
 * local port of the "Debug" connection point and starts an EventReceiver whose listener fills a
 * shared EventQueue. It then starts a handler thread that drains that queue, and keeps any startup
 * failure for getDebugEventsListenerError. fireResourceChanged and fireProblemsChanged forward to
 * the decorator and problems listener set from outside, and do nothing while those are unset. On
 * stop, 4GL debug targets and processes that are still running are terminated before the bundle
 * shuts down.
 */
package com.branerix.fourglstudio.core;

import com.branerix.erpln.jca.connectivity.event.EventReceiver;
import com.branerix.erpln.jca.connectivity.event.IEventListener;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.branerix.fourglcm.core.IResourceStateListener;
import com.branerix.fourglstudio.core.debug.IDebugStatusHandler;
import com.branerix.fourglstudio.core.debug.events.EventQueue;
import com.branerix.fourglstudio.core.debug.events.FourglDebugEventsHandler;
import com.branerix.fourglstudio.core.debug.events.FourglDebugEventsListener;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDESourceCode;
import com.branerix.fourglstudio.proxy.tde.TDESourceCodeFile;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.osgi.framework.BundleContext;

/**
 * The plug-in for ERP LN Studio. This provides the following services:
 * <ul>
 * <li> DebugEventsListener </li>
 * <li> ResourceBundle </li>
 * <li> FileModificationValidator </li>
 * <li> VariableViewFilter </li>
 * <li> FourglstudioCoreSingleton </li>
 * </ul>
 */
public class FourglstudioCorePlugin extends Plugin implements IFourglstudioCoreConstants {
    
    /**
     * This id differs from FGL_STUDIO_NATURE_ID in the constants interface, so the two are not
     * interchangeable.
     */
    public static final String NATURE_ID = "com.branerix.fourglstudio.core.ssa4gl";
    public static final String CM_MARKER_ID = "com.branerix.fourglstudio.core.containmentproblem";
    
	/**
	 * Assigned in the constructor. getDefault and the static log methods dereference it, so they
	 * work only after the plug-in has been constructed.
	 */
	private static FourglstudioCorePlugin plugin;
	private ResourceBundle resourceBundle;
    
    // UI listener for update of error and warning markers
    private IProblemsChangedListener m_problemsChangedListener;

    /**
     * EventReceiver retrieves and buffers Events from the Debugger.
     */
    private EventReceiver debugEventsListener = null;
    
    /**
     * Cached on the first successful lookup. If the lookup fails it stays null, and the next call
     * tries again.
     */
    private static String hostAddress = null;
    
    /**
     * Holds the last failure from startDebugEventsListener and is reset to null at the start of
     * each attempt.
     */
    private Exception debugEventsListenerError = null;
    
    /**
     * Created once and shared by the receiver's listener, which fills it, and the handler thread,
     * which drains it. It is reused across restarts of the listener.
     */
    private EventQueue queue = new EventQueue();
    
    // the single thread that hands queued debug events to the listeners
    private Thread debugEventsHandlerThread = null;
    
    // this is just used to keep the instance of the fileModificationValidator.
    private FileModificationValidator m_fileModificationValidator = null;
    
    // this is just used to keep the instance of the resource state listener of the decorator. 
    private IResourceStateListener    m_decorator                 = null;
    
    //Variable view filter (to show local/global/all variables)
    private static boolean m_viewLocal = true;
    /**
     * These two flags are static, so they hold for every debug view. getVariableViewFilter
     * combines them into one code.
     */
    private static boolean m_viewGlobal = true;
	private IDebugStatusHandler m_debugStatusHandler;
    
    public FourglstudioCorePlugin() {
		super();
		plugin = this;
		try {
			// A missing bundle leaves the field null, and getResourceString then returns the key
			// itself.
			resourceBundle = ResourceBundle.getBundle("com.branerix.fourglstudio.core.CorePluginResources" );
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		try
        {
		    // Clears the debugger-active system property before any targets are shut down.
		    System.getProperties().remove(DEBUGGER_ACTIVE);
		    
		    // try to terminate all possibly running debug targets (language debugger processes)
		    if ( DebugPlugin.getDefault() != null )
		    {
		        // Termination is only attempted while the debug plug-in is still available.
		        ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		        IDebugTarget[] targets = manager.getDebugTargets();
                for (int i = 0; i < targets.length; i++) {
                    // Only targets and processes of this plug-in's types are touched, and ones
                    // that are already terminated are skipped.
                    if (targets[i] instanceof IFourglDebugTarget) {
                    	IFourglDebugTarget target = (IFourglDebugTarget)targets[i];
                    	if (!target.isTerminated()) {
                    		target.terminate();
                    	}
                    }
                }
                
		        IProcess[] processes = manager.getProcesses();
		        for (int i = 0; i < processes.length; i++) {
		        	if (processes[i] instanceof IFourglProcess) {
		        		IFourglProcess fourglProcess = (IFourglProcess) processes[i];
		        		if (!fourglProcess.isTerminated()) {
		        			fourglProcess.terminate();
		        		}
		        	}
		        }
		    }
        }
        finally
        {
    		// Runs in finally so the bundle still stops when terminating a target or process
    		// throws.
    		super.stop(context);
        }
	}

    public FileModificationValidator getFileModificationValidator() {
        return m_fileModificationValidator;
    }

    public void setFileModificationValidator(FileModificationValidator fileModificationValidator) {
        m_fileModificationValidator = fileModificationValidator;
    }


    
    /**
     * Stops the DebugEventsListener.
     */
    public void stopDebugEventsListener() {
        // A failure while stopping is logged, not thrown, so startDebugEventsListener can call
        // this unconditionally.
        try {
            if (hasDebugEventsListener()) {
                getDebugEventsListener().stop();
                setDebugEventsListener (null);
            }
        } catch (Exception e) {
            log(new Status(IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID, 0, Messages.getString( "FourglstudioCorePlugin.FailureStoppingDebugListener" ), e));
        }
	    // The reference is cleared even when stop threw, so hasDebugEventsListener reports false
	    // afterwards.
	    setDebugEventsListener (null);
    }
    
    private void setDebugEventsListenerError (Exception e) {
        debugEventsListenerError = e;
    }
    
    public Exception getDebugEventsListenerError () {
        return debugEventsListenerError;
    }

    private EventQueue getQueue () {
        return queue;
    }
    
    /**
     * Starts the DebugEventsListener.
     */
    
    public void startDebugEventsListener() {
        
        // Just in case
        stopDebugEventsListener ();
        // Clears any earlier failure so a successful restart does not report a stale error.
        setDebugEventsListenerError (null);
        
        ConnectionPreferenceManager cpm = new ConnectionPreferenceManager ();
        ConnectionPointProperties cpp = cpm.getConnectionPointProperties ("Debug");
        // With no "Debug" properties or an empty port, a CoreException is recorded and logged, and
        // neither the receiver nor the handler thread is started.
        if (cpp == null || cpp.getLocalPort().equalsIgnoreCase ("")) {
            Status error = new Status(IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID, 0, Messages.getString( "FourglstudioCorePlugin.UndefinedDebugListener" ), null);
            Exception ex = new CoreException (error);
            setDebugEventsListenerError (ex);
            log(error);
        }
        else {
            try {
                // A non-numeric port makes Integer.valueOf throw a NumberFormatException, which
                // the catch below records. A port of "5555", for example, becomes 5555.
                int portNumber = Integer.valueOf (cpp.getLocalPort());
                IEventListener listener = new FourglDebugEventsListener (getQueue());
                setDebugEventsListener (new EventReceiver (portNumber, listener));
                getDebugEventsListener().start();
            } catch (Exception e) {
                // Discards the receiver that failed to start, so the check below sees no listener
                // and starts no handler thread.
                stopDebugEventsListener ();
                setDebugEventsListenerError (e);
                log (new Status (IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID, 0, Messages.getString( "FourglstudioCorePlugin.FailureStartingDebugListener" ), e));
            }
            
            // The following handler informs all involved listeners about
            // the incoming debug events
            // This thread starts only when the receiver is running and no handler thread is
            // alive yet, so the shared queue is served by one thread.
            if (hasDebugEventsListener() && (debugEventsHandlerThread == null || !debugEventsHandlerThread.isAlive())) {
                Runnable handler = new FourglDebugEventsHandler (getQueue());
                debugEventsHandlerThread = new Thread (handler);
                debugEventsHandlerThread.start();
            }
        }
    }
    
    private void setDebugEventsListener (EventReceiver debugEventsListener) {
        this.debugEventsListener = debugEventsListener;
    }

    private EventReceiver getDebugEventsListener() {
        return debugEventsListener;
        }
    
    public boolean hasDebugEventsListener () {
        return getDebugEventsListener() != null;
    }
    /**
     * Returns the <code>FourglstudioCorePlugin</code> singleton
     * instance.
     * 
     * @return the singleton instance of the <code>FourglstudioCorePlugin</code>
     *         plug-in
     */
	public static FourglstudioCorePlugin getDefault() {
		return plugin;
	}

	public static void setViewLocal(boolean localFlag) {
		FourglstudioCorePlugin.m_viewLocal = localFlag;
	}

	private static boolean isViewLocal() {
		return FourglstudioCorePlugin.m_viewLocal;
	}

	public static void setViewGlobal(boolean globalFlag) {
		FourglstudioCorePlugin.m_viewGlobal = globalFlag;
	}

	private static boolean isViewGlobal() {
		return FourglstudioCorePlugin.m_viewGlobal;
	}
	
	/**
	 * Encodes the view flags as bits: local adds 1 and global adds 2. Both set gives 3, global
	 * only gives 2, and neither gives 0.
	 */
	public static int getVariableViewFilter() {
		int 	l_filterLocal = 0;
		int		l_filterGlobal = 0;
		
		if (FourglstudioCorePlugin.isViewLocal() == true) {
			l_filterLocal = 1;
		}
		
		if (FourglstudioCorePlugin.isViewGlobal() == true) {
			l_filterGlobal = 2;
		}
		
		return l_filterLocal + l_filterGlobal;
	}
	
	/**
	 * Returns the string from the plug-in's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key) {
		// Requires the singleton to exist. A key missing from a loaded bundle falls back to the
		// key through the catch.
		ResourceBundle bundle = FourglstudioCorePlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plug-in's resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
	
	public static void log(IStatus status) {
	    // Goes through the static singleton, so logging before construction fails.
	    plugin.getLog().log(status);
	}

    public void setProblemsChangedListener(IProblemsChangedListener  listener) {
       // Only one listener is held, and setting a new one replaces the previous one.
       m_problemsChangedListener = listener;
    }
    
    public void removeProblemsChangedListener() {
        m_problemsChangedListener = null;
    }
     
    public void fireProblemsChanged(IResource resource, boolean includingParent, boolean includingChildren) {
        // Without a registered listener, problem changes are silently dropped.
        if (m_problemsChangedListener != null)
            m_problemsChangedListener.problemsChanged (resource, includingParent, includingChildren);
    }
    
    public static String getDebugConnectionEventAddress (){
    	
    	ConnectionPreferenceManager cpm = new ConnectionPreferenceManager ();
    	ConnectionPointProperties cpp = cpm.getConnectionPointProperties ("Debug");
		
    	String eventAddress = "tcp://"+ FourglstudioCorePlugin.getHostAddress() + ":"+ cpp.getLocalPort();
    	
    	return eventAddress;
    }
	public static String getAbsolutePath() {
		//plugin location
		URL installUrl =  plugin.getBundle().getEntry( "/"); 
		URL urllPlugin = null;
		try {
			urllPlugin = FileLocator.resolve(installUrl);
		} catch (IOException e) {
			// A resolve failure is logged and the method returns null, so callers must handle a
			// null path.
			log(e);
			return null;
		}
		
		String path = urllPlugin.getPath();	
		IPath thePath = new Path(path);
		IPath anPath = thePath.makeAbsolute();
		String absolutePath = anPath.toOSString();
		// makeAbsolute guarantees a leading separator; on Windows the first character of the OS
		// form is dropped here.
		if (Platform.OS_WIN32.equals(Platform.getOS())) {
			absolutePath = absolutePath.substring(1);
		}
		return absolutePath;
	}
	
    private static String getHostAddress () {
        // The local host lookup runs at most once per successful result.
        if (hostAddress == null) {
            try {
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                log(e);
            } 
        }
        return hostAddress;
    }

    
    /**
     * Every status built here carries the INTERNAL_ERROR code and this plug-in's id.
     */
    public static IStatus newErrorStatus(String message, Throwable exception) {
      return new org.eclipse.core.runtime.Status(
    		  org.eclipse.core.runtime.IStatus.ERROR,
    		  PLUGIN_ID,
    		  INTERNAL_ERROR,
          message,
          exception);
    }
    
    public static void log(Throwable t) {
        log(newErrorStatus("Error logged from ERP LN Studio UI: ", t));
    }
    
    public void fireResourceChanged(IResource resource) {
    	IFile sourceFile = null;
    	
    	// A null resource means "refresh every decoration", and it is handled only when a
    	// decorator is registered.
    	if ( resource == null ) {
            if ( m_decorator != null ) {
                m_decorator.refreshAll();
            }
            return;
        }
        
        if ( resource instanceof IFile ) {
            IFile file = FourglStudioFileExtensions.getPropertiesFile((IFile) resource);
            // we need the properties file to get the CM state! 
            resource = file;
            try {
            	// Also looks up the component's source-code file so its decoration updates too.
            	// Any exception is swallowed and leaves sourceFile null, so only the properties
            	// file is refreshed.
            	TDEContainer c = new TDEContainer(file);
            	if ( c.getProperties().supportsSource() ) {
            		TDESourceCode sourceCode = c.getSourceCode();
            		if ( sourceCode != null ) {
            			TDESourceCodeFile f = sourceCode.getTDESourceCodeFile();
            			if ( f != null ) {
                    		sourceFile = f.getFile();
                    	}
            		}
            	}
            }
            catch(Exception e) {}
        } 
            
        if ( m_decorator != null ) {
            // The decorator is told about the properties file first and then, if one was found,
            // about the source file, with parents and children excluded both times.
            m_decorator.stateChanged(resource, false, false);
            if ( sourceFile != null ) {
            	m_decorator.stateChanged(sourceFile, false, false);
            }
        }
    }

    public void setDecoratorResourceStateListener(IResourceStateListener decorator) {
        m_decorator = decorator;
    }

    /**
     * Sets the debugStatusHandler.
     * @param a_debugStatusHandler The debugStatusHandler to set
     */
	public void setDebugStatusHandler(IDebugStatusHandler a_debugStatusHandler) {
		m_debugStatusHandler = a_debugStatusHandler;
	}

	/**
	 * Returns the debugStatusHandler.
	 * @return IDebugStatusHandler
	 */
	public IDebugStatusHandler getDebugStatusHandler() {
		return m_debugStatusHandler;
	}
}
