package com.branerix.fourglstudio.proxy.vsc;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

public class ListVSC {
    /** Request message. */
    private FourglStudioRequestMessage m_requestMessage = 
    	new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), 
    			"@<VSC></VSC>");

    /**
     * Method name to call.
     */
    private static final String METHOD = "List";
    
    /** Name of object. */
    private String m_componentName;
    /** Type of object. */
    private String m_componentType;

    /**
     * 
     * Constructor. 
     * 
     * @param a_componentName - Name of the component to list VSC results for.
     * @param a_componentType - Type of the component to list VSC results for.
     */
	public ListVSC(String a_componentName, String a_componentType) {
		// The request body stays an empty VSC element. These two values select the rows through a
		// filter that execute adds.
		m_componentName = a_componentName;
		m_componentType = a_componentType;
	}

	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
		m_requestMessage.setBdeManager(p_bdeManager, p_cmContext);
	}
	
	/**
	 * Only rows whose componentName and componentType both equal the stored values are listed. The
	 * filter is added each time execute runs.
	 */
	public ResponseMessage execute() {
		BdeFilter filter = m_requestMessage.getBdeFilter();
		BdeFilter.Expression ctNameExpr = filter.createComparisonEqual("VSC.componentName", m_componentName);
        BdeFilter.Expression ctTypeExpr = filter.createComparisonEqual("VSC.componentType", m_componentType);
    	BdeFilter.Expression expr = filter.createLogicalAnd(ctNameExpr, ctTypeExpr);
    	m_requestMessage.addFilter(expr);
		return m_requestMessage.executeShow(null, METHOD);
	}
}
