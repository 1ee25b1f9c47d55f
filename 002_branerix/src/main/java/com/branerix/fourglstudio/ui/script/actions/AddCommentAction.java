package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Has the backend add the comment header of the activity to the script. The backend works on the
 * saved script, so unsaved changes are saved first; its answer replaces the text in the editor.
 */
public class AddCommentAction extends TextEditorAction {

	public AddCommentAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
	}

	@Override
	public void run() {
		ITextEditor editor = getTextEditor();
		if (editor == null || !validateEditorInputState()) {
			return;
		}
		IFile file = ((ScriptEditorDocumentProvider) editor.getDocumentProvider()).getFile();
		try {
			IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
			if (bseRuntime == null) {
				return;
			}
			if (editor.isDirty()) {
				editor.doSave(new NullProgressMonitor());
			}
			// <FglStudio><source>script with the comment</source>...</FglStudio>
			Document answer = bseRuntime.executeAddCommentToScript(file);
			Node source = answer == null ? null : answer.getElementsByTagName("source").item(0); //$NON-NLS-1$
			if (source != null) {
				IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
				String text = source.getTextContent();
				if (!text.equals(document.get())) {
					document.replace(0, document.getLength(), text);
					editor.selectAndReveal(0, 0);
				}
			}
		} catch (CoreException e) {
			FourglstudioUiPlugin.LogConnectionFailure(e, true);
		} catch (BadLocationException e) {
			// the document changed meanwhile: it is left as it is
		}
	}
}
