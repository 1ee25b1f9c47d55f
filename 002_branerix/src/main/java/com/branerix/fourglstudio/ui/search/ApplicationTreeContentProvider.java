package com.branerix.fourglstudio.ui.search;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.search.internal.ui.text.IFileSearchContentProvider;
import org.eclipse.search.ui.text.AbstractTextSearchResult;

/**
 * Tree layout of the application search page: activity / package / type / module / component /
 * line, the levels of the SearchComponent tree the query builds. Only the nodes on the way to a
 * line that still has a match are shown.
 */
@SuppressWarnings("restriction")
public class ApplicationTreeContentProvider implements ITreeContentProvider, IFileSearchContentProvider {

	private static final Object[] EMPTY_ARR = new Object[0];

	private final AbstractTreeViewer fTreeViewer;
	private AbstractTextSearchResult fResult;
	private Map<Object, Set<Object>> fChildrenMap;

	public ApplicationTreeContentProvider(ApplicationSearchPage page, TreeViewer viewer) {
		fTreeViewer = viewer;
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput instanceof AbstractTextSearchResult) {
			initialize((AbstractTextSearchResult) newInput);
		}
	}

	private synchronized void initialize(AbstractTextSearchResult result) {
		fResult = result;
		fChildrenMap = new HashMap<Object, Set<Object>>();
		if (result != null) {
			Object[] elements = result.getElements();
			for (int i = 0; i < elements.length; i++) {
				insert(elements[i], false);
			}
		}
	}

	/**
	 * Adds the element and the nodes above it that are not in the tree yet; the viewer is told
	 * only when refreshViewer is set.
	 */
	private void insert(Object child, boolean refreshViewer) {
		Object parent = getParent(child);
		while (parent != null) {
			if (insertChild(parent, child)) {
				if (refreshViewer)
					fTreeViewer.add(parent, child);
			} else {
				if (refreshViewer)
					fTreeViewer.refresh(parent);
				return;
			}
			child = parent;
			parent = getParent(child);
		}
		if (insertChild(fResult, child)) {
			if (refreshViewer)
				fTreeViewer.add(fResult, child);
		}
	}

	/**
	 * @return true when the child was not yet a child of the parent
	 */
	private boolean insertChild(Object parent, Object child) {
		Set<Object> children = fChildrenMap.get(parent);
		if (children == null) {
			children = new HashSet<Object>();
			fChildrenMap.put(parent, children);
		}
		return children.add(child);
	}

	/**
	 * Removes the element, and the nodes above it that are left without children.
	 */
	private void remove(Object element, boolean refreshViewer) {
		if (hasChildren(element)) {
			if (refreshViewer)
				fTreeViewer.refresh(element);
		} else {
			if (fResult.getMatchCount(element) == 0) {
				fChildrenMap.remove(element);
				Object parent = getParent(element);
				if (parent != null) {
					removeFromSiblings(element, parent);
					remove(parent, refreshViewer);
				} else {
					removeFromSiblings(element, fResult);
					if (refreshViewer)
						fTreeViewer.refresh();
				}
			} else {
				if (refreshViewer)
					fTreeViewer.refresh(element);
			}
		}
	}

	private void removeFromSiblings(Object element, Object parent) {
		Set<Object> siblings = fChildrenMap.get(parent);
		if (siblings != null) {
			siblings.remove(element);
		}
	}

	public Object[] getChildren(Object parentElement) {
		Set<Object> children = fChildrenMap == null ? null : fChildrenMap.get(parentElement);
		if (children == null)
			return EMPTY_ARR;
		return children.toArray();
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	public synchronized void elementsChanged(Object[] updatedElements) {
		if (fResult == null)
			return;
		for (int i = 0; i < updatedElements.length; i++) {
			if (fResult.getMatchCount(updatedElements[i]) > 0)
				insert(updatedElements[i], true);
			else
				remove(updatedElements[i], true);
		}
	}

	public void clear() {
		initialize(fResult);
		fTreeViewer.refresh();
	}

	/**
	 * The node above a search component; the activity node is at the top.
	 */
	public Object getParent(Object element) {
		if (element instanceof SearchComponent) {
			Object parent = ((SearchComponent) element).getParent();
			if (parent instanceof SearchComponent)
				return parent;
		}
		return null;
	}
}
