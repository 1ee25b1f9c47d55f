/*
 * Wraps a dynamic connection call that asks the Application business object to list its packages.
 * The request XML is a template whose %name and %release placeholders are replaced by setName and
 * setRelease, so both must be called before execute sends it.
 */
package com.branerix.ln.studio.common.core.ps.internal;

import com.branerix.ln.studio.common.connectivity.DynamicConnection;
import com.branerix.ln.studio.common.connectivity.core.ResponseMessage;
import com.branerix.ln.studio.common.core.LNStudioCommonCorePlugin;

public class ListAllPackages extends DynamicConnection {
	
	private final static String NAME = "%name";
	private final static String BASEVERSION = "%release";
	private final static String REQUESTTEMPLATE = "@<Application><name>%name</name><release>%release</release></Application>";
	private final static String BUSINESSOBJECT = "Application";
	private final static String METHOD = "ListPackages";
	
	public ListAllPackages() {
		super (LNStudioCommonCorePlugin.getDefault(), REQUESTTEMPLATE);
	}
	
	public void setName(String name) {
		super.replaceCode(NAME, name);
	}
	
	public void setRelease(String release) {
		super.replaceCode(BASEVERSION, release);
	}
	
	public ResponseMessage execute() {
		return super.executeSpecialList(BUSINESSOBJECT, METHOD);
	}

}
