package com.branerix.fourglstudio.core.launchers;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.bseruntime.proxies.GetURIForWebTop;
import com.branerix.fourglstudio.core.debug.model.FourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.FourglProcess;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.proxy.preferences.IConnectionConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class LaunchSessionInWebTop {
	// General
	private String sessionCode = "";
	private String sessionID = "0";
	private String application = "";
	private String taskName;
	private String taskLabel;
	private String baseVersion;
	private String taskContext;

	private IProject project;
	private ILaunch launch; 

	private IConnectionConfiguration conConfig;
	
	

	// Start options
	private int companyNumber;
	private boolean profileMode;
	private boolean profileSort;
	private String profileFilter;
	private String profileServerDir;
	private String profileClientDir;
	private boolean profileFlushDB;
	private boolean profileDefaultBrowser;

	// Run options
	private boolean debugMode;
	private String runTimeAddress;

	// Constructor
	public LaunchSessionInWebTop(ILaunch launch, IProject project, IConnectionConfiguration conConfig, String taskName, String taskLabel, String baseVersion, String taskContext, String application, String sessionCode, int companyNumber, boolean profileMode,
			boolean profileSort, String profileFilter, String profileServerDir, String profileClientDir, boolean profileFlushDB, boolean profileDefaultBrowser, boolean debugMode, String runTimeAddress) {

		setLaunch(launch);
		setProject(project);
		// The session ID is a fresh random UUID set at construction. The same value identifies the
		// registered process or debug target and is sent as startupargument15 in the Web UI URL.
		setSessionID();
		setConConfig(conConfig);
		setTaskName(taskName);
		setTaskLabel(taskLabel);
		setBaseVersion(baseVersion);
		setTaskContext(taskContext);
		setApplication(application);
		setSessionCode(sessionCode);
		setCompanyNumber(companyNumber);
		setProfileMode(profileMode);
		setProfileSort(profileSort);
		setProfileFilter(profileFilter);
		setProfileServerDir(profileServerDir);
		setProfileClientDir(profileClientDir);
		setProfileFlushDB(profileFlushDB);
		setProfileDefaultBrowser(profileDefaultBrowser);
		setDebugMode(debugMode);
		setRunTimeAddress(runTimeAddress);
	}

	/**
	 * Launch the session in Web UI
	 *
	 * @throws CoreException
	 */
	public void launch() throws CoreException {
		String webTopServer;
		String webTopEnvironment;
		String webTopContext;
		String webTopArgument;
		
		// Register either debug target or process.
		if (isDebugMode()) {
			// Registration happens before any Web UI setting is read or the URI is requested. If a
			// later step throws, the launch already holds this process or debug target.
			addDebugTarget(LaunchMode.JWS);
		} else {
			addProcess(LaunchMode.JWS);
		}
				
		// Read the Web UI settings for the application.
		webTopServer = getConConfig().getWebTopServerForApplication(getApplication());
		webTopEnvironment = getConConfig().getWebTopEnvironmentForApplication(getApplication());
		webTopContext = getConConfig().getWebTopContextForApplication(getApplication());
		webTopArgument = getConConfig().getWebTopArgumentsForApplication(getApplication());
		
		// Extra arguments are appended as further query parameters. A "&" is prefixed only when
		// some are configured, so "a=1&b=2" becomes "&a=1&b=2" and an empty setting adds nothing.
		if(!webTopArgument.isEmpty()){
			webTopArgument = "&" + webTopArgument;
		}
		

		try {
			// Open the session in Web UI.
			String webTopURI = getURIForWebTop();
			// Startup arguments 1 to 16 are positional, so reordering the appends changes which
			// value lands in which argument. Values are URL-encoded when appended. Booleans appear as
			// "true" or "false", the company number in decimal, and empty filter, directory and
			// context values as "empty".
			BrowserLauncher.openURL("http://" + webTopServer + "/" + webTopContext + "/servlet/jws/login?webtop.method=silent.login&startupbackend=erp" + "&startupform=ttidesesstart"
					+ "&baan.environment=" + webTopEnvironment + webTopArgument+ "&startupargument1=" + enc(getSessionCode()) + "&startupargument2=" + enc(getTaskName()) + "&startupargument3=" + enc(getTaskLabel())
					+ "&startupargument4=" + enc(getBaseVersion()) + "&startupargument5=" + enc(getTaskContext()) + "&startupargument6=" + enc(getCompanyNumber()) + "&startupargument7="
					+ enc(getProfileMode()) + "&startupargument8=" + enc(getProfileSort()) + "&startupargument9=" + enc(getProfileFilter()) + "&startupargument10=" + enc(getProfileServerDir()) + "&startupargument11="
					+ enc(getProfileClientDir()) + "&startupargument12=" + enc(getProfileFlushDB()) + "&startupargument13=" + enc(getProfileDefaultBrowser()) + "&startupargument14="
					+ enc(isDebugMode()) + "&startupargument15=" + enc(getSessionID()) + "&startupargument16=" + enc(FourglstudioCorePlugin.getDebugConnectionEventAddress()) + "&jca.debug.uri=" + webTopURI+"&fromStudio=true");

		} catch (Exception e) {
			IStatus errorStatus = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, "Unable to start session " + getSessionCode() + " in Web UI. Refer to the Eclipse log file for more information.", e);
			FourglstudioProxyPlugin.log(errorStatus);
			throw new CoreException(errorStatus);
		}

	}

	/**
	 * Add new process to launch.
	 */
	protected void addProcess(LaunchMode launchMode) {
		// A process is registered only when the session ID is not "0". Otherwise only an error is
		// logged and the launch gets no process.
		IFourglProcess proc = null;
		// Create the process
		if (!getSessionID().equals("0")) {
			proc = new FourglProcess(getLaunch(), getSessionCode(), getSessionID(), getProject());
			proc.setLaunchMode(launchMode);
			getLaunch().addProcess(proc);
		} else {
			// Session is started with errors.
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, Messages.getString("LaunchSession.LaunchFailed"), null));
		}
	}

    /**
     * Add new debug target to launch.
     */
    protected void addDebugTarget(LaunchMode launchMode) {
        IFourglDebugTarget target = null;
        
        // Create the debugTarget
        if (!getSessionID().equals("0")){
            IFourglProcess process = new FourglProcess(getLaunch(), getSessionCode(), getSessionID(), getProject());
            process.setLaunchMode(launchMode);
            target = new FourglDebugTarget(process);
            getLaunch().addDebugTarget(target);
        }
    }
	
	/**
	 * Request the Web UI URI
	 *
	 * @throws CoreException
	 */
	protected String getURIForWebTop() throws CoreException {
		String webTopURI = "";

		// Prepare URI request
		GetURIForWebTop getURI = new GetURIForWebTop();
		getURI.setRuntimeAddress(getRunTimeAddress());
		getURI.setTrace("true");

		try {
			BdeManager m_bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(getRunTimeAddress());
			getURI.setBdeManager(m_bdeManager, null);
			// Execute URI request
			ResponseMessage rspMessage = getURI.execute();

			// Parse the response
			Document uriDoc = rspMessage.getResponseMessageDataAreaAsDocument();

			Node nodeUri = null;
			// Only the first "uri" element is used. When there is none, item(0) returns null and
			// the URI stays empty, which the check below rejects. An element with no child node
			// makes getFirstChild() null, and the resulting exception reaches the catch below.
			nodeUri = uriDoc.getElementsByTagName("uri").item(0);

			if (nodeUri != null) {
				webTopURI = nodeUri.getFirstChild().getNodeValue();
			}

			// Check the retrieved URI
			if (webTopURI.trim().equalsIgnoreCase("")) {
				IStatus errorStatus = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, "Web UI URI is empty.", null);
				FourglstudioProxyPlugin.log(errorStatus);
				throw new CoreException(errorStatus);
			}

			return webTopURI;

		} catch (Exception e) {
			// Every failure in the request, including the empty-URI case above, ends up reported
			// under this connection point message.
			IStatus errorStatus = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, "Unable to determine the Web UI URI. Probably the connection parameters for Connection Point "
					+ getRunTimeAddress() + " are not correct.", e);
			FourglstudioProxyPlugin.log(errorStatus);
			throw new CoreException(errorStatus);
		}

	}

	/**
	 * @return the companyNumber
	 */
	public int getCompanyNumber() {
		return companyNumber;
	}

	/**
	 * @param companyNumber
	 *            the companyNumber to set
	 */
	public void setCompanyNumber(int companyNumber) {
		this.companyNumber = companyNumber;
	}

	/**
	 * @return the profileMode
	 */
	public boolean getProfileMode() {
		return profileMode;
	}

	/**
	 * @param profileMode
	 *            the profileMode to set
	 */
	public void setProfileMode(boolean profileMode) {
		this.profileMode = profileMode;
	}

	/**
	 * @return the profileSort
	 */
	public boolean getProfileSort() {
		return profileSort;
	}

	/**
	 * @param profileSort
	 *            the profileSort to set
	 */
	public void setProfileSort(boolean profileSort) {
		this.profileSort = profileSort;
	}

	/**
	 * @return the profileFilter
	 */
	public String getProfileFilter() {
		// An empty filter is sent as the literal "empty" so the URL argument is never blank. A
		// null filter throws here.
		if (profileFilter.equalsIgnoreCase("")) {
			return "empty";
		} else {
			return profileFilter;
		}

	}

	/**
	 * @param profileFilter
	 *            the profileFilter to set
	 */
	public void setProfileFilter(String profileFilter) {
		this.profileFilter = profileFilter;
	}

	/**
	 * @return the profileServerDir
	 */
	public String getProfileServerDir() {
		// An empty directory is sent as "empty" so argument 10 is never blank.
		if (profileServerDir.equalsIgnoreCase("")) {
			return "empty";
		} else {
			return profileServerDir;
		}
	}

	/**
	 * @param profileServerDir
	 *            the profileServerDir to set
	 */
	public void setProfileServerDir(String profileServerDir) {
		this.profileServerDir = profileServerDir;
	}

	/**
	 * @return the profileClientDir
	 */
	public String getProfileClientDir() {
		// An empty directory is sent as "empty" so argument 11 is never blank.
		if (profileClientDir.equalsIgnoreCase("")) {
			return "empty";
		} else {
			return profileClientDir;
		}
	}

	/**
	 * @param profileClientDir
	 *            the profileClientDir to set
	 */
	public void setProfileClientDir(String profileClientDir) {
		this.profileClientDir = profileClientDir;
	}

	/**
	 * @return the profileFlushDB
	 */
	public boolean getProfileFlushDB() {
		return profileFlushDB;
	}

	/**
	 * @param profileFlushDB
	 *            the profileFlushDB to set
	 */
	public void setProfileFlushDB(boolean profileFlushDB) {
		this.profileFlushDB = profileFlushDB;
	}

	/**
	 * @return the profileDefaultBrowser
	 */
	public boolean getProfileDefaultBrowser() {
		return profileDefaultBrowser;
	}

	/**
	 * @param profileDefaultBrowser
	 *            the profileDefaultBrowser to set
	 */
	public void setProfileDefaultBrowser(boolean profileDefaultBrowser) {
		this.profileDefaultBrowser = profileDefaultBrowser;
	}

	/**
	 * @return the sessionCode
	 */
	public String getSessionCode() {
		return sessionCode;
	}

	/**
	 * Set the session code
	 *
	 * @param sessionCode
	 *            the sessionCode to set.
	 */
	public void setSessionCode(String sessionCode) {
		this.sessionCode = sessionCode;
	}

	/**
	 * @return the taskName
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * Set the task name
	 *
	 * @param taskName
	 *            the taskName to set.
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * @return the taskLabel
	 */
	public String getTaskLabel() {
		return taskLabel;
	}

	/**
	 * Set the task label
	 *
	 * @param taskLabel
	 *            the taskLabel to set.
	 */
	public void setTaskLabel(String taskLabel) {
		this.taskLabel = taskLabel;
	}

	/**
	 * @return the baseVersion
	 */
	public String getBaseVersion() {
		return baseVersion;
	}

	/**
	 * Set the baseVersion
	 *
	 * @param baseVersion
	 *            the baseVersion to set.
	 */
	public void setBaseVersion(String baseVersion) {
		this.baseVersion = baseVersion;
	}

	/**
	 * @return the taskContext
	 */
	public String getTaskContext() {
		// An empty context is sent as "empty" so argument 5 is never blank.
		if (taskContext.equalsIgnoreCase("")) {
			return "empty";
		} else {
			return taskContext;
		}
	}

	/**
	 * Set the task context
	 *
	 * @param taskContext
	 *            the taskContext to set.
	 */
	public void setTaskContext(String taskContext) {
		this.taskContext = taskContext;
	}

	/**
	 * Get the application name
	 *
	 */
	public String getApplication() {
		return application;
	}

	/**
	 * @param application
	 *            the application to set.
	 */
	public void setApplication(String application) {
		this.application = application;
	}

	private ILaunch getLaunch() {
		return launch;
	}

	private void setProject(IProject aProject) {
		project = aProject;
	}

	private IProject getProject() {
		return project;
	}

	private void setLaunch(ILaunch launch) {
		this.launch = launch;
	}

	public IConnectionConfiguration getConConfig() {
		return conConfig;
	}

	public void setConConfig(IConnectionConfiguration conConfig) {
		this.conConfig = conConfig;
	}

    /**
     * @return the debugMode
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * @param debugMode the debugMode to set
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setRunTimeAddress(String rtAddress) {
        this.runTimeAddress = rtAddress;
    }

    public String getRunTimeAddress() {
        return runTimeAddress;
    }

    private void setSessionID() {
        sessionID = UUID.randomUUID().toString();
    }
    
    protected String getSessionID() {
        return sessionID;
    }

    private static String enc(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

}
