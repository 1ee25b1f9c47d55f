/*
 * Builds a request that asks whether the runtime holds the session for a base version and company.
 * The template has three placeholders, and each setter fills one of them. All three setters are
 * meant to run on one instance before execute sends it through executeShow. The answer carries 1
 * or 0 in dbgResult.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that checks whether the runtime has the session for the base version (VRC) and
 * company. Answer: &lt;FglStudio&gt;&lt;dbgResult&gt;1 or 0&lt;/dbgResult&gt;&lt;/FglStudio&gt;.
 */
public class CheckRuntimeBaseVRC extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "CheckRuntimeBaseVRC";
	private static final String OWTEMPLATE = "@<FglStudio><sessionCode>%sessionCode</sessionCode><baseVersion>%baseVersion</baseVersion><company>%company</company></FglStudio>";

	public CheckRuntimeBaseVRC() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public void setSessionCode(String value) {
		super.replaceCode("%sessionCode", value);
	}

	public void setBaseVersion(String value) {
		super.replaceCode("%baseVersion", value);
	}

	/**
	 * The company arrives here as a string and is inserted as given, unlike
	 * CheckCompany.setCompany, which takes an int and converts it.
	 */
	public void setCompany(String value) {
		super.replaceCode("%company", value);
	}

	public ResponseMessage execute() {
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
