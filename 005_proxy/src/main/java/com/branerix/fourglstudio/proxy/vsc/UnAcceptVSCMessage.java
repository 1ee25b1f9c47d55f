/*
 * Sends a request carrying one warning ID to the server's DeclineWarning method and returns the
 * response. It is the counterpart of AcceptVSCMessage's AcceptWarning call.
 */
package com.branerix.fourglstudio.proxy.vsc;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

public class UnAcceptVSCMessage {
    /** Request message. */
    private FourglStudioRequestMessage m_requestMessage;

    /**
     * Method name to call.
     */
    private static final String METHOD_UNACCEPT = "DeclineWarning";

    /**
     * Constructor.
     * 
     * @param iWarningID
     *            - Warning ID representing the VSC error to unAccept.
     */
	public UnAcceptVSCMessage(String iWarningID) {
		// The warning ID is concatenated into the XML as given, with no escaping, so it must not
		// contain characters such as "<" or "&".
		String l_requestTemplate = "@<VSC><warningID>" + iWarningID
				+ "</warningID>" + "</VSC>";
        m_requestMessage =
            new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), l_requestTemplate);
	}

	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
        m_requestMessage.setBdeManager(p_bdeManager, p_cmContext);
    }

	public ResponseMessage execute() {
		// Passes null as executeShow's first argument and, unlike ExecuteVSC, sets no timeout.
		return m_requestMessage.executeShow(null, METHOD_UNACCEPT);
	}
}
