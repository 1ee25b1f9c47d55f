package com.branerix.fourglcm.ui.dialogs;

import com.branerix.projectserver.IProjectProperties;
import com.branerix.projectserver.ui.internal.ListUsers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Dialog to reassign an activity.
 */

public class AssignActivityDialog extends org.eclipse.jface.dialogs.Dialog {

    // The selected activity.
    private IProjectProperties m_activity;

    // The combo for all users.
    private Combo m_combo_assignedTo;

    // All possible users.
    private ListUsers.UserStruct[] m_allUsers = null;

    // The selection.
    private String m_selection = null;

    /** boolean to indicate if any component of this activity is checkedout */
    private boolean m_checkedoutcomponents;

    /**
     * Constructor.
     * 
     * @param parentShell
     *            The parent shell.
     * @param activity
     *            The selected activity for reassignment.
     * @param checkedoutcomponents
     *            text if any component of this activity is checkedout
     */
    public AssignActivityDialog(Shell parentShell, IProjectProperties activity, boolean checkedoutcomponents) {
        super(parentShell);
        m_activity = activity;
        m_checkedoutcomponents = checkedoutcomponents;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell shell) {
        shell.setText("Reassign Activity");
        super.configureShell(shell);
    }

    /**
     * Add a property.
     * 
     * @param group
     *            Group layout to render into.
     * @param label
     *            Describes the property.
     * @param value
     *            The value.
     */
    private void addProperty(Group group, String label, String value, int size) {

        Label lLabel = new Label(group, SWT.NONE);
        lLabel.setLayoutData(getGridData(120));
        lLabel.setText(label);
        Text lValue = new Text(group, SWT.NONE);
        lValue.setEditable(false);
        lValue.setLayoutData(getGridData(size));
        lValue.setText(value);
    }

    /**
     * Create a hint for the layout.
     * 
     * @param size
     *            Parameter for the layout.
     * @return GridData The layout.
     */
    private GridData getGridData(int size) {

        GridData gridData = new GridData();
        gridData.widthHint = size;

        return gridData;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {

        Composite composite = (Composite) super.createDialogArea(parent);

        GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 1;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);

        // Information.
        Group groupWarning = new Group(composite, SWT.NONE);
        groupWarning.setText("Information");
        groupWarning.setLayout(new GridLayout(1, false));
        groupWarning.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label lWarning = new Label(groupWarning, SWT.NONE);
        lWarning.setText("Reassigning an activity gives full permission to the person this activity is assigned to."
                + "\nReassigning this activity to another person gives you limited permissions.");

        // Software project.
        Group groupProInfo = new Group(composite, SWT.NONE);
        groupProInfo.setText("Software Project");
        groupProInfo.setLayout(new GridLayout(2, false));
        groupProInfo.setLayoutData(new GridData(GridData.FILL_BOTH));

        addProperty(groupProInfo, "Name:", m_activity.getProjectName(), 250);
        addProperty(groupProInfo, "Description:", m_activity.getProjectDescription(), 250);

        // Properties of this activity.
        Group groupActInfo = new Group(composite, SWT.NONE);
        groupActInfo.setText("Activity");
        groupActInfo.setLayout(new GridLayout(2, false));
        groupActInfo.setLayoutData(new GridData(GridData.FILL_BOTH));

        addProperty(groupActInfo, "Name:", m_activity.getTaskName(), 250);
        addProperty(groupActInfo, "Description:", m_activity.getTaskDescription(), 250);
        addProperty(groupActInfo, "Type:", m_activity.getTypeOfTaskString(), 250);
        addProperty(groupActInfo, "Requirement ID:", m_activity.getTaskRequirementID(), 250);
        // The boolean is shown as "true" or "false".
        addProperty(groupActInfo, "Contains checkedouts:", m_checkedoutcomponents + "", 250);

        // Reassignment.
        Group groupActReassign = new Group(composite, SWT.NONE);
        groupActReassign.setText("Assignment");
        // Three columns: label, value or combo, and the user description in brackets.
        groupActReassign.setLayout(new GridLayout(3, false));
        groupActReassign.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Starts as the current assignee. An OK without a change can then be detected in
        // buttonPressed.
        m_selection = m_activity.getTaskAssignedTo();
        addProperty(groupActReassign, "Assigned to:", m_selection, 100);
        // Shows the description of the user found at iIndex. It is not updated when the combo
        // changes.
        final Label labelDesc1 = new Label(groupActReassign, SWT.NONE);
        labelDesc1.setLayoutData(getGridData(130));
        // new label
        new Label(groupActReassign, SWT.NONE).setText("&Reassign to:");

        // Stays 0 when the current assignee is not in the list. The first user is then preselected,
        // described and taken as m_selection.
        int iIndex = 0;
        try {

            ListUsers listUsers = new ListUsers();
            m_allUsers = listUsers.execute();

            m_combo_assignedTo = new Combo(groupActReassign, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);

            for (int i = 0; i < m_allUsers.length; i++) {
                ListUsers.UserStruct us = m_allUsers[i];
                // If a name occurs twice, the last match wins. m_selection must be non-null here.
                if (m_selection.equals(us.name)) {
                    iIndex = i;
                }
                m_combo_assignedTo.add(us.name);
            }

            m_combo_assignedTo.setToolTipText("The user to which this Activity needs to be assigned to.");

            m_combo_assignedTo.setLayoutData(getGridData(100));

            // The modify listener is added only after this call, so m_selection is set below.
            m_combo_assignedTo.select(iIndex);
            final Label labelDesc2 = new Label(groupActReassign, SWT.NONE);
            labelDesc2.setLayoutData(getGridData(130));

            this.setDescription(iIndex, labelDesc1);
            this.setDescription(iIndex, labelDesc2);
            m_selection = m_allUsers[iIndex].name;

            m_combo_assignedTo.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    Combo c = (Combo) e.getSource();
                    // Items were added in the same order as m_allUsers, so the combo index
                    // addresses the same user.
                    int i = c.getSelectionIndex();
                    AssignActivityDialog.this.setDescription(i, labelDesc2);
                    m_selection = m_allUsers[i].name;
                }
            });

        } catch (CoreException ce) {
            // do not show them then
        }

        if (composite != null) {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(composite, "com.branerix.fourglstudio.help.AssignActivityDialog");
        }

        return composite;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    protected void buttonPressed(int buttonId) {

        // pressing OK without choosing another user acts as cancel
        if (buttonId == Dialog.OK
                && m_selection.equals(m_activity.getTaskAssignedTo())) {
            buttonId = Dialog.CANCEL;
        }
        super.buttonPressed(buttonId);

    }

    /**
     * Get the selected user.
     * 
     * @return The selected user.
     */
    public String getSelection() {
        return m_selection;
    }

    /**
     * Set the description of the selected.
     * 
     * @param index
     *            The index of the selected user.
     * @param lDescription
     *            The label of the dialog to put the description in.
     */
    private void setDescription(int index, Label lDescription) {

        // m_allUsers is null when listing users failed. Otherwise index must be within the list.
        if (m_allUsers != null) {
            lDescription.setText("(" + m_allUsers[index].description + ")");
        } else {
            lDescription.setText("");
        }
    }

}
