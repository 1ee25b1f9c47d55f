/*
 * Builds and sends the request that moves components to another activity. The constructor loads an
 * XML template with one %-placeholder per field, and each setter hands its placeholder and value
 * to the superclass. execute then sends the filled template as the MoveComponent method of the
 * FglStudio business object, so call the setters before execute.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that moves checked-out components from the activity of the context to another
 * activity. Answer: &lt;FglStudio&gt;&lt;returnCode&gt;0&lt;/returnCode&gt;&lt;/FglStudio&gt;, another code when
 * they cannot be moved.
 */
public class MoveComponent extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "MoveComponent";
	/**
	 * Each placeholder in this template has its own setter below; the components element holds
	 * whatever element list the caller supplies.
	 */
	private static final String OWTEMPLATE = "@<FglStudio><activityName>%activityName</activityName><activityUUID>%activityUUID</activityUUID><activityBaseVRC>%activityBaseVRC</activityBaseVRC><activityContext>%activityContext</activityContext><components>%components</components></FglStudio>";

	public MoveComponent() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public void setActivityName(String value) {
		super.replaceCode("%activityName", value);
	}

	public void setActivityUUID(String value) {
		super.replaceCode("%activityUUID", value);
	}

	public void setActivityBaseVRC(String value) {
		super.replaceCode("%activityBaseVRC", value);
	}

	public void setActivityContext(String value) {
		super.replaceCode("%activityContext", value);
	}

	/**
	 * Sets the components to move: &lt;Component&gt;&lt;name/&gt;&lt;type/&gt;&lt;/Component&gt;*.
	 */
	public void setComponentsToMove(String components) {
		// Unlike the other setters, this one calls replaceCodeWithoutPattern, and its value is a
		// run of Component elements rather than a single text value.
		super.replaceCodeWithoutPattern("%components", components);
	}

	public ResponseMessage execute() {
		// Sends through executeBde with the business object and method constants above; a
		// returnCode of 0 in the answer means the move succeeded.
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
