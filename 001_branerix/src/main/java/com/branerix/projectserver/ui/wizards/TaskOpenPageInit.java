package com.branerix.projectserver.ui.wizards;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;
import com.branerix.projectserver.ui.internal.ActivityUtil;
import com.branerix.projectserver.ui.internal.ListSoftwareProject;
import com.branerix.projectserver.ui.internal.SoftwareApplication;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Software Project Wizard Page - Step 1.
 * This page displays all the pre-fill information about software Project which is fetched from
 * lifecycle management Server and lets user open an Activity in context of this Software Project.
 * 
 */
public class TaskOpenPageInit extends WizardPage implements Listener
{
    private Combo projectName;
    private Label projectDesc;
    private Label projectReqID;
    private String  projectVersionID ;
    private Label appServer;
    private Label devEnv;    
    private String dvAddress;
    private String rtAddress;
    private Button chkPartialEndAllowed;
    private Button chkSharingActivitiesAllowed;
    private Button chkintegrationWithPMC;
    private Text projectText;
    private Composite composite;
    private String application ;
    private GridData gridData;
    private List<String> taskNames = new ArrayList<String>();
    private boolean validating = false;
    NodeList devProjects; //Root Parent to hold tags (Projects)

    /**
     * Constructor.
     */
    protected TaskOpenPageInit()
    {
        super("selectProject");
        setTitle("Select Project");
        setDescription("Open an Activity [create project] in your local workspace.");
    }

    /**
     * Creates SWT Controls.
     * 
     * @param parent Widgets Parent Composite.
     */
    public void createControl(Composite parent)
    {
        composite = new Composite(parent, SWT.NONE);
        GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);
        
        GridData compGridData = new GridData();
        compGridData.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(compGridData);

        // Rows are created in call order. Each label/value pair fills the two grid columns, and
        // the check boxes and documentation box span both.
        addUserName();
        addProjectName();
        addProjectDesc();
        addProjectReqID();
        addDevelopmentEnvironment();
        addAppServer();
        addPartialEndAllowed();
        addSharingActivitiesAllowed();
        addIntegrationWithPMC();
        addDocumentation();
        
        //Set Pagecomplete
        setPageComplete(validatePage(false));

        setControl(composite);

