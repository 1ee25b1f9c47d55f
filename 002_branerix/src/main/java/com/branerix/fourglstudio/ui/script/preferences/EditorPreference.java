package com.branerix.fourglstudio.ui.script.preferences;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Preferences of the script editors, kept in the editors' preference store: the background of
 * checked-out and of read-only scripts, and the key that marks a comment block as new or old.
 */
public class EditorPreference extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	private static final String BACKGROUND = "stringBackGroundColor"; //$NON-NLS-1$
	private static final String READ_ONLY_BACKGROUND = "stringReadOnlyColor"; //$NON-NLS-1$
	private static final String INSERT_VALUE_COMMENT = "insertValueComment"; //$NON-NLS-1$

	public EditorPreference() {
		super(GRID);
		setPreferenceStore(EditorsUI.getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		addField(new ColorFieldEditor(BACKGROUND, "&Background of checked-out scripts:", getFieldEditorParent()));
		addField(new ColorFieldEditor(READ_ONLY_BACKGROUND, "Background of &read-only scripts:", getFieldEditorParent()));
		addField(new RadioGroupFieldEditor(INSERT_VALUE_COMMENT, "&Key of new and old comment blocks", 1,
				new String[][] { { "Activity name", "0" }, { "Activity requirement ID", "1" }, { "Project name", "2" },
						{ "Project requirement ID", "3" } }, getFieldEditorParent(), true));
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * Sets the defaults of the script editor preferences.
	 */
	public static void setDefaults() {
		IPreferenceStore store = EditorsUI.getPreferenceStore();
		store.setDefault(BACKGROUND, "255,255,255"); //$NON-NLS-1$
		store.setDefault(READ_ONLY_BACKGROUND, "236,236,236"); //$NON-NLS-1$
		store.setDefault(INSERT_VALUE_COMMENT, 0);
	}
}
