package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.debug.model.FourglVariable;

import org.eclipse.jface.viewers.Viewer;

/**
 * Filter unknown variables from the variables view 
 */
@Deprecated
public class ShowUnknownVariablesAction extends ViewFilterAction {

	@Override
	protected String getPreferenceKey() {
		// The option is saved under this key. Renaming it loses stored settings.
		return "com.branerix.fourglstudio.ui.show_unknown_variables";
	}

	
	/**
	 * Returns whether the given element passes the filter;
	 * unknown scope variables are hidden when the option is off.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Elements that are not FourglVariable always pass.
		if (element instanceof FourglVariable) {

	        FourglVariable variable = (FourglVariable) element;
	        // When the option is off, only unknown-scope variables are hidden. When it is on,
	        // everything passes.
	        if (!getValue()) {
	        	return !variable.isUnknownScope();
	        }
		}
		return true;
	}
}
