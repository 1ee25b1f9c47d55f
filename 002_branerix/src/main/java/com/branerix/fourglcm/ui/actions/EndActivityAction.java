/*
 * Ends an activity represented by a workspace project. It reloads the project's properties from
 * the project server, checks permission and checked-out components, collects the modified
 * components from the development system and lists them in an overview dialog. On a full end it
 * closes and compiles the activity on the runtime, marks it closed on the server, optionally
 * starts the solution wizard and deletes the project. On a partial end it creates a cloned
 * activity with its own workspace project, moves the selected components into it, and then closes,
 * compiles, marks closed and deletes that clone. Before run is called, selectionChanged must have
 * set m_project and setActivePart or init must have set m_shell, because every step reads them.
 */
package com.branerix.fourglcm.ui.actions;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMLocalRegistry;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglcm.ui.dialogs.EndActivityOverviewDialog;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.bseruntime.BseRuntime;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.dialogs.RecoverWorkspaceDialog;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.ProjectserverPlugin;
import com.branerix.projectserver.ui.dialogs.CompileActivityOverview;
import com.branerix.projectserver.ui.internal.CompileActivity;
import com.branerix.projectserver.ui.internal.MaintainSoftwareTask;
import com.branerix.projectserver.ui.internal.ProjectValidate;
import com.branerix.projectserver.ui.internal.SoftwareProject;
import com.branerix.projectserver.ui.internal.SoftwareTask;
import com.branerix.projectserver.ui.internal.UserObject;
import com.branerix.projectserver.ui.wizards.CreateSolutionWizard;
import com.branerix.projectserver.ui.wizards.TaskOpenNewWizard;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implements both delegate interfaces so the same action can be contributed to a project's context
 * menu and to a window menu. Each entry path stores the shell that parents every message box.
 */
public class EndActivityAction implements IObjectActionDelegate , IWorkbenchWindowActionDelegate {
	
	/**
	 * Parent shell for all message boxes, set by setActivePart or init; run copies it into a final
	 * local for the anonymous runnable.
	 */
	protected Shell m_shell;
	/**
	 * Project taken from the last selection that contained one; it stays null until
	 * selectionChanged finds a project, and run uses it without checking.
	 */
	protected IProject m_project = null;
	
	
	/**
	 * Message and title handed to EndActivityOverviewDialog; the title starts with a comma, as
	 * written.
	 */
	private static String MESSAGE="The following component files (with their sources) are created or changed in this Activity.\n"+
			                            "Are you sure you want to end this Activity?";
	private static String HEADER=", End Activity";
	
	/**
	 * Delegates the check to the project properties for the current user of the project server
	 * plugin; used both to enable the action and to stop a full end.
	 */
	protected boolean hasFullPermission(ProjectProperties projProps) {
    	return projProps.hasFullPermission(ProjectserverPlugin.getCurrentUser());
    }
	
	public void setActivePart(IAction a_action, IWorkbenchPart a_targetPart) {
		m_shell = a_targetPart.getSite().getShell();
	}

