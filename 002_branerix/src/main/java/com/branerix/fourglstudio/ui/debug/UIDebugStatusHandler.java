package com.branerix.fourglstudio.ui.debug;

import com.branerix.fourglstudio.core.debug.IDebugStatusHandler;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user the questions of the core debug launcher. The core calls it from any thread; the
 * dialogs run on the UI thread.
 */
public class UIDebugStatusHandler implements IDebugStatusHandler {

	/**
	 * Asks whether to launch although there are unsaved editors.
	 */
	public boolean continueLaunchWithDirtyFiles() {
		final boolean[] answer = new boolean[1];
		FourglstudioUiPlugin.getStandardDisplay().syncExec(new Runnable() {
			public void run() {
				answer[0] = MessageDialog.openQuestion(getShell(), "Launch",
						"There are unsaved changes. Do you want to continue the launch?");
			}
		});
		return answer[0];
	}

	/**
	 * Asks for another port number; a cancelled dialog keeps the given one.
	 */
	public int changePortNumber(final int portNumber) {
		final int[] answer = { portNumber };
		FourglstudioUiPlugin.getStandardDisplay().syncExec(new Runnable() {
			public void run() {
				InputDialog dialog = new InputDialog(getShell(), "Debug port",
						"Port " + portNumber + " cannot be used. Enter another port number:",
						String.valueOf(portNumber), new IInputValidator() {
							public String isValid(String newText) {
								try {
									int port = Integer.parseInt(newText.trim());
									return (port > 0 && port < 65536) ? null : "Enter a number from 1 to 65535.";
								} catch (NumberFormatException e) {
									return "Enter a number from 1 to 65535.";
								}
							}
						});
				if (dialog.open() == Window.OK) {
					answer[0] = Integer.parseInt(dialog.getValue().trim());
				}
			}
		});
		return answer[0];
	}

	private Shell getShell() {
		Display display = FourglstudioUiPlugin.getStandardDisplay();
		return display.getActiveShell();
	}
}
