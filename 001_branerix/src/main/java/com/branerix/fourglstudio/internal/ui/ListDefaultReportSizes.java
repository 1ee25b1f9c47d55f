package com.branerix.fourglstudio.internal.ui;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

/**
 * Lists the default sizes of reports of the backend: one ReportDefaultSizes element each, whose
 * children are shown as columns.
 */
public class ListDefaultReportSizes extends FourglStudioRequestMessage {
	private static final String METHOD = "List"; //$NON-NLS-1$
	private static final String BUSINESSOBJECT = "ReportDefaultSizes"; //$NON-NLS-1$

	public ListDefaultReportSizes() {
		super(FourglstudioUiPlugin.getDefault(), null);
	}

	public ResponseMessage execute() {
		// All of them in one answer.
		setIteratorFetchSize(0);
		return super.executeList(BUSINESSOBJECT, METHOD);
	}
}
