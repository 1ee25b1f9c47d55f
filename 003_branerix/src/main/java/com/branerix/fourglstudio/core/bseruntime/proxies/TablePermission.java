/*
 * Builds and sends the query for a package's table permission. The constructor loads a template
 * with one placeholder, setPackageCode fills it, and execute sends it as the TablePermission
 * method of FglStudio.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that asks whether the user may change the tables of a package. Answer:
 * &lt;FglStudio&gt;&lt;permission&gt;yes or no&lt;/permission&gt;&lt;/FglStudio&gt;.
 */
public class TablePermission extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "TablePermission";
	private static final String OWTEMPLATE = "@<FglStudio><packageCode>%packageCode</packageCode></FglStudio>";

	public TablePermission() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public void setPackageCode(String value) {
		super.replaceCode("%packageCode", value);
	}

	public ResponseMessage execute() {
		// Unlike the MoveComponent and PreviewMenu requests, this one goes through executeShow
		// rather than executeBde.
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
