/*
 * Opens a project-server activity as a workspace project. The project page supplies the chosen
 * project name, the project's details and the devProjects element list. setTaskPageProperties
 * finds the project element with that name and passes it to TaskPage, which lists its SoftwareTask
 * children in a combo box. performFinish first refuses if the workspace project exists, then sets
 * the activity to "opened" on the server. It then creates and opens the project, stores the
 * properties in its project preferences, maps the CM provider and sets the nature. If any of these
 * steps throws a CoreException, it deletes the project and sets the server status back to the
 * task's old value.
 */
package com.branerix.projectserver.ui.wizards;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.osgi.service.prefs.BackingStoreException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The "Open Activity" wizard. Page 1 (TaskOpenPageInit) selects a software project of the project
 * server, page 2 one of its activities (tasks) assigned to the current user. Finish sets the
 * activity to opened on the project server and creates the workspace project "&lt;task&gt;
 * [&lt;project&gt;]" with the 4GL nature, the CM team provider and the activity's properties.
 */
public class TaskOpenNewWizard extends Wizard implements INewWizard
{
    /**
     * Set as the project's only nature in performFinish, replacing any nature it had.
     */
    private static final String NATURE_ID = "com.branerix.fourglstudio.core.fourglStudio";
    /**
     * The team provider id that RepositoryProvider.map attaches to the new project.
     */
    private static final String CM_PROVIDER_ID = "com.branerix.fourglstudio.cmprovider";

    private TaskOpenPageInit projectPage;
    private TaskPage taskPage;

