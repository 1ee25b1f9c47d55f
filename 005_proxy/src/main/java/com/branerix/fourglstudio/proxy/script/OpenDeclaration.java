/*
 * Builds the XML request for the server's FglStudio OpenDeclaration call. The template carries the
 * %compCode, %compType and %versionID placeholders, and each setter swaps one of them for its
 * value through replaceCode. execute then sends the result through executeBde, so all setters must
 * run before execute. The two-argument constructor accepts another plugin and template, but the
 * setters still look for these same three placeholders.
 */
package com.branerix.fourglstudio.proxy.script;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

public class OpenDeclaration extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "OpenDeclaration";
	
	private static final String COMPCODE = "%compCode";
	private static final String COMPTYPE = "%compType";
	private static final String VERSIONID = "%versionID";
	
	private static final String OWTEMPLATE = "<FglStudio><compCode>" + 
	                                             COMPCODE + 
	                                             "</compCode><compType>" + 
	                                             COMPTYPE + 
	                                             "</compType><versionID>" + 
	                                             VERSIONID + 
	                                             "</versionID></FglStudio>";
	public OpenDeclaration() {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
	}
	/**
	 * Lets a caller supply both the plugin and the template; setters only have an effect where the
	 * template contains their placeholders.
	 */
	public OpenDeclaration(FourglstudioProxyPlugin proxyPlugin, String owTemplate) {
		super(proxyPlugin, owTemplate);
	}
	public void setVersionID(String id) {
		super.replaceCode(VERSIONID, id);
	}
	public void setComponentCode(String componentCode) {
		super.replaceCode(COMPCODE, componentCode);
	}
	public void setComponentType(String componentType) {
		super.replaceCode(COMPTYPE, componentType);
	}
	/*
	 * (non-Javadoc)
	 * @see com.branerix.fourglstudio.proxy.FourglStudioRequestMessage#execute()
	 */
	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
