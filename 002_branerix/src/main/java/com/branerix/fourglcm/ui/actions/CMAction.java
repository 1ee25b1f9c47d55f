package com.branerix.fourglcm.ui.actions;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMLocalRegistry;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Base of the CM actions on the selected resources (popup menu of the activities). A subclass
 * decides per resource whether the action applies (isEnabled) and performs it on the whole
 * selection (runCMAction).
 */
public abstract class CMAction implements IObjectActionDelegate {

	private Shell m_shell;
	private IResource[] m_resources = new IResource[0];

	/**
	 * @return whether the action applies to the resource; the action is enabled only when it
	 *         applies to every selected resource
	 */
	protected abstract boolean isEnabled(IResource resource);

	/**
	 * Performs the action on the selected resources.
	 */
	protected abstract void runCMAction(IResource[] resources);

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		m_shell = targetPart.getSite().getShell();
	}

	public void run(IAction action) {
		runCMAction(m_resources);
	}

	/**
	 * Keeps the selected resources (also those an element adapts to); a script file is taken as
	 * its component file.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		List<IResource> resources = new ArrayList<IResource>();
		if (selection instanceof IStructuredSelection) {
			Iterator<?> iterator = ((IStructuredSelection) selection).iterator();
			while (iterator.hasNext()) {
				Object element = iterator.next();
				if (!(element instanceof IResource) && element instanceof IAdaptable) {
					element = ((IAdaptable) element).getAdapter(IResource.class);
				}
				if (element instanceof IFile) {
					element = FourglStudioFileExtensions.getPropertiesFile((IFile) element);
				}
				if (element instanceof IResource && !resources.contains(element)) {
					resources.add((IResource) element);
				}
			}
		}
		m_resources = resources.toArray(new IResource[resources.size()]);
		boolean enabled = m_resources.length > 0;
		for (IResource resource : m_resources) {
			enabled = enabled && isEnabled(resource);
		}
		action.setEnabled(enabled);
	}

	/**
	 * @return the shell of the part the action was started from, else the shell of the active
	 *         workbench window (null when there is none)
	 */
	protected Shell getShell() {
		if (m_shell == null || m_shell.isDisposed()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			return window == null ? null : window.getShell();
		}
		return m_shell;
	}

	/**
	 * Saves the editors with unsaved changes of the resources, after the user agreed.
	 * 
	 * @return false if the user cancelled or a save failed
	 */
	protected boolean saveDirtyEditors(IResource[] resources) {
		return IDE.saveAllEditors(resources, true);
	}

	/**
	 * Asks the user whether components with changes that are not put to CM yet (dirty) may be
	 * overwritten by their version in CM.
	 * 
	 * @return true if there are none or the user agreed
	 */
	protected boolean overwriteDirtyComponents(IResource[] resources) {
		StringBuffer dirtyFiles = new StringBuffer();
		for (IResource resource : resources) {
			if (resource instanceof IFile) {
				ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(resource);
				if (registry != null && registry.isDirty(resource)) {
					dirtyFiles.append('\n').append(resource.getName());
				}
			}
		}
		if (dirtyFiles.length() == 0) {
			return true;
		}
		return MessageDialog.openQuestion(getShell(), "Overwrite changed components",
				"The following components have changes that are not in CM yet:" + dirtyFiles
						+ "\n\nOverwrite them with their version in CM?");
	}
}
