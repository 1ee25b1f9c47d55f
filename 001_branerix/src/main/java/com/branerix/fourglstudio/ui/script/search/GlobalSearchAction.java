/*
 * Reads the selected text from the script editor, rejects it if it contains any of the characters
 * <, > or &, and otherwise starts a search. When the project's development-time repository address
 * reports the application-search capability, the workbench search dialog is opened; otherwise a
 * server-side GlobalSearch is configured and executed. The selection is stored in a field by run
 * before search is called. Failures are written to the plugin log and shown as dialogs instead of
 * being thrown to the caller.
 */
package com.branerix.fourglstudio.ui.script.search;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.proxy.FourglStudioCapabilities;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.script.GlobalSearch;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.branerix.fourglstudio.ui.script.ScriptEditorMessages;
import com.branerix.projectserver.ProjectProperties;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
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

/**
 * This class implements the global search action, which we have on the context menu in the script editor.
 */

public class GlobalSearchAction extends TextEditorAction {
    /**
     * The editor given to the constructor; later cast to ITextEditor, so it must be a text editor
     * whose provider is a ScriptEditorDocumentProvider.
     */
    private IEditorPart targetPart;
    /**
     * Holds the text read by the latest run; empty until run is first called.
     */
    private String sTextSelection = ""; //$NON-NLS-1$

    /**
     * Constructor
     * 
     * @param bundle the resource bundle
     * @param prefix a prefix to be prepended to the various resource keys
     * @param editor the text editor
     */
    public GlobalSearchAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
        super(bundle, prefix, editor);
        targetPart = editor;

    }

    /**
     * Execute the action.
     */
    @Override
    public void run() {
        // if the selected text contains a forbidden character an information message pops up.
        sTextSelection = getSelection();

        // Example: a selection "a<b" shows the ForbiddenChar message and returns before any search
        // or connection is attempted.
        if (containsForbiddenChar(sTextSelection)) {
            ApplicationSearchMessage("ApplicationSearch.ForbiddenChar");

            return;
        }

        this.search(sTextSelection);

    }

    /**
     * The argument is a message key resolved through ScriptEditorMessages; a failure while opening
     * the dialog is only logged.
     */
    private void ApplicationSearchMessage(String message) {

        try {
            MessageDialog.openInformation(targetPart.getSite().getShell(), "Application Search", //$NON-NLS-1$
                    ScriptEditorMessages.getString(message));
        } catch (Exception e) {
            FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.OK,
                    "ApplicationSearchMessage in global search failed. ", e));
        }
    }

    /**
     * 
     * Description: get Selected text from script editor.
     * 
     * @return String
     */

    public String getSelection() {
        try {
            String StrSelectedText = ""; //$NON-NLS-1$
            // Any other editor type yields an empty string.
            if (targetPart instanceof ITextEditor) {
                // If the provider returns a selection that is not a TextSelection, the cast throws
                // and the catch below returns an empty string.
                TextSelection selectedText = (TextSelection) targetPart.getEditorSite().getSelectionProvider()
                        .getSelection();
                StrSelectedText = selectedText.getText();
            }
            return StrSelectedText;
        } catch (Exception e) {
            FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.OK,
                    "getSelection in global search failed. ", e));
            return ""; //$NON-NLS-1$
        }
    }
    
 // validates the incoming message if contains forbidden character
    private boolean containsForbiddenChar(String text) {
       // A match anywhere in the text counts: "a&b" is rejected by the third check, while an empty
       // string passes all three and returns false.
       if (text.indexOf("<") >= 0 || text.equals("<")) { //$NON-NLS-1$ //$NON-NLS-2$
          return true;
       }
       if (text.indexOf(">") >= 0 || text.equals(">")) { //$NON-NLS-1$ //$NON-NLS-2$
          return true;
       }
       if (text.indexOf("&") >= 0 || text.equals("&")) { //$NON-NLS-1$ //$NON-NLS-2$
          return true;
       }
       return false;
    }

    /**
     * Description: perform the search using the specified search string
     * 
     * @param searchstring the search string
     */
    public void search(String searchstring) {
        IDocumentProvider provider = ((ITextEditor) targetPart).getDocumentProvider();
        ScriptEditorDocumentProvider fbprovider = (ScriptEditorDocumentProvider) provider;
        IFile file = fbprovider.getFile();
        ProjectProperties projectProperties = new ProjectProperties(file);
        // The same address serves both the capability check and the BdeManager lookup below.
        String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress();

        if (FourglStudioCapabilities.Capability.supportsApplicationSearch.hasCapability(bc_address)) {
            // The dialog is opened by its page id, and searchstring is not passed to it.
            NewSearchUI.openSearchDialog(targetPart.getEditorSite().getWorkbenchWindow(),
                    "com.branerix.fourglstudio.ui.dialogs.ApplicationSearchDialog");

        } else {
            try {
                GlobalSearch search = new GlobalSearch();
                search.setSearchPattern(searchstring);
                // Set-up order: pattern, server connection, BdeManager with the activity context,
                // then package code, then execute.
                search.startServerOWConnection(file);
                BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bc_address);
                Element cmContext = projectProperties.getActivityID();
                search.setBdeManager(bdeManager, cmContext);
                // The package code is the file name's first two characters, e.g. "ab123" gives
                // "ab"; a name shorter than two characters throws here and is handled by the
                // catch.
                search.setPackageCode(file.getName().substring(0, 2));
                ResponseMessage rspMessage = search.execute();
                Document doc = rspMessage.getResponseMessageDataAreaAsDocument();
                Node node = null;
                // Only the first errMsg element is read; if none exists the search counts as
                // successful and nothing more is done here.
                node = doc.getElementsByTagName("errMsg").item(0);
                if (node != null) {
                    String error = node.getFirstChild().getNodeValue();
                    Status status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.OK, error, //$NON-NLS-1$
                            null);
                    FourglstudioUiPlugin.log(status);
                    // Thrown inside the try, so it reaches the catch below: the error is logged
                    // again with the connection message and the user sees the error dialog.
                    throw new RuntimeException(error);
                }
            } catch (Exception e) {
                // Every failure is logged and reported to the user in an error dialog. Nothing is
                // returned.
                FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.OK,
                        "Global search connection failed. ", e));
                MessageDialog.openError(targetPart.getSite().getShell(), "Application Search", //$NON-NLS-1$
                        "Global search failed. See the error log for details."); //$NON-NLS-1$
            }
        }
    }

}
