/*
 * Keeps the editor's projection annotations in line with the model. The constructor registers the
 * provider as a listener of the editor's model. start reads the document and computes the regions
 * on the calling thread, then hands them to the display thread, where updateAnnotations compares
 * them with the present annotations. dispose removes the listener and clears both fields; later
 * calls find them null and return.
 */
package com.branerix.fourglstudio.ui.script.folding;

import com.branerix.fourglstudio.core.ast.ASTNode;
import com.branerix.fourglstudio.core.ast.model.IUpdater;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.preferences.Folding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Folding regions of a script: its functions and its sections (as the folding preferences
 * allow), each over the whole lines it covers. After each build of the model the regions are
 * compared with those of the editor; regions that stay keep their folded state.
 */
public class FoldingProvider implements IUpdater {

	/**
	 * Both fields are volatile because dispose may clear them while start runs on another thread;
	 * each method copies a field into a local once, so its null check and its use see the same
	 * value.
	 */
	private volatile ScriptEditor mEditor;
	private volatile ParserASTModel mModel;

	public FoldingProvider(ScriptEditor editor) {
		mEditor = editor;
		mModel = editor.getModel();
		mModel.addModelListener(this);
	}

	public void start() {
		ScriptEditor editor = mEditor;
		if (editor == null) {
			return;
		}
		IDocumentProvider provider = editor.getDocumentProvider();
		IDocument document = provider == null ? null : provider.getDocument(editor.getEditorInput());
		if (document == null) {
			return;
		}
		// Computed here, before asyncExec, so that the display thread only edits annotations.
		final Set<Position> positions = getPositions(document);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The editor may be disposed before this runs; updateAnnotations reads mEditor
				// again and returns on null.
				updateAnnotations(positions);
			}
		});
	}

	public void stop() {
	}

	public void dispose() {
		if (mModel != null) {
			mModel.removeModelListener(this);
		}
		mModel = null;
		mEditor = null;
	}

	private Set<Position> getPositions(IDocument document) {
		IPreferenceStore store = EditorsUI.getPreferenceStore();
		List<ASTNode> nodes = new ArrayList<ASTNode>();
		ParserASTModel model = mModel;
		if (model == null) {
			return new HashSet<Position>();
		}
		if (store.getBoolean(Folding.FOLD_FUNCTIONS)) {
			nodes.addAll(model.getFunctions());
		}
		if (store.getBoolean(Folding.FOLD_SECTIONS)) {
			nodes.addAll(model.getSections());
		}
		Set<Position> positions = new HashSet<Position>();
		for (ASTNode node : nodes) {
			try {
				int firstLine = document.getLineOfOffset(node.getOffset());
				// Clamped so that a node reaching past a document shortened since the build still
				// maps to the last line instead of throwing.
				int end = Math.min(node.getOffset() + node.getLength(), document.getLength());
				int lastLine = document.getLineOfOffset(end);
				// A node that ends at the start of a line does not take in that line.
				if (lastLine > firstLine && document.getLineOffset(lastLine) == end) {
					lastLine--;
				}
				if (lastLine > firstLine) {
					int start = document.getLineOffset(firstLine);
					int stop = document.getLineOffset(lastLine) + document.getLineLength(lastLine);
					positions.add(new Position(start, stop - start));
				}
			} catch (BadLocationException e) {
				// the document changed since the build: the next build brings it in line
			}
		}
		return positions;
	}

	private void updateAnnotations(Set<Position> positions) {
		ScriptEditor editor = mEditor;
		ProjectionAnnotationModel model = editor == null ? null : (ProjectionAnnotationModel) editor.getAdapter(ProjectionAnnotationModel.class);
		if (model == null) {
			return;
		}
		List<Annotation> deletions = new ArrayList<Annotation>();
		Set<Position> kept = new HashSet<Position>();
		for (Iterator<Annotation> iterator = model.getAnnotationIterator(); iterator.hasNext();) {
			Annotation annotation = iterator.next();
			if (annotation instanceof ProjectionAnnotation) {
				Position position = model.getPosition(annotation);
				// Position compares by offset and length, so an annotation over an unchanged range
				// is left alone and keeps its collapsed state; kept.add fails for a second
				// annotation on the same range, and that one is deleted.
				if (position != null && positions.contains(position) && kept.add(position)) {
					continue;
				}
				deletions.add(annotation);
			}
		}
		Map<ProjectionAnnotation, Position> additions = new HashMap<ProjectionAnnotation, Position>();
		for (Position position : positions) {
			if (!kept.contains(position)) {
				additions.put(new ProjectionAnnotation(), position);
			}
		}
		model.modifyAnnotations(deletions.toArray(new Annotation[deletions.size()]), additions, null);
	}
}
