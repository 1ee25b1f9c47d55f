package com.branerix.projectserver;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;
import com.branerix.projectserver.ui.internal.ApplicationLocalization;
import com.branerix.projectserver.ui.internal.ListSoftwareProject;
import com.branerix.projectserver.ui.internal.SoftwareApplication;
import com.branerix.projectserver.ui.internal.SoftwareTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The properties of an activity: a workspace project opened for a task of a software project on the
 * project server.
 * <p>
 * They are stored with the project, in its preference node "com.branerix.projectserver.ui"
 * (.settings/com.branerix.projectserver.ui.prefs), one key per value. Opening an activity stores
 * projectName, projectDescription, projectRequirementID, developmentEnvironment,
 * runTimeRepositoryAddress, developmentTimeRepositoryAddress (connection point ids), projectVersionID,
 * isPartialEndAllowed, isSharingActivitiesAllowed, integrationWithPMC ("yes"/"no"),
 * softwareApplicationName, taskRequirementID, taskName, taskDescription, typeOfTask, taskLabel,
 * taskAssignedTo, taskDocumentation, taskVersionID, taskSolutionCode and taskStatus;
 * reloadFromProjectServer stores these again as the project server has them, and adds
 * softwareApplicationDescription, applicationBaseVRC, packages (one line "name TAB description TAB
 * isActive" per package), defaultLocalization, taskContext, tasks (the task names of the project, one
 * a line) and fullPermissionUsers (comma separated). isVSCEnabled, isDevMachine and
 * hasDevelopmentLicense ("true"/"false") are stored by their setters.
 */
public class ProjectProperties implements IProjectProperties
{
	private IProject m_project;
	private boolean m_projectServerConnectionProblems = false;

	public ProjectProperties(IResource resource)
	{
		m_project = resource.getProject();
	}

	/**
	 * @deprecated the workspace project of that name; use ProjectProperties(IResource)
	 */
	@Deprecated
	public ProjectProperties(String projectName)
	{
		m_project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	}

	private IEclipsePreferences node()
	{
		return new ProjectScope(m_project).getNode(ProjectserverPlugin.PLUGIN_ID);
	}

	private String get(String key)
	{
		return node().get(key, "");
	}

	private void put(String key, String value)
	{
		node().put(key, value == null ? "" : value);
	}

	private void flush()
	{
		if (ResourcesPlugin.getWorkspace().isTreeLocked())
		{
			// e.g. while resource changes are reported: the file is written once the tree is unlocked
			Job.create("Store activity properties", monitor -> {
				flush();
			}).schedule();
			return;
		}
		try
		{
			node().flush();
		}
		catch (BackingStoreException e)
		{
			ProjectserverPlugin.log(new Status(IStatus.ERROR, ProjectserverPlugin.PLUGIN_ID, IStatus.ERROR,
					"Cannot store the properties of activity " + m_project.getName(), e));
		}
	}

	private boolean isYes(String key)
	{
		return get(key).equalsIgnoreCase("yes");
	}

	public IProject getProject()
	{
		return m_project;
	}

	/**
	 * The CM context of the activity: an element Activity whose text is the task label, with the
	 * task name, project name and base VRC as attributes.
	 */
	public Element getActivityID()
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element activity = doc.createElement("Activity");
			activity.setAttribute("taskName", getTaskName());
			activity.setAttribute("projectName", getProjectName());
			activity.setAttribute("baseVRC", getApplicationBaseVRC());
			activity.setTextContent(getTaskLabel());
			doc.appendChild(activity);
			return activity;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The CM context of the activity for creating components: getActivityID() with the attribute
	 * documentation="yes" (the documentation of the new component is checked).
	 */
	public Element getActivityIDWithDocumentation()
	{
		Element activity = getActivityID();
		activity.setAttribute("documentation", "yes");
		return activity;
	}

	public String getProjectName()
	{
		return get("projectName");
	}

	public String getProjectDescription()
	{
		return get("projectDescription");
	}

	public String getProjectRequirementID()
	{
		return get("projectRequirementID");
	}

	public String getProjectVersionID()
	{
		return get("projectVersionID");
	}

	public String getDevelopmentEnvironment()
	{
		return get("developmentEnvironment");
	}

	/**
	 * The administrator connection point of the development environment.
	 */
	public String getDevelopmentEnvironmentAddress()
	{
		return getDevelopmentEnvironment() + "_admin";
	}

