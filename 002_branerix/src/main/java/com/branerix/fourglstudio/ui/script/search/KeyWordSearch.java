/*
 * Opens the workbench help search for the text selected in the script editor. run reads the
 * selection through getSelection and, when it is not empty, passes it URL-encoded as the help
 * search word. An empty selection shows an information dialog instead.
 */
package com.branerix.fourglstudio.ui.script.search;

import com.branerix.fourglstudio.ui.script.ScriptEditorMessages;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class KeyWordSearch extends TextEditorAction
{
	private IEditorPart targetPart;
	private String sTextSelection = "";

	public KeyWordSearch(ResourceBundle bundle, String prefix, ITextEditor editor)
	{
		super(bundle, prefix, editor);	
		
		targetPart = (IEditorPart)editor;
	}

	public void run()
	{			
		sTextSelection = getSelection();
		// An empty string stands for every "nothing to search" case, because getSelection maps a
		// missing provider and null text to "".
		if ( !sTextSelection.equals("") )
		{
			IWorkbenchHelpSystem wbHelp =  PlatformUI.getWorkbench().getHelpSystem();
			// Opens the help on its search tab with the URL-encoded selection appended as the search word.
			try
			{
				wbHelp.displayHelpResource("tab=search&searchWord=" + URLEncoder.encode(sTextSelection, "UTF-8") );
			}
			catch (UnsupportedEncodingException e)
			{
				// Every Java platform must support UTF-8, so this branch is not expected to run;
				// it passes the raw selection without encoding.
				wbHelp.displayHelpResource("tab=search&searchWord=" + sTextSelection );
			}
		}
		else
		{
			KeyWordSearchMessage("ApplicationSearch.NoTextSelected");
		}
	}

	/**
	 * Shows an information dialog titled "KeyWord Search" whose text is looked up by key in
	 * ScriptEditorMessages.
	 */
	private void KeyWordSearchMessage(String message)
	{
		MessageDialog.openInformation(targetPart.getSite().getShell(),				
										"KeyWord Search",
										ScriptEditorMessages.getString(message));
	}
	
	/**
	 * Returns "" when the target is not an ITextEditor, when the site has no selection provider,
	 * or when the selected text is null. A selection that is not a TextSelection makes the cast
	 * throw, and nothing here catches it.
	 */
	public String getSelection()
	{
				
		String StrSelectedText = "";
		
		if (targetPart instanceof ITextEditor) 
		{
			if ( targetPart ==null)
			{
				return "";
			}
			
			IEditorSite site = targetPart.getEditorSite();
			
			ISelectionProvider provider = site.getSelectionProvider();

			if ( provider == null )
			{					
				return "";
			}
			
			TextSelection selectedText = ((TextSelection) provider.getSelection());
			
			StrSelectedText = selectedText.getText();
			
			if (StrSelectedText == null )
			{
				StrSelectedText = "";
				return "";
			}				
		}

		return StrSelectedText;
	}	
}
