/*
 * Supplies the vertical ruler's expand-all folding action. createAction wraps editor text
 * operation 20 in a TextOperationAction and takes its labels from the "expand.all.folding" keys of
 * the plugin resource bundle.
 */
package com.branerix.fourglstudio.ui.script.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextOperationAction;

/**
 * Folding ruler action to expand all collapsable parts
 */
public class FoldingExpandAllRulerAction extends AbstractRulerActionDelegate {

	@Override
	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		// 20: projection "expand all" text operation
		TextOperationAction action= new TextOperationAction(ResourceBundle.getBundle("com.branerix.fourglstudio.ui.UiPluginResources"), "expand.all.folding", editor, 20, true);
		// Using the bundle prefix as the definition id lets a command with that id trigger the
		// action.
		action.setActionDefinitionId("expand.all.folding");
		return action;
	}

}
