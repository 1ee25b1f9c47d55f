/*
 * Builds the request for the highest tools interface version of a package. The package code is
 * fixed in the constructor, so execute can be called at once and sends through executeShow. The
 * answer holds the level in a tivLevel element.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message for the highest tools interface version of a package. Answer:
 * &lt;FglStudio&gt;&lt;tivLevel&gt;n&lt;/tivLevel&gt;&lt;/FglStudio&gt;.
 */
public class MaxToolsInterfaceVersion extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "MaxToolsInterfaceVersion";
	private static final String OWTEMPLATE = "@<FglStudio><packageCode>%packageCode</packageCode></FglStudio>";

	public MaxToolsInterfaceVersion(String packageCode) {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
		super.replaceCode("%packageCode", packageCode);
	}

	public ResponseMessage execute() {
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
