/*
 * Binds each preference key to a control in createFieldEditors. The getters read the store
 * directly, so they need no controls. setDefaults gives the values that unset keys fall back to.
 * The page and the getters share the editors' store, which the constructor sets.
 */
package com.branerix.fourglstudio.ui.script.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Code assist preferences of the script editors, kept in the editors' preference store. Code
 * assist makes an instance for each request to read them; that creates no controls.
 */
public class CodeAssist extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	private static final String AUTOACTIVATION = "booleanAutoActivation"; //$NON-NLS-1$
	private static final String AUTOINSERT = "booleanAutoInsert"; //$NON-NLS-1$
	/**
	 * Holds an int of milliseconds despite its name: the default is an int and the field is an
	 * IntegerFieldEditor.
	 */
	private static final String DELAY = "stringDelay"; //$NON-NLS-1$
	/**
	 * Both colors are kept as "red,green,blue" strings, the form ColorFieldEditor reads and
	 * writes; the defaults are black on white.
	 */
	private static final String PROPOSALS_FOREGROUND = "colorKeyForeGround"; //$NON-NLS-1$
	private static final String PROPOSALS_BACKGROUND = "colorKeyBackGround"; //$NON-NLS-1$
	private static final String TRIGGER = "stringTriggerValue"; //$NON-NLS-1$
	private static final String ALPHABETICAL = "booleanAlphabetical"; //$NON-NLS-1$

	public CodeAssist() {
		super(GRID);
		setPreferenceStore(EditorsUI.getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(AUTOACTIVATION, "Enable auto &activation", getFieldEditorParent()));
		StringFieldEditor trigger = new StringFieldEditor(TRIGGER, "Auto activation &trigger character:", 2, getFieldEditorParent());
		// With a one-character limit and no empty value allowed, a saved trigger is a single
		// character.
		trigger.setTextLimit(1);
		trigger.setEmptyStringAllowed(false);
		addField(trigger);
		addField(new IntegerFieldEditor(DELAY, "Auto activation &delay (ms):", getFieldEditorParent()));
		addField(new BooleanFieldEditor(ALPHABETICAL, "&Sort proposals alphabetically", getFieldEditorParent()));
		addField(new ColorFieldEditor(PROPOSALS_FOREGROUND, "Proposals &foreground:", getFieldEditorParent()));
		addField(new ColorFieldEditor(PROPOSALS_BACKGROUND, "Proposals &background:", getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}

	public boolean AutoActivationEnabled() {
		return getPreferenceStore().getBoolean(AUTOACTIVATION);
	}

	/**
	 * @return the character that starts code assist by itself
	 */
	public char getTriggerValue() {
		String trigger = getPreferenceStore().getString(TRIGGER);
		// An empty value, such as when setDefaults has not run, falls back to '.', the default
		// trigger.
		return trigger.length() > 0 ? trigger.charAt(0) : '.';
	}

	public boolean AlphabeticalEnabled() {
		return getPreferenceStore().getBoolean(ALPHABETICAL);
	}

	/**
	 * Sets the defaults of the code assist preferences.
	 */
	public static void setDefaults() {
		// Without these defaults, unset keys read as false, 0 or the empty string.
		IPreferenceStore store = EditorsUI.getPreferenceStore();
		store.setDefault(AUTOACTIVATION, true);
		store.setDefault(TRIGGER, "."); //$NON-NLS-1$
		store.setDefault(DELAY, 500);
		store.setDefault(AUTOINSERT, true);
		store.setDefault(ALPHABETICAL, true);
		store.setDefault(PROPOSALS_FOREGROUND, "0,0,0"); //$NON-NLS-1$
		store.setDefault(PROPOSALS_BACKGROUND, "255,255,255"); //$NON-NLS-1$
	}
}
