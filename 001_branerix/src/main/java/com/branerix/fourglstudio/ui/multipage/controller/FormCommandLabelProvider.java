package com.branerix.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Shows a node of the form command tree by its text (the description of a session command, the
 * name of the others).
 */
public class FormCommandLabelProvider extends LabelProvider
{
	@Override
	public String getText(Object element)
	{
		return element == null || element.toString() == null ? "" : element.toString(); //$NON-NLS-1$
	}
}
