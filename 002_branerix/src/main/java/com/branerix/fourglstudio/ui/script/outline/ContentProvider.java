/*
 * Feeds the outline tree from ASTNode children. getElements shows the input's children, so the
 * input node itself is never a row. getParent returns null, so the viewer cannot walk up from a
 * node.
 */
package com.branerix.fourglstudio.ui.script.outline;

import com.branerix.fourglstudio.core.ast.ASTNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of the outline: the children of the ASTNode given as input, and theirs.
 */
public class ContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ASTNode) {
			return ((ASTNode) parentElement).getChildren().toArray();
		}
		// Any input that is not an ASTNode, null included, gives an empty tree.
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof ASTNode && ((ASTNode) element).hasChildren();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
