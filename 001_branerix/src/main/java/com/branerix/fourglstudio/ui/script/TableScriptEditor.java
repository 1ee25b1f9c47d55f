/*
 * Configures a script editor that always holds a parse model and registers content assist,
 * comment-editing, source-cleanup and breakpoint actions under string keys in createActions. The
 * two menu hooks later look those actions up by the same keys when the ruler or text context menu
 * is about to show, so each key used in a menu must match one registered in createActions. The
 * comment actions are offered only while isCheckedOut() is true, whereas clean.source is added in
 * every case.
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
import com.branerix.fourglstudio.ui.script.constants.IScriptEditorActionDefinitionIds;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.eclipse.ui.texteditor.TextOperationAction;

public class TableScriptEditor extends ScriptEditor {

    /**
     * The superclass constructor may already have set a model; a new empty ParserASTModel is
     * installed only when none exists, so an existing model is kept.
     */
    public TableScriptEditor(AbstractFourglEditor parentEditor) {
        super(parentEditor);
        // make sure the editor always has a model
        if (getModel() == null) {
            setModel(new ParserASTModel());
        }
    }

    /**
     * @see ScriptEditor#initializeEditor()
     */
    @Override
    protected void initializeEditor() {
        super.initializeEditor();
        // Set after the superclass call, so this id replaces any id the base initialization chose;
        // menu contributions registered for this id are attached to the editor's text context
        // menu.
        setEditorContextMenuId("#4GLStudioScriptEditorContext"); //$NON-NLS-1$

    }

    @Override
    protected void createActions() {
        // The base actions are created first, so any key reused below replaces the superclass
        // action registered under that key.
        super.createActions();
        ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();

        // The resource keys for label and tooltip are read from the plugin bundle using the
        // "ContentAssistProposal" prefix, and running the action asks the source viewer for
        // content-assist proposals.
        IAction contentAssistAction = new TextOperationAction(bundle, "ContentAssistProposal", this, ISourceViewer.CONTENTASSIST_PROPOSALS); //$NON-NLS-1$
        setAction("org.eclipse.ui.edit.text.contentAssist.proposals", contentAssistAction); //$NON-NLS-1$
        // Binds Ctrl+Space: the character is a space, and -1 means no key code is required, so
        // matching is done on the character and the Ctrl mask.
        setActionActivationCode("org.eclipse.ui.edit.text.contentAssist.proposals", ' ', -1, SWT.CTRL); //$NON-NLS-1$

        TextEditorAction action = new ToggleComment(bundle, "toggle.comment", this); //$NON-NLS-1$
        // The definition id links this action to the matching command, so a key binding for that
        // command runs it.
        action.setActionDefinitionId(IScriptEditorActionDefinitionIds.TOGGLE_COMMENT);
        setAction("toggle.comment", action); //$NON-NLS-1$

        action = new NewCommentBlock(bundle, "new.comment", this); //$NON-NLS-1$
        action.setActionDefinitionId(IScriptEditorActionDefinitionIds.NEW_COMMENT);
        setAction("new.comment", action); //$NON-NLS-1$

        action = new OldCommentBlock(bundle, "old.comment", this); //$NON-NLS-1$
        action.setActionDefinitionId(IScriptEditorActionDefinitionIds.OLD_COMMENT);
        setAction("old.comment", action); //$NON-NLS-1$

        action = new AddCommentAction(bundle, "add.comment", this); //$NON-NLS-1$
        action.setActionDefinitionId(IScriptEditorActionDefinitionIds.ADD_COMMENT);
        setAction("add.comment", action); //$NON-NLS-1$

        action = new CleanSourceAction(bundle, "clean.source", this); //$NON-NLS-1$
        action.setActionDefinitionId(IScriptEditorActionDefinitionIds.CLEAN_SOURCE);
        setAction("clean.source", action); //$NON-NLS-1$

        /*
         * Double click on the ruler toggles a breakpoint
         */
        ToggleBreakpointRulerAction rulerBreakpointAction = new ToggleBreakpointRulerAction(this, getVerticalRuler());
        // "RulerDoubleClick" is the key the text editor base class looks up when the vertical
        // ruler is double-clicked.
        setAction("RulerDoubleClick", rulerBreakpointAction); //$NON-NLS-1$

        // A second instance carries the command id and backs the ruler menu entry, separate from
        // the double-click action above.
        ToggleBreakpointRulerAction bAction = new ToggleBreakpointRulerAction(this, getVerticalRuler());
        bAction.setActionDefinitionId(IScriptEditorActionDefinitionIds.TOGGLE_BREAKPOINT);
        setAction("toggle.break.point", bAction); //$NON-NLS-1$

        DisableBreakpointRulerAction bActionDisable = new DisableBreakpointRulerAction(this, getVerticalRuler());
        bActionDisable.setActionDefinitionId(IScriptEditorActionDefinitionIds.DISABLE_BREAKPOINT);
        setAction("disable.break.point", bActionDisable); //$NON-NLS-1$

    }

    @Override
    protected void rulerContextMenuAboutToShow(IMenuManager menu) {
        super.rulerContextMenuAboutToShow(menu);
        // The named separator must be in the menu before addAction, because addAction places each
        // entry into the group with that name.
        menu.add(new Separator("group.debug")); //$NON-NLS-1$
        addAction(menu, "group.debug", "toggle.break.point"); //$NON-NLS-1$ //$NON-NLS-2$
        addAction(menu, "group.debug", "disable.break.point"); //$NON-NLS-1$ //$NON-NLS-2$

    }

    @Override
    protected void editorContextMenuAboutToShow(IMenuManager menu) {
        super.editorContextMenuAboutToShow(menu);
        // Comment editing changes the source, so these entries appear only when the script is
        // checked out; clean.source below is added either way.
        if (isCheckedOut()) {
            addAction(menu, "group.source", "toggle.comment"); //$NON-NLS-1$ //$NON-NLS-2$
            addAction(menu, "group.source", "new.comment"); //$NON-NLS-1$ //$NON-NLS-2$
            addAction(menu, "group.source", "old.comment"); //$NON-NLS-1$ //$NON-NLS-2$
            addAction(menu, "group.source", "add.comment"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        addAction(menu, "group.clean", "clean.source"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
