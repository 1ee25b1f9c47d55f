/*
 * Request message for the List method of the ProductIDs business object. execute sets the iterator
 * fetch size to 0, calls the inherited executeList and returns its response unchanged.
 */
package com.branerix.fourglstudio.core.validation;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Browse product IDs
 */
public class BrowseProductIDs extends FourglStudioRequestMessage {
	private static final String METHOD = "List";
	private static final String BUSINESSOBJECT = "ProductIDs";
	
	public BrowseProductIDs() {
		super(FourglstudioCorePlugin.getDefault(), null);
	}

	public ResponseMessage execute() {
		setIteratorFetchSize(0);
		
		ResponseMessage response = super.executeList(BUSINESSOBJECT, METHOD);
		
		return response;
	}
}
