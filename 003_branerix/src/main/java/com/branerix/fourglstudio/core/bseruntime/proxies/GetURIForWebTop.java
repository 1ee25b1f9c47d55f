/*
 * Builds the request for the address of a runtime's Web UI. The runtime address and the trace
 * value are set on one instance, and then execute sends it through executeShow. The answer holds
 * the address in a uri element.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message for the address of the Web UI of a runtime. Answer:
 * &lt;FglStudio&gt;&lt;uri/&gt;&lt;/FglStudio&gt;.
 */
public class GetURIForWebTop extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "GetURIForWebTop";
	private static final String OWTEMPLATE = "@<FglStudio><runtimeAddress>%runtimeAddress</runtimeAddress><trace>%trace</trace></FglStudio>";

	public GetURIForWebTop() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public void setRuntimeAddress(String value) {
		super.replaceCode("%runtimeAddress", value);
	}

	/**
	 * The trace value goes over exactly as given, not turned from a boolean into yes or no the way
	 * the flags of the other requests are.
	 */
	public void setTrace(String value) {
		super.replaceCode("%trace", value);
	}

	public ResponseMessage execute() {
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
