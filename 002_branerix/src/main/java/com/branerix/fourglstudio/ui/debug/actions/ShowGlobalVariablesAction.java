package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.debug.model.FourglVariable;

import org.eclipse.jface.viewers.Viewer;

/**
 * Filter global variables from the variables view
 */
public class ShowGlobalVariablesAction extends ViewFilterAction {

	@Override
	protected String getPreferenceKey() {
		// The option is saved under this key. Renaming it loses stored settings.
		return "com.branerix.fourglstudio.ui.show_global_variables";
	}

	
	/**
	 * Returns whether the given element passes the filter;
	 * global variables are hidden when the option is off.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {		
		// Elements that are not FourglVariable always pass.
		if (element instanceof FourglVariable) {

	        FourglVariable variable = (FourglVariable) element;
	        // When the option is off, only global variables are hidden. When it is on, everything
	        // passes.
	        if (!getValue()) {
	        	return !variable.isGlobalScope();
	        }
		}
		return true;
	}
}
