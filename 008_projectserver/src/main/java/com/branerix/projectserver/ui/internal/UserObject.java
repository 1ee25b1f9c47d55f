package com.branerix.projectserver.ui.internal;

import com.branerix.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

/**
 * The user that is logged on to the project server. It is asked once; when the project server
 * cannot be reached, the name of the user of this machine stands in (and it is asked again next
 * time).
 */
public class UserObject
{
	private static final String OBJECT = "User";
	private static final String METHOD = "GetUserInfo";

	private static UserObject ms_userInfo;

	private String m_userName;

	private UserObject(String userName)
	{
		m_userName = userName;
	}

	public static synchronized UserObject getUserInfo()
	{
		if (ms_userInfo == null)
		{
			ProjectServerConnection request = new ProjectServerConnection(ProjectserverPlugin.getDefault(), "@<User></User>")
			{
			};
			ResponseMessage response = request.executeShow(OBJECT, METHOD);
			if (response.hasFault())
			{
				ProjectserverPlugin.log(new Status(IStatus.WARNING, ProjectserverPlugin.PLUGIN_ID, IStatus.OK,
						"Cannot read the user of the project server: " + response.getFaultStatus().getMessage(),
						response.getFaultStatus().getException()));
				return new UserObject(System.getProperty("user.name"));
			}
			Element user = (Element) response.getResponseMessageDataAreaAsDocument().getElementsByTagName(OBJECT).item(0);
			ms_userInfo = new UserObject(SoftwareApplication.getText(user, "name"));
		}
		return ms_userInfo;
	}

	public String getUserName()
	{
		return m_userName;
	}
}
