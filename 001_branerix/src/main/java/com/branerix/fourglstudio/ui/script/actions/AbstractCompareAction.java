package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.proxy.FourglStudioCapabilities;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Module;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.branerix.fourglstudio.ui.script.ReportDebugEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the basic class for comparing with the local history and comparing with the active version.
 */
public abstract class AbstractCompareAction implements IEditorActionDelegate {

	/**
	 * the editor where the action is used on
	 */
	protected ScriptEditor mTextEditor = null;
	
	/**
	 * The file which is opened in the editor
	 */
	protected IFile mCurrentFile = null;
	
	
	/**
	 * Compare the code of the active document with the document 
	 * @param document : the document to be used in the XML format
	 * @throws CoreException 
	 */
	protected void compareDocument(Document document) throws CoreException{
		
		// The right side stays empty when there is no document, no element, or the element is not
		// a DR_Module. The compare editor still opens in that case.
		String sRightDocument = "";
		if(document != null){
			// get the script code of the module from the XML document
			Element dr_table = (Element)document.getFirstChild().getFirstChild();
			if(dr_table != null){
				TDEFactory factory = new TDEFactory();
				TDEProperties component = factory.getTDEProperties(dr_table);
				if(component instanceof DR_Module){
					DR_Module dr_module = (DR_Module)component;
					sRightDocument = dr_module.getScriptCode();
				}
			}
		}
		
		// get the left document
		
		IDocument leftDocument = getProvider().getDocument(mTextEditor.getEditorInput());
		
		CompareConfiguration cc = new CompareConfiguration();
		// mCurrentFile must be set before this runs. Each label is the subclass prefix followed by
		// the file name.
		cc.setLeftLabel(getLeftLabel() + mCurrentFile.getName());
		cc.setRightLabel(getRightLabel() + mCurrentFile.getName());
		
		// The left side is the provider's working document, so unsaved edits are included.
		CompareUI.openCompareEditor(new StringCompareInput(cc, leftDocument.get(), sRightDocument));
	}
	
	/**
	 * Return if the connection point support comparing script versions
	 * @return
	 */
	protected boolean supportsCompareScript(){
		
		// not working in the debug editor
		if(mTextEditor instanceof ReportDebugEditor){
			// Returns false here without showing a dialog.
			return false;
		}
		
		// This assumes the active editor is an AbstractFourglEditor; otherwise the cast throws.
		AbstractFourglEditor editorPart = (AbstractFourglEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		// check if the connection point supports comparing script versions
		String connectionPointID = editorPart.getTDE().getDevelopmentTimeRepositoryAddress();
		if (FourglStudioCapabilities.Capability.supportsCompareScriptVersion.hasCapability(connectionPointID)) {
			return true; 
		}else{
			
			// Every false caused by a missing capability also shows this dialog.
			FourglstudioUiPlugin.viewErrorMessageDialog("Error",  //$NON-NLS-1$
					"Not implemented yet. To use this function you need to have at least Enterprise Server 8.7 with solution 248922 installed", null); //$NON-NLS-1$
			
			return false;
		}
		
	}
	
	/*
	 * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// Only ScriptEditor parts are accepted.
		mTextEditor = (ScriptEditor)targetEditor;
		setActionEnablement(action);
	}
	
	/*
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		setActionEnablement(action);
	}
	
	// returns the editor documentProvider  
	protected ScriptEditorDocumentProvider getProvider() {
		// This assumes the editor uses a ScriptEditorDocumentProvider.
		IDocumentProvider provider = ((ITextEditor) mTextEditor).getDocumentProvider();
		return (ScriptEditorDocumentProvider)provider;
	}

	// return the Label of the right side
	abstract protected String getRightLabel();
	
	// return the Label of the left side
	abstract protected String getLeftLabel();

	/**
	 * enable/disable the action
	 * @param action
	 */
	abstract protected void setActionEnablement(IAction action);
}
