package com.branerix.fourglstudio.ui.debug.properties;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for an assignment ("variable := value") to execute in the suspended process, and whether to
 * watch the variable afterwards.
 */
public class ExecAssignmentDialog extends Dialog {

	private String m_expressionText = "";
	private boolean m_addWatchExpression = false;
	private Text m_expression;
	private Button m_watch;

	public ExecAssignmentDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Execute Assignment");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		Label label = new Label(composite, SWT.NONE);
		label.setText("Assignment (variable := value):");
		m_expression = new Text(composite, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = convertWidthInCharsToPixels(50);
		m_expression.setLayoutData(data);
		m_expression.setText(m_expressionText);
		m_expression.setSelection(m_expressionText.length());
		m_watch = new Button(composite, SWT.CHECK);
		m_watch.setText("Add a watch expression for the variable");
		m_watch.setSelection(m_addWatchExpression);
		applyDialogFont(composite);
		return composite;
	}

	@Override
	protected void okPressed() {
		m_expressionText = m_expression.getText();
		m_addWatchExpression = m_watch.getSelection();
		super.okPressed();
	}

	/**
	 * Sets the text the dialog starts with.
	 */
	public void setExpressionText(String expressionText) {
		m_expressionText = expressionText == null ? "" : expressionText;
	}

	/**
	 * Returns the assignment entered (after OK).
	 */
	public String getExpressionText() {
		return m_expressionText;
	}

	/**
	 * Returns whether the user asked to watch the variable (after OK).
	 */
	public boolean addWatchExpression() {
		return m_addWatchExpression;
	}
}
