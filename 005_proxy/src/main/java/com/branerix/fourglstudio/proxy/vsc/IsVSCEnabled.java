/*
 * Sends a fixed request naming component tlvsc to the server's isVSCEnabled method and returns its
 * response. The constructor takes no arguments, so every instance sends the same body.
 */
package com.branerix.fourglstudio.proxy.vsc;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

public class IsVSCEnabled {
	/** Request message. */
	private FourglStudioRequestMessage m_requestMessage;
	/** Bde. */
	private String m_bdeName;

	/**
	 * Method name to call.
	 */
	private static final String METHOD = "isVSCEnabled";

	/**
	 * Constructor.
	 */
	public IsVSCEnabled() {
		// The body holds only a componentName element, unlike ExecuteVSC, which also sends
		// componentType.
		String l_requestTemplate = "@<VSC><componentName>tlvsc</componentName>"
				+ "</VSC>";
		m_requestMessage = new FourglStudioRequestMessage(
				FourglstudioProxyPlugin.getDefault(), l_requestTemplate);
	}

	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
		m_requestMessage.setBdeManager(p_bdeManager, p_cmContext);
	}
	
	public ResponseMessage execute() {
		return m_requestMessage.executeShow(m_bdeName, METHOD);
	}
}
