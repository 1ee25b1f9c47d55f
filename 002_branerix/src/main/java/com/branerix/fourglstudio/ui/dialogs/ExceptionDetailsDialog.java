package com.branerix.fourglstudio.ui.dialogs;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Error dialog that shows a message and, behind its Details button, the message and the stack
 * trace of the status (and of its children).
 */
public class ExceptionDetailsDialog extends IconAndMessageDialog {

	private String m_title;
	private Image m_image;
	private IStatus m_status;
	private Text m_details = null;

	/**
	 * @param parentShell the parent shell
	 * @param title the title of the dialog
	 * @param image the image shown beside the message; null shows the error image
	 * @param message the message shown
	 * @param status the status whose details are shown; may be null
	 */
	public ExceptionDetailsDialog(Shell parentShell, String title, Image image, String message, IStatus status) {
		super(parentShell);
		m_title = title;
		m_image = image;
		this.message = message;
		m_status = status;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(m_title);
	}

	@Override
	protected Image getImage() {
		return m_image != null ? m_image : getErrorImage();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		createMessageArea(parent);
		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.SHOW_DETAILS_LABEL, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.DETAILS_ID) {
			toggleDetails();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * Shows the details area below the buttons, or hides it again, and resizes the shell.
	 */
	private void toggleDetails() {
		Point oldSize = getShell().getSize();
		if (m_details == null) {
			m_details = new Text((Composite) getContents(), SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
			m_details.setText(getDetails());
			GridData data = new GridData(GridData.FILL_BOTH);
			data.heightHint = convertHeightInCharsToPixels(12);
			data.horizontalSpan = 2;
			m_details.setLayoutData(data);
			getButton(IDialogConstants.DETAILS_ID).setText(IDialogConstants.HIDE_DETAILS_LABEL);
		} else {
			m_details.dispose();
			m_details = null;
			getButton(IDialogConstants.DETAILS_ID).setText(IDialogConstants.SHOW_DETAILS_LABEL);
		}
		Point newSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(new Point(oldSize.x, newSize.y));
	}

	/**
	 * The text of the details area: per status its message and, if any, its exception's stack
	 * trace.
	 */
	private String getDetails() {
		StringWriter writer = new StringWriter();
		appendStatus(new PrintWriter(writer), m_status);
		return writer.toString();
	}

	private void appendStatus(PrintWriter writer, IStatus status) {
		if (status == null) {
			return;
		}
		writer.println(status.getMessage());
		if (status.getException() != null) {
			status.getException().printStackTrace(writer);
		}
		for (IStatus child : status.getChildren()) {
			appendStatus(writer, child);
		}
		writer.flush();
	}
}
