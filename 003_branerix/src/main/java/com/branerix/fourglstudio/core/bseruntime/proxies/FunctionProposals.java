package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message for the functions a script can call (those of the libraries it links).
 * Answer: &lt;FglStudio&gt;&lt;Function&gt;&lt;name/&gt;&lt;returnType/&gt;&lt;syntax/&gt;&lt;arguments/&gt;&lt;library/&gt;
 * &lt;/Function&gt;*&lt;/FglStudio&gt;.
 */
public class FunctionProposals extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "FunctionProposals";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><compType>%compType</compType><versionID>%versionID</versionID></FglStudio>";

	public FunctionProposals(String type) {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
		super.replaceCode("%compType", type);
	}

	public void setName(String value) {
		super.replaceCode("%compCode", value);
	}

	public void setType(String value) {
		super.replaceCode("%compType", value);
	}

	/**
	 * Sets the base version (VRC) of the application.
	 */
	public void setVersionID(String value) {
		super.replaceCode("%versionID", value);
	}

	public ResponseMessage execute() {
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
