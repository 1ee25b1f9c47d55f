/*
 * Proxy that sends a GetTrustedApplicationInterface call with an empty request body to the
 * FglStudio service and returns the response as it comes back.
 */
package com.branerix.ln.studio.common.core.bseruntime.proxies;

import com.branerix.ln.studio.common.connectivity.core.ResponseMessage;
import com.branerix.ln.studio.common.core.LNStudioCommonCorePlugin;
import com.branerix.ln.studio.common.core.request.FourglStudioRequestMessage;

/**
 * Proxy class BDE FglStudio.
 */

public class GetTrustedApplicationInterface extends FourglStudioRequestMessage {

	/**
	 * The request carries only an empty FglStudio element because the call takes no parameters.
	 */
	private static final String REQUESTTEMPLATE = "@<FglStudio></FglStudio>";
	private static final String TDE = "FglStudio";
	private static final String METHOD = "GetTrustedApplicationInterface";

	/**
	 * Constructor for the proxy
	 */
	public GetTrustedApplicationInterface() {
		super(LNStudioCommonCorePlugin.getDefault(), REQUESTTEMPLATE);
	}

	/**
	 * Execute the remote call to the connectivity server
	 */
	public ResponseMessage execute() {
		return super.executeBde(TDE, METHOD);

	}
}
