package com.branerix.projectserver.ui.internal;

import com.branerix.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

/**
 * Lists the components changed in the activity of the connection's CM context since a time, over a
 * connection the caller has bound. The data area holds a FglStudio element with one
 * ModifiedComponent element (name, type, description, user, isCreatedOrCheckedIn, isCheckedOut,
 * pending) per component.
 */
public class CmGetModifiedComponents
{
	private static final String OBJECT = "FglStudio";
	private static final String METHOD = "GetModifiedComponents";

	private String m_timeStamp;
	private String m_componentType;
	private RequestMessage m_connection;

	/**
	 * @param timeStamp only components changed at or after this time (null for all)
	 * @param componentType only components of this type (null for all types)
	 */
	public CmGetModifiedComponents(String timeStamp, String componentType, RequestMessage connection)
	{
		m_timeStamp = timeStamp;
		m_componentType = componentType;
		m_connection = connection;
	}

	public ResponseMessage execute()
	{
		String message = "<FglStudio>";
		if (m_timeStamp != null)
		{
			message += "<timeStamp>" + CompileActivity.escape(m_timeStamp) + "</timeStamp>";
		}
		if (m_componentType != null)
		{
			message += "<componentType>" + CompileActivity.escape(m_componentType) + "</componentType>";
		}
		m_connection.setCompleteTDEMessage(message + "</FglStudio>");
		return m_connection.executeBde(OBJECT, METHOD);
	}
}
