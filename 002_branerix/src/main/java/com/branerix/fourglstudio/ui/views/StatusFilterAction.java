/*
 * Hides checked-out-status-independent noise from the Task Explorer tree: this checkbox action
 * copies its checked state into the explorer's onlyCheckedOut flag and adds or removes one filter
 * on the explorer's viewer. The filter passes every non-file element and every file whose
 * properties file is not a supported component type; a component file stays only when a CM local
 * registry exists for it and reports it checked out.
 */
package com.branerix.fourglstudio.ui.views;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMLocalRegistry;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Pull-down action of the Task Explorer: shows only the checked-out components (their component
 * and script files); other files and folders stay visible.
 */
public class StatusFilterAction extends Action {

	private TaskExplorer m_taskExplorer;
	/**
	 * The same instance is added and removed, so removeFilter drops exactly the filter that run
	 * added.
	 */
	private ViewerFilter m_filter = new ViewerFilter() {
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (!(element instanceof IFile)) {
				return true;
			}
			IFile file = FourglStudioFileExtensions.getPropertiesFile((IFile) element);
			if (!FourglStudioFileExtensions.ComponentFileType.isSupportedFile(file)) {
				return true;
			}
			ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(file);
			// With no registry the component counts as not checked out and is hidden.
			return registry != null && registry.isCheckedout(file);
		}
	};

	public StatusFilterAction(TaskExplorer taskExplorer) {
		super("Show checked-out components only", IAction.AS_CHECK_BOX);
		m_taskExplorer = taskExplorer;
		setToolTipText("Show only the components that are checked out");
		setChecked(m_taskExplorer.onlyCheckedOut);
	}

	public void run() {
		m_taskExplorer.onlyCheckedOut = isChecked();
		if (isChecked()) {
			m_taskExplorer.getViewer().addFilter(m_filter);
		} else {
			m_taskExplorer.getViewer().removeFilter(m_filter);
		}
	}
}
