package com.branerix.fourglstudio.proxy.debug.response;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

/**
 * The answer to GetVariableValue: &lt;FglStudio&gt;&lt;value&gt;...&lt;/value&gt;&lt;/FglStudio&gt; for a variable the
 * function sees, &lt;FglStudio/&gt; otherwise.
 */
public class GetVariableValueResponse {
	private final String m_value;

	public GetVariableValueResponse(ResponseMessage response) {
		m_value = ResponseElements.text(ResponseElements.root(response), "value");
	}

	public boolean hasValue() {
		return m_value != null;
	}
}
