/*
 * Declares how the settings of a development project are read and changed: the project's name,
 * description and requirement and version IDs, the current task, the software application with its
 * languages, packages and localizations, related projects, tasks and their relationships, and
 * repository and environment addresses. Most values are String getter and setter pairs, and a few
 * flags are boolean. reloadFromProjectServer replaces the whole set with the state held on the
 * server.
 */
package com.branerix.ln.studio.common.core.ps;

import com.branerix.ln.studio.common.core.ps.internal.SoftwareTask;
import com.branerix.ln.studio.common.core.ps.internal.TaskRelationship;

import java.util.List;

import org.w3c.dom.Element;

public interface IProjectProperties {
	/**
	 * Returns a DOM Element rather than a String, so the caller receives the XML node itself. This
	 * interface declares no matching setter.
	 */
	public Element getActivityID();
	
	public String getProjectName();
	public void setProjectName(String newProjectName);
	
	public String getProjectDescription();
	public void setProjectDescription(String newDescription);
	
	public String getProjectRequirementID();
	public void setProjectRequirementID(String requirementID);
	
	/**
	 * Only the setter is here; the matching getProjectVersionID is declared further down among the
	 * task getters.
	 */
	public void setProjectVersionID(String versionID);
	
	public String getRunTimeRepositoryAddress();
	public void setRunTimeRepositoryAddress(String address);
	
	public String getDevelopmentTimeRepositoryAddress();
	public void setDevelopmentTimeRepositoryAddress(String devAddress);
	
	public String getDevelopmentEnvironment();
	public void setDevelopmentEnvironment(String deveEnv);
	/**
	 * Read-only through this interface: no setter exists for the environment address, so only the
	 * implementation can change it.
	 */
	public String getDevelopmentEnvironmentAddress();

	public String getTaskName();
	public void setTaskName(String newTaskName);
	
	public String getTaskDescription();
	public String getTaskVersionID();
	public String getProjectVersionID();
	
	public void setTaskDescription(String newDescription);
	
	public void setTaskVersionID(String versionID);
	
	public String getTaskStatus();
	public void setTaskStatus(String taskStatus);
	
	public String getTaskDocumentation();
	public void setTaskDocumentation(String taskDocumentation);
	
	public String getTaskRequirementID();
	public void setTaskRequirementID(String requirementID);

	public String getTaskSolutionCode();
	public void setTaskSolutionCode(String solutionNumber);
	
	public String getTaskAssignedTo();
	public void setTaskAssignedTo(String assignedTo);
	
	public String getTypeOfTask();
	/**
	 * There are two getters for the task type but only one String setter. The interface does not
	 * say how the two results differ, so check the implementation before using one in place of the
	 * other.
	 */
	public String getTypeOfTaskString();
	
	public void setTypeOfTask(String newTypeOfTask);
	
	public String getTaskLabel();
	public void setTaskLabel(String newLabel);
	
	public String getSoftwareApplicationName();
	public void setSoftwareApplicationName(String newApplicationName);
	
	public String getSoftwareApplicationDescription();
	public void setSoftwareApplicationDescription(String newDescription);
	
	public String getApplicationBaseVRC();
	public void setApplicationBaseVRC(String applicationBaseVRC);
	
	public String getSoftwareApplicationTimeStamp();
	public void setSoftwareApplicationTimeStamp(String newTimeStamp);
	
	public String getSoftwareApplicationBase();
	public String getSoftwareApplicationRefModel();
	public String getSoftwareApplicationRefModelDesc();
	public void setSoftwareApplicationBase(String base);
	public void setSoftwareApplicationRefModel(String refModel);
	public void setSoftwareApplicationRefModelDesc(String refModelDesc);
	
	/**
	 * The SCM flag is kept as a String, unlike the boolean flags further down.
	 */
	public String getSoftwareApplicationUsesSCM();
	public void setSoftwareApplicationUsesSCM(String usesSCM);
	
	public ERPLanguage getPrimaryLanguage();
	public void setPrimaryLanguage(ERPLanguage primary);
	
	public List<ERPLanguage> getSecondaryLanguages();
	public void setSecondaryLanguages(List<ERPLanguage> secondary);
	
	public List<ERPPackage> getPackages();
	public void setPackages(List<ERPPackage> packages);
	
	public List<ERPLocalization> getLocalizations();
	public void setLocalizations(List<ERPLocalization> locals);
	
	/**
	 * Takes only a package name and answers with a boolean.
	 */
	public boolean packageExistsInSoftwareApplication(String aPackageName);
	
	public List<RelatedSoftwareProject> getRelatedSoftwareProjects();
	public void setRelatedSoftwareProjects(List<RelatedSoftwareProject> aList);
	/**
	 * Has no setter of its own; setRelatedSoftwareProjects is the only way to change related
	 * projects through this interface.
	 */
	public List<RelatedSoftwareProject> getRelatedSoftwareProjectsIncludingReferences();

	public List<SoftwareTask> getTasks();
	public void setTasks(List<SoftwareTask> aList);
	/**
	 * Has no setter here, so only the implementation fills the task context.
	 */
	public String getTaskContext();
	
	public List<TaskRelationship> getTaskRelationships();
	public void setTaskRelationships(List<TaskRelationship> aList);
	
	public boolean isDevMachine();
	public void setIsDevMachine(boolean isDevMachine);
	public void setIsCloudDevelopment(boolean cloudDevelopment);
	public boolean isCloudDevelopment();
	public boolean hasDevelopmentLicense();
	public void setHasDevelopmentLicense(boolean aHasDevelopmentLicense);
  public boolean isVSCEnabled(); 
  public void setIsVSCEnabled(boolean isVSCEnabled);
	/**
	 * This flag and the next two are read as boolean but written as String. Each implementation
	 * has to turn the given text into true or false, and the accepted spellings are not fixed by
	 * this interface.
	 */
	public boolean isPartialEndAllowed();
	public void setIsPartialEndAllowed(String newValue);
	public boolean isSharingActivitiesAllowed();
	public void setIsSharingActivitiesAllowed(String newValue);
	public boolean integrationWithPMC();
	public void setIntegrationWithPMC(String newValue);
	
	/**
	 * Takes the permission as a String key and answers for that one permission only.
	 */
	public boolean hasFullPermission(String permission);
	
	/**
	 * Tries to find the task with the given id ({@link IProjectProperties#getTaskVersionID()}
	 * on the put server. Updates all information from the server.
	 * 
	 * @return true if information from the putserver could be loaded and was updated in the project; false, if not able to find specific task on the putserver
	 */
	public boolean reloadFromProjectServer();
}