    public TaskOpenNewWizard()
    {
        super();
        setWindowTitle("Open Activity");
    }

    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
    }

    public void addPages()
    {
        projectPage = new TaskOpenPageInit();
        taskPage = new TaskPage();
        addPage(projectPage);
        addPage(taskPage);
    }

    /**
     * Hands the software project selected on page 1 to the activity page.
     */
    public void setTaskPageProperties()
    {
        // The name is matched against the projectName child of each devProjects element.
        String name = projectPage.getProjectName();
        Element project = null;
        for (int i = 0; projectPage.devProjects != null && i < projectPage.devProjects.getLength(); i++)
        {
            Element element = (Element) projectPage.devProjects.item(i);
            // The loop does not break, so the last element with a matching name wins; with no
            // match, project stays null and the task list is emptied.
            if (getText(element, "projectName").equals(name))
            {
                project = element;
            }
        }
        taskPage.setProject(project);
    }

    public boolean performFinish()
    {
        String projectName = projectPage.getProjectName();
        // Not null here: Finish needs every page complete, and TaskPage is complete only when a
        // task is selected.
        Element task = taskPage.getTask();
        String taskName = getText(task, "taskName");
        // Task "T1" of project "Sales" becomes workspace project "T1 [Sales]".
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(taskName + " [" + projectName + "]");
        // Checked before the server call, so an existing project leaves the server status
        // unchanged.
        if (project.exists())
        {
            MessageDialog.openError(getShell(), "Open Activity",
                "Activity '" + taskName + "' is open in the workspace already (project '" + project.getName() + "').");
            return false;
        }

        // Set the activity status on "opened" on the ProjectServer; the answer holds the new
        // taskVersionID and the label of the activity.
        ResponseMessage result = ProjectserverPlugin.getDefault().setActivityStatus(projectName, taskName,
            getText(task, "taskVersionID"), "opened");
        // On a fault nothing has been created yet, so the wizard only reports the error and stays
        // open.
        if (result.hasFault())
        {
            IStatus status = new Status(IStatus.ERROR, "com.branerix.projectserver.ui.wizards", IStatus.ERROR,
                result.getFaultStatus().getMessage(), result.getFaultStatus().getException());
            ProjectserverPlugin.log(status);
            ProjectserverPlugin.viewErrorMessageDialog("Error in Open Task Wizard", "Cannot open the activity.", status);
            return false;
        }
        // The answer's taskVersionID replaces the task's old one, both in the stored properties
        // and in the status call of the rollback.
        Element answer = result.getDataAreaContentsAsDocument().getDocumentElement();

        try
        {
            // The project must exist and be open before its project-scope preferences can be
            // written.
            project.create(null);
            project.open(null);
            // Stores status "opened" with reload true, so a failed reload from the project server
            // also throws and triggers the rollback below.
            storeProjectProperties(project, projectName, projectPage.getProjectDescription(),
                projectPage.getProjectRequirementID(), projectPage.getDevelopmentEnvironment(),
                projectPage.getRuntimeRepositoryAddress(), projectPage.getDevelopmentRepositoryAddress(),
                projectPage.getProjectVersionID(), projectPage.getPartialEndAllowed(),
                projectPage.getSharingActivitiesAllowed(), projectPage.getIntegrationWithPMC(),
                projectPage.getSoftwareApplication(), getText(task, "taskRequirementID"), taskName,
                getText(task, "taskDescription"), getText(task, "typeOfTask"), getText(answer, "labelUUID"),
                getText(task, "assignedTo"), getText(task, "taskDocumentation"), getText(answer, "taskVersionID"),
                getText(task, "taskSolutionCode"), "opened", true);
            // Attaches the CM team provider to the project once its properties are stored.
            RepositoryProvider.map(project, CM_PROVIDER_ID);
            IProjectDescription description = project.getDescription();
            description.setNatureIds(new String[] { NATURE_ID });
            // Stores the changed description; setNatureIds above only changed the local copy.
            project.setDescription(description, null);
        }
        catch (CoreException e)
        {
            // Rollback: a failed delete is only logged, so the server status is still set back.
            try
            {
                // The project may not exist if create itself failed.
                if (project.exists())
                {
                    // Deletes the project's contents as well, with force set to true.
                    project.delete(true, true, null);
                }
            }
            catch (CoreException deleteException)
            {
                ProjectserverPlugin.log(deleteException.getStatus());
            }
            // Sets back the status the task had on page 2, using the version ID from the "opened"
            // answer; the result of this call is not checked.
            ProjectserverPlugin.getDefault().setActivityStatus(projectName, taskName,
                getText(answer, "taskVersionID"), getText(task, "taskStatus"));
            ProjectserverPlugin.log(e.getStatus());
            ProjectserverPlugin.viewErrorMessageDialog("Error in Open Task Wizard",
                "Cannot create project " + project.getName() + ".", e.getStatus());
            return false;
        }
        return true;
    }

    /**
     * Stores the properties of an activity with its workspace project (read back by
     * ProjectProperties).
     * 
     * @param reload true to complete them from the project server afterwards (application,
     *            packages, users and tasks of the software project)
     */
    public static void storeProjectProperties(IProject project, String projectName, String projectDescription,
        String projectRequirementID, String developmentEnvironment, String runTimeRepositoryAddress,
        String developmentTimeRepositoryAddress, String projectVersionID, String isPartialEndAllowed,
        String isSharingActivitiesAllowed, String integrationWithPMC, String softwareApplicationName,
        String taskRequirementID, String taskName, String taskDescription, String typeOfTask, String taskLabel,
        String taskAssignedTo, String taskDocumentation, String taskVersionID, String taskSolutionCode,
        String taskStatus, boolean reload) throws CoreException
    {
        // Key and value pairs are written one by one, so their order does not matter.
        String[][] values = { { "projectName", projectName }, { "projectDescription", projectDescription },
            { "projectRequirementID", projectRequirementID }, { "developmentEnvironment", developmentEnvironment },
            { "runTimeRepositoryAddress", runTimeRepositoryAddress },
            { "developmentTimeRepositoryAddress", developmentTimeRepositoryAddress },
            { "projectVersionID", projectVersionID }, { "isPartialEndAllowed", isPartialEndAllowed },
            { "isSharingActivitiesAllowed", isSharingActivitiesAllowed }, { "integrationWithPMC", integrationWithPMC },
            { "softwareApplicationName", softwareApplicationName }, { "taskRequirementID", taskRequirementID },
            { "taskName", taskName }, { "taskDescription", taskDescription }, { "typeOfTask", typeOfTask },
            { "taskLabel", taskLabel }, { "taskAssignedTo", taskAssignedTo }, { "taskDocumentation", taskDocumentation },
            { "taskVersionID", taskVersionID }, { "taskSolutionCode", taskSolutionCode }, { "taskStatus", taskStatus } };
        // The activity's properties live in the project-scope preference node named by the plugin
        // id.
        IEclipsePreferences node = new ProjectScope(project).getNode(ProjectserverPlugin.PLUGIN_ID);
        for (String[] value : values)
        {
            // A null value is stored as "", so each key is always written.
            node.put(value[0], value[1] == null ? "" : value[1]);
        }
        try
        {
            // Writes the values to storage; a BackingStoreException is turned into a
            // CoreException, so callers need to handle only CoreException.
            node.flush();
        }
        catch (BackingStoreException e)
        {
            throw new CoreException(new Status(IStatus.ERROR, ProjectserverPlugin.PLUGIN_ID, IStatus.ERROR,
                "Cannot store the properties of activity " + project.getName(), e));
        }
        // The reload runs only after the values are flushed; when it reports failure, the
        // CoreException tells the caller to roll back.
        if (reload && !new ProjectProperties(project).reloadFromProjectServer())
        {
            throw new CoreException(new Status(IStatus.ERROR, ProjectserverPlugin.PLUGIN_ID, IStatus.ERROR,
                "Cannot load activity " + taskName + " of project " + projectName + " from the project server", null));
        }
    }

    /**
     * Text of the first element of that name below the element; "" when there is none.
     */
    private static String getText(Element parent, String name)
    {
        // A null parent, such as when no task is selected, also gives "".
        Node node = parent == null ? null : parent.getElementsByTagName(name).item(0);
        return node == null ? "" : node.getTextContent();
    }

    /**
     * Page 2: the activities of the selected software project (the tasks page 1 listed).
     */
    private class TaskPage extends WizardPage
    {
        private Combo taskName;
        private Label taskDesc;
        private Label taskReqID;
        private Label taskType;
        private Label taskStatus;
        private Text taskText;
        /**
         * Kept parallel to the combo items: item i of taskName belongs to tasks.get(i), which
         * getTask relies on.
         */
        private List<Element> tasks = new ArrayList<Element>();

        TaskPage()
        {
            super("selectActivity");
            setTitle("Select Activity");
            setDescription("Select the Activity to open in your local workspace.");
            // The page stays incomplete until showTask finds a selected task.
            setPageComplete(false);
        }

        public void createControl(Composite parent)
        {
            Composite composite = new Composite(parent, SWT.NONE);
            composite.setLayout(new GridLayout(2, false));

            new Label(composite, SWT.NONE).setText("&Activity:");
            taskName = new Combo(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
            taskName.setToolTipText("Select an Activity.");
            taskName.setLayoutData(new GridData(200, SWT.DEFAULT));
            taskName.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent a_e)
                {
                    // Refreshes the detail labels and the page's completeness for the newly chosen
                    // task.
                    showTask();
                }
            });
            taskDesc = addLabel(composite, "Description:");
            taskReqID = addLabel(composite, "Requirement ID:");
            taskType = addLabel(composite, "Type:");
            taskStatus = addLabel(composite, "Status:");

            taskText = new Text(composite, SWT.WRAP | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.READ_ONLY);
            taskText.setToolTipText("Documentation of the activity.");
            GridData gridDocData = new GridData(300, 150);
            gridDocData.horizontalSpan = 2;
            taskText.setLayoutData(gridDocData);

            setControl(composite);
            // setProject may run before this page's controls exist; fillTasks then returns early,
            // so the tasks stored meanwhile are shown here.
            fillTasks();
        }

        private Label addLabel(Composite composite, String text)
        {
            new Label(composite, SWT.NONE).setText(text);
            Label label = new Label(composite, SWT.BORDER | SWT.SINGLE);
            label.setLayoutData(new GridData(200, SWT.DEFAULT));
            return label;
        }

        void setProject(Element project)
        {
            tasks.clear();
            // Only direct children named SoftwareTask are taken; deeper elements with that name
            // are skipped.
            for (Node n = project == null ? null : project.getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (n.getNodeName().equals("SoftwareTask"))
                {
                    tasks.add((Element) n);
                }
            }
            fillTasks();
        }

        private void fillTasks()
        {
            // The combo box does not exist until createControl runs; the task list is still kept
            // and shown later.
            if (taskName == null)
            {
                return;
            }
            // removeAll also clears the selection, so after a refill the details are blank and the
            // page is incomplete until the user picks an activity.
            taskName.removeAll();
            for (Element task : tasks)
            {
                taskName.add(getText(task, "taskName"));
            }
            showTask();
        }

        private void showTask()
        {
            Element task = getTask();
            taskDesc.setText(getText(task, "taskDescription"));
            taskReqID.setText(getText(task, "taskRequirementID"));
            taskType.setText(getText(task, "typeOfTask"));
            taskStatus.setText(getText(task, "taskStatus"));
            taskText.setText(getText(task, "taskDocumentation"));
            // This is the only place where the page becomes complete.
            setPageComplete(task != null);
        }

        /**
         * @return the selected task, null when none is selected
         */
        Element getTask()
        {
            // The index is -1 when nothing is selected or the combo box has not been created yet.
            int index = taskName == null ? -1 : taskName.getSelectionIndex();
            return index < 0 ? null : tasks.get(index);
        }
    }
}
