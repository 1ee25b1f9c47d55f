package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.debug.actions.DisableBreakpointRulerAction;
import com.branerix.fourglstudio.ui.debug.actions.ToggleBreakpointRulerAction;
import com.branerix.fourglstudio.ui.script.actions.CleanSourceAction;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Script editor with a provider that rereads the document when the file changes. It adds a
 * clean-source action and breakpoint actions on the ruler.
 */
public class ReportDebugEditor extends  ScriptEditor {
	

	/** 
	 * Constructor Class to set the Model for future use 
	 */
    public ReportDebugEditor() {
    	super(new ReportDebugEditorDocumentProvider());
		// A model is created only when the base constructor did not supply one.
		if ( getModel() == null )
			setModel(new ParserASTModel());
    }
    
    @Override
    protected void initializeEditor() {
    	super.initializeEditor();
        // Set after super.initializeEditor so this context menu id is the one in effect.
        setEditorContextMenuId("#4GLStudioScriptEditorContext");
    }
    

    /**
     * Create Editor actions here - method is called on editor creation
     */
    @Override
    protected void createActions() {
        super.createActions();
        ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();

        // Create 'Clean Source' action
        TextEditorAction action = new CleanSourceAction(bundle, "clean.source", this);
        action.setActionDefinitionId("com.branerix.fourglstudio.command.cleansource");
        setAction("clean.source", action);
       
        //Add the Default Action here for Double click on the Ruler 
        ToggleBreakpointRulerAction BreakpointRulerAction = new ToggleBreakpointRulerAction(this,getVerticalRuler());
        setAction(ITextEditorActionConstants.RULER_DOUBLE_CLICK, BreakpointRulerAction);
        
        //Action for Breakpoint Ruler in Content Menu (Setting Breakpoint)
    	ToggleBreakpointRulerAction breakPoint = new ToggleBreakpointRulerAction(this,getVerticalRuler());
		breakPoint.setActionDefinitionId("com.branerix.fourglstudio.command.toggle.break.point");
		setAction("toggle.break.point", breakPoint);
        
        //Action for Disabling Break Point in Ruler Context Menu
		DisableBreakpointRulerAction breakPointDisable = new DisableBreakpointRulerAction(this,getVerticalRuler());
        breakPointDisable.setActionDefinitionId("com.branerix.fourglstudio.command.disable.break.point");
        setAction("disable.break.point", breakPointDisable);
         
    }
    
    /**
     * Called when right clicking the element ruler
     * 
     * add the toggle and disable breakpoint actions to the context menu
     * 
     * @param menu the popup menu for the elementruler
     */
    @Override
    protected void rulerContextMenuAboutToShow(IMenuManager menu) {

    	super.rulerContextMenuAboutToShow(menu);

    	// The group has to exist before the actions placed in it are added.
    	menu.add(new Separator("group.debug")); // adding group to list of context menu		
        addAction(menu, "group.debug", "toggle.break.point");
        addAction(menu, "group.debug", "disable.break.point");
    }

    /**
     * Called when right clicking the main editor body
     * 
     * @param menu the popup menu for the editor body
     */
    @Override
    protected void editorContextMenuAboutToShow(IMenuManager menu) {
    	
    	super.editorContextMenuAboutToShow(menu);
    	// The id must match the one registered in createActions.
    	addAction(menu,"group.clean","clean.source");    	
    }
    
    
}
