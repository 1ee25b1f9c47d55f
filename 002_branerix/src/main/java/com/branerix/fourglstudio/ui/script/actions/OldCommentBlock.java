package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.branerix.projectserver.ProjectProperties;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Counterpart of NewCommentBlock: comments out the whole lines touched by the selection with '|'
 * and marks them as old with "|#<key>.so" on the first line and "|#<key>.eo" on the last, or
 * "|#<key>.o" on a single line, right-aligned with tabs against the print margin.
 */
public class OldCommentBlock extends TextEditorAction {

	private ITextEditor targetPart;

	public OldCommentBlock(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
		this.targetPart = editor;
	}

	@Override
	public void run() {
		try {
			IFile file = getProvider().getFile();
			if (file == null || file.isReadOnly()) {
				message("Script is readonly!");
				return;
			}
			TextSelection selection = (TextSelection) targetPart.getEditorSite().getSelectionProvider().getSelection();
			IDocument document = targetPart.getDocumentProvider().getDocument(targetPart.getEditorInput());
			int startLine = document.getLineOfOffset(selection.getOffset());
			int endLine = selection.getEndLine();
			int startPos = document.getLineOffset(startLine);
			int endPos = document.getLineOffset(endLine) + document.getLineLength(endLine);
			if (document.get(startPos, endPos - startPos).trim().length() == 0) {
				message("No text has been selected.");
				return;
			}
			String key = getInsertValue(file);
			if (key == null) {
				return;
			}
			StringBuilder text = new StringBuilder();
			for (int line = startLine; line <= endLine; line++) {
				int offset = document.getLineOffset(line);
				String delimiter = document.getLineDelimiter(line);
				String content = document.get(offset, document.getLineLength(line) - (delimiter == null ? 0 : delimiter.length()));
				String type = startLine == endLine ? "o" : line == startLine ? "so" : line == endLine ? "eo" : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				text.append(type == null ? "|" + content : markLine("|" + rtrim(content), "|#" + key + "." + type)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				text.append(delimiter == null ? "" : delimiter); //$NON-NLS-1$
			}
			document.replace(startPos, endPos - startPos, text.toString());
			targetPart.selectAndReveal(startPos, text.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the line, tabs up to the print margin, and the mark
	 */
	private String markLine(String line, String mark) {
		StringBuilder tabs = new StringBuilder("\t"); //$NON-NLS-1$
		while (getLength(line + tabs + "\t" + mark) <= getPrintMargin()) { //$NON-NLS-1$
			tabs.append('\t');
		}
		return line + tabs + mark;
	}

	private static String rtrim(String text) {
		int end = text.length();
		while (end > 0 && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == '\t')) {
			end--;
		}
		return text.substring(0, end);
	}

	/**
	 * @return the key chosen in the preferences ("insertValueComment"), or null after telling the
	 *         user that it is not set
	 */
	private String getInsertValue(IFile file) {
		String value = null;
		String type = ""; //$NON-NLS-1$
		try {
			ProjectProperties properties = new ProjectProperties(file);
			switch (EditorsUI.getPreferenceStore().getInt("insertValueComment")) { //$NON-NLS-1$
			case 0:
				value = properties.getTaskName();
				type = "Activity Name";
				break;
			case 1:
				value = properties.getTaskRequirementID();
				type = "Activity Requirement ID";
				break;
			case 2:
				value = properties.getProjectName();
				type = "Project Name";
				break;
			case 3:
				value = properties.getProjectRequirementID();
				type = "Project Requirement ID";
				break;
			default:
				break;
			}
		} catch (Exception e) {
			value = null;
		}
		if (value == null || value.length() == 0) {
			message("The " + type + " is not specified, \n Please check your 4GL Studio Preferences or \n"
					+ "update your Activity Information.");
			return null;
		}
		return value;
	}

	private void message(String message) {
		MessageDialog.openInformation(targetPart.getSite().getShell(), "Mark as Old Comment", message);
	}

	/**
	 * @return the length of the text with tabs advanced to the next tab stop
	 */
	private int getLength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			length += text.charAt(i) == '\t' ? getTabWidth() - length % getTabWidth() : 1;
		}
		return length;
	}

	private int getTabWidth() {
		int tab = EditorsUI.getPreferenceStore().getInt("tabWidth"); //$NON-NLS-1$
		return tab == 0 ? 4 : tab;
	}

	private int getPrintMargin() {
		IPreferenceStore store = EditorsUI.getPreferenceStore();
		int margin = store.getBoolean("printMargin") ? store.getInt("printMarginColumn") : 0; //$NON-NLS-1$ //$NON-NLS-2$
		return margin == 0 ? 80 : margin;
	}

	private ScriptEditorDocumentProvider getProvider() {
		return (ScriptEditorDocumentProvider) targetPart.getDocumentProvider();
	}
}
