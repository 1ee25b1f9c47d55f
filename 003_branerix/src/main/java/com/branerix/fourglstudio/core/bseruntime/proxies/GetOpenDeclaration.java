package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message for the declaration of a function used in a component. Answer (read with
 * GetOpenDeclarationResponse): &lt;FglStudio&gt;&lt;compCodeFunction/&gt;&lt;compTypeFunction/&gt;&lt;lineno/&gt;
 * &lt;/FglStudio&gt;, the component that implements the function and the line of the declaration.
 */
public class GetOpenDeclaration extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "GetOpenDeclaration";
	private static final String OWTEMPLATE = "@<FglStudio><compCodeFunction>%compCodeFunction</compCodeFunction><compTypeFunction>%compTypeFunction</compTypeFunction><function>%function</function></FglStudio>";

	public GetOpenDeclaration() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	/**
	 * Sets the component the function is used in.
	 */
	public void setCompCodeFunction(String value) {
		super.replaceCode("%compCodeFunction", value);
	}

	public void setCompTypeFunction(String value) {
		super.replaceCode("%compTypeFunction", value);
	}

	public void setFunction(String value) {
		super.replaceCode("%function", value);
	}

	public ResponseMessage execute() {
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
