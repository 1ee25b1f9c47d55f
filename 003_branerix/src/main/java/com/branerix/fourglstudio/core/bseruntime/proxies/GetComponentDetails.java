package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message for the details of components: the functions of libraries and functions, the
 * fields of tables. Answer: &lt;FglStudio&gt;&lt;Component&gt;&lt;name/&gt;&lt;type/&gt;&lt;Function&gt;...&lt;/Function&gt;*
 * &lt;tableField&gt;&lt;field/&gt;&lt;description/&gt;&lt;type/&gt;&lt;domain/&gt;&lt;childField&gt;&lt;seq/&gt;&lt;field/&gt;
 * &lt;/childField&gt;*&lt;/tableField&gt;*&lt;/Component&gt;*&lt;/FglStudio&gt;.
 */
public class GetComponentDetails extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "GetComponentDetails";
	private static final String OWTEMPLATE = "@<FglStudio>%components</FglStudio>";
	private static final String COMPONENTS = "%components";

	public GetComponentDetails() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	/**
	 * Adds a component to the request; a component with an empty name ends the list.
	 */
	public void setComponent(String type, String name) {
		super.replaceCodeWithoutPattern(COMPONENTS, "<Component><name>%name</name><type>%type</type></Component>" + COMPONENTS);
		super.replaceCode("%name", name);
		super.replaceCode("%type", type);
	}

	public ResponseMessage execute() {
		super.replaceCodeWithoutPattern(COMPONENTS, "");
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
