/*
 * Outline filter that rejects every FourglSection element and accepts everything else, so sections
 * drop out of the viewer while all other nodes stay.
 */
package com.branerix.fourglstudio.ui.script.outline;

import com.branerix.fourglstudio.core.ast.model.FourglSection;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class HideSectionsFilter extends ViewerFilter {

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {

        if (element instanceof FourglSection) {
            return false;
        }

        return true;
    }

}