	public String getDevelopmentTimeRepositoryAddress()
	{
		return get("developmentTimeRepositoryAddress");
	}

	public String getRunTimeRepositoryAddress()
	{
		return get("runTimeRepositoryAddress");
	}

	public boolean isPartialEndAllowed()
	{
		return isYes("isPartialEndAllowed");
	}

	public boolean isSharingActivitiesAllowed()
	{
		return isYes("isSharingActivitiesAllowed");
	}

	public boolean integrationWithPMC()
	{
		return isYes("integrationWithPMC");
	}

	public String getTaskName()
	{
		return get("taskName");
	}

	public String getTaskDescription()
	{
		return get("taskDescription");
	}

	public String getTaskRequirementID()
	{
		return get("taskRequirementID");
	}

	public String getTypeOfTask()
	{
		return get("typeOfTask");
	}

	public String getTypeOfTaskString()
	{
		String type = getTypeOfTask();
		return type.isEmpty() ? type : type.substring(0, 1).toUpperCase() + type.substring(1);
	}

	public String getTaskLabel()
	{
		return get("taskLabel");
	}

	public String getTaskAssignedTo()
	{
		return get("taskAssignedTo");
	}

	public void setTaskAssignedTo(String assignedTo)
	{
		put("taskAssignedTo", assignedTo);
		flush();
	}

	public String getTaskDocumentation()
	{
		return get("taskDocumentation");
	}

	public String getTaskVersionID()
	{
		return get("taskVersionID");
	}

	public void setTaskVersionID(String taskVersionID)
	{
		put("taskVersionID", taskVersionID);
		flush();
	}

	public String getTaskSolutionCode()
	{
		return get("taskSolutionCode");
	}

	public String getTaskStatus()
	{
		return get("taskStatus");
	}

	public String getTaskContext()
	{
		return get("taskContext");
	}

	public String getTaskContexts()
	{
		return getTaskContext();
	}

	/**
	 * The tasks of the software project (as of the last reload).
	 */
	public List<SoftwareTask> getTasks()
	{
		List<SoftwareTask> tasks = new ArrayList<SoftwareTask>();
		for (String name : lines("tasks"))
		{
			tasks.add(new SoftwareTask(name));
		}
		return tasks;
	}

	public String getSoftwareApplicationName()
	{
		return get("softwareApplicationName");
	}

	public String getSoftwareApplicationDescription()
	{
		return get("softwareApplicationDescription");
	}

	public String getApplicationBaseVRC()
	{
		return get("applicationBaseVRC");
	}

	public String getDefaultLocalization()
	{
		return get("defaultLocalization");
	}

	public List<ERPPackage> getPackages()
	{
		List<ERPPackage> packages = new ArrayList<ERPPackage>();
		for (String line : lines("packages"))
		{
			String[] fields = (line + "\t\t").split("\t", -1);
			packages.add(new ERPPackage(fields[0], fields[1], fields[2]));
		}
		return packages;
	}

