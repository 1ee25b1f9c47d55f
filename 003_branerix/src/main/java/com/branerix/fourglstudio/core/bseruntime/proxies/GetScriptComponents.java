/*
 * Builds the request for the components a script uses: the tables it declares and the libraries it
 * links. Unlike FunctionProposals and the source requests, the constructor fills nothing. Name,
 * type and version ID all come from setters, which must run before execute sends the message
 * through executeShow.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message for the components a script uses: the tables it declares and the libraries it
 * links. Answer: &lt;FglStudio&gt;&lt;Component&gt;&lt;name/&gt;&lt;type/&gt;&lt;description/&gt;&lt;lastChanged/&gt;
 * &lt;/Component&gt;*&lt;/FglStudio&gt;.
 */
public class GetScriptComponents extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "GetScriptComponents";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><compType>%compType</compType><versionID>%versionID</versionID></FglStudio>";

	/**
	 * No placeholder is filled here, so an instance is not ready to send until the setters have
	 * run.
	 */
	public GetScriptComponents() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public void setName(String value) {
		super.replaceCode("%compCode", value);
	}

	public void setType(String value) {
		super.replaceCode("%compType", value);
	}

	public void setVersionID(String value) {
		super.replaceCode("%versionID", value);
	}

	public ResponseMessage execute() {
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
