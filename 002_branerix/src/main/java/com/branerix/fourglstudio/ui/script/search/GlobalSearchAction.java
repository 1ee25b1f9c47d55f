/*
 * Runs a search for the text selected in the script editor. run reads the selection, rejects text
 * containing <, > or &, and hands the rest to search, which finds the editor's file and its
 * project's development-time repository address. If that repository reports application-search
 * capability, the workbench search dialog opens. Otherwise a GlobalSearch request is sent over a
 * server connection, and an errMsg in the response is logged and shown in an error dialog. The
 * last selection is kept in a field between calls.
 */
package com.branerix.fourglstudio.ui.script.search;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioCapabilities;
import com.branerix.fourglstudio.proxy.script.GlobalSearch;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.branerix.fourglstudio.ui.script.ScriptEditorMessages;
import com.branerix.projectserver.ProjectProperties;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GlobalSearchAction extends TextEditorAction
{
	/**
	 * The editor this action was built for. Every dialog takes its shell from it, and search casts
	 * it back to ITextEditor.
	 */
	private IEditorPart targetPart;
	/**
	 * Holds the text read by the last run; it starts empty.
	 */
	private String sTextSelection = "";

	public GlobalSearchAction(ResourceBundle bundle, String prefix, ITextEditor editor)
	{
		super(bundle, prefix, editor);	
		
		targetPart = (IEditorPart)editor;
	}

	public void run()
	{		

		// getSelection falls back to an empty string when reading the selection fails, so an empty
		// selection passes the check below and still reaches search.
		sTextSelection = getSelection();	
		
		// The search is never started for text containing <, > or &; the user gets an information
		// dialog instead.
		if(containsForbiddenChar(sTextSelection))
		{				
			ApplicationSearchMessage("ApplicationSearch.ForbiddenChar");
			return;
		}
		
		search(sTextSelection);	

	}

	/**
	 * Shows an information dialog whose text is looked up by key in ScriptEditorMessages. Any
	 * exception is logged rather than thrown, so run returns normally.
	 */
	private void ApplicationSearchMessage(String message)
	{		
	  try 
	  	{
		  MessageDialog.openInformation(targetPart.getSite().getShell(),				
										"Application Search",
										ScriptEditorMessages.getString(message));
	  	}
	  catch (Exception e) 
	  {	  
		FourglstudioUiPlugin.log( new Status(Status.ERROR, "com.branerix.fourglstudio.ui", Status.OK,"ApplicationSearchMessage in global search failed. ",e) );
	  }	  
	}
	
	/**
	 * Reads the editor site's current selection as text. A selection that is not a TextSelection
	 * makes the cast throw; that exception is caught with any other, logged, and turned into an
	 * empty string.
	 */
	public String getSelection()
	{
		String StrSelectedText = "";
		try
		{
			if (targetPart instanceof ITextEditor) 
			{
					TextSelection selectedText = (TextSelection) ((ITextEditor)targetPart).getEditorSite()
																						.getSelectionProvider()
																						.getSelection();
					StrSelectedText = selectedText.getText();
			}
		}
		catch (Exception e) 
		{	  
			FourglstudioUiPlugin.log( new Status(Status.ERROR, "com.branerix.fourglstudio.ui", Status.OK,"getSelection in global search failed. ",e) );
			StrSelectedText = "";
		}	  		
		return StrSelectedText;
	}
	
	/**
	 * Returns true when the text contains any of <, > or &. For example "a<b" gives true and "abc"
	 * gives false.
	 */
	private boolean containsForbiddenChar(String text) 
	{	 
		if( text.indexOf("<") >= 0 || text.equals("<") )
		{
			return true;
		}
	 	if( text.indexOf(">")>= 0 || text.equals(">")  )
		{
			return true;
		}
		else if( text.indexOf("&")>= 0 || text.equals("&") )
		{
			return true;
		}
		else
		{
			return false;
		}
	 }
	
	public void search(String selection)
	{
			// The document provider must be a ScriptEditorDocumentProvider. These casts sit
			// outside the try below, so a failed cast reaches the caller instead of the error
			// dialog.
			IDocumentProvider provider = ((ITextEditor) targetPart).getDocumentProvider();
			ScriptEditorDocumentProvider scriptProvider = (ScriptEditorDocumentProvider) provider;
			IFile file = scriptProvider.getFile();
			
			ProjectProperties projectProperties = new ProjectProperties(file);
			// The repository address both chooses the search path and selects the BdeManager used
			// for the request.
			String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress();

			// When the repository supports application search, the selection is not used: only the
			// search dialog opens and no request is sent.
			if (FourglStudioCapabilities.Capability.supportsApplicationSearch.hasCapability(bc_address))
			{
				NewSearchUI.openSearchDialog(targetPart.getEditorSite().getWorkbenchWindow(), "com.branerix.fourglstudio.ui.dialogs.ApplicationSearchDialog");
				return;
			}

			try 
			{
				// Request setup order: pattern, server connection for the file, BdeManager with
				// the activity context, then package code, and only then execute.
				GlobalSearch search = new GlobalSearch();
				search.setSearchPattern(selection);
				search.startServerOWConnection(file);
				
				BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bc_address);
				Element cmContext = projectProperties.getActivityID();
				search.setBdeManager(bdeManager, cmContext);
				// The package code is the first two characters of the file name, so "ab1234" gives
				// "ab". A name shorter than two characters throws, and the catch below shows that
				// exception.
				search.setPackageCode(file.getName().substring(0, 2));
				ResponseMessage rspMessage = search.execute();
				Document doc = rspMessage.getResponseMessageDataAreaAsDocument();
				Node node = null;
				// Only the first errMsg element is read. The RuntimeException thrown for it is
				// caught just below, where it is logged again and shown to the user.
				node = doc.getElementsByTagName("errMsg").item(0);
				
				if (node!=null)
				{
					String error = node.getFirstChild().getNodeValue();
					Status status = new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, error, null);
					FourglstudioUiPlugin.log(status);
					throw new RuntimeException(error);
				}
			} 			
			catch (Exception e) 
			{	  
				// Every failure in the request path ends here. It is logged, and the dialog shows
				// the exception message, or toString when the message is null.
				FourglstudioUiPlugin.log( new Status(Status.ERROR, "com.branerix.fourglstudio.ui", Status.OK,
				"Global search connection failed. ",e) );
				MessageDialog.openError(targetPart.getSite().getShell(), "Application Search",
				e.getMessage() != null ? e.getMessage() : e.toString());
			}	  					
	}

	
}
