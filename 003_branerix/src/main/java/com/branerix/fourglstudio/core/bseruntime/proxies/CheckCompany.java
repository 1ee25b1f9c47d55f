/*
 * Builds and sends a request that asks the backend whether a company number is valid. The
 * constructor loads a template with a %company placeholder, setCompany fills it, and execute sends
 * it through executeShow. setCompany has to run before execute for the number to be in the
 * request.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that checks a company number. Answer: &lt;FglStudio&gt;&lt;dbgResult&gt;1 (valid) or
 * 0&lt;/dbgResult&gt;&lt;/FglStudio&gt;.
 */
public class CheckCompany extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "CheckCompany";
	private static final String OWTEMPLATE = "@<FglStudio><company>%company</company></FglStudio>";

	public CheckCompany() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	/**
	 * The int is turned into text first, so setCompany(120) puts <company>120</company> into the
	 * template.
	 */
	public void setCompany(int value) {
		super.replaceCode("%company", Integer.toString(value));
	}

	public ResponseMessage execute() {
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
