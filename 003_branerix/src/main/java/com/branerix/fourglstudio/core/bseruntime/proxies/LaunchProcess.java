package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that starts a 4GL session in the runtime. The backend reports the events of the
 * session (launched, breaks, terminated) to the event address. Only the values set are sent, in
 * the order set. Answer: a fault or an empty FglStudio.
 */
public class LaunchProcess extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "LaunchProcess";
	private static final String OWTEMPLATE = "@<FglStudio>%values</FglStudio>";
	private static final String VALUES = "%values";

	public LaunchProcess() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	private void add(String element, String value) {
		super.replaceCodeWithoutPattern(VALUES, "<" + element + ">%text</" + element + ">" + VALUES);
		super.replaceCode("%text", value);
	}

	public void setSessionID(String sessionID) {
		add("sessionID", sessionID);
	}

	public void setSessionCode(String sessionCode) {
		add("sessionCode", sessionCode);
	}

	public void setDebugMode(boolean debugMode) {
		add("debugMode", debugMode ? "yes" : "no");
	}

	public void setCompanyNumber(String companyNumber) {
		add("company", companyNumber);
	}

	public void setProfileMode(boolean profileMode) {
		add("profileMode", profileMode ? "yes" : "no");
	}

	public void setProfileSort(boolean profileSort) {
		add("profileSort", profileSort ? "yes" : "no");
	}

	public void setProfileFilter(String profileFilter) {
		add("profileFilter", profileFilter);
	}

	public void setProfileServerDir(String profileServerDir) {
		add("profileServerDir", profileServerDir);
	}

	public void setProfileClientDir(String profileClientDir) {
		add("profileClientDir", profileClientDir);
	}

	public void setProfileFlushDB(boolean profileFlushDB) {
		add("profileFlushDB", profileFlushDB ? "yes" : "no");
	}

	public void setProfileDefaultBrowser(boolean profileDefaultBrowser) {
		add("profileDefaultBrowser", profileDefaultBrowser ? "yes" : "no");
	}

	/**
	 * Sets the address the events of the session go to ("tcp://host:port").
	 */
	public void setEventAdress(String eventAddress) {
		add("eventAddress", eventAddress);
	}

	public ResponseMessage execute() {
		super.replaceCodeWithoutPattern(VALUES, "");
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
