package com.branerix.fourglstudio.ui.script.preferences;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Syntax colours of the script editors, kept in the editors' preference store as "R,G,B". Each
 * colour belongs to a group of the scanner's categories; other text has the editor's foreground.
 * The colours are read whenever text is coloured, so a change shows where the text is coloured
 * next.
 */
public class SyntaxPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** prefix of the keys of the syntax colours */
	private static final String PREFIX = "colorSyntax"; //$NON-NLS-1$

	/** keywords and annotations */
	public static final String KEYWORD = PREFIX + "Keyword"; //$NON-NLS-1$

	/** sections and labels */
	public static final String SECTION = PREFIX + "Section"; //$NON-NLS-1$

	/** preprocessor commands, pragmas and includes */
	public static final String PREPROCESSOR = PREFIX + "Preprocessor"; //$NON-NLS-1$

	/** strings and numbers */
	public static final String LITERAL = PREFIX + "Literal"; //$NON-NLS-1$

	/** comments */
	public static final String COMMENT = PREFIX + "Comment"; //$NON-NLS-1$

	public SyntaxPreferencePage() {
		super(GRID);
		setPreferenceStore(EditorsUI.getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		addField(new ColorFieldEditor(KEYWORD, "&Keywords:", getFieldEditorParent()));
		addField(new ColorFieldEditor(SECTION, "&Sections and labels:", getFieldEditorParent()));
		addField(new ColorFieldEditor(PREPROCESSOR, "&Preprocessor commands:", getFieldEditorParent()));
		addField(new ColorFieldEditor(LITERAL, "S&trings and numbers:", getFieldEditorParent()));
		addField(new ColorFieldEditor(COMMENT, "&Comments:", getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * Sets the defaults of the syntax colours.
	 */
	public static void setDefaults() {
		IPreferenceStore store = EditorsUI.getPreferenceStore();
		store.setDefault(KEYWORD, "127,0,85"); //$NON-NLS-1$
		store.setDefault(SECTION, "0,0,192"); //$NON-NLS-1$
		store.setDefault(PREPROCESSOR, "128,64,0"); //$NON-NLS-1$
		store.setDefault(LITERAL, "42,0,255"); //$NON-NLS-1$
		store.setDefault(COMMENT, "63,127,95"); //$NON-NLS-1$
	}
}
