package com.branerix.fourglstudio.ui.preferences;

import com.branerix.fourglstudio.core.launchers.LaunchMode;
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
import org.eclipse.jface.window.Window;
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
 * Preference page to store the different connections the user will use.
 */
public class ConnectionConfigPage extends PreferencePage implements
		IWorkbenchPreferencePage {
	/** Stores the selected applications that will be used for the projects */
	private List<String> selectedApplications = new ArrayList<String>();
	/** Composite of the preference page UI */
	private Composite composite;

	/** Connectivity group of the UI */
	private Group connectivityGroup;

	/** Preference Store for the current preferences */
	private IPreferenceStore corePreferences;

	/** Table in which Configurations are displayed */
	private org.eclipse.swt.widgets.Table table;

	/** Edit button */
	private Button m_btnEdit;

	/** New button */
	private Button m_btnNew;
	/** Remove button */
	private Button m_btnRemove;

	/**
	 * Constructor for the page. Registers the current preference store(s) and
	 * initializes other default values
	 */
	public ConnectionConfigPage() {
		super();
		// The store is fetched here, before createContents reads it to fill the table.
		initializeDefaults();
	}

	/**
	 * Initializes default values for this preference page
	 */
	private void initializeDefaults() {
		// Register the current preference store to later read/write values to
		// it
		setCorePreferences(doGetPreferenceStore());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.
	 * IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
		// nothing to do here
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse
	 * .swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		try {
			composite = new Composite(parent, SWT.NONE);
			GridLayout compositeLayout = new GridLayout();
			compositeLayout.numColumns = 1;
			compositeLayout.makeColumnsEqualWidth = false;
			composite.setLayout(compositeLayout);

			// Add the connectivity group
			addConnectivityGroup();

			// add help id
			if (parent != null) {
				IWorkbench wb = PlatformUI.getWorkbench();
				IWorkbenchHelpSystem hs = wb.getHelpSystem();
				// The help context is attached to the parent composite, not to the page composite.
				hs.setHelp(parent, "com.branerix.fourglstudio.help.ConnectionConfigPage");
			}

			return composite;
		} catch (Exception e) {
			// this should not happen!
			FourglstudioUiPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.ui",
							IStatus.OK,
							"Unable to create create the required SWT controls on the Configuration Preference Page.",
							e));
		}
		// If building the controls fails, the parent is returned in place of the page composite.
		return parent;
	}

	/**
	 * Adds the Connectivity group part of the preference page.
	 */
	private void addConnectivityGroup() {
		connectivityGroup = new Group(composite, SWT.NONE);
		connectivityGroup.setText("Web UI settings:");
		GridLayout groupLayoutBackground = new GridLayout();
		// There are two columns: the table goes in the first, and the New, Edit and Remove buttons
		// go in the second.
		groupLayoutBackground.numColumns = 2;
		connectivityGroup.setLayout(groupLayoutBackground);
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		connectivityGroup.setLayoutData(groupData);

		this.addTableGrid();

		this.addNewButton();

		this.addEditButton();
		this.addRemoveButton();

		// Fill table from reading preference store
		this.updateTableFromPreferenceStore();
	}

	/**
	 * Adds the configuration table to the preference page.
	 */
	private void addTableGrid() {
		int style = SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION
				| SWT.H_SCROLL | SWT.V_SCROLL;
		table = new Table(connectivityGroup, style);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		gridData.widthHint = 360;
		// With verticalSpan 20, the table covers the rows where the three buttons stack in the
		// second grid column.
		gridData.verticalSpan = 20;
		gridData.grabExcessHorizontalSpace = true;
		table.setLayoutData(gridData);
		// Clicking on the row will call this method.
		table.addSelectionListener(new SelectionAdapter() {
			// Edit is enabled for any selection. Remove is enabled only if no project with the
			// fourglStudio nature uses the selected application name.
			public void widgetSelected(SelectionEvent e) {
				m_btnEdit.setEnabled(true);

				TableItem ti = (TableItem) e.item;
				String sSelectedApplication = ti.getText();
				IWorkspace l_workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot l_root = l_workspace.getRoot();
				IProject l_projects[] = l_root.getProjects();
				for (int i = 0; i < l_projects.length; i++) {
					try {
						if (l_projects[i]
								.getNature("com.branerix.fourglstudio.core.fourglStudio") != null) {
							ProjectProperties projectProps = new ProjectProperties(
									l_projects[i]);
							String sProjectAppication = projectProps
									.getSoftwareApplicationName();
							if (sProjectAppication.equals(sSelectedApplication)) {
								m_btnRemove.setEnabled(false);
								return;
							}
						}
					} catch (CoreException ce) {
					}
				}
				m_btnRemove.setEnabled(true);
			}
		});

		// Double clicking on the row will call this method.
		table.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent arg0) {
				// A double click opens the edit dialog. If no row is selected, editConfigDialog
				// shows a message instead.
				editConfigDialog();
			}

			public void mouseDown(MouseEvent arg0) {
				// nothing to do here
			}

			public void mouseUp(MouseEvent arg0) {
				// nothing to do here
			}
		});

		// The column indices 0 to 5 must match the order of the text arrays in
		// updateTableFromPreferenceStore and newConfigDialog, and the getText and setText indices
		// in editConfigDialog and storeSettings.
		this.addColumn("Application", 90, SWT.LEFT, 0);
		this.addColumn("Web Server", 100, SWT.LEFT, 1);
		this.addColumn("Environment", 100, SWT.LEFT, 2);
		this.addColumn("Context", 100, SWT.LEFT, 3);
		this.addColumn("Arguments", 100, SWT.LEFT, 4);
		this.addColumn("Launch mode", 80, SWT.LEFT, 5);
	}

	/**
	 * Read all stored configurations from the preference store, and populate
	 * the table.
	 */
	private void updateTableFromPreferenceStore() {
		String configCount = this.getCorePreferences().getString(
				"ConfigurationCount");
		String applicationConfig = null;
		int index = 0;
		// The count is parsed once per iteration from the string read above (default "0", set by
		// the plug-in). A non-numeric value makes parseInt throw NumberFormatException, which
		// reaches createContents, where it is logged and the page is left without a table.
		for (int i = 0; i < Integer.parseInt(configCount); i++) {
			applicationConfig = this.getCorePreferences().getString(
					"Application" + i);
			// A missing application entry is skipped and the stored count is set to 0. The loop
			// still runs to the count read before the loop, because configCount is not read again.
			if (applicationConfig == null || applicationConfig.equals("")) {
				this.setConfigPrefCount(0);
				continue;
			}

			// index, not i, gives the table position, so rows stay contiguous when entries are
			// skipped. For example, with entries 0 and 2 present and 1 empty, the rows land at 0
			// and 1.
			TableItem row = new TableItem(table, SWT.NONE, index);
			row.setText(new String[] {
					applicationConfig,
					this.getCorePreferences().getString(
							"WebTopServer" + i),
					this.getCorePreferences().getString(
							"WebTopEnvironment" + i),
					this.getCorePreferences().getString(
							"WebTopContext" + i),
					this.getCorePreferences().getString(
							"WebTopArguments" + i),
					readLaunchModeFromPreferences(i) });
			index++;
		}
	}

	/**
	 * Read the launch mode for the ith configuration in preference store.
	 * 
	 * @param index
	 *            The position of the configuration in the preference store
	 *            array. Starting from 0.
	 * @return The launch mode as a String.
	 */
	private String readLaunchModeFromPreferences(int index) {
		// A non-empty LaunchMode entry takes precedence over the LaunchInWebTop value.
		String launchMode = this.getCorePreferences().getString("LaunchMode" + index);
		if (launchMode.length() > 0) {
			return launchMode;
		}
		
		// conversion of old preference value
		String launchInWebtop = this.getCorePreferences().getString(
				"LaunchInWebTop" + index);
		// The older boolean maps "true" in any case to JWS. Anything else, including a missing
		// value, maps to BW.
		if ("true".equalsIgnoreCase(launchInWebtop)) {
			return LaunchMode.JWS.name();
		} else {
			return LaunchMode.BW.name();
		}
	}

	/**
	 * Add a column to the existing table
	 * 
	 * @param nameColumn
	 *            Name of the column to create (Display name)
	 * @param columnSize
	 *            Columns length
	 * @param style
	 *            Style of the column (i.e. text location (left, right))
	 */
	private void addColumn(String nameColumn, int columnSize, int style,
			int index) {
		TableColumn column = new TableColumn(table, style, index);
		column.setText(nameColumn);
		column.setWidth(columnSize);
	}

	/**
	 * Add "New..." button to the table for opening a connection configuration
	 * dialog
	 */
	private void addNewButton() {
		m_btnNew = new Button(connectivityGroup, SWT.PUSH);
		m_btnNew.setText("&New...");
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		m_btnNew.setLayoutData(gridData);

		m_btnNew.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// open another configuration dialog to select a new connection
				newConfigDialog();
			}
		});
	}

	/**
	 * Add the "Edit..." button to the table for opening/editing a configuration
	 */
	private void addEditButton() {
		m_btnEdit = new Button(connectivityGroup, SWT.PUSH);
		m_btnEdit.setText("&Edit...");
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		m_btnEdit.setLayoutData(gridData);
		// Edit and Remove start disabled until a row is selected in the table.
		m_btnEdit.setEnabled(false);

		m_btnEdit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// open the currently selected configuration dialog
				editConfigDialog();
			}
		});
	}

	private void addRemoveButton() {
		m_btnRemove = new Button(connectivityGroup, SWT.PUSH);
		m_btnRemove.setText("Remove");
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		m_btnRemove.setLayoutData(gridData);
		m_btnRemove.setEnabled(false);

		m_btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = table.getSelectionIndex();
				if (index != -1) {
					// This removes the row from the table only. The preference store changes when
					// performOk calls storeSettings.
					table.remove(index);
				} else {
					// display an information message if no row is selected
					Shell shell = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell();
					MessageDialog.openInformation(shell, "Configuration",
							"No row selected.");
				}
			}
		});
	}

	/**
	 * Method executed when Ok button is hit on the preference page. Will store
	 * everything that was shown in the UI into the preference store
	 * 
	 */
	@Override
	public boolean performOk() {
		// This returns true even when storing fails, because storeSettings only logs errors.
		this.storeSettings();
		return true;
	}

	/**
	 * This method will store the settings in the preference store which were
	 * entered in this page
	 */
	private void storeSettings() {
		try {
			// Rows are stored in table order, so a removed row shifts later rows down one index.
			for (int i = 0; i < table.getItemCount(); i++) {
				TableItem row = table.getItem(i);
				// Configuration properties
				this.storeStringValue("Application",
						row.getText(0), i);
				this.storeStringValue("WebTopServer",
						row.getText(1), i);
				this.storeStringValue("WebTopEnvironment",
						row.getText(2), i);
				this.storeStringValue("WebTopContext",
						row.getText(3), i);
				this.storeStringValue("WebTopArguments",
						row.getText(4), i);
				this.storeStringValue("LaunchMode",
						row.getText(5), i);
				
				// remove the old launch-in-webtop value
				this.getCorePreferences().setToDefault("LaunchInWebTop" + i);
			}
			// The count is written after all rows, so if an exception stops the loop early, the
			// count keeps its previous value while earlier rows are already overwritten. Entries
			// above the new count stay in the store but are never read, since reading stops at the
			// count.
			this.setConfigPrefCount(table.getItemCount());
		} catch (Exception e) {
			// this should not happen!
			FourglstudioUiPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.ui",
							IStatus.OK,
							"Unable to store Configuration Settings into the preference store. ",
							e));
		}

	}

	/**
	 * Function to simplify the preference store string value(s) storage
	 * 
	 * @param Key
	 *            Key of the value to store within the preference store
	 * @param Value
	 *            Value of the value to store within the preference store
	 */
	private void storeStringValue(String Key, String Value, int index) {
		// The key is the prefix plus the decimal index; for example, "WebTopServer" with index 2
		// becomes "WebTopServer2".
		String strPointer = String.valueOf(index);
		try {
			this.getCorePreferences().setValue(Key + strPointer, Value);
		} catch (Exception e) {
			// this should not happen!
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.proxy", IStatus.OK,
					"Unable to update the preference store for: " + Key
							+ strPointer, e));
		}
	}

	/**
	 * Set the configuration counter to a new value
	 * 
	 * @param aCounter
	 *            Updated Value
	 */
	private void setConfigPrefCount(int aCounter) {
		try {
			this.getCorePreferences().setValue(
					"ConfigurationCount", aCounter);
		} catch (Exception e) {
			// this should not happen!
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.ui", IStatus.OK,
					"Unable to update the preference store for Connection Configuration Counter ",
					e));
		}
	}

	/**
	 * Opens an instance of the configuration dialog to add a new connection
	 * configuration to the list.
	 */
	private void newConfigDialog() {
		// The list is rebuilt from column 0 before the dialog opens, so it includes rows added or
		// removed since the last OK.
		this.setSelectedApplications();
		try {
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();

			ConnectionConfigDialog dialog = new ConnectionConfigDialog(shell,
					"New Configuration", this.selectedApplications, true);

			if (Window.OK == dialog.open()) {
				// The new row is appended after the last existing row.
				TableItem row = new TableItem(table, SWT.NONE);
				String[] items = { dialog.getApplication(),
						dialog.getWebTopServer(), dialog.getWebTopEnvironment(),
						dialog.getWebTopContext(), dialog.getWebTopArguments(),
						dialog.getLaunchMode() };
				row.setText(items);
			}
		} catch (Exception e) {
			// this should not happen!
			FourglstudioUiPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.ui",
							IStatus.OK,
							"Could not open the \"new Configuration dialog\". ",
							e));
		}
	}

	/**
	 * Open the selected configuration in the configuration table to edit it
	 */
	private void editConfigDialog() {
		// The list is rebuilt before the row is checked, so it also includes the application of
		// the row being edited.
		this.setSelectedApplications();
		try {
			int index = table.getSelectionIndex();
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();

			if (index != -1) {
				TableItem row = table.getItem(index);

				ConnectionConfigDialog dialog = new ConnectionConfigDialog(shell,
						"Change Configuration", this.selectedApplications, false);

				dialog.setApplication(row.getText(0));

				dialog.setWebTopServer(row.getText(1));
				dialog.setWebTopEnvironment(row.getText(2));
				dialog.setWebTopContext(row.getText(3));
				dialog.setWebTopArguments(row.getText(4));
				dialog.setLaunchMode(row.getText(5));

				if (Window.OK == dialog.open()) {
					row.setText(0, dialog.getApplication());

					row.setText(1, dialog.getWebTopServer());
					row.setText(2, dialog.getWebTopEnvironment());
					row.setText(3, dialog.getWebTopContext());
					row.setText(4, dialog.getWebTopArguments());
					row.setText(5, dialog.getLaunchMode());
				}
			} else {
				// If no line is selected then display an information message.
				// this can occur, if a user tries to open the dialog without
				// marking
				// a row in the list.
				MessageDialog.openInformation(shell,
						"ERP LN Studio Configuration", "No row selected.");
			}
			// This assignment to the local index has no effect after this point.
			index = -1;
		} catch (Exception e) {
			// this should not happen!
			FourglstudioUiPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.ui",
							IStatus.OK,
							"Unable to open the \"edit Configuration dialog\". ",
							e));
		}
	}

	/**
	 * Set the selected applications in a list.
	 */
	private void setSelectedApplications() {
		// The same list instance is cleared and refilled on every call, and it is handed to each
		// dialog.
		this.selectedApplications.clear();
		int items = table.getItemCount();
		for (int i = 0; i < items; i++) {
			TableItem row = table.getItem(i);
			this.selectedApplications.add(row.getText(0));
		}
	}

	/**
	 * Returns the preference store used by this page
	 * 
	 * @return The reference to the currently used preference store
	 */
	public IPreferenceStore getCorePreferences() {
		return corePreferences;
	}

	/**
	 * Set the current preference store in use.
	 * 
	 * @param corePreferences
	 *            The reference to the currently used core preference store
	 */
	public void setCorePreferences(IPreferenceStore corePreferences) {
		this.corePreferences = corePreferences;
	}

	/**
	 * Returns the registered preference store for the UI plug-in to work
	 * against.
	 */
	@Override
	protected IPreferenceStore doGetPreferenceStore() {
		return FourglstudioUiPlugin.getDefault().getPreferenceStore();
	}
}
