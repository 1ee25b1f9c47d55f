/*
 * Outline filter that shows every element except functions that are not external; a function named
 * exactly "functions" stays visible even when it is local.
 */
package com.branerix.fourglstudio.ui.script.outline;

import com.branerix.fourglstudio.core.ast.model.FourglFunction;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class HideLocalFunctionsFilter extends ViewerFilter {

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (element instanceof FourglFunction) {
            // Hiding needs both tests to pass, so a local function named "functions" falls through
            // to return true.
            if (!((FourglFunction)element).isExternalFunction() && !((FourglFunction)element).getName().equals("functions")) {
                return false;
            }
        }
        return true;
    }

}
