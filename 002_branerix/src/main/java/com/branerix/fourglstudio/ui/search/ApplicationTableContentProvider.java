package com.branerix.fourglstudio.ui.search;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.search.internal.ui.text.IFileSearchContentProvider;
import org.eclipse.search.ui.text.AbstractTextSearchResult;

/**
 * Flat layout of the application search page: one row per line found, at most the element limit
 * of the page.
 */
@SuppressWarnings("restriction")
public class ApplicationTableContentProvider implements IStructuredContentProvider, IFileSearchContentProvider {

	private static final Object[] EMPTY_ARR = new Object[0];

	private final ApplicationSearchPage fPage;
	private AbstractTextSearchResult fResult;

	public ApplicationTableContentProvider(ApplicationSearchPage page) {
		fPage = page;
	}

	public void dispose() {
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof AbstractTextSearchResult) {
			Object[] elements = ((AbstractTextSearchResult) inputElement).getElements();
			int elementLimit = getElementLimit();
			if (elementLimit != -1 && elements.length > elementLimit) {
				Object[] shownElements = new Object[elementLimit];
				System.arraycopy(elements, 0, shownElements, 0, elementLimit);
				return shownElements;
			}
			return elements;
		}
		return EMPTY_ARR;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput instanceof AbstractTextSearchResult) {
			fResult = (AbstractTextSearchResult) newInput;
		}
	}

	/**
	 * Adds the rows of new lines while the table is below the limit, updates changed rows and
	 * removes the rows of lines that no longer have a match.
	 */
	public void elementsChanged(Object[] updatedElements) {
		if (fResult == null)
			return;
		TableViewer viewer = (TableViewer) fPage.getViewer();
		int elementLimit = getElementLimit();
		boolean tableLimited = elementLimit != -1;
		for (int i = 0; i < updatedElements.length; i++) {
			if (fResult.getMatchCount(updatedElements[i]) > 0) {
				if (viewer.testFindItem(updatedElements[i]) != null)
					viewer.update(updatedElements[i], null);
				else if (!tableLimited || viewer.getTable().getItemCount() < elementLimit)
					viewer.add(updatedElements[i]);
			} else {
				viewer.remove(updatedElements[i]);
			}
		}
	}

	public void clear() {
		fPage.getViewer().refresh();
	}

	private int getElementLimit() {
		Integer limit = fPage.getElementLimit();
		return limit == null ? -1 : limit.intValue();
	}
}
