package com.branerix.fourglstudio.ui.preferences;

import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * This class manages the ConfigurationPage within the Preferences View.
 *
 */

public class ConnectionConfigPage extends PreferencePage implements IWorkbenchPreferencePage
{
	/**
	 * Holds the application names of all table rows. It is rebuilt from the table before each
	 * dialog opens and is handed to the dialog.
	 */
	private List<String> selectedApplications	= new ArrayList<String>();
	private Composite composite;
	private Group connectivityGroup;
	private IPreferenceStore corePreferences;
	private Table table;
	private Button m_btnEdit;
	private Button m_btnNew;
	private Button m_btnRemove;

	/**
	 * Constructor
	 */
	public ConnectionConfigPage()
	{
		super();
		// Binds the page to the UI plugin store at construction, so every later read and write
		// goes to that same store.
		initializeDefaults();
	}

	/**
	 * Initializes the reference to the Preference Store
	 */
	private void initializeDefaults()
	{
		//use the Preference Store of the UI Plugin
		setCorePreferences(doGetPreferenceStore());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
	}

	/**
	 * Creates the contents of this preference page, including a grid of configurations
	 * @param parent the parent composite.
	 * @return the control to be shown.
	 */
	protected Control createContents(Composite parent)
	{
		try
		{
            // create main control group
			composite = new Composite(parent, SWT.NONE);
			GridLayout compositeLayout = new GridLayout();
			compositeLayout.numColumns = 1;
			compositeLayout.makeColumnsEqualWidth = false;
			composite.setLayout(compositeLayout);

			// Must follow creation of the composite, because the group is created as its child.
			addConnectivityGroup();

			// support F1
			if(parent != null)
			{
				IWorkbench wb = PlatformUI.getWorkbench();
		        IWorkbenchHelpSystem hs = wb.getHelpSystem();
		        hs.setHelp(parent, "com.branerix.fourglstudio.help.ConnectionConfigPage");
			}
			return composite;

        }
        catch (Exception e)
        {
            FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui",
    				IStatus.OK, "Unable to create create the required SWT controls on the Configuration Preference Page.", e));

