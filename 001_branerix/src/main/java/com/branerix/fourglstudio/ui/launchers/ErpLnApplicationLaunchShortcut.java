package com.branerix.fourglstudio.ui.launchers;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.launchers.LaunchMode;
import com.branerix.fourglstudio.core.launchers.WebUIConfigurationFileReader;
import com.branerix.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.branerix.fourglstudio.proxy.preferences.IConnectionConfiguration;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ProjectProperties;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * This class is responsible for launching ERP LN Application debugger.
 */
public class ErpLnApplicationLaunchShortcut implements ILaunchShortcut, Runnable {
	protected IProject selectedProject = null;
	protected String selectedSessionName = null;
	protected IResource selectedResource = null;
	protected Set<String> launchConfigurationNames = new HashSet<String>();
	protected String mode = null;
	protected String projectName = null;
	protected Thread launchThread;

	/**
	 * Launches ERP LN Application configuration.<br>
	 * The first selected resource is used, and in a separate thread:
	 * <ul>
	 * <li>all the existing launch configurations are obtained</li>
	 * <li>for every launch configuration found, the selected session is
	 * compared to the session associated with the launch configuration</li>
	 * <li>if there's a match, the matching launch configuration is launched,
	 * otherwise a new launch configuration is created and launched</li>
	 * </ul>
	 * 
	 * @param selection
	 *            the selection
	 * @param mode
	 *            the launch mode
	 */
	public void launch(ISelection selection, String mode) {
		selectedResource = getSelectedResource(selection);
		selectedProject = getSelectedProject();
		this.selectedSessionName = getSelectedSessionName();
		this.mode = mode;

		// All selection state is set before start() so that run() on the new thread sees it;
		// launch returns without waiting for the launch to finish.
		this.launchThread = new Thread(this);
		this.launchThread.start();
	}

