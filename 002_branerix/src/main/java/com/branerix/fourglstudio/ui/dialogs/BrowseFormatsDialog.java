package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Browse display formats: the formats of numbers ("Formats"), dates ("DateFormats") or times
 * ("TimeFormats") that the backend defines. The code of the chosen format follows the format
 * prefix in a display format.
 */
public class BrowseFormatsDialog extends AbstractBrowseDialog {

	private static final String METHOD = "List"; //$NON-NLS-1$
	private String m_tdeName = "Formats"; //$NON-NLS-1$

	/**
	 * @param file a file of the project
	 * @param p_title title
	 */
	public BrowseFormatsDialog(IFile file, String p_title) {
		super(file, p_title, "com.branerix.fourglstudio.help.BrowseFormatsDialog");
	}

	/**
	 * @param tdeName the kind of formats: "Formats", "DateFormats" or "TimeFormats"
	 */
	public void setTdeName(String tdeName) {
		m_tdeName = tdeName;
	}

	/**
	 * Execute Browse formats
	 */
	public void executeBrowse() {
		FourglStudioRequestMessage listFormats = new FourglStudioRequestMessage(FourglstudioUiPlugin.getDefault(), null);
		listFormats.startServerOWConnection(getProject());
		listFormats.setIteratorFetchSize(0);
		ResponseMessage rspMessage = listFormats.executeList(m_tdeName, METHOD);
		if (rspMessage.hasFault()) {
			createMessage(rspMessage.getFaultStatus().getMessage(), (Exception) rspMessage.getFaultStatus().getException());
		} else {
			populateTableGrid(rspMessage.getResponseMessageDataAreaAsDocument());
		}
	}

	/**
	 * The formats are few: the dialog shows all of them, without search pattern and paging.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		applyDialogFont(composite);
		addTableGrid(composite);
		return composite;
	}
}
