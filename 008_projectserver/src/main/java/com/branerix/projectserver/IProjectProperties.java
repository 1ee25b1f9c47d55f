package com.branerix.projectserver;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Project, task and software-application settings of an activity (a workspace project).
 */
public interface IProjectProperties
{
	/**
	 * The CM context of the activity that goes with every request on its repository; unlike the
	 * other identifiers, this is a DOM element, not a string.
	 */
	public Element getActivityID();

	public String getProjectName();

	public String getProjectDescription();

	public String getDevelopmentTimeRepositoryAddress();

	public String getRunTimeRepositoryAddress();

	public String getTaskName();

	public String getTaskDescription();

	public String getTaskRequirementID();

	public String getTaskAssignedTo();

	public void setTaskAssignedTo(String assignedTo);

	/**
	 * The type of task as text to show (the stored code, e.g. "development", begins with a capital).
	 */
	public String getTypeOfTaskString();

	public String getTaskLabel();

	/**
	 * The context (labels of the activities whose changes this activity sees, comma separated) that
	 * goes with moves of components into this activity.
	 */
	public String getTaskContext();

	/**
	 * The same context list, as handed to session starts and package/module listings.
	 */
	public String getTaskContexts();

	public String getSoftwareApplicationName();

	public String getApplicationBaseVRC();

	public List<ERPPackage> getPackages();

	public boolean integrationWithPMC();
}
