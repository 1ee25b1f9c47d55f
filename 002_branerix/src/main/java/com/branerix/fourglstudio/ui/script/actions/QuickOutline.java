/*
 * Opens a pop-up outline of the script over the editor, built from the outline content that the
 * editor's outline updater holds. The pop-up's title area holds a filter field, and the tree below
 * it holds the outline. Each keystroke in the field re-filters and expands the tree. Enter in the
 * field, or opening a tree item, calls goToSelection, which closes the pop-up and selects the name
 * of the chosen section or function in the editor.
 */
package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.core.ast.ASTNode;
import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.FourglSection;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.outline.ContentProvider;
import com.branerix.fourglstudio.ui.script.outline.OutLineLabelProvider;

import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Shows the outline of the script in a pop-up over the editor. Typing filters the sections and
 * functions by the start of their name; Enter or a click goes to the selected one.
 */
public class QuickOutline extends TextEditorAction {

	private final ScriptEditor mEditor;

	public QuickOutline(ResourceBundle bundle, String prefix, ScriptEditor editor) {
		super(bundle, prefix, editor);
		mEditor = editor;
	}

	@Override
	public void run() {
		// Without an outline updater there is no outline content, so nothing opens.
		if (mEditor.getOutlineUpdater() == null) {
			return;
		}
		new OutlinePopup().open();
	}

	/**
	 * The pop-up: a filter field above the outline tree.
	 */
	private class OutlinePopup extends PopupDialog {

		private Text mFilterText;
		private TreeViewer mTreeViewer;

		OutlinePopup() {
			// The title is an empty string rather than null, so the pop-up gets a title area, and
			// createTitleControl puts the filter field there.
			super(mEditor.getSite().getShell(), SWT.RESIZE, true, false, false, false, false, "", null); //$NON-NLS-1$
		}

		@Override
		protected Control createTitleControl(Composite parent) {
			mFilterText = new Text(parent, SWT.NONE);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			mFilterText.setLayoutData(data);
			// Every change refreshes the filter over all nodes and expands the tree, so matches
			// deep inside sections become visible.
			mFilterText.addModifyListener(e -> {
				mTreeViewer.refresh();
				mTreeViewer.expandAll();
			});
			// DefaultSelection on a single-line Text is Enter, so the user can jump without
			// leaving the field.
			mFilterText.addListener(SWT.DefaultSelection, e -> goToSelection());
			return mFilterText;
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			mTreeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
			mTreeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
			mTreeViewer.setContentProvider(new ContentProvider());
			mTreeViewer.setLabelProvider(new OutLineLabelProvider());
			mTreeViewer.addFilter(new ViewerFilter() {
				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element) {
					return matches((ASTNode) element);
				}
			});
			mTreeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
			mTreeViewer.setInput(mEditor.getOutlineUpdater().getContent());
			mTreeViewer.addOpenListener(e -> goToSelection());
			return mTreeViewer.getControl();
		}

		@Override
		protected Control getFocusControl() {
			// The filter field gets the focus on open, so typing filters at once.
			return mFilterText;
		}

		/**
		 * @return true when the node's name starts with the filter text, or a node below it does
		 */
		private boolean matches(ASTNode node) {
			// An empty filter matches every name; the filter "Ma" becomes "ma", so it keeps "main"
			// and also any parent whose descendant starts with "ma".
			String filter = mFilterText.getText().trim().toLowerCase();
			if (node.getName().toLowerCase().startsWith(filter)) {
				return true;
			}
			for (ASTNode child : node.getChildren()) {
				if (matches(child)) {
					return true;
				}
			}
			return false;
		}

		private void goToSelection() {
			Object element = ((IStructuredSelection) mTreeViewer.getSelection()).getFirstElement();
			// Functions whose outline type is 0 are skipped, and so are any other elements; the
			// pop-up then stays open.
			if (element instanceof FourglFunction && ((FourglFunction) element).getOutlineType() != 0) {
				FourglFunction function = (FourglFunction) element;
				close();
				mEditor.selectAndReveal(function.getNameOffset(), function.getNameLenght());
			} else if (element instanceof FourglSection) {
				FourglSection section = (FourglSection) element;
				close();
				mEditor.selectAndReveal(section.getNameOffset(), section.getNameLenght());
			}
		}
	}
}
