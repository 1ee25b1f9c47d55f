/*
 * Builds a read-only "clean" copy of the open script and opens it beside the original. run creates
 * the target resource first, splits the model's comment lines into header and in-line comments,
 * and passes both to setContent. setContent marks whole header lines to drop and in-line comments
 * to cut, rebuilds the text line by line, saves it, opens it in an editor and moves the caret to
 * the matching function or section. Any failing step returns null, and the steps that follow are
 * then skipped without a message.
 */
package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.core.ast.ASTNode;
import com.branerix.fourglstudio.core.ast.model.CommentLine;
import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.FourglSection;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.proxy.resource.TDEResource;
import com.branerix.fourglstudio.ui.script.CleanSourceScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class CleanSourceAction extends TextEditorAction {

	/**
	 * The same editor as mEditor, kept as an IEditorPart so getProvider and getDocument can reach
	 * its document provider and input.
	 */
	private IEditorPart m_targetPart = null;
	private ScriptEditor mEditor;
	/**
	 * Text of the last clean source built. It stays null when buildContent fails.
	 */
	private String mContent;
	private TDEResource mCleanSourceFile;

	/**
	 * One source line marked by getDeletedHeaders or getInLineCommentList. mOffset is the absolute
	 * document offset where a cut comment marker starts, and stays -1 for lines that are dropped
	 * whole.
	 */
	private class DirtyLine {

		private int mOffset = -1;
		private int mLineNumber = -1;
		private int mEndLineNumber = -1;

		public DirtyLine() {
			super();
		}

		public DirtyLine(int aLine, int aEndLine) {
			mLineNumber = aLine;
			mEndLineNumber = aEndLine;
		}

		public int getEndLineNumber() {
			return mEndLineNumber;
		}

		public void setEndLineNumber(int a_endLineNumber) {
			mEndLineNumber = a_endLineNumber;
		}

		public int getLineNumber() {
			return mLineNumber;
		}

		public void setLineNumber(int a_lineNumber) {
			mLineNumber = a_lineNumber;
		}

		public int getOffset() {
			return mOffset;
		}

		public void setOffset(int a_offset) {
			mOffset = a_offset;
		}

	}

	public CleanSourceAction(ResourceBundle bundle, String prefix,
			ITextEditor editor) {
		super(bundle, prefix, editor);
		m_targetPart = editor;
		// The cast requires every editor given to this action to be a ScriptEditor, because run
		// needs its parsed model.
		mEditor = (ScriptEditor) editor;
	}

	public void run() {
		try {
			// The target resource is created first, so a source name that cannot be derived stops
			// the action before any document work.
			mCleanSourceFile = createSourceFile();
			if (mCleanSourceFile != null) {
				ArrayList<CommentLine> list = mEditor.getModel()
						.getCommentLines();
				setContent(getHeaderLines(list), getInLineCommentLines(list));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * This and getHeaderLines split the list by isInLineComment, so each comment line lands in
	 * exactly one of the two results.
	 */
	private ArrayList<CommentLine> getInLineCommentLines(
			ArrayList<CommentLine> list) {
		ArrayList<CommentLine> inLineComment = new ArrayList<CommentLine>(1);
		for (CommentLine line : list) {
			if (line.isInLineComment()) {
				inLineComment.add(line);
			}
		}
		return inLineComment;
	}

	private ArrayList<CommentLine> getHeaderLines(ArrayList<CommentLine> list) {
		ArrayList<CommentLine> headers = new ArrayList<CommentLine>(1);
		for (CommentLine line : list) {
			if (!line.isInLineComment()) {
				headers.add(line);
			}
		}
		return headers;
	}

	public void setContent(ArrayList<CommentLine> aHeaders,
			ArrayList<CommentLine> aLineComment) {
		if (mCleanSourceFile != null) {
			// Both marking passes read the live document. If either one returns null, buildContent
			// fails on the null table and returns null, and nothing is written.
			mContent = buildContent(getDocument(),
					getDeletedHeaders(aHeaders), getInLineCommentList(aLineComment));
			if (mContent != null) {
				IResource cleanSource = createFileInWorkSpace(
						mCleanSourceFile, mContent);
				if (cleanSource != null) {

					IEditorPart cleaneditor = openCleanSourceEditor((IFile) cleanSource);
					// The caret position is mapped into the clean file as its distance from the
					// start of the enclosing node. For example, a caret at 250 inside a function
					// at 200 gives an indent of 50; if that function starts at 120 in the clean
					// model, the caret lands on 170.
					int offsetOfSelection = ((TextSelection) mEditor
							.getSelectionProvider().getSelection()).getOffset();
					ASTNode node = mEditor.getModel().findNodeByOffset(
							offsetOfSelection);
					if (node != null) {
						int indent = offsetOfSelection - node.getOffset();
						// The cast assumes the clean file opens in a CleanSourceScriptEditor. If
						// no editor opened, the call fails on null and the exception reaches run's
						// handler.
						ParserASTModel cleanModel = ((CleanSourceScriptEditor) cleaneditor)
								.getModel();
						// A same-named function is searched for in the clean model. If none is
						// found, the method returns without moving the caret.
						if (node instanceof FourglFunction) {
							Iterator<FourglFunction> iterator = cleanModel
									.getFunctions().iterator();
							FourglFunction function;
							do {
								if (!iterator.hasNext())
									return;
								function = iterator.next();
							} while (!function.getName().equals(node.getName()));
							((CleanSourceScriptEditor) cleaneditor)
									.selectAndReveal(function.getOffset()
											+ indent, 0);
							return;
						}
						if (node instanceof FourglSection) {
							Iterator<FourglSection> iterator = cleanModel
									.getSections().iterator();
							FourglSection section;
							do {
								if (!iterator.hasNext())
									return;
								section = iterator.next();
							} while (!section.getName().equals(node.getName()));
							((CleanSourceScriptEditor) cleaneditor)
									.selectAndReveal(section.getOffset()
											+ indent, 0);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns line number to DirtyLine entries for header comments that are removed whole. Lines
	 * that start with "|*", or with dllusage, enddllusage, functionusage or endfunctionusage in
	 * any case, are kept. Any exception, including from a line shorter than two characters, makes
	 * the whole result null.
	 */
	private Hashtable<Integer, DirtyLine> getDeletedHeaders(
			ArrayList<CommentLine> aHeaders) {
		Hashtable<Integer, DirtyLine> del_List;
		try {
			del_List = new Hashtable<Integer, DirtyLine>();
			IDocument sourceDocument = getDocument();
			int iDocumentLenght = sourceDocument.getLength();

			DirtyLine dLine = null;
			int iOffsetHeader = -1;
			int iHeaderAtLine = -1;
			int iHeaderLenght = -1;
			int iEndOffsetHeader = -1;

			for (CommentLine header : aHeaders) {
				iOffsetHeader = header.getOffset();
				iHeaderAtLine = sourceDocument.getLineOfOffset(iOffsetHeader);
				iHeaderLenght = sourceDocument.getLineLength(iHeaderAtLine);
				if ((iOffsetHeader == -1 && iHeaderAtLine == -1
						&& iHeaderLenght == -1 && iEndOffsetHeader == -1)) {
					continue;
				}

				// A header whose line reaches the document end is skipped and so kept. With a
				// length of 100, a line at 90 of length 10 ends at 100 and is not removed.
				iEndOffsetHeader = iOffsetHeader + iHeaderLenght;
				if ((iDocumentLenght <= iOffsetHeader)
						|| (iDocumentLenght <= iEndOffsetHeader)) {
					continue;
				} else {
					String commentLineText = sourceDocument.get(iOffsetHeader,
							iHeaderLenght);
					if (commentLineText.substring(0, 2).equals("|*")
							|| commentLineText.toLowerCase().startsWith(
									"dllusage")
							|| commentLineText.toLowerCase().startsWith(
									"enddllusage")
							|| commentLineText.toLowerCase().startsWith(
									"functionusage")
							|| commentLineText.toLowerCase().startsWith(
									"endfunctionusage")) {
						continue;
					} else {
						dLine = new DirtyLine();
						dLine.setLineNumber(iHeaderAtLine);
						del_List.put(dLine.getLineNumber(), dLine);
						continue;
					}

				}
			}
		} catch (Exception e) {
			aHeaders = null;
			return null;
		}
		aHeaders = null;
		return del_List;
	}

	/**
	 * Marks lines whose trailing comment holds a "|#" marker, or failing that a "|*" marker,
	 * followed somewhere by ".sn", ".en" or ".n". The stored offset is where that marker starts,
	 * and buildContent cuts the line there.
	 */
	private Hashtable<Integer, DirtyLine> getInLineCommentList(
			ArrayList<CommentLine> aInLineComments) {
		Hashtable<Integer, DirtyLine> modified_List;
		try {
			modified_List = new Hashtable<Integer, DirtyLine>();

			IDocument sourceDocument = getDocument();

			DirtyLine dLine = null;
			int iOffsetInLine = -1;
			int iInLineAtLine = -1;
			int iOffsetLine = -1;
			int iLineLenght = -1;
			int iCommentLenght = -1;
			for (CommentLine inLine : aInLineComments) {
				iOffsetInLine = inLine.getOffset();
				iInLineAtLine = sourceDocument.getLineOfOffset(iOffsetInLine);
				iLineLenght = sourceDocument.getLineLength(iInLineAtLine);
				iOffsetLine = sourceDocument.getLineOffset(iInLineAtLine);
				// length from the comment start to the end of its line
				iCommentLenght = iLineLenght - (iOffsetInLine - iOffsetLine);
				String commentLineText = sourceDocument.get(iOffsetInLine,
						iCommentLenght);

				dLine = new DirtyLine();
				dLine.setLineNumber(iInLineAtLine);

				if ((commentLineText.indexOf("|#") > -1)) {
					String markText = commentLineText.substring(commentLineText
							.indexOf("|#"), commentLineText.length());
					if (((markText.indexOf(".sn") > -1)
							|| (markText.indexOf(".en") > -1) || (markText
							.indexOf(".n") > -1))) {
						dLine.setOffset(iOffsetInLine
								+ commentLineText.indexOf("|#"));
						modified_List.put(iInLineAtLine, dLine);
					}
				} else if ((commentLineText.indexOf("|*") > -1)) {
					String markText = commentLineText.substring(commentLineText
							.indexOf("|*"), commentLineText.length());
					if (((markText.indexOf(".sn") > -1)
							|| (markText.indexOf(".en") > -1) || (markText
							.indexOf(".n") > -1))) {
						dLine.setOffset(iOffsetInLine
								+ commentLineText.indexOf("|*"));
						modified_List.put(iInLineAtLine, dLine);
					}
				}
			}
		} catch (Exception e) {
			aInLineComments = null;
			return null;
		}
		aInLineComments = null;

		return modified_List;

	}

	/**
	 * Rebuilds the text one line at a time: deleted lines are left out, modified lines keep only
	 * the text before the marker, and all other lines are copied with their own delimiters. For "x
	 * = 1 |# .n" at offset 100 with the marker at 106, the output is "x = 1 " followed by a
	 * newline.
	 */
	private String buildContent(IDocument sourceDocument,
			Hashtable<Integer, DirtyLine> mDelteLinelist,
			Hashtable<Integer, DirtyLine> mModifyLinelist) {
		try {
			StringBuilder content = new StringBuilder();
			for (int line = 0; line < sourceDocument.getNumberOfLines(); line++) {
				if (mDelteLinelist.get(line) == null) {
					int lOffset = sourceDocument.getLineOffset(line);
					int lLength = sourceDocument.getLineLength(line);
					if (mModifyLinelist.get(line) != null) {
						DirtyLine dline = mModifyLinelist.get(line);
						content.append(sourceDocument.get(lOffset, dline
								.getOffset()
								- lOffset));
						// The cut line gets a plain "\n", whatever delimiter the original line
						// used.
						content.append("\n");
					} else {
						content.append(sourceDocument.get(lOffset, lLength));
					}
				}
			}
			mDelteLinelist = null;
			mModifyLinelist = null;
			return content.toString();
		} catch (Exception e) {
			return null;
		}

	}

	// create TDEResource for the clean source file
	private TDEResource createSourceFile() {
		try {
			IFile srcfile = getProvider().getFile();
			IPath path = srcfile.getProjectRelativePath();
			String[] segments = path.segments();
			String sName = path.lastSegment();
			String sCleanSourceName = sName.substring(0, sName.length()
					- path.getFileExtension().length());
			sCleanSourceName += "clnsrc";
			return new TDEResource(srcfile.getProject(), segments,
					sCleanSourceName);
		} catch (Exception e) {
		}
		return null;
	}

	// Create clean source file
	private IResource createFileInWorkSpace(TDEResource tdeResource,
			String docContent) {
		try {
			IResource rCleanScript = tdeResource.saveResource(docContent, true);
			ResourceAttributes fileAttributes = rCleanScript
					.getResourceAttributes();
			// The saved copy is made read-only after it is written, so a later run rewrites it
			// through saveResource.
			fileAttributes.setReadOnly(true);
			rCleanScript.setResourceAttributes(fileAttributes);
			return rCleanScript;
		} catch (Exception e) {
		}
		return null;
	}

	/** Open internal editor for the clean source file. */
	private IEditorPart openCleanSourceEditor(IFile file) {
		try {
			// Passing false opens the editor without activating it.
			return IDE.openEditor(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage(), file, false);
		} catch (Exception e) {
		}
		return null;
	}

	private ScriptEditorDocumentProvider getProvider() {
		IDocumentProvider provider = ((ITextEditor) m_targetPart)
				.getDocumentProvider();
		return (ScriptEditorDocumentProvider) provider;
	}

	private IDocument getDocument() {
		return ((ITextEditor) m_targetPart).getDocumentProvider().getDocument(
				m_targetPart.getEditorInput());
	}

}
