package com.branerix.fourglstudio.ui.script.folding;

import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.branerix.fourglstudio.ui.script.actions.DoubleClickStrategy;
import com.branerix.fourglstudio.ui.script.actions.OccurrenceMarker;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Marks the occurrences of the double-clicked word in the script: the markers of the previous
 * double click are removed, then each occurrence of the whole word gets an occurrence marker.
 */
public class ContentProvider extends Job {

	private final ScriptEditor mEditor;
	private final IDocument mDocument;
	private final DoubleClickStrategy mStrategy;

	/**
	 * @param editor the script editor
	 * @param document its document
	 * @param strategy the double click that holds the word
	 */
	public ContentProvider(ScriptEditor editor, IDocument document, DoubleClickStrategy strategy) {
		super("Mark occurrences");
		mEditor = editor;
		mDocument = document;
		mStrategy = strategy;
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		final IFile file = ((ScriptEditorDocumentProvider) mEditor.getDocumentProvider()).getFile();
		if (file == null) {
			return Status.OK_STATUS;
		}
		final String word = mStrategy.getSelectedText();
		try {
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
				public void run(IProgressMonitor progress) throws CoreException {
					OccurrenceMarker marker = new OccurrenceMarker(file);
					marker.deleteTaskMarkers();
					if (word == null || word.trim().length() == 0) {
						return;
					}
					String text = mDocument.get();
					for (int index = text.indexOf(word); index >= 0 && !monitor.isCanceled(); index = text.indexOf(word, index + word.length())) {
						if (!isWordChar(text, index - 1) && !isWordChar(text, index + word.length())) {
							try {
								marker.createTaskMarker(word, mDocument.getLineOfOffset(index) + 1, index);
							} catch (BadLocationException e) {
								// the document changed meanwhile: the next double click marks anew
							}
						}
					}
				}
			}, file, 0, monitor);
		} catch (CoreException e) {
			return e.getStatus();
		}
		return Status.OK_STATUS;
	}

	/**
	 * @return true if the character at the index belongs to a word (letters, digits, '.', '_',
	 *         '$', '#'); false outside the text
	 */
	private static boolean isWordChar(String text, int index) {
		if (index < 0 || index >= text.length()) {
			return false;
		}
		char c = text.charAt(index);
		return Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '$' || c == '#';
	}
}