	public boolean packageExistsInSoftwareApplication(String packageName)
	{
		for (ERPPackage erpPackage : getPackages())
		{
			if (erpPackage.getPackageName().equals(packageName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the user has full permission on the software project.
	 */
	public boolean hasFullPermission(String user)
	{
		return Arrays.asList(get("fullPermissionUsers").split(",")).contains(user);
	}

	public boolean isVSCEnabled()
	{
		return node().getBoolean("isVSCEnabled", false);
	}

	public void setIsVSCEnabled(boolean isVSCEnabled)
	{
		node().putBoolean("isVSCEnabled", isVSCEnabled);
		flush();
	}

	public boolean isDevMachine()
	{
		return node().getBoolean("isDevMachine", false);
	}

	public void setIsDevMachine(boolean isDevMachine)
	{
		node().putBoolean("isDevMachine", isDevMachine);
		flush();
	}

	public boolean hasDevelopmentLicense()
	{
		return node().getBoolean("hasDevelopmentLicense", false);
	}

	public void setHasDevelopmentLicense(boolean hasDevelopmentLicense)
	{
		node().putBoolean("hasDevelopmentLicense", hasDevelopmentLicense);
		flush();
	}

	/**
	 * True when the last reload failed because the project server could not be asked.
	 */
	public boolean hasProjectServerConnectionProblems()
	{
		return m_projectServerConnectionProblems;
	}

	private List<String> lines(String key)
	{
		String value = get(key);
		return value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split("\n"));
	}

	/**
	 * Reloads the project and task of this activity from the project server.
	 * 
	 * @return true if they could be loaded; false if the project server could not be asked or does
	 *         not know the task (any more)
	 */
	public boolean reloadFromProjectServer()
	{
		return reloadFromProjectServer(getProjectName(), getTaskName());
	}

	/**
	 * Loads the given task of the given software project from the project server into the
	 * properties of this activity, with the application of the project.
	 * 
	 * @return true if they could be loaded; false if the project server could not be asked or does
	 *         not know the task
	 */
	public boolean reloadFromProjectServer(String projectName, String taskName)
	{
		m_projectServerConnectionProblems = false;
		ListSoftwareProject list = new ListSoftwareProject();
		list.addSelection("Project.*");
		list.addFilter(list.getBdeFilter().createComparisonEqual("projectName", projectName));
		ResponseMessage response = list.execute();
		if (response.hasFault())
		{
			return connectionProblem(response);
		}
		Element project = (Element) response.getResponseMessageDataAreaAsDocument().getElementsByTagName("SoftwareProject").item(0);
		Element task = null;
		NodeList tasks = project == null ? null : project.getElementsByTagName("SoftwareTask");
		String taskNames = "";
		for (int i = 0; tasks != null && i < tasks.getLength(); i++)
		{
			String name = text((Element) tasks.item(i), "taskName");
			taskNames += (i == 0 ? "" : "\n") + name;
			if (name.equals(taskName))
			{
				task = (Element) tasks.item(i);
			}
		}
		if (task == null)
		{
			return false;
		}

		SoftwareApplication application = new SoftwareApplication();
		response = application.show(text(project, "applicationServer"), text(project, "developmentEnvironment"));
		if (response.hasFault())
		{
			return connectionProblem(response);
		}

		for (String key : new String[] { "projectName", "projectDescription", "projectRequirementID", "developmentEnvironment",
				"projectVersionID", "isPartialEndAllowed", "isSharingActivitiesAllowed", "integrationWithPMC" })
		{
			put(key, text(project, key));
		}
		put("softwareApplicationName", text(project, "applicationServer"));
		put("tasks", taskNames);
		String users = "";
		NodeList projectUsers = project.getElementsByTagName("ProjectUser");
		for (int i = 0; i < projectUsers.getLength(); i++)
		{
			if (text((Element) projectUsers.item(i), "permission").equals("full"))
			{
				users += (users.isEmpty() ? "" : ",") + text((Element) projectUsers.item(i), "userName");
			}
		}
		put("fullPermissionUsers", users);
		for (String key : new String[] { "taskName", "taskDescription", "typeOfTask", "taskRequirementID", "taskLabel",
				"taskDocumentation", "taskVersionID", "taskSolutionCode", "taskStatus", "taskContext" })
		{
			put(key, text(task, key));
		}
		put("taskAssignedTo", text(task, "assignedTo"));

		put("softwareApplicationDescription", application.getDescription());
		put("applicationBaseVRC", application.getBaseVRC());
		String packages = "";
		for (ERPPackage erpPackage : application.getPackages())
		{
			packages += (packages.isEmpty() ? "" : "\n") + erpPackage.getPackageName() + "\t"
					+ erpPackage.getPackageDescription() + "\t" + erpPackage.getIsActive();
		}
		put("packages", packages);
		List<ApplicationLocalization> localizations = application.getLocalizations();
		put("defaultLocalization", localizations.isEmpty() ? "" : localizations.get(0).getLocalization());
		flush();
		return true;
	}

	private boolean connectionProblem(ResponseMessage response)
	{
		m_projectServerConnectionProblems = true;
		ProjectserverPlugin.log(new Status(IStatus.ERROR, ProjectserverPlugin.PLUGIN_ID, IStatus.ERROR,
				"Cannot reload activity " + m_project.getName() + " from the project server: "
						+ response.getFaultStatus().getMessage(), response.getFaultStatus().getException()));
		return false;
	}

	/**
	 * Text of the direct child element with that name; "" when there is none.
	 */
	private static String text(Element parent, String tagName)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeName().equals(tagName))
			{
				return n.getTextContent();
			}
		}
		return "";
	}
}
