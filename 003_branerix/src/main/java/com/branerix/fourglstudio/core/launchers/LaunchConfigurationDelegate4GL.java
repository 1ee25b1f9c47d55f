package com.branerix.fourglstudio.core.launchers;

import com.branerix.fourglcm.core.administration.Administration;
import com.branerix.fourglcm.core.administration.IAdministration;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.debug.FourglSourceLocator;
import com.branerix.fourglstudio.core.debug.IDebugStatusHandler;
import com.branerix.fourglstudio.core.launchers.communication.CommunicationChannel;
import com.branerix.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.branerix.projectserver.ProjectProperties;

import java.io.IOException;
import java.net.Socket;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Launch delegate of the launch configuration type {@value IFourglstudioCoreConstants#LAUNCH_CONFIG_ID}:
 * runs or debugs the session of the configuration in the BW client, in the Web UI (JWS) or in a
 * Web UI that runs already (Attach), as the configuration's launch mode says.
 * <p>
 * Before that it asks, through the core's debug status handler, whether to go on when components
 * of the activity were changed since they were put to the runtime, and, through the status handler
 * of {@link #STATUS_RUNTIME_INCONSISTENT}, whether to go on when the runtime has no such session
 * for the activity's base version and the company.
 */
public class LaunchConfigurationDelegate4GL extends LaunchConfigurationDelegate {

	/**
	 * Code of the status (plug-in com.branerix.fourglstudio.core) whose handler decides whether a
	 * launch goes on although the runtime does not match; it answers Boolean.TRUE to go on.
	 */
	public static final int STATUS_RUNTIME_INCONSISTENT = 201;

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		LaunchConfigurationSettings settings = new LaunchConfigurationSettings(configuration);
		IProject project = settings.getProject();
		boolean debugMode = ILaunchManager.DEBUG_MODE.equals(mode);

		if (launch.getSourceLocator() == null) {
			launch.setSourceLocator(new FourglSourceLocator());
		}
		if (!continueWithChangedComponents(project)) {
			return;
		}

		ProjectProperties properties = new ProjectProperties(project);
		for (String session : settings.getListLaunchSessions()) {
			if (!continueWithRuntime(configuration, project, properties, session, settings.getCompanyNumber())) {
				return;
			}
			switch (settings.getLaunchMode()) {
			case JWS:
				new LaunchSessionInWebTop(launch, project, new ConnectionConfigurationList(), properties.getTaskName(),
						properties.getTaskLabel(), properties.getApplicationBaseVRC(), properties.getTaskContext(),
						properties.getSoftwareApplicationName(), session, settings.getCompanyNumber(),
						settings.getProfileMode(), settings.getProfileSort(), settings.getProfileFilter(),
						settings.getProfileServerDir(), settings.getProfileClientDir(), settings.getProfileFlushDB(),
						settings.getProfileDefaultBrowser(), debugMode, properties.getRunTimeRepositoryAddress()).launch();
				break;
			case Attach:
				CommunicationChannel channel = createConnectionToWebUI(configuration, settings);
				try {
					new LaunchSessionInAttachedWebUI(launch, project, new ConnectionConfigurationList(),
							properties.getTaskName(), properties.getTaskLabel(), properties.getApplicationBaseVRC(),
							properties.getTaskContext(), properties.getSoftwareApplicationName(), session,
							settings.getCompanyNumber(), settings.getProfileMode(), settings.getProfileSort(),
							settings.getProfileFilter(), settings.getProfileServerDir(), settings.getProfileClientDir(),
							settings.getProfileFlushDB(), settings.getProfileDefaultBrowser(), debugMode,
							properties.getRunTimeRepositoryAddress(), channel).launch();
				} finally {
					channel.close();
				}
				break;
			default:
				new LaunchSession(launch, project, session, settings.getCompanyNumber(), debugMode,
						settings.getProfileMode(), settings.getProfileSort(), settings.getProfileFilter(),
						settings.getProfileServerDir(), settings.getProfileClientDir(), settings.getProfileFlushDB(),
						settings.getProfileDefaultBrowser()).launch();
				break;
			}
		}
	}

	/**
	 * Opens the channel to the Web UI that listens on the configuration's attach port of this
	 * machine. When none listens there, the core's debug status handler may give another port,
	 * which is then stored in the configuration.
	 * 
	 * @throws CoreException when no Web UI can be reached
	 */
	public static CommunicationChannel createConnectionToWebUI(ILaunchConfiguration configuration,
			LaunchConfigurationSettings settings) throws CoreException {
		int port = settings.getAttachPort();
		try {
			return new CommunicationChannel(new Socket("localhost", port)); //$NON-NLS-1$
		} catch (IOException e) {
			IDebugStatusHandler handler = FourglstudioCorePlugin.getDefault().getDebugStatusHandler();
			int newPort = handler == null ? port : handler.changePortNumber(port);
			if (newPort == port || newPort <= 0 || newPort > IFourglstudioCoreConstants.MAX_PORTNUMBER) {
				throw new CoreException(new Status(IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID, 0,
						"No Web UI can be reached on port " + port + " of this machine", e)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			ILaunchConfigurationWorkingCopy workingCopy = configuration.getWorkingCopy();
			workingCopy.setAttribute(IFourglstudioCoreConstants.ATTR_ATTACH_PORT, newPort);
			workingCopy.doSave();
			try {
				return new CommunicationChannel(new Socket("localhost", newPort)); //$NON-NLS-1$
			} catch (IOException e2) {
				throw new CoreException(new Status(IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID, 0,
						"No Web UI can be reached on port " + newPort + " of this machine", e2)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Returns false when components of the project were changed since they were put to the runtime
	 * and the debug status handler says not to launch.
	 */
	private boolean continueWithChangedComponents(IProject project) throws CoreException {
		IDebugStatusHandler handler = FourglstudioCorePlugin.getDefault().getDebugStatusHandler();
		if (handler == null || project == null || !project.isAccessible()) {
			return true;
		}
		final IAdministration administration = Administration.getAdministration(project);
		final boolean[] changed = new boolean[1];
		project.accept(resource -> {
			if (resource.getType() == IResource.FILE && administration.isDirty((IFile) resource)) {
				changed[0] = true;
			}
			return !changed[0];
		});
		return !changed[0] || handler.continueLaunchWithDirtyFiles();
	}

	/**
	 * Returns false when the runtime has no session for the base version and company and the status
	 * handler says not to launch (true when there is no handler).
	 */
	private boolean continueWithRuntime(ILaunchConfiguration configuration, IProject project,
			ProjectProperties properties, String session, int company) throws CoreException {
		if (project == null || !project.exists()) {
			return true;
		}
		IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(project);
		if (runtime == null || runtime.checkRuntimeBaseVRC(session, properties.getApplicationBaseVRC(), String.valueOf(company))) {
			return true;
		}
		IStatus status = new Status(IStatus.WARNING, IFourglstudioCoreConstants.PLUGIN_ID, STATUS_RUNTIME_INCONSISTENT,
				"The runtime has no session " + session + " of version " + properties.getApplicationBaseVRC() //$NON-NLS-1$ //$NON-NLS-2$
						+ " for company " + company, null); //$NON-NLS-1$
		IStatusHandler handler = DebugPlugin.getDefault().getStatusHandler(status);
		// the handler opens a dialog, so it is asked on the display thread
		return handler == null || Boolean.TRUE.equals(
				PlatformUI.getWorkbench().getDisplay().syncCall(() -> handler.handleStatus(status, configuration)));
	}
}
