package com.branerix.fourglstudio.ui.script.preferences.template;

import com.branerix.fourglstudio.ui.script.ScriptEditor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;

/**
 * Template context of the script editor. Code assist has indented the patterns for the line of
 * the offset already (the tabs passed here), so the context evaluates them as they are.
 */
public class DocumentTempContext extends DocumentTemplateContext {

	/**
	 * @param type the 4GL code context type
	 * @param document the edited document
	 * @param offset offset of the replaced text
	 * @param length length of the replaced text
	 * @param editor the script editor
	 * @param tabs number of tabs that indent the line of the offset
	 */
	public DocumentTempContext(TemplateContextType type, IDocument document, int offset, int length, ScriptEditor editor, int tabs) {
		super(type, document, offset, length);
	}
}
