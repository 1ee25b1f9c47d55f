package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.core.scanner.FourglParser;
import com.branerix.fourglstudio.core.scanner.Scanner;

import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**
 * Read-only editor of a cleaned copy of a script (*.clnsrc), which CleanSourceAction writes and
 * opens. The model is built while the editor opens, since CleanSourceAction looks up functions and
 * sections in it right after opening; later changes of the file rebuild it in the background.
 */
public class CleanSourceScriptEditor extends ScriptEditor {

	public CleanSourceScriptEditor() {
		super();
		if (getModel() == null) {
			setModel(new ParserASTModel());
		}
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// ScriptEditor.init gives clean-source files no configuration of their own.
		setSourceViewerConfiguration(new Configuration(this));
		IDocument document = getDocumentProvider().getDocument(getEditorInput());
		if (document != null) {
			getModel().build(new FourglParser(new Scanner().getPartitioning(document.get())), getTypeOfSource());
		}
	}
}
