/*
 * Builds and sends a Register request to the BusinessInterfaceImplementationLookup service by
 * filling a fixed XML template. Each setter replaces one placeholder in the wrapped message.
 * Callers create the object, call the setters they need, attach a connection manager and activity
 * context, and then call execute.
 */
package com.branerix.ln.studio.common.core.bseruntime.proxies;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.ln.studio.common.connectivity.core.ResponseMessage;
import com.branerix.ln.studio.common.core.LNStudioCommonCorePlugin;
import com.branerix.ln.studio.common.core.request.FourglStudioRequestMessage;

import org.w3c.dom.Element;

public class RegisterBusinessObject {
	private static final String METHOD = "Register";
	private static final String BID = "%businessInterfaceDefinition";
	private static final String BASE_VRC = "%baseVRC";
	private static final String IMPL_IDENT = "%implementationIdentifier";
	private static final String PUB_LIB = "%publicInterfaceLibrary";
	private static final String PROT_LIB = "%protectedInterfaceLibrary";
	private static final String BID_TYPE = "%interfaceType";
	private static final String SCHEMA = "%schemaVersion";
	private static final String BI = "%businessInterfaceStructure";
	private static final String WSDL = "%wsdlStructure";
	private static final String VISIBILITY = "%visibility";
	
	/**
	 * Starts with > and ends with </ so the constructor can wrap it with bdeName, which yields
	 * @<BusinessInterfaceImplementationLookup><businessInterfaceDefinition>...</visibility></BusinessInterfaceImplementationLookup>.
	 */
	private static final String TEMPLATE = "><businessInterfaceDefinition>%businessInterfaceDefinition</businessInterfaceDefinition>" +
											"<baseVRC>%baseVRC</baseVRC>" +
											"<implementationIdentifier>%implementationIdentifier</implementationIdentifier>" +
											"<publicInterfaceLibrary>%publicInterfaceLibrary</publicInterfaceLibrary>" +
											"<protectedInterfaceLibrary>%protectedInterfaceLibrary</protectedInterfaceLibrary>" +
											"<interfaceType>%interfaceType</interfaceType>" +
											"<businessInterfaceStructure>%businessInterfaceStructure</businessInterfaceStructure>" +
											"<wsdlStructure>%wsdlStructure</wsdlStructure>" +
											"<schemaVersion>%schemaVersion</schemaVersion>" +
											"<visibility>%visibility</visibility></";
	
	
	private FourglStudioRequestMessage fglStudioMessage;
	/**
	 * Used both as the root element name of the request and as the service name in execute, so the
	 * two always agree.
	 */
	private String bdeName = "BusinessInterfaceImplementationLookup";

	public RegisterBusinessObject(){
		fglStudioMessage = new FourglStudioRequestMessage(
				LNStudioCommonCorePlugin.getDefault(), "@<" + bdeName + TEMPLATE + bdeName + ">");
	}
	
	/**
	 * Each setter fills its own placeholder, so they can be called in any order before execute.
	 */
	public void setBidName(String bidName){
		fglStudioMessage.replaceCode(BID, bidName);
	}
	
	public void setBidType(String bidtype){
		fglStudioMessage.replaceCode(BID_TYPE, bidtype);
	}
	
	public void setBaseVRC(String vrc){
		fglStudioMessage.replaceCode(BASE_VRC, vrc);
	}
	
	public void setBI(String bi){
		// This is the only setter that uses replaceCodeWithoutPattern rather than replaceCode.
		fglStudioMessage.replaceCodeWithoutPattern(BI, bi);
	}
	
	public void setWSDL(String wsdl){
		fglStudioMessage.replaceCode(WSDL, wsdl);
	}
	
	public void setImplIdentifier(String implIdent){
		fglStudioMessage.replaceCode(IMPL_IDENT, implIdent);
	}
	
	public void setPublicLibrary(String publicLibrary){
		fglStudioMessage.replaceCode(PUB_LIB, publicLibrary);
	}
	
	public void setProtectedLibrary(String protLibrary){
		fglStudioMessage.replaceCode(PROT_LIB, protLibrary);
	}
	
	public void setSchemaVersion(String schemaVersion){
		fglStudioMessage.replaceCode(SCHEMA, schemaVersion);
	}
	
	public void setVisibility(String visibility){
		fglStudioMessage.replaceCode(VISIBILITY, visibility);
	}
	
	/**
	 * Passes the connection manager and activity context straight to the wrapped message, for use
	 * by the request that execute sends.
	 */
	public void setBdeManager(BdeManager bdeManager, Element cmContext){
		fglStudioMessage.setBdeManager(bdeManager, cmContext);
	}
	
	public ResponseMessage execute() {
		// Sends the template with the values the setters have filled in and returns the server's
		// response message.
		return fglStudioMessage.executeBde(bdeName, METHOD);
	}

}
