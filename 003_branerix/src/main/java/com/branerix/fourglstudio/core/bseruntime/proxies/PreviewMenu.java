/*
 * Builds and sends the request that previews a menu. The constructor loads a template with two
 * placeholders, the setters fill them, and execute sends it as the PreviewMenu method of
 * FglStudio.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that shows a menu in the runtime. Answer: a fault or an empty FglStudio.
 */
public class PreviewMenu extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "PreviewMenu";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><versionID>%versionID</versionID></FglStudio>";

	public PreviewMenu() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public void setName(String value) {
		// The name fills the compCode placeholder, so the setter and the element it fills have
		// different names.
		super.replaceCode("%compCode", value);
	}

	public void setVersionID(String value) {
		super.replaceCode("%versionID", value);
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
