/*
 * Wizard dialog that keeps one fixed window style, whatever style the caller asks for.
 */
package com.branerix.fourglstudio.ui;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class FourglstudioWizardDialog extends WizardDialog {

	public FourglstudioWizardDialog(Shell a_parentShell, IWizard a_newWizard) {
		super(a_parentShell, a_newWizard);
	}
	
	/**
	 * The argument is ignored, and without SWT.RESIZE or SWT.MAX the window cannot be resized or
	 * maximized.
	 */
	public void setShellStyle(int a_newShellStyle) {
		int shellStyle = SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.BORDER;
		super.setShellStyle(shellStyle);
	}

}
