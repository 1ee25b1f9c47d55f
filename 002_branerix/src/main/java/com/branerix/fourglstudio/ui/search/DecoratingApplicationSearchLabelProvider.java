/*
 * Combines an ApplicationLabelProvider with a CMViewerDecorator, so that the JFace base class
 * decorates the search result labels.
 */
package com.branerix.fourglstudio.ui.search;

import com.branerix.fourglcm.internal.ui.CMViewerDecorator;

import org.eclipse.jface.viewers.DecoratingLabelProvider;

public class DecoratingApplicationSearchLabelProvider extends DecoratingLabelProvider {
	public DecoratingApplicationSearchLabelProvider(ApplicationLabelProvider provider, CMViewerDecorator decorator) {
		super(provider, decorator);
	}
}
