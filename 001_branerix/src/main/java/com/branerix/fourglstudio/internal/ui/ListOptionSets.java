package com.branerix.fourglstudio.internal.ui;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

/**
 * Lists the option sets of the backend: one OptionSet element each, whose children (but its
 * Options) are shown as columns.
 */
public class ListOptionSets extends FourglStudioRequestMessage {
	private static final String METHOD = "List"; //$NON-NLS-1$
	private static final String BUSINESSOBJECT = "OptionSet"; //$NON-NLS-1$

	public ListOptionSets() {
		super(FourglstudioUiPlugin.getDefault(), null);
	}

	public ResponseMessage execute() {
		// All of them in one answer.
		setIteratorFetchSize(0);
		return super.executeList(BUSINESSOBJECT, METHOD);
	}
}
