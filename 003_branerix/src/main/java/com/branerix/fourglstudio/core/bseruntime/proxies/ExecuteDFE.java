package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that runs the dynamic form editor of the runtime on a session. Answer:
 * &lt;FglStudio&gt;&lt;startTime/&gt;&lt;/FglStudio&gt;, the time the editor started (components changed since
 * then are recovered).
 */
public class ExecuteDFE extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "ExecuteDFE";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><versionID>%versionID</versionID><isCheckedOut>%isCheckedOut</isCheckedOut></FglStudio>";

	public ExecuteDFE() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public void setName(String value) {
		super.replaceCode("%compCode", value);
	}

	public void setVersionID(String value) {
		super.replaceCode("%versionID", value);
	}

	public void setIsCheckedOut(boolean value) {
		super.replaceCode("%isCheckedOut", value ? "yes" : "no");
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
