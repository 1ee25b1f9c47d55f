/*
 * Sends a "show" request for getRequiredCapabilities on the FglStudio business object; bind a
 * connection with setBdeManager before execute, or the answer is a fault.
 */
package com.branerix.fourglstudio.connectivity.proxy.core;

import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

/**
 * Asks the backend which capabilities it requires of this Studio: answers
 * &lt;FglStudio&gt;&lt;RequiredCapability&gt;&lt;name&gt;NAME&lt;/name&gt;&lt;/RequiredCapability&gt;*&lt;/FglStudio&gt;.
 */
public class GetRequiredStudioCapabilities extends RequestMessage
{
	private static final String OBJECT = "FglStudio";
	private static final String METHOD = "getRequiredCapabilities";

	public GetRequiredStudioCapabilities()
	{
		// The leading "@" makes loadTemplate treat this as inline XML, so the body is an empty
		// FglStudio element, not a template file.
		super(ConnectivityProxyPlugin.getDefault(), "@<FglStudio></FglStudio>");
	}

	public ResponseMessage execute()
	{
		return executeShow(OBJECT, METHOD);
	}
}
