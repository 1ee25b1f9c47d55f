/*
 * A one-page wizard that creates a solution for an activity on the project server. The page is
 * pre-filled with the activity's solution code and description from ProjectProperties, and Finish
 * is enabled only while the code is not blank. performFinish puts the project, task, label, code
 * and description into the request template and sends it as the Create method of the Solution
 * object. A fault is logged, shown in an error dialog, and keeps the wizard open.
 */
package com.branerix.projectserver.ui.wizards;

import com.branerix.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Delivers an ended activity integrated with PMC: creates a solution (code and description) for
 * the activity on the project server.
 */
public class CreateSolutionWizard extends Wizard implements INewWizard
{
    private static final String SOLUTION_OBJECT = "Solution";
    private static final String SOLUTION_METHOD = "Create";
    /**
     * Each %name placeholder is replaced in performFinish with one value; the template text
     * outside the placeholders is sent as written.
     */
    private static final String SOLUTION_TEMPLATE = "@<Solution><projectName>%projectName</projectName>"
        + "<taskName>%taskName</taskName><taskLabel>%taskLabel</taskLabel><solutionCode>%solutionCode</solutionCode>"
        + "<description>%description</description></Solution>";

    private ProjectProperties properties;
    /**
     * Both text fields are created in the page's createControl and read in performFinish, so
     * Finish depends on that page's controls existing.
     */
    private Text solutionCode;
    private Text description;

    public CreateSolutionWizard(ProjectProperties a_properties)
    {
        super();
        properties = a_properties;
        setWindowTitle("Create Solution");
    }

    /**
     * Does nothing: everything the wizard needs comes from the ProjectProperties given to the
     * constructor.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
    }

    public void addPages()
    {
        addPage(new WizardPage("solution")
        {
            public void createControl(Composite parent)
            {
                setTitle("Solution");
                setDescription("Deliver activity " + properties.getTaskName() + " of project "
                    + properties.getProjectName() + " in a solution.");
                Composite composite = new Composite(parent, SWT.NONE);
                composite.setLayout(new GridLayout(2, false));
                new Label(composite, SWT.NONE).setText("Solution &code:");
                solutionCode = new Text(composite, SWT.BORDER | SWT.SINGLE);
                solutionCode.setLayoutData(new GridData(200, SWT.DEFAULT));
                // Pre-filled, so an activity that already has a solution code can be finished
                // without typing anything.
                solutionCode.setText(properties.getTaskSolutionCode());
                new Label(composite, SWT.NONE).setText("&Description:");
                description = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
                description.setLayoutData(new GridData(300, 100));
                description.setText(properties.getTaskDescription());
                solutionCode.addModifyListener(new ModifyListener()
                {
                    public void modifyText(ModifyEvent e)
                    {
                        // The code is trimmed before the check, so a code of only spaces keeps the
                        // page incomplete.
                        setPageComplete(solutionCode.getText().trim().length() > 0);
                    }
                });
                // setText above ran before the listener was added and fired no event, so the
                // initial state has to be set here.
                setPageComplete(solutionCode.getText().trim().length() > 0);
                setControl(composite);
            }
        });
    }

    public boolean performFinish()
    {
        ProjectServerConnection request = new ProjectServerConnection(ProjectserverPlugin.getDefault(), SOLUTION_TEMPLATE)
        {
        };
        // The code is trimmed as in the page check, while the description is sent exactly as
        // typed.
        request.replaceCode("%projectName", properties.getProjectName());
        request.replaceCode("%taskName", properties.getTaskName());
        request.replaceCode("%taskLabel", properties.getTaskLabel());
        request.replaceCode("%solutionCode", solutionCode.getText().trim());
        request.replaceCode("%description", description.getText());
        // Sends the filled template as the Create method of the Solution object and returns the
        // server's answer, which may carry a fault.
        ResponseMessage response = request.executeBde(SOLUTION_OBJECT, SOLUTION_METHOD);
        if (response.hasFault())
        {
            // The fault's message and exception go into an ERROR status, which is both logged and
            // shown to the user.
            IStatus status = new Status(IStatus.ERROR, "com.branerix.projectserver.ui.wizards", IStatus.ERROR,
                response.getFaultStatus().getMessage(), response.getFaultStatus().getException());
            ProjectserverPlugin.log(status);
            ProjectserverPlugin.viewErrorMessageDialog("Error in Create Solution Wizard", "Cannot create the solution.", status);
            // false keeps the wizard open so the user can change the code and try again.
            return false;
        }
        return true;
    }
}
