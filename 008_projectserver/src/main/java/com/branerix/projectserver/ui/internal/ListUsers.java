package com.branerix.projectserver.ui.internal;

import com.branerix.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the users of the project server (to whom activities can be assigned).
 */
public class ListUsers extends ProjectServerConnection
{
	private static final String OBJECT = "User";
	private static final String METHOD = "List";

	/**
	 * One user: its name and a description (e.g. the full name).
	 */
	public static class UserStruct
	{
		public String name;
		public String description;
	}

	public ListUsers()
	{
		super(ProjectserverPlugin.getDefault(), "@<User></User>");
	}

	/**
	 * The users in the order of the project server; a fault is thrown with its status.
	 */
	public UserStruct[] execute() throws CoreException
	{
		ResponseMessage response = super.executeList(OBJECT, METHOD);
		if (response.hasFault())
		{
			throw new CoreException(response.getFaultStatus());
		}
		Document doc = response.getResponseMessageDataAreaAsDocument();
		NodeList users = doc.getElementsByTagName(OBJECT);
		UserStruct[] result = new UserStruct[users.getLength()];
		for (int i = 0; i < users.getLength(); i++)
		{
			Element user = (Element) users.item(i);
			result[i] = new UserStruct();
			result[i].name = SoftwareApplication.getText(user, "name");
			result[i].description = SoftwareApplication.getText(user, "description");
		}
		return result;
	}
}
