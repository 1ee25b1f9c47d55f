/*
 * Builds a request whose body carries a numeric message ID, sends it to the server's
 * getVSCMessageHelp method and returns the response.
 */
package com.branerix.fourglstudio.proxy.vsc;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

public class GetVSCMessageHelp {
    /** Request message. */
    private FourglStudioRequestMessage m_requestMessage;

    /**
     * Method name to call.
     */
    private static final String METHOD_GETHELP = "getVSCMessageHelp";

    /**
     * 
     * Constructor. 
     * @param iWarningID - Warning ID to represent a help topic.
     */
	public GetVSCMessageHelp(int iWarningID) {
		// The ID is an int, so only digits and a possible minus sign enter the XML body and no
		// escaping is needed.
		String l_requestTemplate = "@<VSC><messageID>" + iWarningID
				+ "</messageID>" + "</VSC>";
        m_requestMessage =
            new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), l_requestTemplate);
	}

	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext)
	{
		m_requestMessage.setBdeManager(p_bdeManager, p_cmContext);
	}

	public ResponseMessage execute() {
		// Sends the prepared body with null as executeShow's first argument and returns its
		// response directly.
		return m_requestMessage.executeShow(null, METHOD_GETHELP);
	}
}
