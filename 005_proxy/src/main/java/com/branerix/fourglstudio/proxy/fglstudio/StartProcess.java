package com.branerix.fourglstudio.proxy.fglstudio;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.eclipse.core.resources.IResource;

/**
 * Request message that starts a session in the runtime of an activity, without debugger. It is
 * sent when the connection to the runtime repository is started (startServerOWConnection); a
 * fault is logged. Business object FglStudio, method StartProcess.
 */
public class StartProcess extends DebugLaunchRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "StartProcess";
	private static final String OWTEMPLATE = "@<FglStudio><sessionCode>%sessionCode</sessionCode>"
			+ "<moduleCode>%moduleCode</moduleCode><packageCode>%packageCode</packageCode><taskName>%taskName</taskName>"
			+ "<UUID>%UUID</UUID><taskContext>%taskContext</taskContext></FglStudio>";

	public StartProcess() {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
	}

	public void setSessionCode(String sessionCode) {
		replaceCode("%sessionCode", sessionCode);
	}

	public void setModuleCode(String moduleCode) {
		replaceCode("%moduleCode", moduleCode);
	}

	public void setPackageCode(String packageCode) {
		replaceCode("%packageCode", packageCode);
	}

	public void setTaskName(String taskName) {
		replaceCode("%taskName", taskName);
	}

	public void setUUID(String uuid) {
		replaceCode("%UUID", uuid);
	}

	public void setTaskContext(String taskContext) {
		replaceCode("%taskContext", taskContext);
	}

	/**
	 * Opens the connection to the runtime repository of the resource's activity and sends the
	 * request.
	 */
	@Override
	public void startServerOWConnection(IResource resource) {
		super.startServerOWConnection(resource);
		ResponseMessage response = executeBde(BUSINESSOBJECT, METHOD);
		if (response.hasFault()) {
			FourglstudioProxyPlugin.log(response.getFaultStatus());
		}
	}
}