        //Context help
        if (parent != null)
        {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(parent, "com.branerix.fourglstudio.help.TaskOpenPageInit");
        }
    }

    /**
     * This method checks if
     * <ul>
     * <li>
     * Project name is not empty.
     * <li>
     * connection configuration exist.
     * </ul>
     * 
     * @param checkConnConfig checks for connection configuration
     * @return page complete based on conditions otherwise false
     */
    private boolean validatePage(boolean checkConnConfig)
    {
        // A question asked below takes the focus from the project name, whose focus listener
        // would validate, and ask, once more while the first question is open.
        if (validating)
        {
            return isPageComplete();
        }
        validating = true;
        try
        {
            return validateProject(checkConnConfig);
        }
        finally
        {
            validating = false;
        }
    }

    private boolean validateProject(boolean checkConnConfig)
    {
        String selectedProject = projectName.getText();

        // An empty name returns before any fields, dialogs or wizard properties are touched. On
        // first display the combo text is "", so the page starts incomplete.
        if (selectedProject.equals(""))
        {
            return false;
        }

        // This call can open the admin connection dialog. Because it runs on both selection and
        // focus loss, that dialog can appear for either event.
        if (!setReadOnlyFieldsForProject(selectedProject))
        {
            return false;
        }

        // Only focus loss and handleEvent pass true, so the development/runtime connection
        // question is asked then and never on a plain selection.
        if (checkConnConfig)
        {
            if (!ActivityUtil.ConnectionConfigExist(projectName.getText().trim() + "_dev"))
            {
                if (!MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                     "Application Studio Preferences",
                     "Connection Configuration is missing or incomplete.\nIn order to open an Activity, both a Development\n and Runtime Connection is required.\n\n Do you want to configure both the Development and Runtime Address now ?"))
                {
                    return false;
                }

                ActivityUtil.createConnectionPointPreferences(projectName.getText().trim());
            }
        }

        // Reached only after validation succeeds. It casts the wizard to TaskOpenNewWizard, so
        // this page must be hosted by that wizard.
        setTaskOpenPageTaskProperties();
        return true;
    }

    /**
     * Add User Name Label
     */
    private void addUserName()
    {
        Label label = new Label(composite, SWT.NONE);
        label.setText("User:");
        
        Label userName = new Label(composite, SWT.BORDER | SWT.SINGLE);
        userName.setText(ProjectserverPlugin.getCurrentUser());
        
        gridData = new GridData();     
        gridData.widthHint = 200;
        userName.setLayoutData(gridData);
    }    

    /**
     * Add Project Name Combo Box
     */
    private void addProjectName()
    {
        Label name = new Label(composite, SWT.NONE);
        name.setText("&Project name:");
        
        // Read-only, so the user can only pick a name that was loaded from the server.
        this.projectName = new Combo(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);

        ListSoftwareProject list = new ListSoftwareProject();
        list.addSelection("Project.*");

        
        BdeFilter.Expression activeTasksFilter = null;
        BdeFilter.Expression userFilter = null;
        BdeFilter.Expression devTasksFilter = null;
        BdeFilter.Expression resultFilter = null;
        //activeTasks
        BdeFilter filter = list.getBdeFilter();
        // Matches tasks that are created or opened, not of type delivery, and assigned to the
        // current user.
        BdeFilter.Expression taskStatusCreateFilter = filter.createComparisonEqual("taskStatus", "created");
        BdeFilter.Expression taskStatusAssignFilter = filter.createComparisonEqual("taskStatus","opened");
        activeTasksFilter = filter.createLogicalOr(taskStatusCreateFilter,taskStatusAssignFilter);
        //DevelopmentTask
        BdeFilter.Expression taskTypeFilter = filter.createComparisonNotEqual("typeOfTask","delivery");
        devTasksFilter = filter.createLogicalAnd(activeTasksFilter,taskTypeFilter);
        //UserTasks
        userFilter = filter.createComparisonEqual("assigneeName",ProjectserverPlugin.getCurrentUser());
        resultFilter = filter.createLogicalAnd(devTasksFilter,userFilter);
        if(resultFilter != null)
        {
        	list.addFilter(resultFilter);
        }

        // After a fault the error is logged and shown, but execution continues and the response
        // data area is still read.
        ResponseMessage rspMessage = list.execute();
        if (rspMessage.hasFault())
        {
            IStatus status = new Status(IStatus.ERROR, "com.branerix.projectserver.ui.wizards", IStatus.ERROR,
                rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
            ProjectserverPlugin.log(status);
            ProjectserverPlugin.viewErrorMessageDialog("Error in Open Task Wizard", "Failed to connect with Server.",
                status);
        }

        Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();

        // Kept in a field because setReadOnlyFieldsForProject looks up the selected project in
        // this list. It must be set before any validation runs.
        devProjects = docProjects.getElementsByTagName("SoftwareProject");

        for ( int i = 0; i < devProjects.getLength(); i++)
        {
            Element devElement = (Element) devProjects.item(i);
            // Assumes every SoftwareProject has a projectName element with a text child.
            Node node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
            projectName.add(node.getNodeValue());
        }

        this.projectName.setToolTipText("Select a Project.");
        this.projectName.setText("");
        this.projectName.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent a_e)
            {
                // Focus loss also checks the development and runtime connection configuration.
                setPageComplete(validatePage(true));
            }
        });

        this.projectName.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent a_e)
            {
                // Selection fills the read-only fields without asking about development and
                // runtime connections.
                setPageComplete(validatePage(false));
            }
        });
        
        gridData = new GridData();     
        gridData.widthHint = 200;
        projectName.setLayoutData(gridData);
    }

    /**
     * Add Project Description Label
     */
    private void addProjectDesc()
    {
        Label proDesc = new Label(composite, SWT.NONE);
        proDesc.setText("Description:");
        
        projectDesc = new Label(composite, SWT.BORDER | SWT.SINGLE);
        projectDesc.setToolTipText("Short description of the Project.");
        
        gridData = new GridData();     
        gridData.widthHint = 200;
        projectDesc.setLayoutData(gridData);
    }

    /**
     * Add Requirement ID Label
     */
    private void addProjectReqID()
    {
        Label reqID = new Label(composite, SWT.NONE);
        reqID.setText("Requirement ID:");
        
        projectReqID = new Label(composite,SWT.BORDER | SWT.SINGLE);
        projectReqID.setToolTipText("Specifies the high level requirement which is the base for this Project.");
        
        gridData = new GridData();     
        gridData.widthHint = 100;
        projectReqID.setLayoutData(gridData);
    }


    /**
     * Add AppServer Name Label
     */
    private void addAppServer()
    {
        Label app = new Label(composite, SWT.NONE);
        app.setText("Application Server:");
        
        appServer = new Label(composite, SWT.BORDER | SWT.SINGLE);
        appServer.setToolTipText("Reference to the Software Application for which this project has been started.");
        
        gridData = new GridData();     
        gridData.widthHint = 100;
        appServer.setLayoutData(gridData);
    }


    /**
     * Add Development Environment Label
     */
    private void addDevelopmentEnvironment()
    {
        Label devEnviron = new Label(composite, SWT.NONE);
        devEnviron.setText("Development Environment:");
        
        devEnv = new Label(composite, SWT.BORDER | SWT.SINGLE);
        devEnv.setToolTipText("Development Environment for this project.");
        
        gridData = new GridData();     
        gridData.widthHint = 200;
        devEnv.setLayoutData(gridData);
    }


    /**
     * Add Partial End Allowed Checker
     */
    private void addPartialEndAllowed()
    {
        chkPartialEndAllowed = new Button(composite, SWT.CHECK);
        chkPartialEndAllowed.setText("Partial End Allowed");
        // Disabled because the value only displays the project's setting loaded from the server.
        chkPartialEndAllowed.setEnabled(false);
        
        GridData gridBtnData = new GridData();
        gridBtnData.horizontalSpan = 2;
        chkPartialEndAllowed.setLayoutData(gridBtnData);
    }


    /**
     * Add Sharing Activities Allowed Checker
     */
    private void addSharingActivitiesAllowed()
    {
        chkSharingActivitiesAllowed = new Button(composite, SWT.CHECK);
        chkSharingActivitiesAllowed.setText("Sharing Activities Allowed");
        // Disabled because the value only displays the project's setting loaded from the server.
        chkSharingActivitiesAllowed.setEnabled(false);
        
        GridData gridBtnData = new GridData();
        gridBtnData.horizontalSpan = 2;
        chkSharingActivitiesAllowed.setLayoutData(gridBtnData);
    }

    
    /**
     * Add Integration With PMC Checker
     */
    private void addIntegrationWithPMC()
    {
        chkintegrationWithPMC = new Button(composite, SWT.CHECK);
        chkintegrationWithPMC.setText("Integration With PMC");
        // Disabled because the value only displays the project's setting loaded from the server.
        chkintegrationWithPMC.setEnabled(false);
        
        GridData gridBtnData = new GridData();
        gridBtnData.horizontalSpan = 2;
        chkintegrationWithPMC.setLayoutData(gridBtnData);
    }


    /**
     * Add Documentation Text Box
     */
    private void addDocumentation()
    {
        // Read-only because the content is filled from the project's projectDocumentation element.
        projectText = new Text(composite, SWT.WRAP | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
        projectText.setToolTipText("Detailed description of the project.");
        
        GridData gridDocData = new GridData();
        gridDocData.widthHint = 300;
        gridDocData.heightHint = 200;
        gridDocData.horizontalSpan = 2;
        projectText.setLayoutData(gridDocData);
    }

    /**
     * Get Project Name
     * 
     * @return projectname of Software Project
     */
    public String getProjectName()
    {
        return projectName.getText();
    }

    
    /**
     * Get Project Description
     * 
     * @return description of Software Project
     */
    public String getProjectDescription()
    {
        return projectDesc.getText();
    }

    /**
     * Get Project Requirement ID
     * 
     * @return requirement id of software project
     */
    public String getProjectRequirementID()
    {
        return projectReqID.getText();
    }

    /**
     * Get Software Application Name
     * 
     * @return Software Application name
     */
    public String getSoftwareApplication()
    {
        return appServer.getText();
    }

    /**
     * Get Development Environment
     * 
     * @return Development Environment
     */
    public String getDevelopmentEnvironment()
    {
        return devEnv.getText();
    }

    /**
     * Get Development Repository Address
     * 
     * @return Development Repository Address
     */
    public String getDevelopmentRepositoryAddress()
    {
        return dvAddress;
    }

    /**
     * Get Runtime Repository Address
     * 
     * @return Runtime Repository Address
     */
    public String getRuntimeRepositoryAddress()
    {
        return rtAddress;
    }

    /**
     * Get Partial End Allowed Value.
     * 
     * @return Partial End Allowed, yes if checked and no otherwise
     */
    public String getPartialEndAllowed()
    {
        // Reports the loaded project setting as "yes" or "no", not as a boolean.
        return chkPartialEndAllowed.getSelection() ? "yes" : "no";
    }

    /**
     * Get Sharing Activities Allowed Value.
     * 
     * @return Sharing Activities Allowed, yes if checked and no otherwise
     */
    public String getSharingActivitiesAllowed()
    {
        return chkSharingActivitiesAllowed.getSelection() ? "yes" : "no";
    }

    /**
     * Get Integration With PMC Value.
     * 
     * @return Integration With PMC, yes if checked and no otherwise
     */
    public String getIntegrationWithPMC()
    {
        return chkintegrationWithPMC.getSelection() ? "yes" : "no";
    }


    /**
     * Get project documentation
     * 
     * @return project documentation
     */
    public String getProjectDocumentation()
    {
        return projectText.getText();
    }

    /**
     * Get Task Names in this Project.
     * 
     * @return list of taskNames in this software Project
     */
    public List<String> getTaskNames()
    {
        // Returns the live list. It is cleared and refilled on each successful project lookup, so
        // holders of this reference see later selections.
        return taskNames;
    }

    /**
     * Calls validatePage when an event is triggered.
     */
    public void handleEvent(Event event)
    {
        // Used as a Listener, so any registered event revalidates with the connection
        // configuration check.
        setPageComplete(validatePage(true));
    }

    /**
     * Sets all the properties of software Project selected in Project Name.
     * 
     * @param selectedProject Selected Project Name
     * @return page complete based on conditions otherwise false
     */
    private boolean setReadOnlyFieldsForProject(String selectedProject)
    {
        Element devElement = null;
        Node node = null;
        int i =0;

        devElement = (Element) devProjects.item(i);

        node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();

        // Walk the loaded SoftwareProject elements in document order until the one whose
        // projectName matches the selected text. The combo was filled from the same list in the
        // same order, so combo entry i corresponds to devProjects item i.
        while (!node.getNodeValue().equals(selectedProject) && (i < devProjects.getLength()))
        {
            i++;
            devElement = (Element) devProjects.item(i);
            node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
        }

        
        setReadOnlyObjectText(projectDesc, devElement, "projectDescription");
        setReadOnlyObjectText(projectReqID, devElement, "projectRequirementID");
        setReadOnlyObjectText(appServer, devElement, "applicationServer");
        setReadOnlyObjectText(devEnv, devElement, "developmentEnvironment");
        // Connection configuration names are derived from the trimmed project name. For example,
        // project "Alpha" gives "Alpha_dev" and "Alpha_rt", which validatePage and ActivityUtil
        // also use.
        dvAddress = projectName.getText().trim() + "_dev";
        rtAddress = projectName.getText().trim() + "_rt";
        setReadOnlyObjectText(projectText, devElement, "projectDocumentation");

        // This check reads the development environment that was just copied into devEnv, so the
        // fields above must be filled first. For example, environment "DevA" is checked as
        // configuration "DevA_admin".
        if (!ActivityUtil.ConnectionConfigExist(devEnv.getText().trim() + "_admin"))
        {
            if (!MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                 "Application Studio Preferences",
                 "Connection Configuration is missing or incomplete.\nIn order to open an Activity, an Administrator Connection is required.\n\nDo you want to configure this connection now ?"))
            {
                // If the user declines to configure the admin connection, the page stays
                // incomplete. The version ID, check boxes and task names then keep their values
                // from the previous selection.
                return false;
            }

            ActivityUtil.createAdminConnectionPointPreferences(devEnv.getText().trim());
        }

        // Runs only after an admin connection exists or the user chose to create one.
        setApplication(appServer.getText());
        setBaseVRC(appServer.getText(), devEnv.getText());

        // Each selection overwrites any value set earlier through setProjectVersionID.
        this.projectVersionID = getProperty(devElement, "projectVersionID");
        
        setReadOnlyCheckBox(chkPartialEndAllowed, devElement, "isPartialEndAllowed");
        setReadOnlyCheckBox(chkSharingActivitiesAllowed, devElement, "isSharingActivitiesAllowed");
        setReadOnlyCheckBox(chkintegrationWithPMC, devElement, "integrationWithPMC");

        // Every taskName element under the project, at any depth, is collected. Each one is
        // expected to hold a text child.
        NodeList devTasks = devElement.getElementsByTagName("taskName");

        // Only the tasks of the currently selected project are kept
        taskNames.clear();
        for ( i = 0; i < devTasks.getLength(); i++)
        {
            Element devItemElement = (Element) devTasks.item(i);
            node = devItemElement.getFirstChild();
            taskNames.add(node.getNodeValue());
        }

        return true;
    }


    /**
     * Get Property Value from node.
     * 
     * @param devElement node 
     * @param field Field name to get the node value.
     * @return node value
     */
    private String getProperty(Element devElement, String field)
    {
        Node node = null;
        // The element named by field must exist. Only an empty element, with no child, yields "".
        node = devElement.getElementsByTagName(field).item(0).getFirstChild();
        if (node == null)
        {
            return "";
        }
        else
        {
            return node.getNodeValue();
        }
    }

    
    /**
     * Set Values of Check Box based in Value in node. 
     * 
     * @param btnObject Check Box
     * @param devElement Node Element
     * @param field field's content are stored in
     */
    private void setReadOnlyCheckBox(Button btnObject, Element devElement, String field)
    {
        // Only "yes" in any letter case checks the box. Empty or any other value clears it.
        if (getProperty(devElement, field).equalsIgnoreCase("yes"))
        {
            btnObject.setSelection(true);
        }
        else
        {
            btnObject.setSelection(false);
        }
    }


    /**
     * Set Values to Single Line Text Box based in Value in node. 
     * 
     * @param txtObject Text Box
     * @param devElement Node Element
     * @param field field's content are stored in
     */
    private void setReadOnlyObjectText(Label txtObject, Element devElement, String field)
    {
        Node node = null;
        // The element must exist. An empty element clears the label instead of keeping the
        // previous project's text.
        node = devElement.getElementsByTagName(field).item(0).getFirstChild();
        if (node == null)
        {
            txtObject.setText("");
        }
        else
        {
            txtObject.setText(node.getNodeValue());
        }
    }

    /**
     * Set Values to Multi Line Text Box based in Value in node. 
     * 
     * @param txtObject Text Box
     * @param devElement Node Element
     * @param field field's content are stored in
     */
    private void setReadOnlyObjectText(Text txtObject, Element devElement, String field)
    {
        Node node = null;
        // Same rule as the Label overload: a missing child node clears the text box.
        node = devElement.getElementsByTagName(field).item(0).getFirstChild();
        if (node == null)
        {
            txtObject.setText("");
        }
        else
        {
            txtObject.setText(node.getNodeValue());
        }
    }


    /**
     * Set Open Activity Related Properties in Page.
     * Calls a method in the Wizard Class to set the task page properties.
     */
    private void setTaskOpenPageTaskProperties()
    {
        ((TaskOpenNewWizard) getWizard()).setTaskPageProperties();
    }

    /**
     * Set Base VRC
     * 
     * @param anApplication Application Name
     * @param aDevEnv Development Environment
     */
    private void setBaseVRC(String anApplication, String aDevEnv)
    {
        SoftwareApplication swApp = new SoftwareApplication();
        // Called with the application server and development environment just loaded for the
        // selected project.
        swApp.show(anApplication, aDevEnv);
    }
    
    /**
     * Get Application Name
     * 
     * @return Application Name
     */
    public String getApplication()
    {
        return application;
    }

    /**
     * Set Application Name
     * 
     * @param aApplication Application Name
     */
    public void setApplication(String aApplication)
    {
        this.application = aApplication;
    }
    
    /**
     * Get Project Version ID
     * 
     * @return Software Project Version ID
     */
    public String getProjectVersionID()
    {
        return this.projectVersionID;
    }
    
    
    /**
     * Set Project Version ID
     * 
     * @param a_projectVersionID Software Project Version ID
     */
    public void setProjectVersionID(String a_projectVersionID)
    {
        this.projectVersionID = a_projectVersionID;
    }    
}
