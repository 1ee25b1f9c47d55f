package com.branerix.fourglstudio.ui.script.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Comments out the lines of the selection with the 4GL comment character '|' at the start of each
 * line, or, when every non-empty line starts with it already, takes that character away again.
 */
public class ToggleComment extends TextEditorAction {

	private static final String COMMENT = "|"; //$NON-NLS-1$

	public ToggleComment(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
	}

	@Override
	public void run() {
		ITextEditor editor = getTextEditor();
		if (editor == null || !validateEditorInputState()) {
			return;
		}
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		IRewriteTarget target = editor.getAdapter(IRewriteTarget.class);
		try {
			int startLine = document.getLineOfOffset(selection.getOffset());
			int end = selection.getOffset() + selection.getLength();
			int endLine = document.getLineOfOffset(end);
			// A selection that ends at the start of a line does not take in that line.
			if (endLine > startLine && document.getLineOffset(endLine) == end) {
				endLine--;
			}
			boolean commented = false;
			boolean uncommented = false;
			for (int line = startLine; line <= endLine; line++) {
				IRegion region = document.getLineInformation(line);
				if (region.getLength() > 0) {
					if (document.get(region.getOffset(), region.getLength()).startsWith(COMMENT)) {
						commented = true;
					} else {
						uncommented = true;
					}
				}
			}
			boolean remove = commented && !uncommented;
			if (target != null) {
				target.beginCompoundChange();
			}
			try {
				// From the last line up, so the offsets of the lines still to do stay valid.
				for (int line = endLine; line >= startLine; line--) {
					IRegion region = document.getLineInformation(line);
					if (!remove) {
						document.replace(region.getOffset(), 0, COMMENT);
					} else if (region.getLength() > 0) {
						document.replace(region.getOffset(), COMMENT.length(), ""); //$NON-NLS-1$
					}
				}
			} finally {
				if (target != null) {
					target.endCompoundChange();
				}
			}
			IRegion last = document.getLineInformation(endLine);
			int start = document.getLineOffset(startLine);
			editor.selectAndReveal(start, last.getOffset() + last.getLength() - start);
		} catch (BadLocationException e) {
			// the selection is outside the document: nothing to do
		}
	}
}
