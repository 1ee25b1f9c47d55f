package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IFileEditorInput;

/**
 * Document provider that rebuilds the document when the file's content changes.
 */
public class ReportDebugEditorDocumentProvider extends ScriptEditorDocumentProvider {
	
	@Override
	protected void handleElementContentChanged(IFileEditorInput a_fileEditorInput){
	
		super.handleElementContentChanged(a_fileEditorInput);
		
		// Disconnect must come before connect: connecting an input that is still connected reuses
		// the existing document instead of reading the file again.
		try {
			// Disconnecting the connect to access the new changes in element
			disconnect(a_fileEditorInput);
			//Connecting again to the editor input
			connect(a_fileEditorInput);			
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.OK, "DocumentProvider: Reconnecting editor input failed", e)); //$NON-NLS-1$
		}
	}
}
