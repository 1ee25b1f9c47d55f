package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * Base of the breakpoint actions of the ruler of a script editor. update() reads the ruler line last
 * clicked (mSelectedLine, 0-based) and makes it the target selection; run() calls toggle().
 */
public abstract class AbstractBreakpointRulerAction extends Action implements IUpdate {

	protected IWorkbenchPart m_targetPart;
	protected IVerticalRulerInfo m_ruler;

	/**
	 * The parsed script of the editor, set by subclasses that look up functions; null otherwise.
	 */
	protected ParserASTModel mModel;

	protected int mSelectedLine = -1;

	private ISelection m_targetSelection;

	public AbstractBreakpointRulerAction(String text) {
		super(text);
	}

	public void setRuler(IVerticalRulerInfo ruler) {
		m_ruler = ruler;
	}

	public void setWorkbenchPart(IWorkbenchPart part) {
		m_targetPart = part;
	}

	protected ISelection getTargetSelection() {
		return m_targetSelection;
	}

	/**
	 * Makes the selected line (mSelectedLine) of the editor's document the target selection; none when
	 * the line does not exist.
	 */
	protected void setTargetSelection() {
		m_targetSelection = null;
		if (m_targetPart instanceof ITextEditor && mSelectedLine >= 0) {
			ITextEditor editor = (ITextEditor) m_targetPart;
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			try {
				IRegion line = document.getLineInformation(mSelectedLine);
				m_targetSelection = new TextSelection(document, line.getOffset(), line.getLength());
			} catch (BadLocationException e) {
				// no such line
			}
		}
	}

	/**
	 * Returns the function whose name lies in the selection, or null (also when there is no model).
	 */
	protected FourglFunction isMethodBreakpoint(ISelection selection) {
		if (mModel == null || !(selection instanceof ITextSelection)) {
			return null;
		}
		ITextSelection textSelection = (ITextSelection) selection;
		for (FourglFunction function : mModel.getFunctions()) {
			if (function.getNameOffset() >= textSelection.getOffset()
					&& function.getNameOffset() <= textSelection.getOffset() + textSelection.getLength()) {
				return function;
			}
		}
		return null;
	}

	@Override
	public void run() {
		toggle();
	}

	public abstract void toggle();

	/**
	 * Releases the editor and ruler.
	 */
	public void dispose() {
		m_targetPart = null;
		m_ruler = null;
		mModel = null;
	}
}
