/*
 * Preference page with one three-way choice: whether a launch goes on when a release does not
 * match the package combination. The constructor binds the page to the UI plugin's preference
 * store and then registers the default. The field editor framework then builds the radio group and
 * reads and writes its value under the key from ILaunchPreferences. The page's own help context is
 * attached to the parent composite.
 */
package com.branerix.fourglstudio.ui.preferences;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Source code for providing Launch Preferences.
 * 
 */
public class LaunchPreferences extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * The store must be set before initializeDefaults runs, since that method reads it back
	 * through getPreferenceStore.
	 */
	public LaunchPreferences() {
		super(GRID);
		setPreferenceStore(FourglstudioUiPlugin.getDefault()
				.getPreferenceStore());
		initializeDefaults();
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		
		// support F1
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.branerix.fourglstudio.help.LaunchPreferences");
		}
		
		return control;
	}

	/**
	 * Initializes the Preference Store with useful values.
	 */
	private void initializeDefaults() {
		// Initialize the preference store with defaults.
		IPreferenceStore store = getPreferenceStore();
		// The default must be one of the values in the options table below; "prompt" matches the
		// third radio button.
		store.setDefault(ILaunchPreferences.PREF_CONTINUE_INCONSISTENT_LAUNCH, "prompt");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	public void createFieldEditors() {
		// Each pair is a label and the value stored. The '&' in a label marks its mnemonic key, so
		// "&Always" stores "always".
		final String[][] options = { { "&Always", "always" },
				{ "&Never", "never" },
				{ "&Prompt", "prompt" } };

		// The 3 lays the three choices out in one row, and the final true draws them inside a
		// titled group.
		RadioGroupFieldEditor editor = new RadioGroupFieldEditor(
				ILaunchPreferences.PREF_CONTINUE_INCONSISTENT_LAUNCH, "Continue if release does not match package combination", 3, options, getFieldEditorParent(), true);
		addField(editor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

}
