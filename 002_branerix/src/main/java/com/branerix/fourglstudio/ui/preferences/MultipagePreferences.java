/*
 * Preference page with a checkbox and a directory chooser, both bound to the UI plugin's
 * preference store under the two keys below. The field editor framework loads and saves their
 * values. Because no defaults are registered here, the store's own fallback values apply until a
 * user saves. After the base class builds the contents, createContents attaches the page's help
 * context for F1.
 */
package com.branerix.fourglstudio.ui.preferences;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Implements the MultiPage preferences page.
 * 
 */
public class MultipagePreferences extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	/**
	 * Key of the checkbox value in the UI plugin's store; other code reading this setting must use
	 * the same string.
	 */
	private static final String MULTI_PAGE = "MultiPage";
	/**
	 * Key of the chosen directory path.
	 */
	private static final String ATTACHMENT_PATH = "AdditionalFileAttachmentPath";
	
	public MultipagePreferences()
	{
		super(GRID);
		setPreferenceStore(FourglstudioUiPlugin.getDefault().getPreferenceStore());
	}
	
	@Override
	protected void createFieldEditors()
	{
		addField(new BooleanFieldEditor(MULTI_PAGE, Messages.getString("MultipagePreferences.ViewTDE"), getFieldEditorParent()));
		
		addField(new DirectoryFieldEditor(ATTACHMENT_PATH, 
				Messages.getString("MultipagePreferences.AttachmentsPath"),
				getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {}
	
	@Override
	protected Control createContents(Composite parent) {
		// The base class creates the field editors, so the help context is added only after that
		// and applies to the whole parent.
		Control control = super.createContents(parent);
		
		// support F1
		if(parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
	        IWorkbenchHelpSystem hs = wb.getHelpSystem();
	        hs.setHelp(parent, "com.branerix.fourglstudio.help.MultipagePreferences");
		}
		
		return control;
	}
}
