package com.branerix.fourglstudio.ui.script.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

/**
 * Toggle for the "showWhitespaceCharacters" flag in the editors plug-in preference store; the
 * text editors show or hide whitespace when it changes.
 */
public class ShowWhiteSpaceCharacters extends Action {

	public ShowWhiteSpaceCharacters() {
		super("Show &Whitespace Characters", IAction.AS_CHECK_BOX);
		if (getStore().getBoolean("showWhitespaceCharacters")) {
			this.setChecked(true);
		}
	}

	@Override
	public void run() {
		// Flips the stored flag. The editor keeps the checked state in line with the store.
		getStore().setValue("showWhitespaceCharacters", !getStore().getBoolean("showWhitespaceCharacters"));
	}

	/**
	 * @return the preference store of the editors plug-in, which holds the setting of this action
	 */
	public IPreferenceStore getStore() {
		return EditorsPlugin.getDefault().getPreferenceStore();
	}
}
