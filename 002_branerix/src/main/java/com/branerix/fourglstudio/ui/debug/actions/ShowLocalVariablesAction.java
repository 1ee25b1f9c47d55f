package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.debug.model.FourglVariable;

import org.eclipse.jface.viewers.Viewer;

/**
 * Filters local variables from the variables view.
 */
public class ShowLocalVariablesAction extends ViewFilterAction {

	@Override
	protected String getPreferenceKey() {
		// The option is saved under this key. Renaming it loses stored settings.
		return "com.branerix.fourglstudio.ui.show_local_variables";
	}

	
	/**
	 * Returns whether the given element passes the filter;
	 * local variables are hidden when the option is off.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Elements that are not FourglVariable always pass. When the option is off, only local
		// variables are hidden.
		if (element instanceof FourglVariable) {

	        FourglVariable variable = (FourglVariable) element;
	        if (!getValue()) {
	        	return !variable.isLocalScope();
	        }
		}
		return true;
	}
}
