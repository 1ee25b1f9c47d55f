package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglcm.core.administration.Administration;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglcm.core.provider.ICMLocalRegistry;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.resource.TDEResource;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Recovers the workspace project of an activity from CM. The components of the activity are the
 * components CM reports as checked out, created or checked in within it. The dialog lets the user
 * choose what to recover; runSilent recovers without the dialog.
 */
public class RecoverWorkspaceDialog extends Dialog {

	private static final String PROBLEM_MARKER = "com.branerix.fourglstudio.core.problem"; //$NON-NLS-1$

	/**
	 * Texts of the options, in the order of the flags of runSilent; the first three are on by
	 * default.
	 */
	private static final String[] OPTIONS = {
		"Get the components checked out in the activity again",
		"Get the components created or checked in within the activity again",
		"Get missing components of the activity, remove components that left it",
		"Update the other components to their version in CM",
		"Remove the other components from the workspace",
		"Delete the problem markers",
		"Build the activity afterwards" };

	private IProject m_project;
	private Button[] m_options = new Button[OPTIONS.length];

	public RecoverWorkspaceDialog(Shell parentShell, IProject project) {
		super(parentShell);
		m_project = project;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Recover activity");
		shell.setImage(FourglstudioUiPlugin.IMAGE_RECOVER_WS);
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(1, false));
		new Label(composite, SWT.NONE).setText("Recover activity '" + m_project.getName() + "' from CM:");
		for (int i = 0; i < OPTIONS.length; i++) {
			m_options[i] = new Button(composite, SWT.CHECK);
			m_options[i].setText(OPTIONS[i]);
			m_options[i].setSelection(i < 3);
		}
		return composite;
	}

	protected void okPressed() {
		boolean[] o = new boolean[OPTIONS.length];
		for (int i = 0; i < OPTIONS.length; i++) {
			o[i] = m_options[i].getSelection();
		}
		runSilent(m_project, o[0], o[1], o[2], o[3], o[4], o[5], o[6]);
		super.okPressed();
	}

	/**
	 * Recovers the project in a job, without the dialog.
	 * 
	 * @param project the activity's project
	 * @param a_checkedOut get the components checked out in the activity again
	 * @param a_createdOrCheckedIn get the components created or checked in within the activity again
	 * @param a_synchronize get the activity's components missing in the workspace, and remove the
	 *            components registered as checked out or changed that are no longer in the activity
	 * @param a_updateOthers update the other components of the workspace to their version in CM
	 * @param a_removeOthers remove the other components from the workspace
	 * @param a_deleteMarkers delete the problem markers of the project
	 * @param a_build build the project afterwards
	 */
	public void runSilent(final IProject project, final boolean a_checkedOut, final boolean a_createdOrCheckedIn,
			final boolean a_synchronize, final boolean a_updateOthers, final boolean a_removeOthers,
			final boolean a_deleteMarkers, final boolean a_build) {
		WorkspaceJob job = new WorkspaceJob("Recover activity " + project.getName()) {
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				return recover(project, a_checkedOut, a_createdOrCheckedIn, a_synchronize, a_updateOthers, a_removeOthers,
						a_deleteMarkers, a_build, monitor);
			}
		};
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();
	}

	private IStatus recover(IProject project, boolean a_checkedOut, boolean a_createdOrCheckedIn, boolean a_synchronize,
			boolean a_updateOthers, boolean a_removeOthers, boolean a_deleteMarkers, boolean a_build, IProgressMonitor monitor)
			throws CoreException {
		MultiStatus result = new MultiStatus(FourglstudioUiPlugin.PLUGIN_ID, IStatus.OK, "Recover activity " + project.getName(), null);
		ICMStore store = CMFactory.createCMStore(project);
		ICMComponent cm = store.getCMComponent();
		ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(project);

		CMComponentProperties[] activityComponents = store.getModifiedComponents(null, null);
		if (activityComponents == null) {
			return new Status(IStatus.ERROR, FourglstudioUiPlugin.PLUGIN_ID, IStatus.OK,
					"Cannot list the components of activity " + project.getName(), null);
		}
		Set<IFile> activityFiles = new HashSet<IFile>();
		for (CMComponentProperties component : activityComponents) {
			try {
				IFile file = project.getFile(new TDEResource(project, component.getName(), component.getType(), false).filePath());
				activityFiles.add(file);
				boolean get = component.isCheckedOut() ? a_checkedOut : a_createdOrCheckedIn;
				if (get || (a_synchronize && !file.exists())) {
					if (file.exists()) {
						cm.updateComponent(file);
					} else {
						file = cm.copyToWorkspace(component.getName(), component.getType());
					}
					Administration.getAdministration(project).updateComponent(file, component.isCheckedOut(), false,
							component.isCreatedOrCheckedIn());
				}
			} catch (CoreException e) {
				result.add(e.getStatus());
			}
		}

		for (IFile file : componentFiles(project)) {
			if (activityFiles.contains(file)) {
				continue;
			}
			try {
				if ((a_synchronize && (registry.isCheckedout(file) || registry.isChanged(file))) || a_removeOthers) {
					remove(project, file, registry, monitor);
				} else if (a_updateOthers) {
					cm.updateComponent(file);
				}
			} catch (CoreException e) {
				result.add(e.getStatus());
			}
		}

		if (a_deleteMarkers) {
			project.deleteMarkers(PROBLEM_MARKER, true, IResource.DEPTH_INFINITE);
		}
		if (a_build) {
			project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
		}
		return result;
	}

	/**
	 * The component files of the project.
	 */
	private List<IFile> componentFiles(IProject project) throws CoreException {
		final List<IFile> files = new ArrayList<IFile>();
		project.accept(resource -> {
			if (resource.getType() == IResource.FILE
					&& FourglStudioFileExtensions.ComponentFileType.isSupportedFile((IFile) resource)) {
				files.add((IFile) resource);
			}
			return true;
		});
		return files;
	}

	/**
	 * Deletes a component file and its script file from the workspace and from the local CM
	 * registry; CM itself is not changed.
	 */
	private void remove(IProject project, IFile file, ICMLocalRegistry registry, IProgressMonitor monitor) throws CoreException {
		String name = file.getName().substring(0, file.getName().length() - file.getFileExtension().length() - 1);
		FourglStudioFileExtensions.ComponentFileType type = FourglStudioFileExtensions.ComponentFileType.getType(file);
		IFile script;
		try {
			script = project.getFile(new TDEResource(project, name, type.getItemType(), true).filePath());
		} catch (CoreException e) {
			// the component has no script
			script = null;
		}
		if (script != null && script.exists()) {
			script.delete(true, monitor);
		}
		registry.unregister(file);
		file.delete(true, monitor);
	}
}
