/*
 * Builds the request that converts the runtime tables of a component after a change. The
 * constructor takes the component type and name and fills both placeholders at once, so execute
 * can follow directly. execute sends through executeBde.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;

/**
 * Request message that converts the runtime data (tables) of a component after a change. Answer:
 * &lt;FglStudio&gt;&lt;table/&gt;*&lt;/FglStudio&gt;, the tables converted.
 */
public class ConvertRuntime extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "ConvertRuntime";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><compType>%compType</compType></FglStudio>";

	public ConvertRuntime(ComponentFileType type, String name) {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
		// The type enters as its item type string, not as the enum constant's name. A null type
		// throws NullPointerException here, before anything is sent.
		super.replaceCode("%compType", type.getItemType());
		super.replaceCode("%compCode", name);
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
