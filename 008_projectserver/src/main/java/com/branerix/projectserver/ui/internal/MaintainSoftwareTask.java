package com.branerix.projectserver.ui.internal;

import com.branerix.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;

/**
 * Creates or deletes a task (activity) of a software project on the project server, from one of
 * this plug-in's templates: CreateSoftwareTask.xml (task action type "create") or
 * DeleteSoftwareTask.xml ("delete"). Setters of values the template has no place for change
 * nothing.
 */
public class MaintainSoftwareTask extends ProjectServerConnection
{
	private static final String OBJECT = "SoftwareTask";
	private static final String METHOD = "Maintain";

	private String m_assignees = "";
	private String m_activityRelations = "";

	public MaintainSoftwareTask(String templateFile)
	{
		super(ProjectserverPlugin.getDefault(), templateFile);
	}

	public void setTaskActionType(String taskActionType)
	{
		super.replaceCode("%taskActionType", taskActionType);
	}

	public void setProjectName(String projectName)
	{
		super.replaceCode("%projectName", projectName);
	}

	public void setTaskName(String taskName)
	{
		super.replaceCode("%taskName", taskName);
	}

	public void setTaskDescription(String taskDescription)
	{
		super.replaceCode("%taskDescription", taskDescription);
	}

	public void setTypeOfTask(String typeOfTask)
	{
		super.replaceCode("%typeOfTask", typeOfTask);
	}

	public void setTaskRequirementID(String taskRequirementID)
	{
		super.replaceCode("%taskRequirementID", taskRequirementID);
	}

	public void setAssignedTo(String assignedTo)
	{
		super.replaceCode("%assignedTo", assignedTo);
	}

	public void setTaskDocumentation(String taskDocumentation)
	{
		super.replaceCode("%taskDocumentation", taskDocumentation);
	}

	public void setTaskStatus(String taskStatus)
	{
		super.replaceCode("%taskStatus", taskStatus);
	}

	/**
	 * An empty version id lets the project server number the new task.
	 */
	public void setTaskVersionID(String taskVersionID)
	{
		super.replaceCode("%taskVersionID", taskVersionID);
	}

	public void setTaskSolutionCode(String taskSolutionCode)
	{
		super.replaceCode("%taskSolutionCode", taskSolutionCode);
	}

	/**
	 * Adds a user the task is (or is no longer) assigned to, with the action for that user (e.g.
	 * "createOrChange"); an empty user name adds nothing.
	 */
	public void setAssignee(String assigneeName, String assigneeAction)
	{
		if (assigneeName != null && assigneeName.length() > 0)
		{
			m_assignees += "<Assignee><assigneeName>" + escape(assigneeName) + "</assigneeName><assigneeAction>"
					+ escape(assigneeAction) + "</assigneeAction></Assignee>";
		}
	}

	/**
	 * Adds a relation of the task to a task of (another) project, with the action for that relation;
	 * an empty related task adds nothing.
	 */
	public void setActivityRelation(String relatedProjectName, String relatedTaskName, String relationType, String relationAction)
	{
		if (relatedTaskName != null && relatedTaskName.length() > 0)
		{
			m_activityRelations += "<ActivityRelation><relatedProjectName>" + escape(relatedProjectName)
					+ "</relatedProjectName><relatedTaskName>" + escape(relatedTaskName) + "</relatedTaskName><relationType>"
					+ escape(relationType) + "</relationType><relationAction>" + escape(relationAction)
					+ "</relationAction></ActivityRelation>";
		}
	}

	public ResponseMessage execute()
	{
		super.replaceCodeWithoutPattern("%Assignees", m_assignees);
		super.replaceCodeWithoutPattern("%ActivityRelations", m_activityRelations);
		return super.executeBde(OBJECT, METHOD);
	}

	private static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
