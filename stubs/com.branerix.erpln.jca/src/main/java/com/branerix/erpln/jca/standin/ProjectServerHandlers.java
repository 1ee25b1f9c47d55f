/*
 * Stand-in of the ERP backend (the real backend cannot be had): the project server (software projects,
 * their tasks or activities, users, and the applications of the development environments).
 */
package com.branerix.erpln.jca.standin;

import com.branerix.erpln.jca.bdeclient.BdeFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The project server, from the data file projectserver.xml:
 * <pre>
 * &lt;ProjectServer currentUser="user"&gt;
 *   &lt;User&gt;&lt;name/&gt;&lt;description/&gt;&lt;/User&gt;*
 *   &lt;SoftwareProject&gt;projectName, projectDescription, projectRequirementID, projectStatus, applicationServer,
 *     developmentEnvironment, projectDocumentation, projectVersionID, isPartialEndAllowed,
 *     isSharingActivitiesAllowed, integrationWithPMC (yes/no),
 *     &lt;ProjectUser&gt;&lt;userName/&gt;&lt;permission&gt;full|...&lt;/permission&gt;&lt;/ProjectUser&gt;*
 *     &lt;SoftwareTask&gt;taskName, taskDescription, typeOfTask, taskStatus, taskRequirementID, assignedTo,
 *       taskDocumentation, taskVersionID, taskSolutionCode, taskLabel, taskContext,
 *       &lt;Assignee&gt;&lt;assigneeName/&gt;&lt;/Assignee&gt;* &lt;ActivityRelation&gt;...&lt;/ActivityRelation&gt;*&lt;/SoftwareTask&gt;*
 *   &lt;/SoftwareProject&gt;*
 *   &lt;Environment&gt;&lt;name/&gt;&lt;Application&gt;name, description, release, baseVRC,
 *     &lt;ApplicationPackage&gt;&lt;applicationPackageName/&gt;&lt;description/&gt;&lt;isActive/&gt;&lt;/ApplicationPackage&gt;*
 *     &lt;SoftwareLanguage&gt;&lt;language/&gt;&lt;isPrimaryLanguage/&gt;&lt;/SoftwareLanguage&gt;*
 *     &lt;SoftwareLocalization&gt;&lt;localization/&gt;&lt;/SoftwareLocalization&gt;*&lt;/Application&gt;*&lt;/Environment&gt;*
 * &lt;/ProjectServer&gt;
 * </pre>
 * The current user (the one logged on to the project server) is the currentUser attribute of the root;
 * when it is missing or empty, the user of this machine (system property user.name).
 * <ul>
 * <li>SoftwareProject.List: the projects with their tasks. The filter is evaluated per project, task and
 * assignee of the task (attribute assigneeName; other names are looked up in the task, then in the
 * project); a project is listed with the tasks that match, when at least one does (a project without
 * tasks when the filter matches the project alone). Selections without "*" list only those project
 * elements.</li>
 * <li>SoftwareTask.ShowLight: the task with the taskLabel of the body (projectName, taskName, assignedTo);
 * empty when there is none.</li>
 * <li>SoftwareTask.ChangeStatus: sets taskStatus of the task (projectName, taskName of the body), raises its
 * taskVersionID by one and gives it a label (a new UUID) when it has none; answers taskVersionID and
 * labelUUID.</li>
 * <li>SoftwareTask.Maintain: taskActionType create (a new task with the values of the body, version 1, the
 * assignees whose action is not "delete") or delete.</li>
 * <li>Application.Show: the application with the name (and developmentEnvironment) of the body.</li>
 * <li>Application.List / Localization.List: the applications (name, description) / the localizations of
 * the applications of the environment of the connection point ("&lt;environment&gt;_admin").</li>
 * <li>User.List: the users; User.GetUserInfo: the current user.</li>
 * </ul>
 */
public class ProjectServerHandlers
{
	private static final String DATA_FILE = "projectserver.xml";

	static void register(StandInBackend b)
	{
		b.register("SoftwareProject", "List", r -> listProjects(data(b), r));
		b.register("SoftwareTask", "ShowLight", r -> showTaskLight(data(b), r));
		b.register("SoftwareTask", "ChangeStatus", r -> changeStatus(b, r));
		b.register("SoftwareTask", "Maintain", r -> maintainTask(b, r));
		b.register("Application", "Show", r -> "<Application>" + content(application(data(b), r)) + "</Application>");
		b.register("Application", "List", r -> listApplications(data(b), r));
		b.register("Localization", "List", r -> listLocalizations(data(b), r));
		b.register("User", "List", r -> {
			StringBuilder sb = new StringBuilder();
			for (Element user : XmlUtil.children(data(b), "User"))
			{
				sb.append(XmlUtil.toString(user));
			}
			return sb.toString();
		});
		b.register("User", "GetUserInfo", r -> {
			String user = currentUser(data(b));
			String description = "";
			for (Element e : XmlUtil.children(data(b), "User"))
			{
				if (user.equals(XmlUtil.childText(e, "name")))
				{
					description = text(e, "description");
				}
			}
			return "<User><name>" + XmlUtil.escape(user) + "</name><description>" + XmlUtil.escape(description) + "</description></User>";
		});
	}

