package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that asks whether the backend is a development machine and whether the user
 * has a development licence. Answer: &lt;FglStudio&gt;&lt;isDevMachine&gt;yes|no&lt;/isDevMachine&gt;
 * &lt;hasDevLicense&gt;yes|no&lt;/hasDevLicense&gt;&lt;/FglStudio&gt;.
 */
public class IsDevelopmentMachine extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "IsDevelopmentMachine";
	private static final String OWTEMPLATE = "@<FglStudio></FglStudio>";

	public IsDevelopmentMachine() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public ResponseMessage execute() {
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
