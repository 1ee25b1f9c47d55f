/*
 * Base for script editor action delegates that records the editor and the selection the workbench
 * last passed in; subclasses read them through getActiveEditor and getSelection. A subclass that
 * overrides selectionChanged has to call super to keep getSelection current.
 */
package com.branerix.fourglstudio.ui.debug.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * ScriptEditorAction action class acts as a base for action classes belonging to 
 * Script Editor.
 */
public abstract class ScriptEditorAction implements IEditorActionDelegate 
{

	private ISelection selection = null;
	private IEditorPart part = null;
	
	public void setActiveEditor (IAction action, IEditorPart targetEditor) 
	{
		part = targetEditor;
	}

	public void selectionChanged (IAction action, ISelection selection) 
	{
		setSelection(selection);	
	}
	
	protected void setSelection(ISelection selection) 
	{
		this.selection = selection;
	}
	
	protected ISelection getSelection() 
	{
		return selection;
	}
	
	protected IEditorPart getActiveEditor() 
	{
		return part;
	}

}