	/**
	 * Iterate over all existing launch configurations and return the last
	 * which references the specified session.
	 * 
	 * @return a launch configuration if it exists or <code>null</code> if no
	 *         configuration was found
	 */
	public ILaunchConfiguration getLaunchConfiguration() {
		ILaunchConfiguration launchConfiguration = null;
		// Rebuilt on every call; getUniqueLaunchConfigurationId reads these names, so run() calls
		// this method before createNewLaunchConfiguration.
		launchConfigurationNames = new HashSet<String>();
		try {
			ILaunchConfiguration[] launchConfigurations = DebugPlugin.getDefault()
					.getLaunchManager().getLaunchConfigurations(getLaunchConfigType());
			for (ILaunchConfiguration launchConfig : launchConfigurations) {
				String sessionName = launchConfig.getAttribute(
						"com.branerix.fourglstudio.ui.ATTR_SESSION", (String) null);
				// Every name of this type is collected, matching or not, so new names avoid all
				// existing ones.
				launchConfigurationNames.add(launchConfig.getName());
				// If several configurations reference the same session, the last one in the array
				// wins.
				if (sessionName != null && sessionName.equals(this.selectedSessionName)) {
					launchConfiguration = launchConfig;
				}
			}
		} catch (Exception e) {
			// Any exception is logged, and whatever match was found before it is returned.
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus(
					"Exception while retrieving launch configurations.", e));
		}
		return launchConfiguration;
	}

	/**
	 * Creates a new launch configuration for the selected session resource.
	 * 
	 * @return the new launch configuration
	 */
	public ILaunchConfiguration createNewLaunchConfiguration() {
		ILaunchConfiguration launchConfig = null;
		try {
			ILaunchConfigurationType configType = getLaunchConfigType();
			// A null container keeps the configuration in the workspace's local launch metadata.
			ILaunchConfigurationWorkingCopy workingCopy =
					configType.newInstance(null, getUniqueLaunchConfigurationId());
			workingCopy.setAttribute("com.branerix.fourglstudio.ui.ATTR_SESSION", selectedSessionName);
			workingCopy.setAttribute("com.branerix.fourglstudio.ui.ATTR_TASK", selectedProject.getName());
			String launchMode = this.getDefaultLaunchMode();
			workingCopy.setAttribute("com.branerix.fourglstudio.ui.ATTR_LAUNCH_MODE", launchMode);
			// The attach port is stored only for Attach mode; other modes never carry it.
			if (LaunchMode.Attach.name().equals(launchMode)) {
				workingCopy.setAttribute("com.branerix.fourglstudio.ui.ATTR_ATTACH_PORT", this.getAttachPortNumber());
			}
			launchConfig = workingCopy.doSave();
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus(
					"Exception while creating a new launch configuration.", e));
		}
		return launchConfig;
	}

	private ILaunchConfigurationType getLaunchConfigType() {
		return DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.branerix.fourglstudio.core.launch.4gl");
	}

	private IResource getSelectedResource(ISelection selection) {
		if (null != selection && !selection.isEmpty()) {
			IStructuredSelection structSelection = (IStructuredSelection)selection;
			// Only the first element counts; a non-resource first element gives null.
			if (structSelection.getFirstElement() instanceof IResource) {
				return (IResource)structSelection.getFirstElement();
			}
		}
		return null;
	}

	private String getSelectedSessionName() {
		if (null != this.selectedResource) {
			String fileName = this.selectedResource.getName();
			String fileExtension = FourglStudioFileExtensions.ComponentFileType.Session.getItemExtension();
			// The first occurrence of the extension ends the name, e.g. "Foo.<ext>" gives "Foo";
			// pos > 0 gives null when the name starts with the extension or lacks it.
			int pos = fileName.indexOf("." + fileExtension);
			return pos > 0 ? fileName.substring(0, pos) : null;
		}
		return null;
	}

	private IProject getSelectedProject() {
		if (null != this.selectedResource) {
			return this.selectedResource.getProject();
		}
		return null;
	}

	private String getUniqueLaunchConfigurationId() {
		if (null != this.selectedResource) {
			try {
				int i = 0;
				TDEFactory tdeFactory = new TDEFactory();
				// The cast needs the selection to be a file; otherwise the exception is logged and
				// the id is null.
				TDEProperties tdeProperties = tdeFactory.getTDEProperties((IFile)this.selectedResource);
				String idCandidate = tdeProperties.getDescription().replace('/', ' ').replace('\\', ' ');
				String uniqueId = idCandidate;
				// Suffixes count up from 1 until the name is unused among the configurations of
				// this type, e.g. with "Sess" and "Sess (1)" taken the result is "Sess (2)".
				while (this.launchConfigurationNames.contains(uniqueId)) {
					uniqueId = idCandidate + " (" + ++i + ")";
				}
				return uniqueId;
			} catch (Exception e) {
				FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus(
						"Exception while retrieving session properties.", e));
			}
		}
		return null;
	}

	private String getDefaultLaunchMode() {
		IConnectionConfiguration conConfig = new ConnectionConfigurationList();
		if (null != this.selectedProject) {
			ProjectProperties pp = new ProjectProperties(this.selectedProject);
			String launchMode = conConfig.getLaunchModeForApplication(pp.getSoftwareApplicationName());
			// An empty mode for the application, or no selected project, falls back to BW.
			if (launchMode.length() > 0) {
				return launchMode;
			}
		}
		return LaunchMode.BW.name();
	}

	/**
	 * @return previous port number (from preferences)<br>
	 *         or previous port number (from info file) if it's more recent
	 */
	private int getAttachPortNumber() {
		IPreferenceStore preferences = FourglstudioUiPlugin.getDefault().getPreferenceStore();
		int portFromPrefs = preferences.getInt("AttachToPortNumber");
		long timeFromPrefs = preferences.getLong("StartTime");
		WebUIConfigurationFileReader.ChannelInfo channelInfo = WebUIConfigurationFileReader.getChannelInfo();
		int portFromFile = channelInfo.getListenPort();
		long timeFromFile = channelInfo.getStartTime();
		// The port with the more recent start time wins; equal times keep the preference port.
		if (timeFromFile > timeFromPrefs) {
			return portFromFile;
		} else {
			return portFromPrefs;
		}
	}

	/**
	 * Sets the resource (Session) selected by the user to be launched
	 * or debugged.<br>
	 * Overrides any resource previously selected.
	 *
	 * @param a_selectedResource A Session object resource selected by the user
	 * to be launched / debugged.
	 *
	 */
	public void setSelectedResource (IResource a_selectedResource) {
		// The project and session name are derived again from the new resource, replacing earlier
		// values.
		this.selectedResource = a_selectedResource;
		this.selectedProject = getSelectedProject();
		this.selectedSessionName = getSelectedSessionName();
		return;
	}

	/**
	 * This method is not relevant in this class.<br>
	 * It is implemented because it's required by the parent interface
	 * (ILaunchShortcut).
	 */
	@Override
	public void launch(IEditorPart a_editor, String a_mode) {
		// Not relevant in this class
	}

	@Override
	public void run() {
		// Without a debug events listener the launch stops here after the message.
		if (FourglstudioCorePlugin.getDefault().hasDebugEventsListener() == false ) {
			//  Show Pop-up window
			final String sessionName = this.selectedSessionName;
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					Shell m_shell =PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageBox messageBox = new MessageBox (m_shell, SWT.ABORT );
					messageBox.setText("Error in launching Session " + sessionName);
					messageBox.setMessage("Debug Server is not running.\n\nPlease specify a valid port number in Connectivity Preferences.\nAfter that restart ERP LN Studio.");
					messageBox.open();
				}
			});
			return;
		}

		ILaunchConfiguration launchConfig = this.getLaunchConfiguration();
		// avoids creating a new launch configuration if there's already one
		// for the selected session
		if (null == launchConfig) {

			// create the new launch configuration
			launchConfig = createNewLaunchConfiguration();
			if (null == launchConfig) {
				return;
			}

		} else {

			// Get and verify the project of the launch configuration matches the
			// selected project
			try {
				this.projectName = launchConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_TASK", (String) null);
				// A reused configuration is retargeted to the selected project when its task is
				// empty or names another project.
				if (projectName == null || projectName.equals("") || (projectName.equals(selectedProject.getName()) == false))
				{
					ILaunchConfigurationWorkingCopy workingCopy;
					workingCopy = launchConfig.getWorkingCopy();
					workingCopy.setAttribute(
							"com.branerix.fourglstudio.ui.ATTR_TASK", selectedProject.getName());
					launchConfig = workingCopy.doSave();
				}
			} catch (CoreException ce) {
				FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus(
						"Exception reading/updating launch configuration", ce));
			}
		}

		try {
			// The launch runs without progress reporting.
			launchConfig.launch(this.mode, new NullProgressMonitor());
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus(
					String.format("Exception while launching session %s",
							this.selectedSessionName), e));
		}
	}

}
