package com.branerix.fourglstudio.ui.script.constants;

import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;

/**
 * Defines the ids of actions for using with
 * <code>IWorkbenchWindow.getKeyBindingService</code> to associate a key binding
 * scheme with an editor. For this information to be useful, an appropriate mapping
 * from id to action must be registered with the action bars of the editor.
 * <p>See the list of common global action definition ids in 
 * <code>IWorkbenchActionDefinitionIds</code>.<p>
 * Clients may directly use these constants, or subclass.</p>
 * 
 */
public interface IScriptEditorActionDefinitionIds extends ITextEditorActionDefinitionIds{
	/** Action definition id of the text editor open the function or method action
	 * (value <code>"com.branerix.fourglstudio.command.open.declaration"</code>).*/
	public static final String OPEN_DECLARATION= "com.branerix.fourglstudio.command.open.declaration"; //$NON-NLS-1$

	/** Action definition id of the text editor open the function or method action
	 * (value <code>"com.branerix.fourglstudio.command.open.declaration.shift"</code>).*/
	public static final String OPEN_DECLARATION_SHIFT= "com.branerix.fourglstudio.command.open.declaration.shift"; //$NON-NLS-1$

	
	/** Action definition id of the text editor keyword search action
	 * (value <code>"com.branerix.fourglstudio.command.keyword.search"</code>).*/
	public static final String KEYWORD_SEARCH= "com.branerix.fourglstudio.command.keyword.search"; //$NON-NLS-1$

	/** Action definition id  of the text editor application search action
	 * (value <code>"com.branerix.fourglstudio.command.search.in.application"</code>).*/
	public static final String APPLICATION_SEARCH= "com.branerix.fourglstudio.command.search.in.application"; //$NON-NLS-1$

	/** Action definition id of the text editor toggle comment action
	 * (value <code>"com.branerix.fourglstudio.command.toggle.comment"</code>).*/
	public static final String TOGGLE_COMMENT= "com.branerix.fourglstudio.command.toggle.comment"; //$NON-NLS-1$
	
	/** Action definition id of the text editor clean source action
	 * (value <code>"com.branerix.fourglstudio.command.cleansource"</code>).*/
	public static final String CLEAN_SOURCE= "com.branerix.fourglstudio.command.cleansource"; //$NON-NLS-1$
	
	
	/** Action definition id of the web services -> generate wsdl action
	 * (value <code>"com.branerix.fourglstudio.command.generate.wsdl"</code>).*/
	public static final String GENERATE_WSDL= "com.branerix.fourglstudio.command.generate.wsdl"; //$NON-NLS-1$
	
	
	/** Action definition id of the text editor clean new action
	 * (value <code>"com.branerix.fourglstudio.command.mark.as.new"</code>).*/
	public static final String NEW_COMMENT= "com.branerix.fourglstudio.command.mark.as.new"; //$NON-NLS-1$

	/** Action definition id of the text editor clean old action
	 * (value <code>"com.branerix.fourglstudio.command.mark.as.old"</code>).*/
	public static final String OLD_COMMENT= "com.branerix.fourglstudio.command.mark.as.old"; //$NON-NLS-1$
	
	
	/** Action definition id of the text editor clean add action
	 * (value <code>"com.branerix.fourglstudio.command.add.comment"</code>).*/
	public static final String ADD_COMMENT= "com.branerix.fourglstudio.command.add.comment"; //$NON-NLS-1$
	
	
	/** Action definition id of the text editor expand all folding
	 * (value <code>"com.branerix.fourglstudio.command.expand.all.folding"</code>).*/
	public static final String EXPAND_ALL_FOLDING= "com.branerix.fourglstudio.command.expand.all.folding"; //$NON-NLS-1$
	
	/** Action definition id of the text editor collapse all folding
	 * (value <code>"com.branerix.fourglstudio.command.collapse.all.folding"</code>).*/
	public static final String COLLAPSE_ALL_FOLDING= "com.branerix.fourglstudio.command.collapse.all.folding"; //$NON-NLS-1$
	
	/** Action definition id of the text editor quick outline
	 * (value <code>"com.branerix.fourglstudio.command.quick.outline"</code>).*/
	public static final String QUICK_OUTLINE= "com.branerix.fourglstudio.command.quick.outline"; //$NON-NLS-1$
	
	
	/** Action definition id of the text editor toggle breakpoint
	 * (value <code>"com.branerix.fourglstudio.command.toggle.break.point"</code>).*/
	public static final String TOGGLE_BREAKPOINT= "com.branerix.fourglstudio.command.toggle.break.point"; //$NON-NLS-1$
	
	/** Action definition id of the text editor disable breakpoint
	 * (value <code>"com.branerix.fourglstudio.command.disable.break.point"</code>).*/
	public static final String DISABLE_BREAKPOINT= "com.branerix.fourglstudio.command.disable.break.point"; //$NON-NLS-1$

	
	
	/** Action definition id of the text editor marks occurrences action 
	 * (value <code>"com.branerix.fourglstudio.command.mark.occurrences"</code>) */
	public static final String MARK_OCCURRENCES= "com.branerix.fourglstudio.command.mark.occurrences"; //$NON-NLS-1$

	/** Action definition id of the text editor highlight brackets action 
	 * (value <code>"com.branerix.fourglstudio.command.highlight.brackets"</code>) */
	public static final String HIGHLIGHT_BRACKETS= "com.branerix.fourglstudio.command.highlight.brackets"; //$NON-NLS-1$

	/** Action definition id of the text editor space character action 
	 * (value <code>"com.branerix.fourglstudio.command.white.space.characters"</code>) */
	public static final String WHITE_SPACE_CHARACTERS= "com.branerix.fourglstudio.command.white.space.characters"; //$NON-NLS-1$
	
	
	
}
