/*
 * Sets up a debug view of report source, built around its own document provider rather than a
 * parent editor. It ensures a parser AST model and registers only clean-source and breakpoint
 * actions, with no content assist or comment editing. The text menu offers clean source, and the
 * ruler menu offers the two breakpoint actions.
 */
package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.debug.actions.DisableBreakpointRulerAction;
import com.branerix.fourglstudio.ui.debug.actions.ToggleBreakpointRulerAction;
import com.branerix.fourglstudio.ui.script.actions.CleanSourceAction;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.texteditor.TextEditorAction;

public class ReportDebugEditor extends ScriptEditor {

	public ReportDebugEditor() {
		// The document provider is passed to the superclass here, not obtained from a parent
		// editor as in the other script editors.
		super(new ReportDebugEditorDocumentProvider( ));
		// A model set by the superclass is kept; only a missing one is created.
		if(getModel()==null) {
			setModel(new ParserASTModel());
		}
	}

	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		setEditorContextMenuId("#4GLStudioScriptEditorContext");
	}

	protected void createActions() {
		super.createActions();

		ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();

		TextEditorAction textEditorAction = new CleanSourceAction(bundle, "clean.source", this);
		textEditorAction.setActionDefinitionId("com.branerix.fourglstudio.command.cleansource");
		setAction("clean.source", textEditorAction);

		// Double-clicking on the vertical ruler toggles a breakpoint
		IAction action = new ToggleBreakpointRulerAction(this, getVerticalRuler());
		setAction("RulerDoubleClick", action);
		
		// Separate from the double-click instance; this one is bound to the toggle command and
		// shown in the ruler menu.
		action = new ToggleBreakpointRulerAction(this, getVerticalRuler());
		action.setActionDefinitionId("com.branerix.fourglstudio.command.toggle.break.point");
		setAction("toggle.break.point", action);
		
		DisableBreakpointRulerAction breakPointDisable = new DisableBreakpointRulerAction(this, getVerticalRuler());
		breakPointDisable.setActionDefinitionId("com.branerix.fourglstudio.command.disable.break.point");
		setAction("disable.break.point", breakPointDisable);
	}

	@Override
	protected void rulerContextMenuAboutToShow(IMenuManager menu) {
		super.rulerContextMenuAboutToShow(menu);
		menu.add(new Separator("group.debug"));
		addAction(menu,"group.debug", "toggle.break.point");
		addAction(menu,"group.debug", "disable.break.point");
	}

	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		// Added with no checkout check; clean source is the only entry this editor adds to the
		// text menu.
		addAction(menu,"group.clean", "clean.source");
	}

}
