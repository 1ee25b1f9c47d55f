/*
 * Supplies the vertical ruler's collapse-all folding action. createAction wraps editor text
 * operation 21 in a TextOperationAction and takes its labels from the "collapse.all.folding" keys
 * of the plugin resource bundle.
 */
package com.branerix.fourglstudio.ui.script.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextOperationAction;

/**
 * Folding ruler action to collapse all collapsable parts
 */
public class FoldingCollapseAllRulerAction extends AbstractRulerActionDelegate {

	@Override
	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		// 21: projection "collapse all" text operation
		TextOperationAction action= new TextOperationAction(ResourceBundle.getBundle("com.branerix.fourglstudio.ui.UiPluginResources"), "collapse.all.folding", editor, 21, true);
		// Using the bundle prefix as the definition id lets a command with that id trigger the
		// action.
		action.setActionDefinitionId("collapse.all.folding");
		return action;
	}
}
