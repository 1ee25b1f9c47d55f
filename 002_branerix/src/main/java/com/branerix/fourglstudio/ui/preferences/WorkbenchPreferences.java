/*
 * Workbench preference page with two settings in the UI plugin's store. One is a three-way choice
 * about opening an editor for new resources, with "prompt" as its default. The other is a checkbox
 * for checking components after a change, with true as its default. The constructor sets the store
 * before registering defaults, because initializeDefaults reads it back. createFieldEditors places
 * the checkbox inside its own titled group.
 */
package com.branerix.fourglstudio.ui.preferences;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Implements the Workbench preferences page.
 * 
 */
public class WorkbenchPreferences extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	public WorkbenchPreferences()
	{
		super(GRID);
		setPreferenceStore(FourglstudioUiPlugin.getDefault().getPreferenceStore());
		initializeDefaults();
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);

		// support F1
		if(parent != null)
		{
			IWorkbench wb = PlatformUI.getWorkbench();
	        IWorkbenchHelpSystem hs = wb.getHelpSystem();
	        hs.setHelp(parent, "com.branerix.fourglstudio.help.WorkbenchPreferences");
		}
		
		return control;
	}

    private void initializeDefaults()
    {
        // Initialize the preference store with defaults.
        IPreferenceStore store = getPreferenceStore();
        // Must equal one of the stored option values below, here the "prompt" choice.
        store.setDefault(IWorkbenchPreferences.PREF_AUTO_OPEN_NEW_FILE, "prompt");
        // Checking after a change is on until the user turns it off.
        store.setDefault(IWorkbenchPreferences.PREF_CHECK_VSC_IN_AUTOBUILD, true);
    }

    public void createFieldEditors()
    {
        // Label and stored value pairs. Only the second element of each pair is saved under the
        // key.
        final String[][] options = { { "&Always", "always" },
                { "&Never", "never" }, { "&Prompt", "prompt" } };
        RadioGroupFieldEditor editor = new RadioGroupFieldEditor(
                IWorkbenchPreferences.PREF_AUTO_OPEN_NEW_FILE,
                "Automatically open the editor for a new resource", 3, options,
                getFieldEditorParent(), true);
        addField(editor);
        
        // The group is made directly on the field editor parent, so it sits in the page's grid
        // after the radio group.
        Group l_vscGroup = new Group(getFieldEditorParent(), 1);
        l_vscGroup.setText("Verify Software Components");
        l_vscGroup.setLayout(new GridLayout(2, false));
        l_vscGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The checkbox's parent is the group rather than the field editor parent, so it is drawn
        // inside the "Verify Software Components" frame. It is still saved through addField like
        // the radio group.
        addField(new BooleanFieldEditor(IWorkbenchPreferences.PREF_CHECK_VSC_IN_AUTOBUILD,
                "Automatically check components after a change", l_vscGroup));
    }

    public void init(IWorkbench workbench)
    {
    }

}
