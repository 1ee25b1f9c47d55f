/*
 * Answers with a Boolean whether a launch should continue after an inconsistent-environment
 * status. Private configurations get false at once. Otherwise a stored ALWAYS or NEVER preference
 * answers directly, and failing that a yes/no dialog with a remember toggle asks the user.
 */
package com.branerix.fourglstudio.ui.launchers;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;

public class RuntimeInconsistencyPromptStatusHandler implements IStatusHandler {

	public Object handleStatus(final IStatus status, Object source) throws CoreException {
		if (source instanceof ILaunchConfiguration) {

	        ILaunchConfiguration config = (ILaunchConfiguration) source;
            // Private configurations are never prompted for; they receive false, meaning do not
            // continue.
            if (DebugUITools.isPrivate(config)) {
            	return new Boolean(false);
            }
        }
		Shell activeShell = DebugUIPlugin.getShell(); 		
		String title = "Inconsistent Launch Environment"; 
		String message = status.getMessage() + ". Would you like to continue the launch?"; 

		IPreferenceStore store = FourglstudioUiPlugin.getDefault().getPreferenceStore();
		String pref = store.getString("com.branerix.fourglstudio.uicontinue_inconsistent_launch");
		// A remembered choice skips the dialog; any other stored value falls through to the
		// prompt.
		if (null != pref) {
			if (pref.equals(MessageDialogWithToggle.NEVER)) {
				return new Boolean(false);				
			} else if (pref.equals(MessageDialogWithToggle.ALWAYS)) {
				return new Boolean(true);
			}
		}
		// When the toggle is checked, the dialog saves ALWAYS or NEVER under this same key, so the
		// next call returns at the preference check above.
		final MessageDialogWithToggle dialog =  MessageDialogWithToggle.openYesNoQuestion(activeShell, title, message, null, false, store, "com.branerix.fourglstudio.uicontinue_inconsistent_launch");
        int buttonId = dialog.getReturnCode();
        
        // Any other return code, including closing the dialog, counts as no.
        if (buttonId == IDialogConstants.YES_ID) {
			return new Boolean(true);
        } 
		return new Boolean(false);
	}
	

}
