package com.branerix.fourglstudio.ui.script.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

/**
 * Toggle for the "booleanHighLightBrackets" flag in the editors plug-in preference store.
 */
public class HighlightBrackets extends Action {

	/**
	 * An Action which stores whether or not the brackets have be highlighted to
	 * the context menu. The store uses the org.eclipse.ui.internal.editors.text plugin
	 * to handle this.
	 * 
	 * 
	 */

	public HighlightBrackets() {
		super("&Highlight Matching Brackets", IAction.AS_CHECK_BOX);
		//set the default action
		//if the action is checked the selection is set to boolean True else boolean False
		if (getStore().getBoolean("booleanHighLightBrackets")) {
			this.setChecked(true);
		}
	}

	@Override
	public void run() {
		// Flips the stored flag. The checked state is read from the store only in the constructor.
		if (getStore().getBoolean("booleanHighLightBrackets")) {
			getStore().setValue("booleanHighLightBrackets",false);
		}else{
			getStore().setValue("booleanHighLightBrackets", true);
		}
	}

	/**
	 * Returns the preference store of the editors plug-in, which holds the
	 * setting of this action.
	 *
	 * @return the preference store of the editors plug-in.
	 */
	
	public IPreferenceStore getStore() {
		return EditorsPlugin.getDefault().getPreferenceStore();
	}
	
	/**
	 * This method delete markers which where created by the class OccurrenceMarker
	 * 
	 * @param file : The file on who's editor the user right clicked.
	 */
	public void deleteMarkers(IFile file){
		try {
			if(file != null){
				// Removes only markers of exactly OccurrenceMarker.MARK_ID (subtypes excluded) on
				// this file itself. Failures are ignored.
				file.deleteMarkers(OccurrenceMarker.MARK_ID, false, IResource.DEPTH_ZERO);
			}
		} catch (CoreException e) {
		}
	}
}
