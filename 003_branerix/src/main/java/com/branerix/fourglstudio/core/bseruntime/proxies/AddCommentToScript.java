package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that adds the comment header of the activity to the script of a component (its
 * version put to the runtime just before). Answer: the data area &lt;FglStudio&gt;&lt;source&gt;script with
 * the comment&lt;/source&gt;&lt;comment&gt;the comment lines&lt;/comment&gt;&lt;/FglStudio&gt;.
 */
public class AddCommentToScript extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "AddCommentToScript";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><compType>%compType</compType><versionID>%versionID</versionID></FglStudio>";

	public AddCommentToScript(String type) {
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
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
