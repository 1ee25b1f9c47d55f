package com.branerix.fourglstudio.proxy.vsc;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

public class ExecuteVSC {
    /** Request message. */
    private FourglStudioRequestMessage m_requestMessage;

    /**
     * Method name to call.
     */
    private static final String METHOD = "executeVSC";

	/**
	 * Constructor.
	 * 
	 * @param a_componentName
	 *            - Name of the component being operated on.
	 * @param a_componentType
	 *            - Type of the component being operated on. Both are used to
	 *            identify the object to perform VSC against.
	 */
	public ExecuteVSC(String a_componentName, String a_componentType) {
		// Name and type together identify the component to check. Both go into the request body as
		// given.
		String l_requestTemplate = "@<VSC><componentName>" + a_componentName
				+ "</componentName>" + "<componentType>" + a_componentType
				+ "</componentType>" + "</VSC>";
        m_requestMessage =
            new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), l_requestTemplate);
	}

	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
        m_requestMessage.setBdeManager(p_bdeManager, p_cmContext);
    }

        
	public ResponseMessage execute() {
		
		// 20 * 60 * 1000 = 1,200,000 ms. It is set before executeShow so it applies to this call.
		m_requestMessage.setTimeOut(20 * 60 * 1000); // 20 minutes
		return m_requestMessage.executeShow(null, METHOD);
	}
}