	/**
	 * Runs all work inside one runInUI call with a null scheduling rule, so the runnable stays on
	 * the UI thread and can open message boxes and dialogs. Every exit path inside returns early
	 * after showing a message; exceptions thrown out of runInUI are only logged below.
	 */
	public void run(final IAction a_action) {

		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		final Shell shell = m_shell;
		try {
			progressService.runInUI(PlatformUI.getWorkbench().getProgressService(),
					new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {

					// Declares eight work units; a partial end or an allowed partial end skips
					// some worked() calls, so the bar need not reach the end.
					monitor.beginTask("Ending activity", 8);
					
					// Collect all components that are contained in the project
					ICMLocalRegistry cmRegistry=CMFactory.createCMLocalRegistry(m_project);
					// The local registry answers whether components are checked out in the
					// workspace, and the store supplies the modified components from the
					// development system.
					ICMStore cmStore = CMFactory.createCMStore(m_project);

					// Properties start from what is stored on the project and are refreshed from
					// the server just below, so later decisions use the server's current state.
					ProjectProperties l_properties  = new ProjectProperties(m_project);
					monitor.subTask("Checking Activity status in the ProjectServer.");
					try{
						// Reload the project properties to check if the activity is still present in the ProjectServer. 
						if ( ! l_properties.reloadFromProjectServer() ) {
							MessageBox messageBox = new MessageBox(m_shell,SWT.ICON_ERROR | SWT.ABORT);
							messageBox.setText("Activity problem detected");
							messageBox.setMessage("The Project Server cannot be connected to end Activities in the workspace.\n"+
									              "Refer to the Eclipse log file for more information.");
							messageBox.open();
							monitor.done();
							return;
						} else {
							// The VSC and development-machine flags are recomputed from the
							// freshly reloaded properties before anything else reads them.
							l_properties.setIsVSCEnabled(BseRuntime.isVscEnabled(l_properties));
							l_properties.setIsDevMachine(BseRuntime.isDevSystem(l_properties));
						}
					}catch (Exception e) {
						// Uncaught internal error
						FourglstudioProxyPlugin.log(new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0, "Activity.FailureReading", e)); 
						// Uses the connection-problem flag on the properties to choose between
						// connection advice and the exception's own text, falling back to toString
						// when the message is null.
						MessageBox messageBox = new MessageBox(m_shell,SWT.ICON_ERROR | SWT.ABORT);
						if (l_properties.hasProjectServerConnectionProblems()){
							messageBox.setText("Activity problem detected (Connection)");
							messageBox.setMessage("The Project Server cannot be connected to end Activities in the workspace.\n"+
								"Check your connection parameters for Connection Point ProjectServer.\n"+
								"Refer to the Eclipse log file for more information.");
						} else {
							messageBox.setText("Activity problem detected");
							messageBox.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
						}				
						messageBox.open();
						monitor.done();
						return;
					}
					
					// When a partial end is not allowed, the whole activity must end. So
					// permission and local checkouts are checked up front. When a partial end is
					// allowed, these checks are skipped, and components that cannot end are left
					// out through the dialog's selection instead.
					if (!l_properties.isPartialEndAllowed())
					{
						// Check if user has permission to end activity.
						if (!hasFullPermission(l_properties))	{
							MessageBox messageBox = new MessageBox(m_shell,SWT.ABORT);
							messageBox.setText("Error, no permission");
							messageBox.setMessage("You do not have the permission to end the activity '"+m_project.getName()+"'.");
							messageBox.open();
							monitor.done();
							return;	
						}
						monitor.worked(1);
						monitor.subTask("Checking  status of components.");
						// Returns true after showing its own message when the local registry holds
						// any checked-out component.
						if(checkCheckedoutComponents(cmRegistry)) {
							monitor.done();
							return;
						}

						monitor.worked(1);
					}
					
					monitor.subTask("Retrieve all changes from development system.");
					
					// This array drives the rest of the run: the overview dialog, the
					// full-or-partial decision in partialEnd and, on a partial end, the count
					// compared with the selection.
					CMComponentProperties[] remoteChangedComponents = cmStore.getModifiedComponents(null,null);
					monitor.worked(1);
					monitor.subTask("Checking if there are changes.");
					// checkNumber treats both null and an empty array as no changes, so the code
					// after it can index the array safely.
					if (checkNumber(remoteChangedComponents)) {
						monitor.done();
						return;
					}
					
					monitor.worked(1);
					if (!l_properties.isPartialEndAllowed()) {
						monitor.subTask("Checking for checkedout components.");
						// Checks the remote state of every modified component and stops at the
						// first one checked out on the development system.
						if(checkCheckedoutComponents(remoteChangedComponents)) {
							monitor.done();
							return;
						}		
						
						monitor.worked(1);
					}
					
					// convert pending list to a list with activity names [user-id] and add the components
					if ( l_properties.integrationWithPMC()) {
						// Rewrites each component's pending field in place, turning a list of
						// activity labels into readable names, before the dialog displays them.
						convertPendingListToNames(remoteChangedComponents);
					}
					monitor.subTask("Showing Activity overview.");
	
					// The dialog receives the partial-end and integration flags plus the
					// properties, and it decides which components can be selected.
					final EndActivityOverviewDialog dlg = new EndActivityOverviewDialog(m_shell, HEADER, 
							MESSAGE , remoteChangedComponents,l_properties.isPartialEndAllowed(),l_properties.integrationWithPMC(),l_properties);
					// Any result other than cancel, including OK, continues with ending.
					if (dlg.open() != IDialogConstants.CANCEL_ID) {
						
						IBseRuntime l_runtime = null;
						try {
							// The runtime is bound to the original project; if it cannot be
							// created, the failure is reported through LogConnectionFailure and
							// nothing is ended.
							l_runtime = BseRuntimeFactory.createBseRuntime(m_project);
						} catch (CoreException e) {
							FourglstudioUiPlugin.LogConnectionFailure(e, true);
							return;
						}
						
						// Read before the branch choice, because a partial end is also taken when
						// the user did not ask to close.
						final boolean closeActivity = dlg.closeActivity(); 
						
						/*
						 * closeActivity: yes/no
						 * full/partial end
						 * AssignedTo: current Activity users, the same user, another user
						 * number of selected components <> number of changed ones
						 * 
						 * 1. full end: closeActivity=yes, AssignedTo=current user, selected components == all changed components
						 * 2. ending only selecteded components, partial end, closeActivity= yes/no, remaining on current activity or new activity by current user
						 *    2.1 closeActivity=yes and selection = allChanged, selection <> allChanged
						 * 3. selected components assigned to other activity, using action sharing activity, partial end, closeActivity=no
						 */

						// Only end the activity completely if it is a full end and closing was selected.
						if (!partialEnd(l_properties.getTaskAssignedTo(), remoteChangedComponents, dlg.getSelectedFiles()) 
								&& closeActivity) {
							// Reached only when the activity is assigned to the current user, no
							// fewer components are selected than were changed, and closing was
							// chosen. For example, with 5 changed and 5 selected the activity ends
							// fully; with 4 selected, control goes to the partial branch instead.
							monitor.subTask("Ending activity on the development system.");
							CompileActivity caInformation = null;
							try {
								// The activity is closed before it is compiled. If either step
								// throws, the failure is logged and shown, the server status stays
								// unchanged and the project remains in the workspace.
								l_runtime.closeActivity(false);
								monitor.worked(1);
								caInformation = l_runtime.compileActivity();
								CompileActivityOverview.ShowCompileActivityOverview(shell, l_properties.getTaskName(), caInformation);
								monitor.worked(1);
							} catch (CoreException e) {
								Status logStatus = new Status(IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
										IStatus.OK, "Compile activity failed for activity " + l_properties.getTaskName(), e);
								ILog log = FourglstudioUiPlugin.getDefault().getLog();
								log.log(logStatus);
								
								showMessage("End Activity Failed", "Error message: " + e.getMessage());
								monitor.done();
								return;
							}
							
							// Set the activity status on "closed" on the ProjectServer 
							ResponseMessage result = ProjectserverPlugin.getDefault().setActivityStatus(l_properties.getProjectName(), l_properties.getTaskName(), l_properties.getTaskVersionID(),"closed");
							// When the server reports a fault, the project is kept even though the
							// runtime has already closed the activity.
							if (result != null && result.hasFault()) {
								IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglcm.ui.actions",
										IStatus.ERROR, result.getFaultStatus().getMessage(), 
										result.getFaultStatus().getException());
								FourglstudioUiPlugin.log(status);
								showMessage("End Activity Failed", "Error message: " + result.getFaultStatus().getMessage());
								monitor.done();
								return;
							}
							// Set the new taskVersionID referring to the closed activity.
							l_properties.setTaskVersionID(getElementFromResponse("taskVersionID", result));
							
							// The solution question is parented to the active window's shell
							// rather than m_shell.
							IWorkbench workbench = PlatformUI.getWorkbench();
							IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
							
							// Only projects with integrationWithPMC set are offered the solution
							// wizard, and its outcome does not change the deletion that follows.
							if (l_properties.integrationWithPMC()){
								if (MessageDialog.openQuestion(window.getShell(), "Deliver Activity", "Do you want to deliver this Activity and create a Solution?")){
									
									monitor.subTask("Creating a Solution");
									CreateSolutionWizard cs = new CreateSolutionWizard(l_properties);
									cs.init(workbench, null);
									/*
									 * Create a Wizard dialog for the solution
									 */
									WizardDialog dialog = new WizardDialog(window.getShell(),cs);
									// The wizard result is not used; the project is deleted
									// whether the wizard was finished or cancelled.
									if (dialog.open()==IDialogConstants.OK_ID) {
										// Keep wizard data
									}
								}
							}
							// By this point the activity is already closed on the server, so a
							// failed deletion below is only logged and reported with the path for
							// manual cleanup.
							monitor.subTask("Deleting all files from the workspace.");
							// Remove all components, so that the deleting of the project is not blocked by these components.
							cmRegistry.removeAllComponents();
							// Delete the project
							try {
								// Deleting with deleteContent and force both true removes the
								// project's files from disk even when the workspace is out of sync
								// with them.
								m_project.delete(true, true, monitor);
							} catch (CoreException e) {
								Status logStatus = new Status(IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
										IStatus.OK, "Deleting Activity from workspace failed for activity " + l_properties.getTaskName(), e);
								ILog log = FourglstudioUiPlugin.getDefault().getLog();
								log.log(logStatus);
								
								showMessage("Deleting Project/Activity from workspace failed", "Please delete the project files manually\n"+
										    " Files are located here: " +m_project.getFullPath()+
										    "\nError message: " + e.getMessage());
							}		
							
						} else {
							// This branch covers both a partial end and a full selection without
							// closing. With nothing selected, there is nothing to move into a
							// clone.
							if (dlg.getSelectedFiles().length == 0) {
								showMessage("Partial End Activity", "No component has been selected");
								monitor.done();
								return;
							}
							
							// For a partial end the activity is cloned and the selected
							// components are moved to the clone, which is then ended.
							// First ask for confirmation if not all components are selected.
							if ( l_properties.getTaskAssignedTo().equals(UserObject.getUserInfo().getUserName()) && 
								!dlg.isSelectionChanged() && remoteChangedComponents.length != dlg.getSelectedFiles().length) {
								// Asks for confirmation only when the user owns the activity, the
								// dialog reports the selection as unchanged, and the selection
								// count differs from the changed count. That combination means
								// some components were held back rather than deselected by the
								// user.
								IWorkbench workbench = PlatformUI.getWorkbench();
								IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
								if (!MessageDialog.openQuestion(window.getShell(), "End Activity", 
										"One or more components of this activity are checked out" +
										(l_properties.integrationWithPMC()? " or blocked by another activity" : "") + ", " +
										"the activity will be ended partially. Continue?")){
									monitor.done();
									return;
								}
							}
							monitor.subTask("Partial Ending activity on the development system.");
							// Create a new activity (software task)
							MaintainSoftwareTask clonedActivity = new MaintainSoftwareTask("CreateSoftwareTask.xml"); 
							IProject clonedActivityProject = null;
							ProjectProperties l_cloneProperties = null;
							// first reload project properties
							l_properties.reloadFromProjectServer(l_properties.getProjectName(),l_properties.getTaskName());
							// createCloneActivity has already logged the fault and shown an error
							// dialog when it returns the empty string, so this path stops
							// silently.
							String clonedActivityName = createCloneActivity(l_properties, clonedActivity);
							if (clonedActivityName.equals("")) {
								monitor.done();
								return;
							}
							IBseRuntime l_cloneRuntime = null;
							try {
								// Create a new Eclipse project with the new Activity project properties 
								clonedActivityProject = createProjectForCloneActivity(l_properties.getProjectName(), clonedActivityName, l_properties);
								l_cloneProperties = new ProjectProperties(clonedActivityProject);
								// A failed reload is turned into a CoreException so that it takes
								// the same cleanup path as a failed move.
								if ( ! l_cloneProperties.reloadFromProjectServer() ) {
									throw new CoreException(Status.CANCEL_STATUS);
								}
								// Move the selection to a new project 
								l_runtime.moveComponent(l_cloneProperties,dlg.getSelectedFiles());
							} catch (CoreException e) {
								// clean up the cloned activity
								MaintainSoftwareTask deleteTask = new MaintainSoftwareTask("DeleteSoftwareTask.xml");
								// Cleanup asks the server to delete the cloned activity by project
								// and clone name. A fault here is only logged, and the user then
								// sees the original error.
								deleteTask.setTaskActionType("delete");
								deleteTask.setProjectName(l_properties.getProjectName());
								deleteTask.setTaskName(clonedActivityName);
								ResponseMessage rspMessage = deleteTask.execute();
								if (rspMessage.hasFault()){
									IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglcm.ui.actions",
											IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), 
											rspMessage.getFaultStatus().getException());
									FourglstudioUiPlugin.log(status);
								}
								showMessage("Partial End Activity Failed", "Error message: " + e.getMessage());
								monitor.done();
								return;
							}
							CompileActivity caInformation = null;
							try {
								// Close the cloned activity that contains the moved components.
								l_cloneRuntime = BseRuntimeFactory.createBseRuntime(clonedActivityProject);
								l_cloneRuntime.closeActivity(false);
								
								monitor.worked(1);
								// Refresh the workspace
								RecoverWorkspaceDialog dummyDialog = new RecoverWorkspaceDialog( shell, m_project);
								// Refreshes the original project silently after the move; the
								// boolean flags are passed exactly as in the failure path.
								dummyDialog.runSilent(m_project, false, false, true, false, false, false, false);
							} catch (CoreException e) {								
								Status logStatus = new Status(IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
										IStatus.OK, "Partial end activity failed for activity " + clonedActivityName, e);
								ILog log = FourglstudioUiPlugin.getDefault().getLog();
								log.log(logStatus);
								
								// Refresh the workspace
								RecoverWorkspaceDialog dummyDialog = new RecoverWorkspaceDialog( shell, m_project);
								dummyDialog.runSilent(m_project, false, false, true, false, false, false, false);
								// Refresh the cloned activity project containing the components
								dummyDialog = new RecoverWorkspaceDialog( shell, clonedActivityProject);
								dummyDialog.runSilent(clonedActivityProject, false, false, true, false, false, false, false);
								
								showMessage("Partial End Activity Failed", "A new activity " + clonedActivityName + " has been opened. This activity includes " +
										"the components you wanted to end. A retry of the end " +
										"activity action can be done for that activity. Error message: " + e.getMessage());
								monitor.done();
								return;
							}
							try {
								// A compile failure leaves the clone closed on the runtime but not
								// yet marked closed on the server, with its project still in the
								// workspace.
								caInformation = l_cloneRuntime.compileActivity(); 
							} catch (CoreException e) {
								Status logStatus = new Status(IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
										IStatus.OK, "Compile activity failed for activity " + clonedActivityName, e);
								ILog log = FourglstudioUiPlugin.getDefault().getLog();
								log.log(logStatus);
								
								showMessage("Partial End Activity Failed", "Error message: " + e.getMessage());
								monitor.done();
								return;
							}
							CompileActivityOverview.ShowCompileActivityOverview(shell, clonedActivityName, caInformation);
							monitor.worked(1);
							// End the activity, so that closed is set in the ProjectServer
							ResponseMessage result = ProjectserverPlugin.getDefault().setActivityStatus(l_cloneProperties.getProjectName(), clonedActivityName, l_cloneProperties.getTaskVersionID(),"closed");
							if (result != null && result.hasFault()) {
								FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglcm.ui.actions",
										IStatus.ERROR, result.getFaultStatus().getMessage(), result.getFaultStatus().getException()));
								showMessage("Partial End Activity Failed", "Error message: " + result.getFaultStatus().getMessage());
								monitor.done();
								return;
							}
							// Set the new taskVersionID referring to the closed activity.
							l_cloneProperties.setTaskVersionID(getElementFromResponse("taskVersionID", result));
							
