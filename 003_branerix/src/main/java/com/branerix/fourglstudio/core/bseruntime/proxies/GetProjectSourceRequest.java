package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message for a component as the project holds it (the version outside the activity).
 * Answer: the data area holds the module of the component (DR_Module, with its script in
 * Source/expression); a fault when the project has no such component.
 */
public class GetProjectSourceRequest extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "GetProjectSourceRequest";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><compType>%compType</compType><versionID>%versionID</versionID></FglStudio>";

	public GetProjectSourceRequest(String type) {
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
