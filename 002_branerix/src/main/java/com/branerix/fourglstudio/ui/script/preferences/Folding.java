package com.branerix.fourglstudio.ui.script.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Folding preferences of the script editors, kept in the editors' preference store: whether
 * functions and sections can be folded.
 */
public class Folding extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** functions can be folded */
	public static final String FOLD_FUNCTIONS = "booleanFoldingFunctions"; //$NON-NLS-1$

	/** sections can be folded */
	public static final String FOLD_SECTIONS = "booleanFoldingSections"; //$NON-NLS-1$

	public Folding() {
		super(GRID);
		setPreferenceStore(EditorsUI.getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(FOLD_FUNCTIONS, "Fold &functions", getFieldEditorParent()));
		addField(new BooleanFieldEditor(FOLD_SECTIONS, "Fold &sections", getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * Sets the defaults of the folding preferences.
	 */
	public static void setDefaults() {
		IPreferenceStore store = EditorsUI.getPreferenceStore();
		store.setDefault(FOLD_FUNCTIONS, true);
		store.setDefault(FOLD_SECTIONS, true);
	}
}
