/*
 * Handles double clicks in the script editor. scan widens the viewer selection to the word around
 * the click, using delimiter characters and whitespace as its bounds. The selected text is then
 * read back from the editor, and if the "booleanMarkOccurrences" preference is set, a system
 * ContentProvider job is scheduled with this strategy. That job can read the word through
 * getSelectedText. The order matters: the selection must be widened and read before the job
 * starts.
 */
package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.folding.ContentProvider;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class DoubleClickStrategy implements ITextDoubleClickStrategy {

	private ScriptEditor mEditor;
	private ITextViewer mTextViewer;
	private String mSelectedText;
	private TextSelection mSelection;
	public static boolean mMarkOccurrences = false;

	public DoubleClickStrategy(ScriptEditor aEditor) {
		mEditor = aEditor;
	}

	public void doubleClicked(ITextViewer aTextViewer) {
		mTextViewer = aTextViewer;
		scan(mTextViewer);
		getCurrentSelection();
		if (getStore().getBoolean("booleanMarkOccurrences")) {
			startMarkingOccurences();
		}
	}
	
	private void startMarkingOccurences(){
		// The job is flagged as a system job, so it runs without showing progress in the UI.
		Job operation = new ContentProvider(mEditor, mTextViewer.getDocument(), this);
		operation.setSystem(true);
		operation.schedule();
	}

	public String getSelectedText() {
		return mSelectedText;
	}

	private void getCurrentSelection() {
		mSelection = (TextSelection) mEditor.getEditorSite()
				.getSelectionProvider().getSelection();
		mSelectedText = mSelection.getText();
	}


	public IPreferenceStore getStore() {
		return EditorsPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Returns early for a click at offset 0 or at the end of a line. For "x = abc + 1", a click at
	 * 5 walks back to the space at 3 and forward past the space at 7, which selects offset 4 with
	 * length 3, "abc".
	 */
	private void scan(ITextViewer text) {
	
			int position = text.getSelectedRange().x;
			if (position <= 0) {
				return;
			}
			try {
				IDocument document = text.getDocument();
				IRegion line = document.getLineInformationOfOffset(position);
				if (position == line.getOffset() + line.getLength()) {
					return;
				}
				// Going back, getOffset returns the delimiter's own offset, so +1 is the first
				// word character. Going forward, it returns one past the delimiter, so -1 is the
				// exclusive end.
				int start = getOffset(text, position, false) + 1;
				int end = getOffset(text, position, true) - 1;
				if (start != end && start != -1 && end >= 0) {
					text.setSelectedRange(start, end - start);
				}
			} catch (Exception e) {
			}
			return;
	}

	/**
	 * Going back, the offset is reduced before each read; going forward, it is raised after each
	 * read. When the backward walk reaches offset 0, or any read throws, the result is -1, and a
	 * word at the document start then gets start 0.
	 */
	private int getOffset(ITextViewer viewer, int offset, boolean forward) {
		try {
			IDocument doc = viewer.getDocument();
			do {
				if (offset <= 0) {
					break;
				}
				char c;
				if (forward) {
					c = doc.getChar(offset++);
				} else {
					c = doc.getChar(--offset);
				}
				switch (c) {
				case 126: // '~'
				case 33: // '!'
				case 64: // '@'
				case 37: // '%'
				case 94: // '^'
				case 38: // '&'
				case 42: // '*'
				case 40: // '('
				case 41: // ')'
				case 45: // '-'
				case 43: // '+'
				case 61: // '='
				case 124: // '|'
				case 92: // '\\'
				case 47: // '/'
				case 123: // '{'
				case 125: // '}'
				case 91: // '['
				case 93: // ']'
				case 59: // ';'
				case 34: // '"'
				case 39: // '\''
				case 60: // '<'
				case 62: // '>'
				case 44: // ','
				case 63: // '?'
				case 96: // '`'
				case 10: // '\n'
				case 13: // '\r'
				case 58: // ':'
				case 9: // '\t'
					return offset;
				}
				if (Character.isWhitespace(c)) {
					return offset;
				}
			} while (true);
		} catch (Exception e) {
		}
		return -1;
	}

}
