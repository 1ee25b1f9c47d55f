package com.branerix.fourglstudio.proxy.vsc;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

public class AcceptVSCMessage {
    
    /** Request message. */
    private FourglStudioRequestMessage m_requestMessage;

    /**
     * Method name to call.
     */
    private static final String METHOD_ACCEPT = "AcceptWarning";
    /**
     * Constructor. 
     * @param iWarningID - Warning ID representing VSC error to be accepted.
     * @param acceptText - Text to store with accept.
     */
	public AcceptVSCMessage(String iWarningID, String acceptText) 
	{
		// The warning ID is placed into the request body as given, the reason text XML-escaped by
		// replaceCode. execute sends the body to AcceptWarning and passes null as the first argument.
		String l_requestTemplate = "@<VSC><warningID>" + iWarningID
				+ "</warningID><acceptionReason>%acceptionReason"
				+ "</acceptionReason>" + "</VSC>";
        m_requestMessage =
            new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), l_requestTemplate);
        m_requestMessage.replaceCode("%acceptionReason", acceptText);
	}

	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext)
	{
		m_requestMessage.setBdeManager(p_bdeManager, p_cmContext);
    }
    
	
	public ResponseMessage execute() {
		return m_requestMessage.executeShow(null, METHOD_ACCEPT);
	}
}
