package com.branerix.fourglcm.ui;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMLocalRegistry;
import com.branerix.fourglcm.ui.preferences.FourglcmPreferences;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.team.FileModificationValidationContext;
import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Checks out the components of activities on their first edit. A file whose component (its
 * component file, for a script) is in the CM administration of the activity but not checked out
 * can be edited only after a check-out. The CM preference AutomaticCheckout decides: "never"
 * refuses the edit, "always" checks out at once, "prompt" asks the user first (refused when no
 * workbench is there to ask).
 */
public class UIFileModificationValidator extends FileModificationValidator {

	private static final String NEVER = "never"; //$NON-NLS-1$
	private static final String ALWAYS = "always"; //$NON-NLS-1$

	public IStatus validateEdit(IFile[] files, FileModificationValidationContext context) {
		List<IFile> notCheckedOut = new ArrayList<IFile>();
		String names = ""; //$NON-NLS-1$
		for (IFile file : files) {
			IFile componentFile = FourglStudioFileExtensions.getPropertiesFile(file);
			ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(componentFile);
			if (registry != null && registry.isPresent(componentFile) && !registry.isCheckedout(componentFile)
					&& !notCheckedOut.contains(componentFile)) {
				notCheckedOut.add(componentFile);
				names += "\n" + componentFile.getName(); //$NON-NLS-1$
			}
		}
		if (notCheckedOut.isEmpty()) {
			return Status.OK_STATUS;
		}

		String automaticCheckout = FourglcmPreferences.getCMPreferences().getAutomaticCheckout();
		boolean checkout = ALWAYS.equals(automaticCheckout);
		if (!checkout && !NEVER.equals(automaticCheckout)) {
			checkout = ask(context, "The following components are not checked out:" + names + "\n\nCheck them out now?");
		}
		if (!checkout) {
			return new Status(IStatus.CANCEL, FourglstudioUiPlugin.PLUGIN_ID, IStatus.OK,
					"Not checked out:" + names, null);
		}

		MultiStatus result = new MultiStatus(FourglstudioUiPlugin.PLUGIN_ID, IStatus.OK, "Check out", null);
		for (IFile componentFile : notCheckedOut) {
			try {
				CMFactory.createCMComponent(componentFile).checkout(componentFile);
			} catch (CoreException e) {
				result.add(e.getStatus());
			}
		}
		return result;
	}

	/**
	 * Asks the question on the UI thread, in the shell of the context or else of the active
	 * workbench window.
	 */
	private boolean ask(final FileModificationValidationContext context, final String question) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return false;
		}
		final boolean[] answer = { false };
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				Shell shell = null;
				if (context != null && context.getShell() instanceof Shell) {
					shell = (Shell) context.getShell();
				} else {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					shell = window == null ? null : window.getShell();
				}
				answer[0] = MessageDialog.openQuestion(shell, "Check Out", question);
			}
		});
		return answer[0];
	}

	/**
	 * Saving is not validated again: the edit was validated before, and the CM actions (get,
	 * check-out, undo check-out) write the component files whatever their state.
	 */
	public IStatus validateSave(IFile file) {
		return Status.OK_STATUS;
	}
}
