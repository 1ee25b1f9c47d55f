package com.branerix.projectserver.ui.internal;

import com.branerix.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;

/**
 * Compiles all components of an activity on its development repository, over a connection the
 * caller has bound. The result holds one CompiledComponent element (name, type, result "ok" or
 * "error", message) per component.
 */
public class CompileActivity
{
	private static final String OBJECT = "FglStudio";
	private static final String METHOD = "CompileActivity";

	private String m_taskLabel;
	private String m_taskName;
	private RequestMessage m_connection;
	private Document m_result;

	public CompileActivity(String taskLabel, String taskName, RequestMessage connection)
	{
		m_taskLabel = taskLabel;
		m_taskName = taskName;
		m_connection = connection;
	}

	/**
	 * A fault is thrown with its status.
	 */
	public void execute() throws CoreException
	{
		m_connection.setCompleteTDEMessage("<FglStudio><taskLabel>" + escape(m_taskLabel) + "</taskLabel><taskName>"
				+ escape(m_taskName) + "</taskName></FglStudio>");
		ResponseMessage response = m_connection.executeBde(OBJECT, METHOD);
		if (response.hasFault())
		{
			throw new CoreException(response.getFaultStatus());
		}
		m_result = response.getDataAreaContentsAsDocument();
	}

	public String getTaskName()
	{
		return m_taskName;
	}

	/**
	 * The FglStudio element with the compiled components; null before execute.
	 */
	public Document getResult()
	{
		return m_result;
	}

	static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
