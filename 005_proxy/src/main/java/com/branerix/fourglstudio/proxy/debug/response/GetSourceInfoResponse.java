package com.branerix.fourglstudio.proxy.debug.response;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.Element;

/**
 * The answer to GetSourceInfo: the component a 4GL source name belongs to.
 * <pre>
 * &lt;FglStudio&gt;&lt;componentType&gt;session&lt;/componentType&gt;&lt;componentName&gt;tcibd0101m000&lt;/componentName&gt;&lt;/FglStudio&gt;
 * </pre>
 */
public class GetSourceInfoResponse {
	private final String m_componentType;
	private final String m_componentName;

	public GetSourceInfoResponse(ResponseMessage response) {
		Element root = ResponseElements.root(response);
		m_componentType = ResponseElements.text(root, "componentType");
		m_componentName = ResponseElements.text(root, "componentName");
	}

	/**
	 * Returns the component type (e.g. "session"), null for a fault.
	 */
	public String getComponentType() {
		return m_componentType;
	}

	public String getComponentName() {
		return m_componentName;
	}
}
