package com.branerix.fourglstudio.ui.script.search;

import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.proxy.component.SoftwareComponent;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Opens the declaration of the function whose name is selected, or under the cursor. A function of
 * the script itself is selected in the editor. For another function the backend tells the
 * component that implements it and the line; that component's editor opens on its script at the
 * function, or on its properties when asked for.
 */
public class OpenDeclaration extends TextEditorAction {

	private boolean mShowProperties = false;

	public OpenDeclaration(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
	}

	/**
	 * @param showProperties true to open the component on its properties instead of its script
	 */
	public void setShowProperties(boolean showProperties) {
		mShowProperties = showProperties;
	}

	@Override
	public void run() {
		ITextEditor editor = getTextEditor();
		if (editor == null) {
			return;
		}
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		String word = selection.getLength() > 0 ? selection.getText().trim() : getWord(document, selection.getOffset());
		run(word);
	}

	/**
	 * @param aSelection name of the function
	 */
	public void run(String aSelection) {
		ITextEditor editor = getTextEditor();
		if (editor == null || aSelection == null || aSelection.length() == 0) {
			return;
		}
		if (editor instanceof ScriptEditor && ((ScriptEditor) editor).getModel() != null) {
			for (FourglFunction function : ((ScriptEditor) editor).getModel().getFunctions()) {
				if (function.getName().equals(aSelection)) {
					editor.selectAndReveal(function.getNameOffset(), function.getNameLenght());
					return;
				}
			}
		}
		try {
			IFile file = ((ScriptEditorDocumentProvider) editor.getDocumentProvider()).getFile();
			IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
			if (bseRuntime == null) {
				return;
			}
			SoftwareComponent component = new SoftwareComponent(file, false);
			CMComponentProperties declaration = bseRuntime.getComponentImplementation(component.getName(), component.getType(), aSelection);
			if (declaration == null || declaration.getName() == null || declaration.getName().length() == 0) {
				MessageDialog.openInformation(editor.getSite().getShell(), "Open Declaration", "No declaration of '" + aSelection + "' was found.");
				return;
			}
			IEditorPart part = FourglstudioUiPlugin.getDefault().openComponentEditor(declaration.getName(), declaration.getType(), file.getProject(), false);
			if (part instanceof AbstractFourglEditor) {
				((AbstractFourglEditor) part).focusScriptPage(!mShowProperties);
			}
			if (!mShowProperties && part instanceof ITextEditor) {
				revealFunction((ITextEditor) part, declaration.getLineNumber(), aSelection);
			}
		} catch (CoreException e) {
			FourglstudioUiPlugin.LogConnectionFailure(e, true);
		}
	}

	/**
	 * Selects the function name on the line (1 for the first line), or the start of the line when
	 * the name is not on it.
	 */
	private static void revealFunction(ITextEditor editor, int line, String name) {
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		try {
			IRegion region = document.getLineInformation(Math.max(line - 1, 0));
			int index = document.get(region.getOffset(), region.getLength()).indexOf(name);
			if (index < 0) {
				editor.selectAndReveal(region.getOffset(), 0);
			} else {
				editor.selectAndReveal(region.getOffset() + index, name.length());
			}
		} catch (BadLocationException e) {
			// the line is not in the script: the editor stays where it is
		}
	}

	/**
	 * @return the word around the offset; '.', '_', '#' and '$' belong to words, as in function
	 *         names such as "tcibd.dll0001.item.exists"
	 */
	private static String getWord(IDocument document, int offset) {
		try {
			int start = offset;
			while (start > 0 && isWordChar(document.getChar(start - 1))) {
				start--;
			}
			int end = offset;
			while (end < document.getLength() && isWordChar(document.getChar(end))) {
				end++;
			}
			return document.get(start, end - start);
		} catch (BadLocationException e) {
			return ""; //$NON-NLS-1$
		}
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '#' || c == '$';
	}
}