							IWorkbench workbench = PlatformUI.getWorkbench();
							IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
							// if need to create a solution.
							if (l_properties.integrationWithPMC()){
								if (MessageDialog.openQuestion(window.getShell(), "Deliver Activity", "Do you want to deliver this Activity and create a Solution?")){
									monitor.subTask("Creating a Solution");
									CreateSolutionWizard cs = new CreateSolutionWizard(l_cloneProperties);
									cs.init(workbench, null);
									/*
									 * Create a Wizard dialog for the solution
									 */
									WizardDialog dialog = new WizardDialog(window.getShell(),cs);
									if (dialog.open()==IDialogConstants.OK_ID) {
										// Keep wizard data
									}
								}
							}
							// Delete the cloned activity
							monitor.subTask("Deleting all files from the workspace.");
							try {
								// Only the clone's project is deleted; the original project stays
								// with its unselected components and remains open.
								clonedActivityProject.delete(true, true, monitor);
							} catch (CoreException e) {
								Status logStatus = new Status(IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
										IStatus.OK, "Deleting Activity from workspace failed for activity " + clonedActivityName, e);
								ILog log = FourglstudioUiPlugin.getDefault().getLog();
								log.log(logStatus);
								
								showMessage("Deleting Project/Activity from workspace failed", "Please delete the project files manually\n"+
										    " Files are located here: " +clonedActivityProject.getFullPath()+
										    "\nError message: " + e.getMessage());
							}		
						}
						// A single work unit is counted for whichever branch completed.
						monitor.worked(1);
					}
					monitor.done();
				}
				
				// Builds the create request for the clone. It copies the project, description,
				// type, documentation and solution code from the original, assigns the clone to
				// the current user with status created and an empty version ID, and then executes
				// it. It returns the new name, or "" after logging and showing an error when the
				// server answers with a fault.
				private String createCloneActivity(ProjectProperties projectProps, MaintainSoftwareTask clonedActivity) {
					// Fill in the CreateSoftwareTask.xml
					clonedActivity.setProjectName(projectProps.getProjectName());
					// Set the Activity action type to Create
					clonedActivity.setTaskActionType("create");
					// Determine clonedActivityName
					final String clonedActivityName = getCloneActivityName(projectProps.getTaskName(), projectProps.getTasks());
					clonedActivity.setTaskName(clonedActivityName);
					// Set taskDescription, typeOfTask and taskRequirementID to original
					clonedActivity.setTaskDescription(projectProps.getTaskDescription());
					clonedActivity.setTypeOfTask(projectProps.getTypeOfTask());
					// An empty requirement ID falls back to the original task name; for example,
					// task FIX42 with no requirement ID gives the clone requirement ID FIX42.
					if (projectProps.getTaskRequirementID().equals(""))
						clonedActivity.setTaskRequirementID(projectProps.getTaskName());
					else
						clonedActivity.setTaskRequirementID(projectProps.getTaskRequirementID());
					// the assignedTo needs to be updated with the current user
					UserObject uob = UserObject.getUserInfo();
					clonedActivity.setAssignedTo(uob.getUserName());
					clonedActivity.setTaskDocumentation(projectProps.getTaskDocumentation());
					clonedActivity.setTaskStatus("created");
					// make sure no taskVersionID is sent
					clonedActivity.setTaskVersionID("");
					// Add solutionCode from original activity(=project) 
					clonedActivity.setTaskSolutionCode(projectProps.getTaskSolutionCode());		
					// Initialize methods for creating a new activity 
					clonedActivity.setAssignee(uob.getUserName(),"createOrChange");
					clonedActivity.setAssignee("","");
					clonedActivity.setActivityRelation("","","","");
					
					// Execute the clonedActivity xml file and check the result
					ResponseMessage rspMessage = clonedActivity.execute();
				    if (rspMessage.hasFault()) {
				    	IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglcm.ui.actions",
								IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), 
								rspMessage.getFaultStatus().getException());
						FourglstudioUiPlugin.log(status);
						FourglstudioUiPlugin.viewErrorMessageDialog("Error in creating new Activity","Failed to connect with Server.",status);					 
						return "";
					}
					return clonedActivityName;
				}

				/**
				 * getCloneActivityName returns a new activity name taskName_NNN
				 */
				private String getCloneActivityName(String a_taskName, List<SoftwareTask> a_tasks) {
					// Builds candidate names as the task name cut to 16 characters, an underscore
					// and a three-digit sequence starting at 1, and returns the first one that
					// ProjectValidate accepts against the existing activity names.
					String newActivityName = null;
					String nameCorrectLength = null;
					ProjectValidate projectValid = new ProjectValidate();
					NumberFormat formatter = new DecimalFormat("000");
					List<String> activityNames = new ArrayList<String> ();
					boolean isValidName = false;
					long sequence = 0;
					// Read all activities
					Iterator iterator   = a_tasks.iterator();
					while (iterator.hasNext()) {
						SoftwareTask softwareTask = (SoftwareTask)iterator.next();
						activityNames.add(softwareTask.getSoftwareTaskName());
					}
					// For example, "CustomerInvoiceUpdate" (21 characters) becomes
					// "CustomerInvoiceU", so the first candidate is "CustomerInvoiceU_001". Names
					// of 16 characters or fewer are used whole.
					if ( a_taskName.length() > 16) {
						nameCorrectLength = a_taskName.substring(0,16);
					} else {
						nameCorrectLength = a_taskName;
					}
					while ( isValidName == false) {
						sequence+=1;
						// The "000" pattern pads to three digits but does not cap them: sequence 7
						// gives "_007" and sequence 1000 gives "_1000".
						newActivityName = nameCorrectLength+"_"+formatter.format(sequence);
						isValidName = projectValid.isValidTaskName(newActivityName, activityNames);	
					}
					return newActivityName;
				}
			
				
				
				// If no project with the derived name exists, it marks the clone opened on the
				// server and reads taskVersionID and labelUUID from the response. It then creates
				// and opens the project and stores properties copied from the original, except the
				// name, label, assignee and version, before mapping the repository provider.
				// Errors are logged only, and the handle is returned in every case; the caller's
				// reload decides whether the project is usable.
				public IProject createProjectForCloneActivity(String a_projectName , String a_clonedActivityName, ProjectProperties projectProps) {
					IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
					
					String projectName = a_clonedActivityName + " [" + a_projectName + "]";
				    IProject newProject = myWorkspaceRoot.getProject(projectName);
					
					if(!newProject.exists()){
						try{
							UserObject uob = UserObject.getUserInfo();
							String l_taskAssignedTo = uob.getUserName();
							// "1" is the version sent with the opened request; it is then replaced
							// by whatever taskVersionID the response carries, which may be "".
							String l_taskVersionID = "1";
							/*
		        		     * Set the activity status on "opened" on the ProjectServer 
		        		     */
							ResponseMessage result = ProjectserverPlugin.getDefault().setActivityStatus(a_projectName, a_clonedActivityName, l_taskVersionID,"opened");
							// Set the new taskVersionID referring to the opened activity.
							l_taskVersionID = getElementFromResponse("taskVersionID", result);
							// Retrieve the labeluuid that is given by the project server.
							String l_taskLabel = getElementFromResponse("labelUUID", result);
							newProject.create(null);
							newProject.open(null); // needed before trying to update the properties on it
							/*
								 * Store Project Properties
								 */
							TaskOpenNewWizard.storeProjectProperties(newProject, a_projectName, projectProps.getProjectDescription(), projectProps.getProjectRequirementID(),
									projectProps.getDevelopmentEnvironment(), projectProps.getRunTimeRepositoryAddress(), projectProps.getDevelopmentTimeRepositoryAddress(), 
									projectProps.getProjectVersionID(), projectProps.isPartialEndAllowed()?"yes":"no", projectProps.isSharingActivitiesAllowed()?"yes":"no", 
									projectProps.integrationWithPMC()?"yes":"no", projectProps.getSoftwareApplicationName(), projectProps.getTaskRequirementID(), a_clonedActivityName, 
									projectProps.getTaskDescription(), projectProps.getTypeOfTask(), l_taskLabel, l_taskAssignedTo, projectProps.getTaskDocumentation(), l_taskVersionID, 
								    projectProps.getTaskSolutionCode(), projectProps.getTaskStatus(), false);
							// Mapping the team provider lets the component manager handle the
							// files in the new project.
							RepositoryProvider.map(newProject, "com.branerix.fourglstudio.cmprovider");
						}
						catch(CoreException e){
							Status logStatus = new Status(IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
									IStatus.OK, "Cannot open project " + projectName, e);
							ILog log = FourglstudioUiPlugin.getDefault().getLog();
							log.log(logStatus);
						}
					}
					
					// Set the FourGL Studio nature on the project
					String[] projNatures = {"com.branerix.fourglstudio.core.fourglStudio"};
					// The nature list is replaced by this single nature rather than added to, and
					// this also happens when the project already existed.
					IProjectDescription description = null;
					try{
						description = newProject.getDescription();
						description.setNatureIds(projNatures);
					}
					catch(CoreException e){
						Status logStatus = new Status(IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
								IStatus.OK, "Cannot retrieve a nature for project " + projectName, e);
						ILog log = FourglstudioUiPlugin.getDefault().getLog();
						log.log(logStatus);
					}
			
					try {
				        // Setting the description is attempted separately, so a failure to read it
				        // and a failure to write it are logged under different messages.
				        newProject.setDescription(description, null);
				    } catch (CoreException ce) {
				    	Status logStatus = new Status(IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
								IStatus.OK, "Cannot set a nature for project " + projectName, ce);
						ILog log = FourglstudioUiPlugin.getDefault().getLog();
						log.log(logStatus);
				     } 
					return newProject;
				}
				
				// Returns the text of the first element with the given tag in the response data.
				// It returns "" when the response, its data document, that element or its first
				// child is null. Callers store the result as taskVersionID or label as it is, so an
				// empty result is stored too.
				private String getElementFromResponse(String element, ResponseMessage rspMessage){
					String returnValue = "";
					if (null != rspMessage) {
						Document selProject = rspMessage.getDataAreaContentsAsDocument();
						if (null != selProject) {
							Node node = null;
							// item(0) is null when the tag is absent, which leaves the result as
							// "".
							Node item = selProject.getElementsByTagName(element).item(0);
							if (item != null)
								node = item.getFirstChild();
							if (node != null)
								returnValue = node.getNodeValue();
						}
					}
					return returnValue;
				}
				
				// Returns true, meaning partial, when the activity is assigned to someone other
				// than the current user or fewer components are selected than were changed. For
				// example, the owner is the current user with 3 changed and 2 selected gives true,
				// while 3 changed and 3 selected gives false.
				private boolean partialEnd(String a_owner, CMComponentProperties[] a_remoteChangedComponents, Object[] a_selected) {
					// Full end has not been selected
					if ( ! a_owner.equals(UserObject.getUserInfo().getUserName() ) ) {
						return true;
					} 
					// Only a smaller selection counts; an equal or larger selection is treated as
					// full.
					if ( a_selected.length < a_remoteChangedComponents.length ) { 
						return true;
					}
					return false;
				}
			}, null);


		} catch (InvocationTargetException e) {
			// Exceptions from runInUI are only written to the log; the user gets no message from
			// this path.
			Status logStatus = new Status(IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
					IStatus.OK, "(Partial) End Activity failed.", e);
			ILog log = FourglstudioUiPlugin.getDefault().getLog();
			log.log(logStatus);
		} catch (InterruptedException e) {
			Status logStatus = new Status(IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
					IStatus.OK, "(Partial) End Activity failed.", e);
			ILog log = FourglstudioUiPlugin.getDefault().getLog();
			log.log(logStatus);
		}
	}
	
	/**
	 * Returns true, meaning stop, after telling the user that a null or empty array holds no
	 * changes; it returns false otherwise.
	 */
	protected boolean checkNumber(CMComponentProperties[] allChangedComponents) {
		if (allChangedComponents==null || allChangedComponents.length ==0) {
			MessageBox messageBox = new MessageBox(m_shell,SWT.ABORT);
			messageBox.setText("Error, no changed components");
			messageBox.setMessage("Activity '"+m_project.getName()+
					"' contains no changes,\nPlease change some components or Cancel the activity.");
			messageBox.open();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true after showing a message when the local registry reports any checked-out
	 * component in the workspace.
	 */
	protected boolean checkCheckedoutComponents(ICMLocalRegistry cmRegistry) {
		if (cmRegistry.containsCheckOutComponent()){
			MessageBox messageBox = new MessageBox(m_shell,SWT.ABORT);
			messageBox.setText("Error, checked-out components");
			messageBox.setMessage("Activity '"+m_project.getName()+
					"' contains checked-out components in the local workspace,\nPlease " +
					"check-in or uncheckout before ending the activity");
			messageBox.open();
			return true;
		}				
		return false;
	}
	
	/**
	 * Expects a non-null array; run calls it only after checkNumber has rejected null and empty
	 * input.
	 */
	protected boolean checkCheckedoutComponents(CMComponentProperties[] allChangedComponents) {
		for (int i=0;i < allChangedComponents.length; i++)
		{
			
			if (allChangedComponents[i].isCheckedOut()){
				MessageBox messageBox = new MessageBox(m_shell,SWT.ABORT);
				messageBox.setText("Error, checked-out components");
				messageBox.setMessage("Activity '"+m_project.getName()+
						"' contains checked-out components in the remote development system,"+
						"\nRecover and check-in or uncheckout these components before ending the activity");
				messageBox.open();
				return true;
			}
		}
		
		return false;
	}
	

	/**
	 * Takes the first IProject in a non-empty structured selection as m_project and decides
	 * enablement from its stored properties. The action is enabled outright when partial end is
	 * allowed and the id matches the end-activity id; otherwise full permission decides. A
	 * selection without a project leaves both m_project and the enabled state unchanged.
	 */
	public void selectionChanged(IAction a_action, ISelection selection) {
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			Iterator iterator = ((IStructuredSelection) selection).iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				if (object instanceof IProject) {
					m_project = (IProject)object;
					ProjectProperties projProps  = new ProjectProperties(m_project);
					if (projProps.isPartialEndAllowed() && a_action.getId().equals("com.branerix.fourglstudio.ui.endactivity")){
						a_action.setEnabled(true);
					} else {
						a_action.setEnabled(hasFullPermission(projProps));
					}
					return;
				}
			}
		}	
	}

	/**
	 * Nothing is held that needs releasing.
	 */
	public void dispose() {
	}

	/**
	 * Window contributions get their parent shell here instead of through setActivePart.
	 */
	public void init(IWorkbenchWindow a_window) {
		m_shell = a_window.getShell();
	}
	
	/**
	 * Shows a simple message box parented to m_shell; every failure report in run goes through it
	 * or a MessageBox built the same way.
	 */
	protected void showMessage(String l_title, String l_message){
		MessageBox messageBox = new MessageBox(m_shell,SWT.ABORT);
		messageBox.setText(l_title);
		messageBox.setMessage(l_message);
		messageBox.open();
	}
	
	/**
	 * Looks up an activity by label and returns null when the connection is bad or the activity
	 * does not exist, so callers only need a null check.
	 */
	private SoftwareProject readActivityFromProjectServer(String activityLabel){
		SoftwareProject swp = new SoftwareProject();
		swp.setSoftwareTaskLight(activityLabel);
		
		if (swp.badConnection())
			return null;
		
		if (!swp.exist() )
			return null;
		
		return swp;	
	}
	
	/**
	 * Turns each component's comma-separated pending labels into "name[owner]" entries joined by
	 * ", ". For example, "L1,,L2" splits into L1, an empty label and L2. The empty label is
	 * skipped, and the others resolve to "TaskA[owner1], TaskB[owner2]". Labels that cannot be
	 * resolved are dropped, and if none resolve, the field becomes "".
	 */
	private void convertPendingListToNames(CMComponentProperties[] allChangedComponents) {
		String pendingList;
		String pendingNames;
		String activityLabels[];
		SoftwareProject activity;
		// read all components of this activity
		for (int co=0;co < allChangedComponents.length; co++) {
			pendingNames = "";
			pendingList=allChangedComponents[co].getPending();	

			// Split the comma separated list of activity labels
			activityLabels = pendingList.split(",");
			for(int i=0;i<activityLabels.length;i++ ){
				if ( ! activityLabels[i].equalsIgnoreCase("")){
					activity = readActivityFromProjectServer(activityLabels[i]);
					if (activity != null) {
						if (pendingNames.equalsIgnoreCase("") ) {
							pendingNames = activity.getSoftwareTaskName()+"["+activity.getSoftwareTaskOwner()+"]";
						} else {
							pendingNames +=", "+activity.getSoftwareTaskName()+"["+activity.getSoftwareTaskOwner()+"]";
						}
					}
				}
			}
			allChangedComponents[co].setPending(pendingNames);
		}
	}
}
