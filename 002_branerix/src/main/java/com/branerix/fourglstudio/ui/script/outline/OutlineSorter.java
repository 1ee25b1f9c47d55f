/*
 * Orders outline nodes by name using the sorter's string comparator, ascending unless
 * setAscendingSortMode(false) swaps the arguments; other elements use ViewerSorter's default
 * comparison.
 */
package com.branerix.fourglstudio.ui.script.outline;

import com.branerix.fourglstudio.core.ast.ASTNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class OutlineSorter extends ViewerSorter {

    private boolean isAscending = true;

    @Override
    public int compare(Viewer lviewer, Object e1, Object e2) {
        // Both elements must be ASTNodes; a mixed pair falls through to the default comparison.
        if (e1 instanceof ASTNode && e2 instanceof ASTNode) {
            String name1 = ((ASTNode) e1).getName();
            String name2 = ((ASTNode) e2).getName();
            if (isAscending)
                return getComparator().compare(name1, name2);
            else
                return getComparator().compare(name2, name1);
        } else
            return super.compare(lviewer, e1, e2);
    }

    public boolean isAscending() {
        return isAscending;
    }

    /**
     * Set the current sort direction. The default direction is ascending.
     * 
     * @param status - True for Ascending Sort Mode  
     */
    public void setAscendingSortMode(boolean status) {
        // Affects only later sorts; the viewer must be refreshed for an existing tree to reorder.
        isAscending = status;
    }

}
