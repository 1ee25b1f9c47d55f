/*
 * Stand-in of the ERP backend (the real backend cannot be had): delivery of ended activities in
 * solutions (project management with PMC).
 */
package com.branerix.erpln.jca.standin;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Solution.Create (projectName, taskName, taskLabel, solutionCode, description of the body): adds
 * <code>&lt;Solution&gt;&lt;projectName/&gt;&lt;solutionCode/&gt;&lt;description/&gt;&lt;taskName/&gt;&lt;taskLabel/&gt;&lt;/Solution&gt;</code>
 * to the root of projectserver.xml (see ProjectServerHandlers) and sets the taskSolutionCode of the task.
 * Refused without a code, for a code the project has already, and for an unknown project or task.
 * Answers the solutionCode.
 */
public class ActivityHandlers
{
	private static final String DATA_FILE = "projectserver.xml";

	static void register(StandInBackend b)
	{
		b.register("Solution", "Create", r -> createSolution(b, r));
	}

	private static String text(Element parent, String name)
	{
		String text = XmlUtil.childText(parent, name);
		return text == null ? "" : text.trim();
	}

	private static Element find(Element parent, String childName, String key, String value) throws StandInFault
	{
		for (Element child : XmlUtil.children(parent, childName))
		{
			if (text(child, key).equals(value))
			{
				return child;
			}
		}
		throw new StandInFault(childName + " '" + value + "' does not exist");
	}

	private static String createSolution(StandInBackend b, StandInRequest r) throws Exception
	{
		Element data = b.readData(DATA_FILE);
		Element body = r.body();
		String code = text(body, "solutionCode");
		if (data == null || code.isEmpty())
		{
			throw new StandInFault(data == null ? "The project server has no data" : "A solution needs a code");
		}
		Element project = find(data, "SoftwareProject", "projectName", text(body, "projectName"));
		Element task = find(project, "SoftwareTask", "taskName", text(body, "taskName"));
		for (Element solution : XmlUtil.children(data, "Solution"))
		{
			if (text(solution, "projectName").equals(text(body, "projectName")) && text(solution, "solutionCode").equals(code))
			{
				throw new StandInFault("Solution '" + code + "' exists already in project " + text(project, "projectName"));
			}
		}
		Element solution = XmlUtil.addChild(data, "Solution", null);
		for (String field : new String[] { "projectName", "solutionCode", "description", "taskName", "taskLabel" })
		{
			XmlUtil.addChild(solution, field, text(body, field));
		}
		Element taskCode = XmlUtil.child(task, "taskSolutionCode");
		if (taskCode == null)
		{
			taskCode = XmlUtil.addChild(task, "taskSolutionCode", null);
		}
		taskCode.setTextContent(code);
		XmlUtil.write(data, new File(b.getDataFolder(), DATA_FILE));
		return "<Solution><solutionCode>" + XmlUtil.escape(code) + "</solutionCode></Solution>";
	}
}
