package com.branerix.fourglstudio.ui.launchers;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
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
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Responsible for handling the shortcut launches from the package explorer view.
 *
 */
public class ErpLnApplicationLaunchShortcut implements ILaunchShortcut, Runnable {
	// selected session/other launch file to be launched
	protected IProject selectedProject = null;
	/**
	 * Session name is the selected file's name up to its session extension; null when no resource
	 * is selected or the file is not a session file.
	 */
	protected String selectedSessionName = null;

	// selected resource
	protected IResource selectedResource = null;

	// we need to keep track of the launch configurations to
	// validate the names or a set of names generated for us
	// when we launch
	protected Set<String> launchConfigurationNames = new HashSet<String>();

	// the mode
	protected String mode = null;

	/**
	 * Set only by run() when an existing launch configuration is reused.
	 */
	protected String projectName = null;

	// launch thread
	protected Thread launchThread;

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.jface.viewers.ISelection, java.lang.String)
	 */
	public void launch(ISelection selection, String mode) {
		// Store a local copy of the project selected, to be used during the launch method.
		this.selectedResource = getSelectedResource(selection);
		// selectedResource must be assigned first, because both of these getters read it.
		this.selectedProject = getSelectedProject();
		this.selectedSessionName = getSelectedSessionName();

		this.mode = mode;

		// Create a new thread for this command, so it does not block the UI.
		launchThread = new Thread(this);
		// run() executes on this new thread and reads the fields set above.
		launchThread.start();
	}

	/**
	 * finds the launch configuration for the selected session
	 *
	 * @return existing launch configuration or null if there is none
	 */
	public ILaunchConfiguration getLaunchConfiguration() {
		ILaunchConfiguration launchConfiguration = null;
		// Rebuilt on every call so that getUniqueLaunchConfigurationId() checks against the
		// current configurations; a new configuration is only created after this has run.
		launchConfigurationNames = new HashSet<String>();
		try {
			ILaunchConfiguration[] launchConfigurations = DebugPlugin.getDefault().getLaunchManager()
					.getLaunchConfigurations(getLaunchConfigType());

			// There is no break, so every configuration name is collected; if several match the
			// session, the last one wins.
			for (ILaunchConfiguration launchConfig : launchConfigurations) {
				String sessionName = launchConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_SESSION",
						(String) null);

				// we build up a list of unique names for the launch configurations
				// later we will use this to determine the name for the launch
				// configuration
				launchConfigurationNames.add(launchConfig.getName());

				if (sessionName != null && sessionName.equals(selectedSessionName)) {
					launchConfiguration = launchConfig;
				}
			}
		} catch (Exception e) {
			// Whatever was found before the failure is returned, possibly null, which makes run()
			// create a new configuration.
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus(
					"Exception while retrieving launch configurations.", e));
		}
		return launchConfiguration;
	}

	/**
	 * creates a new launch configuration for the selected resource
	 *
	 * @return new launch configuration or null if unable to create one
	 */
	public ILaunchConfiguration createNewLaunchConfiguration() {
		ILaunchConfiguration launchConfig = null;
		try {
			// A null container stores the configuration locally in workspace metadata rather than
			// in a project file.
			ILaunchConfigurationWorkingCopy workingCopy = getLaunchConfigType().newInstance(null,
					getUniqueLaunchConfigurationId());
			workingCopy.setAttribute("com.branerix.fourglstudio.ui.ATTR_SESSION", selectedSessionName);
			workingCopy.setAttribute("com.branerix.fourglstudio.ui.ATTR_TASK", selectedProject.getName());
			workingCopy.setAttribute("com.branerix.fourglstudio.ui.ATTR_LAUNCH_WEBTOP", isLaunchInWebUI());

			launchConfig = workingCopy.doSave();
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus(
					"Exception while creating a new launch configuration.", e));
		}

		return launchConfig;
	}

	/**
	 * gets the configuration type
	 *
	 * @return launch configuration type
	 */
	private ILaunchConfigurationType getLaunchConfigType() {
		return DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.branerix.fourglstudio.core.launch.4gl");
	}

	/**
	 * get the resource selected from the Package Explorer
	 *
	 * @return selected resource
	 */
	private IResource getSelectedResource(ISelection selection) {
		if (null == selection || selection.isEmpty()) {
			return null;
		}
		// Assumes every non-empty selection handed to the shortcut is structured.
		IStructuredSelection structSelection = (IStructuredSelection) selection;
		if (structSelection != null && (structSelection.getFirstElement() instanceof IResource)) {
			return (IResource) structSelection.getFirstElement();
		} else {
			return null;
		}
	}

	/**
	 * get the selected session name
	 *
	 * @return name
	 */
	private String getSelectedSessionName() {
		String fileName = null;
		if (null != this.selectedResource) {
			fileName = selectedResource.getName();
			String fileExtension = FourglStudioFileExtensions.ComponentFileType.Session.getItemExtension();

			// indexOf finds the first occurrence, so "a.<ext>.bak" gives "a"; pos > 0 rejects a
			// name that begins with the extension, such as ".<ext>".
			int pos = fileName.indexOf("." + fileExtension);
			return pos > 0 ? fileName.substring(0, pos) : null;
		}
		return null;
	}

	/**
	 * get the selected project
	 *
	 * @return project
	 */
	private IProject getSelectedProject() {
		if (null != this.selectedResource) {
			return selectedResource.getProject();
		}
		return null;
	}

	// generate a unique launch configuration id based on the
	// properties of the resource
	private String getUniqueLaunchConfigurationId() {
		if (null != this.selectedResource) {
			try {
				int i = 0;
				TDEFactory tdeFactory = new TDEFactory();
				// A resource that is not an IFile throws here; this is caught below and the method
				// returns null.
				TDEProperties tdeProperties = tdeFactory.getTDEProperties((IFile) selectedResource);
				String idCandidate = tdeProperties.getDescription();
				// don't allow / in the name
				idCandidate = idCandidate.replace('/', ' ');

				// don't allow \ in the name
				idCandidate = idCandidate.replace('\\', ' ');

				String uniqueId = idCandidate;
				// Example: if "Desc" and "Desc (1)" are taken, the result is "Desc (2)".
				while (this.launchConfigurationNames.contains(uniqueId)) {
					i++;
					uniqueId = idCandidate + " (" + i + ")";
				}
				return uniqueId;
			} catch (Exception e) {
				FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus(
						"Exception while retrieving session properties.", e));
			}
		}
		return null;
	}

	private boolean isLaunchInWebUI() {
		IConnectionConfiguration conConfig = new ConnectionConfigurationList();
		boolean launchInWebUI = false;

		if (null != this.selectedProject) {
			ProjectProperties pp = new ProjectProperties(this.selectedProject);
			String webTopServer = conConfig.getLaunchInWebTopForApplication(pp.getSoftwareApplicationName());
			// Only the value "true", in any letter case, enables the web UI; no project means
			// false.
			launchInWebUI = webTopServer.equalsIgnoreCase("true");
		}
		return launchInWebUI;
	}

	/**
	 * Specialized signature to support the programmatic launch of the debugger
	 *
	 * @param a_selectedResource
	 *            resource to be debugged
	 */
	public void setSelectedResource(IResource a_selectedResource) {
		selectedResource = a_selectedResource;
		// Same order as in launch(): the resource first, then the values derived from it.
		selectedProject = getSelectedProject();
		selectedSessionName = getSelectedSessionName();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.ui.IEditorPart, java.lang.String)
	 */
	public void launch(IEditorPart a_editor, String a_mode) {
		// No launching from the editor
	}

	@Override
	/**
	 * The method that does the launch of the remote session
	 */
	public void run() {
		// Without a debug events listener the launch is abandoned before any configuration is read
		// or created.
		if (!FourglstudioCorePlugin.getDefault().hasDebugEventsListener()) {
			final IWorkbench m_workbench = PlatformUI.getWorkbench();
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					Shell m_shell = m_workbench.getActiveWorkbenchWindow().getShell();
					MessageBox messageBox = new MessageBox(m_shell, SWT.ABORT);
					messageBox.setText("Error in launching Session " + selectedSessionName);
					messageBox
							.setMessage("Debug Server is not running.\n\nPlease specify a valid port number in Connectivity Preferences.\nAfter that restart ERP LN Studio.");
					messageBox.open();
				}
			});
			return;
		}

		// the ILaunchConfiguration object is ultimately needed in order to launch,
		// but how it is obtained depends on whether the selected resource is an object
		// that has an associated launch configuration or not
		ILaunchConfiguration launchConfig = getLaunchConfiguration();

		// if it is null, then we know that we need
		// first to create a launch config
		if (null == launchConfig) {
			launchConfig = createNewLaunchConfiguration();
			if (null == launchConfig) {
				return;
			}
		} else {
			try {
				projectName = launchConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_TASK", (String) null);
				// Keeps the stored task in step with the project the session is being launched
				// from, so a configuration found by session name alone is retargeted.
				if (projectName == null || projectName.equals("") || !projectName.equals(selectedProject.getName())) {

					ILaunchConfigurationWorkingCopy workingCopy = launchConfig.getWorkingCopy();
					workingCopy.setAttribute("com.branerix.fourglstudio.ui.ATTR_TASK", selectedProject.getName());
					launchConfig = workingCopy.doSave();
				}
			} catch (CoreException ce) {
				FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus(
						"Exception reading/updating launch configuration", ce));
			}
		}

		// ready to launch
		try {
			// No progress is reported for the launch.
			launchConfig.launch(mode, new NullProgressMonitor());
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus(String.format(
					"Exception while launching session %s", selectedSessionName), e));
		}
	}
}
