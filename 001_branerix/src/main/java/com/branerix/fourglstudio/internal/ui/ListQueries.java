package com.branerix.fourglstudio.internal.ui;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

/**
 * Lists the queries of the backend: one Queries element each, whose children are
 * shown as columns.
 */
public class ListQueries extends FourglStudioRequestMessage {
	private static final String METHOD = "List"; //$NON-NLS-1$
	private static final String BUSINESSOBJECT = "Queries"; //$NON-NLS-1$

	public ListQueries() {
		super(FourglstudioUiPlugin.getDefault(), null);
	}

	public ResponseMessage execute() {
		// All of them in one answer.
		setIteratorFetchSize(0);
		return super.executeList(BUSINESSOBJECT, METHOD);
	}
}