			// On failure the parent itself is returned as the page control, so the caller still
			// gets a control.
			return parent;
        }
	}

	/**
	 * Adds the Configuration Connectivity table to the preference group.
	 * This includes the table and a several buttons:
	 * add new configuration, edit entry, and remove entry.
	 */
	private void addConnectivityGroup()
	{
		connectivityGroup = new Group(composite, SWT.NONE);
		connectivityGroup.setText("Web UI settings:");
		GridLayout groupLayoutBackground = new GridLayout();
		groupLayoutBackground.numColumns = 2;
		connectivityGroup.setLayout(groupLayoutBackground);
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		connectivityGroup.setLayoutData(groupData);

		addTableGrid();

		// Buttons land in the group's second column in creation order (New, Edit, Remove), beside
		// the table, which spans 20 rows.
		addNewButton();

		addEditButton();

		addRemoveButton();

		// Runs after addTableGrid, because each row sets six texts and needs the six columns to
		// exist.
		updateTableFromPreferenceStore();
	}

	/**
	 * Adds the grid where we display the Configurations.
	 * This is filled in when opening the page.
	 */
	private void addTableGrid()
	{
		// SINGLE selection means getSelectionIndex always names the one row that Edit and Remove
		// act on.
		int style =  SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION;
		table = new Table(connectivityGroup, style);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		gridData.widthHint = 360;
		gridData.verticalSpan = 20;
		gridData.grabExcessHorizontalSpace = true;
		table.setLayoutData(gridData);

		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				// Edit is enabled for any selected row. Remove is enabled only when no 4GL project
				// uses the selected application.
				m_btnEdit.setEnabled(true);
				final TableItem ti = (TableItem)e.item;
				String sSelectedApplication = ti.getText();
				IWorkspace l_workspace = ResourcesPlugin.getWorkspace();
			  	IWorkspaceRoot l_root = l_workspace.getRoot();
				IProject[] l_projects = l_root.getProjects();
				for(int i=0; i< l_projects.length; i++)
				{
					try
					{
						// getNature throws CoreException for a project that does not exist or is
						// closed, and such projects are skipped by the catch below.
						if(l_projects[i].getNature("com.branerix.fourglstudio.core.fourglStudio") == null)
							continue;
						else
						{
							ProjectProperties projectProps = new ProjectProperties(l_projects[i]);
							String sProjectAppication = projectProps.getSoftwareApplicationName();
							// Exact, case-sensitive match. The first project that matches ends the
							// scan.
							if(sProjectAppication.equals(sSelectedApplication))
							{
								// the selected application is in use
								m_btnRemove.setEnabled(false);
								return;
							}
						}
					}
					catch (CoreException e1)
					{
						//projects whose nature cannot be read are skipped
					}
				}
				// Reached only when no readable 4GL project uses the selected application.
				m_btnRemove.setEnabled(true);
			}
		});

		table.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e)
			{
				// A double-click with no row selected shows the "No row selected" message from
				// editConfigDialog.
				editConfigDialog();
			}

			public void mouseDown(MouseEvent e)
			{
			}

			public void mouseUp(MouseEvent e)
			{
			}
		});

		// Column indices 0-5 must match the order of the row texts used in
		// updateTableFromPreferenceStore, storeSettings and editConfigDialog.
		addColumn("Application", 90, SWT.LEFT, 0);

		addColumn("Web Server", 100, SWT.LEFT, 1);

		addColumn("Environment", 100, SWT.LEFT, 2);

		addColumn("Context", 100, SWT.LEFT, 3);

		addColumn("Arguments", 100, SWT.LEFT, 4);

		addColumn("Web UI", 80, SWT.LEFT, 5);

	}

	/**
	 * Retrieves the data from the preference store that has been saved during the last session.
	 * Note: The connectivity properties (connection config entries) are stored by position in the PreferStore.
	 */
	private void updateTableFromPreferenceStore()
	{
		// The count is written as an int by setConfigPrefCount and read back here as a string. A
		// count of 3 reads the keys Application0 to Application2.
		String configCount = getCorePreferences().getString("ConfigurationCount");
		String applicationConfig = null;
		int index = 0;

		// The stored count is re-read on every pass. After an empty entry resets it to 0, the loop
		// ends. For example, with count 3 and Application1 empty, only row 0 is loaded and
		// Application2 is never read.
		for (int i=0; i<Integer.parseInt(configCount); i++)
		{
			applicationConfig = getCorePreferences().getString("Application" + i);

			if (applicationConfig != null && !applicationConfig.equals(""))
			{
				// index counts only the rows actually added, so table positions stay contiguous.
				TableItem row = new TableItem(table, SWT.NONE, index);
				row.setText(new String[] {	applicationConfig,
											getCorePreferences().getString("WebTopServer" + i),
											getCorePreferences().getString("WebTopEnvironment" + i),
											getCorePreferences().getString("WebTopContext" + i),
											getCorePreferences().getString("WebTopArguments" + i),
											getCorePreferences().getString("LaunchInWebTop" + i)
								});

				index++;
			}
			else
			{
				//set the count to zero to make sure we do not end up with 'holes'
				setConfigPrefCount(0);
			}
		}
	}

	/**
	 *  Adds a column of text to the Configuration table.
	 */
	private void addColumn(String nameColumn, int columnSize, int style, int index)
	{
		TableColumn column = new TableColumn(table, style, index);
		column.setText(nameColumn);
		column.setWidth(columnSize);
	}

	/**
	 * Adds a button to this group, which opens a dialog where new Configurations can be set
	 */
	private void addNewButton()
	{
		m_btnNew = new Button(connectivityGroup, SWT.PUSH);
		m_btnNew.setText("&New..."); //$NON-NLS-1$
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		m_btnNew.setLayoutData(gridData);
		m_btnNew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				newConfigDialog();
			}
		});
	}

	/**
	 * Adds a button to this group, which opens a dialog where Configurations can be changed
	 */
	private void addEditButton()
	{
		m_btnEdit = new Button(connectivityGroup, SWT.PUSH);
		m_btnEdit.setText("&Edit..."); //$NON-NLS-1$
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		m_btnEdit.setLayoutData(gridData);
		// Stays disabled until a row is selected in the table.
		m_btnEdit.setEnabled(false);
		m_btnEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				editConfigDialog();
			}
		});

	}

	/**
	 * Adds a button to this group, which removes the selected row
	 */
	private void addRemoveButton()
	{
		m_btnRemove = new Button(connectivityGroup, SWT.PUSH);
		m_btnRemove.setText("Remove"); //$NON-NLS-1$
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		m_btnRemove.setLayoutData(gridData);
		m_btnRemove.setEnabled(false);
		m_btnRemove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				int index = table.getSelectionIndex();
				if (index != -1)
				{
					// Removes the row from the table only. The store changes on performOk, when
					// the lower count hides the leftover highest-index keys.
					table.remove(index);
				}
				else
				{
					Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageDialog.openInformation(shell, "Configuration", "No row selected.");
				}
			}
		});
	}

	/**
	 * Stores preferences when the OK button of the parent dialog is pressed.
	 * @return the result of storing the preferences.
	 */
	public boolean performOk()
	{
		// Always returns true, so the dialog closes even when storing fails. Failures are only
		// logged.
		storeSettings();
		return true;
	}

	/**
	 * Collects all entries in the configuration table
	 * and updates the corresponding settings in the preference store.
	 */
	private void storeSettings()
	{
		try
		{
			//retrieve all rows from the grid view, use a loop to get all items
			for(int i=0; i< table.getItemCount();i++)
			{
				TableItem row = table.getItem(i);

				storeStringValue("Application", 		row.getText(0), i);
				storeStringValue("WebTopServer", 		row.getText(1), i);
				storeStringValue("WebTopEnvironment", 	row.getText(2), i);
				storeStringValue("WebTopContext", 		row.getText(3), i);
				storeStringValue("WebTopArguments", 	row.getText(4), i);
				storeStringValue("LaunchInWebTop", 		row.getText(5), i);
			}
			//store the amount of entries, so that only these are read back
			setConfigPrefCount(table.getItemCount());
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui",
	 				IStatus.OK, "Unable to store Configuration Settings into the preference store. ", e));
		}
	}

	/**
	 * Adds a row (all values that belong together) to the preference store
	 * @param Key
	 * @param Value
	 * @param index
	 */
	private void storeStringValue(String Key, String Value, int index)
    {
		// The key is the name plus the row position, for example "WebTopServer" + "0" gives
		// "WebTopServer0".
		String strPointer = String.valueOf(index);
		try
		{
			getCorePreferences().setValue(Key + strPointer, Value);
		}
		catch (Exception e)
		{
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy",
	 				IStatus.OK, "Unable to update the preference store for: " + Key + strPointer, e));
		}
	}

	/**
	 * Sets the amount of rows in the Configuration table in the
	 * preference store, so that we know how far we have to access it later (see
	 * updateTableFromPreferenceStore)
	 */
	private void setConfigPrefCount(int aCounter)
	{
		try
		{
			getCorePreferences().setValue("ConfigurationCount", aCounter);
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui",
	 				IStatus.OK, "Unable to update the preference store for Connection Configuration Counter ", e));
		}

	}

	/**
	 * Opens a new configuration dialog and sets up the settings passed by this method.
	 */
	private void newConfigDialog()
	{
		// Refreshes the list of configured applications from the current table before the dialog
		// sees it.
		setSelectedApplications();
		ConnectionConfigDialog dialog;
		try
		{
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			dialog = new ConnectionConfigDialog(shell, "New Configuration", selectedApplications, true);
			// Dialog open() returns 0 for OK. Any other return code is handled as a cancel.
			if (dialog.open() != 0)
			{
				//the configuration dialog was canceled
				return;
			}
			// A new configuration is appended as the last row.
			TableItem row = new TableItem(table, SWT.NONE);
			row.setText(new String[] {	dialog.getApplication(),
										dialog.getWebTopServer(),
										dialog.getWebTopEnvironment(),
										dialog.getWebTopContext(),
										dialog.getWebTopArguments(),
										dialog.getLaunchInWebTop() });

		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui",
	 				IStatus.OK, "Could not open the \"new Configuration dialog\". ", e));
		}
	}

	/**
	 * Edit an existing configuration
	 */
	private void editConfigDialog()
	{

		// The list includes the application of the row being edited.
		setSelectedApplications();

		ConnectionConfigDialog dialog;
		try
		{
			// The selection is read before the dialog opens, so the edit applies to that row.
			int index = table.getSelectionIndex();
			TableItem row = null;

			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

			if (index != -1)
			{
				row = table.getItem(index);

				dialog = new ConnectionConfigDialog(shell, "Change Configuration", selectedApplications, false);
				dialog.setApplication(row.getText(0));
				dialog.setWebTopServer(row.getText(1));
				dialog.setWebTopEnvironment(row.getText(2));
				dialog.setWebTopContext(row.getText(3));
				dialog.setWebTopArguments(row.getText(4));
				dialog.setLaunchInWebTop(row.getText(5));
				if (dialog.open() != 0)
				{
					//the configuration dialog was canceled
					return;
				}
				row.setText(0, dialog.getApplication());
				row.setText(1, dialog.getWebTopServer());
				row.setText(2, dialog.getWebTopEnvironment());
				row.setText(3, dialog.getWebTopContext());
				row.setText(4, dialog.getWebTopArguments());
				row.setText(5, dialog.getLaunchInWebTop());
			}
			else
				MessageDialog.openInformation(shell, "ERP LN Studio Configuration", "No row selected.");

			index = -1;
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui",
	 				IStatus.OK, "Unable to open the \"edit Configuration dialog\". ", e));
		}

	}

	/**
	 * Collects all applications currently configured
	 */
	private void setSelectedApplications()
	{
		// Cleared first, so names from an earlier call do not pile up.
		selectedApplications.clear();
		TableItem row;

		int items = table.getItemCount();
		for (int i=0;i<items;i++)
		{
			row = table.getItem(i);
			selectedApplications.add(row.getText(0));
		}
	}

	/**
	 * Gets the reference to the Preference Store of the UI plugin.
	 *
	 * @return UI Preference Store
	 */
	public IPreferenceStore getCorePreferences()
	{
		return corePreferences;
	}

	/**
	 * Sets the reference to the Preference Store of the UI plugin.
	 *
	 * @param corePreferences
	 *            UI Preference Store
	 */
	public void setCorePreferences(IPreferenceStore corePreferences)
	{
		this.corePreferences = corePreferences;
	}

	/**
	 * Returns the preference store for this UI plugin. This preference store is
	 * used to hold persistent settings for this plugin in between sessions.
	 */
	protected IPreferenceStore doGetPreferenceStore()
	{
		// Requires the UI plugin to be active, because getDefault supplies the store.
		return FourglstudioUiPlugin.getDefault().getPreferenceStore();
	}

}
