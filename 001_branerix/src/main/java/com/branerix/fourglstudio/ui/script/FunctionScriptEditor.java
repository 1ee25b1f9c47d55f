/*
 * Sets up a script editor page for function sources. It makes sure a parser AST model exists and
 * names the context menu. It registers content assist, comment, clean-source and breakpoint
 * actions under string ids, then places some of those ids in the text and ruler menus. The ids
 * passed to setAction in createActions are the keys the two menu hooks look up, so both sides must
 * change together.
 */
package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.debug.actions.DisableBreakpointRulerAction;
import com.branerix.fourglstudio.ui.debug.actions.ToggleBreakpointRulerAction;
import com.branerix.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.branerix.fourglstudio.ui.script.actions.AddCommentAction;
import com.branerix.fourglstudio.ui.script.actions.CleanSourceAction;
import com.branerix.fourglstudio.ui.script.actions.NewCommentBlock;
import com.branerix.fourglstudio.ui.script.actions.OldCommentBlock;
import com.branerix.fourglstudio.ui.script.actions.ToggleComment;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.eclipse.ui.texteditor.TextOperationAction;

public class FunctionScriptEditor extends ScriptEditor {

	public FunctionScriptEditor(AbstractFourglEditor parentEditor) {
		super(parentEditor);
		// The superclass constructor may already have set a model; a new ParserASTModel is created
		// only when none exists, so an existing one is kept.
		if (getModel() == null) {
			setModel(new ParserASTModel());
		}
	}

	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		// Naming the context menu lets menu contributions registered under this id appear; the
		// other script editors here use the same id.
		setEditorContextMenuId("#4GLStudioScriptEditorContext");
	}
	
	@Override
	protected void createActions() {
		super.createActions();

		ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();

		// Content assist.
		IAction action = new TextOperationAction(bundle, "ContentAssistProposal", this, ISourceViewer.CONTENTASSIST_PROPOSALS);
		setAction("org.eclipse.ui.edit.text.contentAssist.proposals", action);
		// Binds Ctrl+Space: character ' ', key code -1 and the SWT.CTRL mask run the action under
		// this id, which asks the source viewer for completion proposals.
		setActionActivationCode("org.eclipse.ui.edit.text.contentAssist.proposals", ' ', -1, SWT.CTRL);

		TextEditorAction textEditorAction = new ToggleComment(bundle, "toggle.comment", this);
		// The definition id ties the action to a workbench command so its key binding runs it; the
		// actions below repeat this pattern of bundle prefix, command id and action id.
		textEditorAction.setActionDefinitionId("com.branerix.fourglstudio.command.toggle.comment");
		setAction("toggle.comment", textEditorAction);

		textEditorAction = new NewCommentBlock(bundle, "new.comment", this);
		textEditorAction.setActionDefinitionId("com.branerix.fourglstudio.command.mark.as.new");
		setAction("new.comment", textEditorAction);

		textEditorAction = new OldCommentBlock(bundle, "old.comment", this);
		textEditorAction.setActionDefinitionId("com.branerix.fourglstudio.command.mark.as.old");
		setAction("old.comment", textEditorAction);

		textEditorAction = new AddCommentAction(bundle, "add.comment", this);
		textEditorAction.setActionDefinitionId("com.branerix.fourglstudio.command.add.comment");
		setAction("add.comment", textEditorAction);

		textEditorAction = new CleanSourceAction(bundle, "clean.source", this);
		textEditorAction.setActionDefinitionId("com.branerix.fourglstudio.command.cleansource");
		setAction("clean.source", textEditorAction);

		// Double-clicking on the vertical ruler toggles a breakpoint
		action = new ToggleBreakpointRulerAction(this, getVerticalRuler());
		setAction("RulerDoubleClick", action);
		
		// A separate instance serves the toggle command and the ruler menu; the one above is what
		// the editor runs on a ruler double-click.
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
		// The separator creates the group first, since addAction appends into the named group and
		// appending to a missing group throws.
		menu.add(new Separator("group.debug"));
		addAction(menu,"group.debug", "toggle.break.point");
		addAction(menu,"group.debug", "disable.break.point");
	}
	
	@Override
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		// Comment entries appear only while the source is checked out; the actions stay registered
		// and bound to their commands either way, so this check governs the menu only.
		if (isCheckedOut()) {
			addAction(menu,"group.source", "toggle.comment");
			addAction(menu,"group.source", "new.comment");
			addAction(menu,"group.source", "old.comment");
			addAction(menu,"group.source", "add.comment");
		}
		addAction(menu,"group.clean", "clean.source");
	}
}
