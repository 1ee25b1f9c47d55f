package com.branerix.fourglstudio.ui.multipage.controller;

import com.branerix.fourglstudio.ui.multipage.AbstractComponentFormPage;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * The tree of the standard commands of a session, each with a check box. The page sets its input,
 * a ControllerTree whose nodes are the commands, and the check states.
 */
public class StandardCommandTree
{
	private final CheckboxTreeViewer m_treeStandardCommands;
	
	public StandardCommandTree(final AbstractComponentFormPage page, Composite parent)
	{
		Tree tree = new Tree(parent, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 150;
		tree.setLayoutData(gd);
		m_treeStandardCommands = new CheckboxTreeViewer(tree);
		m_treeStandardCommands.setContentProvider(new FormCommandContentProvider());
		m_treeStandardCommands.setLabelProvider(new FormCommandLabelProvider());
		// Checking a command changes the session; an unchecked change is undone when the session
		// may not be changed.
		m_treeStandardCommands.addCheckStateListener(event -> {
			if (!page.isAllowedToModifyTDE())
				m_treeStandardCommands.setChecked(event.getElement(), !event.getChecked());
		});
	}
	
	public CheckboxTreeViewer getTreeStandardCommands()
	{
		return m_treeStandardCommands;
	}
}
