package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.debug.ui.IDebugView;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * A toggle of the Variables view that filters variables; its state is a preference of the UI
 * plug-in. The filter is added to the view's viewer when the action's delegate is created and hides
 * its variables while the toggle is off (see the subclasses' select).
 */
public abstract class ViewFilterAction extends ViewerFilter implements IViewActionDelegate, IActionDelegate2 {

	private IViewPart m_view;

	public void init(IViewPart view) {
		m_view = view;
		StructuredViewer viewer = getStructuredViewer();
		if (viewer != null) {
			viewer.addFilter(this);
		}
	}

	public void init(IAction action) {
		action.setChecked(getValue());
	}

	public void run(IAction action) {
		FourglstudioUiPlugin.getDefault().getPreferenceStore().setValue(getPreferenceKey(), action.isChecked());
		StructuredViewer viewer = getStructuredViewer();
		if (viewer != null) {
			viewer.refresh();
		}
	}

	public void runWithEvent(IAction action, org.eclipse.swt.widgets.Event event) {
		run(action);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
		StructuredViewer viewer = getStructuredViewer();
		if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed()) {
			viewer.removeFilter(this);
		}
	}

	/**
	 * Returns the key of the preference that holds the state of the toggle.
	 */
	protected abstract String getPreferenceKey();

	/**
	 * Returns the state of the toggle (true = the variables are shown).
	 */
	protected boolean getValue() {
		return FourglstudioUiPlugin.getDefault().getPreferenceStore().getBoolean(getPreferenceKey());
	}

	private StructuredViewer getStructuredViewer() {
		IDebugView view = m_view == null ? null : m_view.getAdapter(IDebugView.class);
		Viewer viewer = view == null ? null : view.getViewer();
		return viewer instanceof StructuredViewer ? (StructuredViewer) viewer : null;
	}
}
