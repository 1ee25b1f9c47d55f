/*
 * Marks a 4GL debug target or process as terminated when the runtime reports its end, and records
 * the exit value when the event carries one. If neither was resolved beforehand, it looks them up
 * by the event's session ID, checking targets first. When the process was terminated from the
 * studio, it then restarts the start session in the Web UI. In JWS mode it opens a WebTop login
 * URL in a browser. In Attach mode it sends a runprogram request over a channel to the running Web
 * UI. Both paths first fetch a debug URI from the runtime repository.
 */
package com.branerix.fourglstudio.core.debug.events;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.bseruntime.proxies.GetURIForWebTop;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.core.launchers.BrowserLauncher;
import com.branerix.fourglstudio.core.launchers.LaunchConfigurationDelegate4GL;
import com.branerix.fourglstudio.core.launchers.LaunchConfigurationSettings;
import com.branerix.fourglstudio.core.launchers.LaunchMode;
import com.branerix.fourglstudio.core.launchers.communication.CommunicationChannel;
import com.branerix.fourglstudio.core.launchers.communication.ReplyMessage;
import com.branerix.fourglstudio.core.launchers.communication.RequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.proxy.debug.events.IDebugEvent;
import com.branerix.fourglstudio.proxy.debug.events.ProcessTerminateEvent;
import com.branerix.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.branerix.fourglstudio.proxy.preferences.IConnectionConfiguration;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FourglProcessTerminateEvent extends AbstractFourglDebugEvent {

	public FourglProcessTerminateEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	@Override
	public void handleEvent() {
		// The session-ID lookup runs only when neither a target nor a process is known and the
		// event is a ProcessTerminateEvent.
		if ((getDebugTarget() == null) && (getProcess() == null) && (getDebugEvent() instanceof ProcessTerminateEvent)) {
			ProcessTerminateEvent terminateEvent = (ProcessTerminateEvent) getDebugEvent();
			determineDebugTargetBySessionID(terminateEvent.getSessionID());
		}

		try {
			if (getDebugTarget() != null) {
				getDebugTarget().terminated();
				ProcessTerminateEvent terminateEvent = (ProcessTerminateEvent) getDebugEvent();
				if (terminateEvent.hasExitValue()) {
					// The exit value is set after terminated(), and only when the event reports
					// one.
					getDebugTarget().setExitValue(terminateEvent.getExitValue());
				}
			} else if (getProcess() != null) {
				getProcess().terminated();
			}
		} catch (Exception ex) {
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", //$NON-NLS-1$
					"Unable to mark debug target or process terminated.", ex)); //$NON-NLS-1$
		}
		// The refresh happens after termination has been recorded, and only for a known process
		// that reports being terminated in the studio.
		if ((null != getProcess()) && getProcess().isTerminatedInStudio()) {
			refreshWebUIIfNeeded();
		}
	}

	private void refreshWebUIIfNeeded() {
		LaunchMode launchMode = getProcess().getLaunchMode();

		// Only the JWS and Attach launch modes trigger a refresh; any other mode does nothing.
		if (launchMode == LaunchMode.JWS) {
			refreshWebTopForTerminatedSession();
		} else if (launchMode == LaunchMode.Attach) {
			refreshAttachedWebUIForTerminatedSession();
		}
	}

	private void refreshWebTopForTerminatedSession() {

		// The server, environment and context all come from the connection configuration, keyed by
		// the project's software application name.
		ProjectProperties pp = new ProjectProperties(getProcess().getProject());

		String appName = pp.getSoftwareApplicationName();

		IConnectionConfiguration conConfig = new ConnectionConfigurationList();

		String webTopServer = conConfig.getWebTopServerForApplication(appName);
		String webTopEnvironment = conConfig.getWebTopEnvironmentForApplication(appName);
		String webTopContext = conConfig.getWebTopContextForApplication(appName);
		String webTopURI = this.getURIForWebTop(pp.getRunTimeRepositoryAddress());

		try {

			// The URL calls the silent login servlet with startupform ttidesesstart, the
			// configured environment and the debug URI, and flags the request as coming from the
			// studio.
			BrowserLauncher.openURL("http://" + webTopServer + "/" + webTopContext
					+ "/servlet/jws/login?webtop.method=silent.login&startupbackend=erp" + "&startupform=ttidesesstart"
					+ "&baan.environment=" + webTopEnvironment + "&jca.debug.uri=" + webTopURI + "&fromStudio=true");
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * When ex is null, the error is logged without a cause, as happens for a missing or failed
	 * reply.
	 */
	private void logError(Exception ex) {
		FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", //$NON-NLS-1$
				"Unable to terminate Session in Web UI.", ex)); //$NON-NLS-1$
	}

	/**
	 * This is for WebUI refresh when WebUI was started in attach mode.
	 */
	private void refreshAttachedWebUIForTerminatedSession() {

		ProjectProperties pp = new ProjectProperties(getProcess().getProject());

		String appName = pp.getSoftwareApplicationName();

		IConnectionConfiguration conConfig = new ConnectionConfigurationList();

		String webUIEnvironment = conConfig.getWebTopEnvironmentForApplication(appName);

		String webUIURI = this.getURIForWebTop(pp.getRunTimeRepositoryAddress());

		try {
			RequestMessage request = new RequestMessage();

			request.setBackend("erp"); //$NON-NLS-1$
			// Asks the Web UI to run ttidesesstart on the erp backend, passing the debug URI and
			// environment as parameters.
			request.setCommand("runprogram", "ttidesesstart"); //$NON-NLS-1$ //$NON-NLS-2$
			request.addParameter("jca.debug.uri", webUIURI); //$NON-NLS-1$
			request.addParameter("baan.environment", webUIEnvironment); //$NON-NLS-1$

			ILaunchConfiguration launchConfig = getProcess().getLaunch().getLaunchConfiguration();
			LaunchConfigurationSettings configSettings = new LaunchConfigurationSettings(launchConfig);
			// The channel is built from the launch configuration of the terminated process.
			CommunicationChannel channel = LaunchConfigurationDelegate4GL.createConnectionToWebUI(launchConfig,
					configSettings);
			ReplyMessage reply;
			try {
				reply = channel.sendMessage(request);
			} finally {
				// Closed in finally, so the channel is released even when sendMessage throws.
				channel.close();
			}

			// A null or unsuccessful reply is logged with no exception attached.
			if ((reply == null) || !reply.isSuccess()) {
				logError(null);
			}
		} catch (Exception ex) {
			logError(ex);
		}
	}

	/**
	 * Get the Web UI debug URI from the runtime via GetURIForWebTop
	 * 
	 * @return A String containing the URI, or an empty String if none was returned
	 */

	private String getURIForWebTop(String runTimeAddress) {

		// Returned unchanged when the response contains no <uri> element.
		String webTopURI = ""; //$NON-NLS-1$
		GetURIForWebTop getURI = new GetURIForWebTop();

		getURI.setRuntimeAddress(runTimeAddress);
		getURI.setTrace("true"); //$NON-NLS-1$

		BdeManager m_bdeManager = null;
		try {
			// If the BdeManager cannot be obtained, the error status is logged and null is passed
			// on, and execute still runs.
			m_bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(runTimeAddress);
		} catch (CoreException e) {
			FourglstudioCorePlugin.log(e.getStatus());
		}

		getURI.setBdeManager(m_bdeManager, null);

		ResponseMessage rspMessage = getURI.execute();

		Document uriDoc = rspMessage.getResponseMessageDataAreaAsDocument();

		// Get the list of <uri> elements
		Node nodeUri = null;
		NodeList node_list = uriDoc.getElementsByTagName("uri"); //$NON-NLS-1$

		// The text of the first <uri> element holds the URI
		nodeUri = node_list.item(0);
		if (nodeUri != null) {
			// Only the first child node of the first <uri> is read; an empty <uri/> element has no
			// child, so getFirstChild returns null and this line throws.
			webTopURI = nodeUri.getFirstChild().getNodeValue();
		}

		// A blank URI is logged as an error but still returned, so callers send an empty debug
		// URI.
		if (webTopURI.trim().equalsIgnoreCase("")) { //$NON-NLS-1$
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, "Web UI URI is empty.", null)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return webTopURI;
	}

	private void determineDebugTargetBySessionID(String sessionID) {
		// Both are cleared first, so a failed lookup leaves neither a target nor a process set.
		setDebugTarget(null);
		setProcess(null);

		// A null, empty or "0" session ID is treated as having no session and skips the search.
		if ((sessionID != null) && !sessionID.equals("") && !sessionID.equals("0")) {
			ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
			// Debug targets are searched before bare processes, and the first match ends the
			// search.
			for (IDebugTarget target : manager.getDebugTargets()) {
				if (target instanceof IFourglDebugTarget) {
					IProcess process = target.getProcess();
					if (process instanceof IFourglProcess) {
						IFourglProcess fourglProcess = (IFourglProcess) process;
						if (fourglProcess.getSessionID().equals(sessionID)) {
							setDebugTarget((IFourglDebugTarget) target);
							return;
						}
					}
				}
			}
			for (IProcess proces : manager.getProcesses()) {
				if (proces instanceof IFourglProcess) {
					IFourglProcess fourglProcess = (IFourglProcess) proces;
					if (fourglProcess.getSessionID().equals(sessionID)) {
						setProcess(fourglProcess);
						return;
					}
				}
			}
		}
	}
}