	private static Element data(StandInBackend b) throws Exception
	{
		Element data = b.readData(DATA_FILE);
		if (data == null)
		{
			throw new StandInFault("The project server has no data (" + DATA_FILE + ")");
		}
		return data;
	}

	private static void save(StandInBackend b, Element data) throws Exception
	{
		XmlUtil.write(data, new File(b.getDataFolder(), DATA_FILE));
	}

	static String currentUser(Element data)
	{
		String user = data.getAttribute("currentUser");
		return user.isEmpty() ? System.getProperty("user.name") : user;
	}

	/** Text of a direct child, "" when there is none. */
	private static String text(Element parent, String name)
	{
		String text = XmlUtil.childText(parent, name);
		return text == null ? "" : text;
	}

	/** The inner XML of an element (its children as text). */
	private static String content(Element element)
	{
		StringBuilder sb = new StringBuilder();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			sb.append(XmlUtil.toString(n));
		}
		return sb.toString();
	}

	private static String listProjects(Element data, StandInRequest r)
	{
		BdeFilter filter = r.filter();
		boolean all = r.selections().isEmpty();
		for (String s : r.selections())
		{
			all |= s.endsWith("*");
		}
		StringBuilder sb = new StringBuilder();
		for (Element project : XmlUtil.children(data, "SoftwareProject"))
		{
			List<Element> tasks = new ArrayList<Element>();
			for (Element task : XmlUtil.children(project, "SoftwareTask"))
			{
				List<String> assignees = new ArrayList<String>();
				for (Element assignee : XmlUtil.children(task, "Assignee"))
				{
					assignees.add(text(assignee, "assigneeName"));
				}
				if (assignees.isEmpty())
				{
					assignees.add("");
				}
				boolean matches = filter == null;
				for (String assignee : assignees)
				{
					matches = matches || filter.matches(lookup(project, task, assignee));
				}
				if (matches)
				{
					tasks.add(task);
				}
			}
			boolean listed = !tasks.isEmpty() || (XmlUtil.children(project, "SoftwareTask").isEmpty()
					&& (filter == null || filter.matches(lookup(project, null, null))));
			if (!listed)
			{
				continue;
			}
			sb.append("<SoftwareProject>");
			for (Element field : XmlUtil.children(project, null))
			{
				boolean isTask = field.getNodeName().equals("SoftwareTask");
				if ((all && !isTask) || (!all && r.selections().contains(field.getNodeName())))
				{
					sb.append(XmlUtil.toString(field));
				}
			}
			for (Element task : all ? tasks : new ArrayList<Element>())
			{
				sb.append(XmlUtil.toString(task));
			}
			sb.append("</SoftwareProject>");
		}
		return sb.toString();
	}

	private static Function<String, String> lookup(Element project, Element task, String assignee)
	{
		return attribute -> {
			String name = attribute.substring(attribute.lastIndexOf('.') + 1);
			if (name.equals("assigneeName"))
			{
				return assignee;
			}
			String value = task == null ? null : XmlUtil.childText(task, name);
			return value != null ? value : XmlUtil.childText(project, name);
		};
	}

	private static Element project(Element data, String projectName) throws StandInFault
	{
		for (Element project : XmlUtil.children(data, "SoftwareProject"))
		{
			if (text(project, "projectName").equals(projectName))
			{
				return project;
			}
		}
		throw new StandInFault("Software project '" + projectName + "' does not exist");
	}

	private static Element task(Element project, String taskName)
	{
		for (Element task : XmlUtil.children(project, "SoftwareTask"))
		{
			if (text(task, "taskName").equals(taskName))
			{
				return task;
			}
		}
		return null;
	}

	private static String showTaskLight(Element data, StandInRequest r)
	{
		String label = text(r.body(), "taskLabel");
		for (Element project : XmlUtil.children(data, "SoftwareProject"))
		{
			for (Element task : XmlUtil.children(project, "SoftwareTask"))
			{
				if (!label.isEmpty() && text(task, "taskLabel").equals(label))
				{
					return "<SoftwareTask><projectName>" + XmlUtil.escape(text(project, "projectName")) + "</projectName><taskName>"
							+ XmlUtil.escape(text(task, "taskName")) + "</taskName><assignedTo>"
							+ XmlUtil.escape(text(task, "assignedTo")) + "</assignedTo></SoftwareTask>";
				}
			}
		}
		return null;
	}

	/** Sets the text of a direct child, adding the child when missing. */
	private static void set(Element parent, String name, String value)
	{
		Element child = XmlUtil.child(parent, name);
		if (child == null)
		{
			child = XmlUtil.addChild(parent, name, null);
		}
		child.setTextContent(value);
	}

	private static String changeStatus(StandInBackend b, StandInRequest r) throws Exception
	{
		Element data = data(b);
		Element body = r.body();
		Element project = project(data, text(body, "projectName"));
		Element task = task(project, text(body, "taskName"));
		if (task == null)
		{
			throw new StandInFault("Task '" + text(body, "taskName") + "' of software project '" + text(body, "projectName") + "' does not exist");
		}
		set(task, "taskStatus", text(body, "taskStatus"));
		String version;
		try
		{
			version = Integer.toString(Integer.parseInt(text(task, "taskVersionID")) + 1);
		}
		catch (NumberFormatException e)
		{
			version = "1";
		}
		set(task, "taskVersionID", version);
		if (text(task, "taskLabel").isEmpty())
		{
			set(task, "taskLabel", UUID.randomUUID().toString());
		}
		save(b, data);
		return "<SoftwareTask><taskVersionID>" + version + "</taskVersionID><labelUUID>" + XmlUtil.escape(text(task, "taskLabel"))
				+ "</labelUUID></SoftwareTask>";
	}

	private static String maintainTask(StandInBackend b, StandInRequest r) throws Exception
	{
		Element data = data(b);
		Element body = r.body();
		String taskName = text(body, "taskName");
		Element project = project(data, text(body, "projectName"));
		Element task = task(project, taskName);
		String action = text(body, "taskActionType");
		if (action.equals("delete"))
		{
			if (task == null)
			{
				throw new StandInFault("Task '" + taskName + "' does not exist");
			}
			project.removeChild(task);
		}
		else if (action.equals("create"))
		{
			if (taskName.isEmpty() || task != null)
			{
				throw new StandInFault("Task '" + taskName + "' cannot be created: " + (taskName.isEmpty() ? "no name" : "it exists"));
			}
			task = XmlUtil.addChild(project, "SoftwareTask", null);
			for (String field : new String[] { "taskName", "taskDescription", "typeOfTask", "taskStatus", "taskRequirementID", "assignedTo",
					"taskDocumentation", "taskSolutionCode" })
			{
				XmlUtil.addChild(task, field, text(body, field));
			}
			XmlUtil.addChild(task, "taskVersionID", "1");
			XmlUtil.addChild(task, "taskLabel", "");
			XmlUtil.addChild(task, "taskContext", "");
			for (Element assignee : XmlUtil.children(XmlUtil.child(body, "Assignees"), "Assignee"))
			{
				if (!text(assignee, "assigneeAction").equals("delete"))
				{
					XmlUtil.addChild(XmlUtil.addChild(task, "Assignee", null), "assigneeName", text(assignee, "assigneeName"));
				}
			}
			for (Element relation : XmlUtil.children(XmlUtil.child(body, "ActivityRelations"), "ActivityRelation"))
			{
				task.appendChild(relation.cloneNode(true));
			}
		}
		else
		{
			throw new StandInFault("Unknown task action type '" + action + "'");
		}
		save(b, data);
		return "<SoftwareTask><taskName>" + XmlUtil.escape(taskName) + "</taskName></SoftwareTask>";
	}

	/** The environment of an administrator connection point "&lt;environment&gt;_admin". */
	private static Element environment(Element data, StandInRequest r) throws StandInFault
	{
		String name = r.connectionPoint() == null ? "" : r.connectionPoint().replaceAll("_admin$", "");
		for (Element environment : XmlUtil.children(data, "Environment"))
		{
			if (text(environment, "name").equals(name))
			{
				return environment;
			}
		}
		throw new StandInFault("Development environment '" + name + "' does not exist");
	}

	private static Element application(Element data, StandInRequest r) throws StandInFault
	{
		String name = text(r.body(), "name");
		String environmentName = text(r.body(), "developmentEnvironment");
		for (Element environment : XmlUtil.children(data, "Environment"))
		{
			if (environmentName.isEmpty() || text(environment, "name").equals(environmentName))
			{
				for (Element application : XmlUtil.children(environment, "Application"))
				{
					if (text(application, "name").equals(name))
					{
						return application;
					}
				}
			}
		}
		throw new StandInFault("Application '" + name + "' does not exist in development environment '" + environmentName + "'");
	}

	private static String listApplications(Element data, StandInRequest r) throws StandInFault
	{
		StringBuilder sb = new StringBuilder();
		for (Element application : XmlUtil.children(environment(data, r), "Application"))
		{
			sb.append("<Application><name>").append(XmlUtil.escape(text(application, "name"))).append("</name><description>")
					.append(XmlUtil.escape(text(application, "description"))).append("</description></Application>");
		}
		return sb.toString();
	}

	private static String listLocalizations(Element data, StandInRequest r) throws StandInFault
	{
		Set<String> localizations = new LinkedHashSet<String>();
		for (Element application : XmlUtil.children(environment(data, r), "Application"))
		{
			for (Element localization : XmlUtil.children(application, "SoftwareLocalization"))
			{
				localizations.add(text(localization, "localization"));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String localization : localizations)
		{
			sb.append("<Localization><localization>").append(XmlUtil.escape(localization)).append("</localization></Localization>");
		}
		return sb.toString();
	}
}
