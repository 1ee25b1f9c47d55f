package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.ui.script.ScriptEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.DefaultCharacterPairMatcher;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

/**
 * Highlights matching brackets: when the script is clicked next to a parenthesis, brace or square
 * bracket and "booleanHighLightBrackets" is on, both brackets of the pair get an occurrence marker
 * (its own markers of the previous click go first; those of mark occurrences stay). HighlightBrackets
 * removes the markers when the option is turned off.
 */
public class BracketsStrategy {

	private static final char[] BRACKETS = { '(', ')', '{', '}', '[', ']' };

	private final ScriptEditor mEditor;
	private final ProjectionViewer mViewer;
	private final IFile mFile;
	private final DefaultCharacterPairMatcher mMatcher = new DefaultCharacterPairMatcher(BRACKETS);
	private final List<IMarker> mMarkers = new ArrayList<IMarker>();

	private final MouseListener mMouseListener = new MouseAdapter() {
		@Override
		public void mouseUp(MouseEvent e) {
			if (EditorsPlugin.getDefault().getPreferenceStore().getBoolean("booleanHighLightBrackets")) { //$NON-NLS-1$
				markBrackets();
			}
		}
	};

	/**
	 * @param editor the script editor
	 * @param viewer its viewer
	 * @param file the edited script, which gets the markers
	 */
	public BracketsStrategy(ScriptEditor editor, ProjectionViewer viewer, IFile file) {
		mEditor = editor;
		mViewer = viewer;
		mFile = file;
	}

	public void addMouseStrategy() {
		mViewer.getTextWidget().addMouseListener(mMouseListener);
	}

	public void removeMouseStrategy() {
		StyledText text = mViewer.getTextWidget();
		if (text != null && !text.isDisposed()) {
			text.removeMouseListener(mMouseListener);
		}
		mMatcher.dispose();
	}

	private void markBrackets() {
		if (mFile == null) {
			return;
		}
		IDocument document = mEditor.getDocumentProvider().getDocument(mEditor.getEditorInput());
		int offset = mViewer.widgetOffset2ModelOffset(mViewer.getTextWidget().getCaretOffset());
		OccurrenceMarker marker = new OccurrenceMarker(mFile);
		for (IMarker old : mMarkers) {
			try {
				if (old != null) {
					old.delete();
				}
			} catch (CoreException e) {
				// the file is gone, and its markers with it
			}
		}
		mMarkers.clear();
		if (document == null || offset < 0) {
			return;
		}
		// The bracket before the caret first, then the one after it.
		IRegion pair = mMatcher.match(document, offset);
		if (pair == null && offset < document.getLength()) {
			pair = mMatcher.match(document, offset + 1);
		}
		if (pair == null || pair.getLength() < 2) {
			return;
		}
		try {
			int open = pair.getOffset();
			int close = pair.getOffset() + pair.getLength() - 1;
			mMarkers.add(marker.createTaskMarker(document.get(open, 1), document.getLineOfOffset(open) + 1, open));
			mMarkers.add(marker.createTaskMarker(document.get(close, 1), document.getLineOfOffset(close) + 1, close));
		} catch (BadLocationException e) {
			// the pair is outside the document: nothing is marked
		}
	}
}
