package com.branerix.projectserver.ui.internal;

import java.util.List;

/**
 * Checks of names given to new tasks (activities) of a software project.
 */
public class ProjectValidate
{
	/**
	 * A task name is valid when it is not empty, holds no white space and is not the name of one
	 * of the given tasks of the project.
	 */
	public boolean isValidTaskName(String taskName, List<String> existingTaskNames)
	{
		if (taskName == null || taskName.length() == 0 || !taskName.matches("\\S+"))
		{
			return false;
		}
		return !existingTaskNames.contains(taskName);
	}
}
