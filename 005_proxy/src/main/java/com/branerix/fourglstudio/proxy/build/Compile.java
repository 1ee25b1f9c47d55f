package com.branerix.fourglstudio.proxy.build;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Request Message class used for compiling a component on the server. The answer is read with
 * CompileResponse.
 */
public class Compile extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "Compile";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><compType>%compType</compType><isCheckedOut>%isCheckedOut</isCheckedOut></FglStudio>";
	private static final String COMPCODE = "%compCode";
	private static final String COMPTYPE = "%compType";
	private static final String ISCHECKEDOUT = "%isCheckedOut";

	/**
	 * @param type the component type (item type, e.g. "session")
	 */
	public Compile(String type) {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		super.replaceCode(COMPTYPE, type);
	}

	public void setName(String name) {
		super.replaceCode(COMPCODE, name);
	}

	/**
	 * A checked-out component is compiled from the version of the activity ("yes"), otherwise
	 * from the version of the project ("no").
	 */
	public void setCheckedOut(boolean checkedOut) {
		super.replaceCode(ISCHECKEDOUT, checkedOut ? "yes" : "no");
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
