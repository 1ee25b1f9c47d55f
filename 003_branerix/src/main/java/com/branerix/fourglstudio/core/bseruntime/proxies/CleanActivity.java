package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that removes what the runtime built for the activity (the activity is the
 * context of the request). Answer: a fault or an empty FglStudio.
 */
public class CleanActivity extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "CleanActivity";
	private static final String OWTEMPLATE = "@<FglStudio></FglStudio>";

	public CleanActivity() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
