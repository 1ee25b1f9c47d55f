/*
 * Search-result match whose element is a SearchComponent, created with offset and length -1.
 * getLineElement returns that same component.
 */
package com.branerix.fourglstudio.ui.search;

import org.eclipse.search.ui.text.Match;

public class ApplicationComponentMatch extends Match {

	private SearchComponent fLineElement;

	public ApplicationComponentMatch(SearchComponent element) {

		super(element, -1, -1);

		fLineElement = element;
	}

	public SearchComponent getLineElement() {
		return fLineElement;
	}
}
