/*
 * Builds the request that runs the field dependency editor on a table. The caller sets the table
 * name and the checked-out flag on one instance, then calls execute, which sends through
 * executeBde. The answer carries the time the editor started.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that runs the field dependency editor of the runtime on a table. Answer:
 * &lt;FglStudio&gt;&lt;startTime/&gt;&lt;/FglStudio&gt;.
 */
public class ExecuteFDE extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "ExecuteFDE";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><isCheckedOut>%isCheckedOut</isCheckedOut></FglStudio>";

	public ExecuteFDE() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public void setName(String value) {
		super.replaceCode("%compCode", value);
	}

	/**
	 * true gives <isCheckedOut>yes</isCheckedOut>, false gives no.
	 */
	public void setIsCheckedOut(boolean value) {
		super.replaceCode("%isCheckedOut", value ? "yes" : "no");
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
