package com.branerix.fourglstudio.ui.search;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.IEditorMatchAdapter;
import org.eclipse.search.ui.text.IFileMatchAdapter;

/**
 * The result of an application search: one match per line found, whose element is the line's
 * SearchComponent. The hits are components in the CM store, not workspace files, so the result has
 * no editor or file match adapter.
 */
public class ApplicationSearchResult extends AbstractTextSearchResult {

	private final ApplicationSearchQuery fQuery;

	public ApplicationSearchResult(ApplicationSearchQuery query) {
		fQuery = query;
	}

	public String getLabel() {
		return fQuery.getResultLabel(getMatchCount());
	}

	public String getTooltip() {
		return getLabel();
	}

	public ImageDescriptor getImageDescriptor() {
		return FourglstudioUiPlugin.getImageDescriptor("searchcomp.gif");
	}

	public ISearchQuery getQuery() {
		return fQuery;
	}

	public IEditorMatchAdapter getEditorMatchAdapter() {
		return null;
	}

	public IFileMatchAdapter getFileMatchAdapter() {
		return null;
	}
}
