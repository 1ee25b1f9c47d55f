package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that opens the compare dialog of the runtime for a component. Answer: a fault
 * or an empty FglStudio.
 */
public class ExecuteCompareDialog extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "ExecuteCompareDialog";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><compType>%compType</compType></FglStudio>";

	public ExecuteCompareDialog(String name, String type) {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
		super.replaceCode("%compCode", name);
		super.replaceCode("%compType", type);
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
