package com.branerix.fourglstudio.proxy.script;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Request Message class used for executing a pattern search on the server.
 */
public class GlobalSearch extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "Searchpattern";
	/**
	 * Each placeholder constant below must appear in this template exactly as written, or its
	 * setter has nothing to replace.
	 */
	private static final String OWTEMPLATE = "@<FglStudio><pattern>%pattern</pattern><packageCode>%packageCode</packageCode></FglStudio>";
	private static final String PATTERN = "%pattern";
	private static final String PACKAGECODE = "%packageCode";
	/**
	 * Public constructor for the GlobalSearch Class.  The pattern and package code
	 * are substituted into the template through the setters.
	 */
	public GlobalSearch() {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
	}
	/**
	 * Sets the search pattern passed to the server
	 * @param pattern
	 */
	public void setSearchPattern(String pattern) {
		// Call both setters before execute; a placeholder that is never set stays in the template.
		super.replaceCodeWithoutPattern(PATTERN, pattern);
	}
	/**
	 * Sets the package code passed to the server
	 * @param packageCode
	 */
	public void setPackageCode(String packageCode) {
		super.replaceCodeWithoutPattern(PACKAGECODE, packageCode);
	}
	/*
	 *  (non-Javadoc)
	 * @see com.branerix.fourglstudio.proxy.FourglStudioRequestMessage#execute()
	 */
	public ResponseMessage execute() {
		// The business object and method name choose the server-side call.
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
