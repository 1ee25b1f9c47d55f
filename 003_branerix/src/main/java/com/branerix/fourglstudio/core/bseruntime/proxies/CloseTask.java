/*
 * Builds the request that closes or cancels the activity of the context. Both flags are fixed in
 * the constructor, so a CloseTask is ready to send as soon as it is built. Its only further step
 * is execute, which sends through executeBde.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that ends (or cancels) the activity of the context. Answer:
 * &lt;FglStudio&gt;&lt;returnCode&gt;0&lt;/returnCode&gt;&lt;/FglStudio&gt;, another code when it cannot be closed.
 */
public class CloseTask extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "CloseTask";
	private static final String OWTEMPLATE = "@<FglStudio><isCancel>%isCancel</isCancel><integrationWithPMC>%integrationWithPMC</integrationWithPMC></FglStudio>";

	public CloseTask(boolean isCancel, boolean integrationWithPMC) {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
		// The booleans go over as "yes" or "no": new CloseTask(true, false) sends
		// <isCancel>yes</isCancel> and <integrationWithPMC>no</integrationWithPMC>.
		super.replaceCode("%isCancel", isCancel ? "yes" : "no");
		super.replaceCode("%integrationWithPMC", integrationWithPMC ? "yes" : "no");
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
