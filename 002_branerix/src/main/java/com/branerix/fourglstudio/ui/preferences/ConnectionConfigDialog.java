package com.branerix.fourglstudio.ui.preferences;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;
import com.branerix.projectserver.ui.internal.ListSoftwareProject;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*******************************************************************************
 * Class that obtains the connection configuration parameters input by the user.
 ******************************************************************************/
public class ConnectionConfigDialog extends Dialog {

	private Composite composite;

	private static final int newObj = 1;

	private int objStatus = 0;

	private Text txtWebTopServer;
	private Text txtWebTopEnvironment;
	private Text txtWebTopContext;
	private Text txtWebTopArguments;

	private String baseVersion;
	private String applicationText;
	private String strWebTopServer;
	private String strWebTopEnvironment;
	private String strWebTopContext;
	private String strWebTopArguments;

	private String m_title;

	private Label lblMessageLabel;

	private Label lblImageLabel;

	private Combo cmbApplication;

	private String launchInWebTop;

	private Button useWebTop;

	private List<String> m_selectedApplications;

	private GridData gridData;

	private List<String> applicationArray = new ArrayList<String>();

	/**
	 * Constructor for ConnectionConfigDialog.
	 * 
	 * @param parentShell
	 *            The class that is parent to this dialog.
	 */
	public ConnectionConfigDialog(Shell parentShell, String dialogTitle,
			List<String> selectedApplications, boolean insertNew) {
		super(parentShell);

		m_title = dialogTitle;

		m_selectedApplications = selectedApplications;

		// Any other value leaves objStatus at 0, which means editing an existing connection.
		if (insertNew) {
			setObjStatus(newObj);
		}
	}

	// The dialog title 
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(m_title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		composite = (Composite) super.createDialogArea(parent);

		GridLayout compositeLayout = new GridLayout();

		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		// The image label and message label fill the first grid row. Every input below pairs a
		// label with a field across the two columns; the check box spans both.
		lblImageLabel = new Label(composite, SWT.NONE);

		GridData gd = new GridData();
		gd.widthHint = 15;
		lblImageLabel.setLayoutData(gd);

		lblMessageLabel = new Label(composite, SWT.NONE);

		gd = new GridData();
		gd.widthHint = 300;
		lblMessageLabel.setLayoutData(gd);

		// This must run before addWebTopGroup, because addApplication(Composite) copies
		// applicationArray into the combo once, at creation time.
		setApplicationList();

		addWebTopGroup();

		// Load the home page with the choosen configuration values.
		if (!isNew()) {
			setDefaultValues();
		}

		// Set the context sensitive help page
		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.branerix.fourglstudio.help.ConnectionConfigPage");
		}

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// If you are in edit mode, then this page is complete by default
		if (!isNew()) {
			updatePageComplete();
		} else {
			/**
			 * If you are in create mode then this page is NOT complete by
			 * default.
			 * */
			setPageComplete(false);
		}
	}

	/**
	 * Defines all the groups text fields for this dialog.
	 * 
	 */
	private void addWebTopGroup() {
		addApplication(composite);
		addUseWebTop(composite);
		addWebServer(composite);
		addEnvironment(composite);
		addWebContext(composite);
		addWebArguments(composite);
	}

	/**
	 * Boolean indicating if the user wants default behaviour to be Web UI or
	 * not.
	 * 
	 * @param composite
	 */
	private void addUseWebTop(Composite composite) {
		useWebTop = new Button(composite, SWT.CHECK);
		useWebTop.setText("Default &Launch in Web UI");
		useWebTop.setToolTipText("Indicates sessions to be launched in Web UI by default.");
		GridData uswGridData = new GridData();
		uswGridData.widthHint = 200;
		uswGridData.horizontalSpan = 2;
		useWebTop.setLayoutData(uswGridData);
		useWebTop.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				updatePageComplete();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// not used
			}
		});
	}

	/**
	 * The application of this session.
	 * 
	 * @param composite
	 */
	private void addApplication(Composite composite) {
		Label applicationsLabel = new Label(composite, SWT.NONE);
		applicationsLabel.setText("&Application:");
		cmbApplication = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		cmbApplication.setToolTipText("Specifies the Application.");
		for (ListIterator<String> li = applicationArray.listIterator(); li.hasNext();) {
			cmbApplication.add(li.next());
		}

		cmbApplication.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// This listener also fires for programmatic setText. Before the buttons exist, its
				// calls have no effect.
				updatePageCompleteApplication();
			}
		});

		cmbApplication.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// Only a user selection stores the application. The setText call in
				// setDefaultValues does not, so in edit mode applicationText keeps its preset
				// value.
				setApplication(cmbApplication.getText());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				setApplication(cmbApplication.getText());
			}
		});
	}

	/**
	 * Web server used by Web UI.
	 * 
	 * @param composite
	 */
	private void addWebServer(Composite composite) {

		Label nameLabel = new Label(composite, SWT.NONE);

		nameLabel.setText("Web &Server:");
		txtWebTopServer = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtWebTopServer.setToolTipText("The WebServer used by Web UI.");
		txtWebTopServer.setLayoutData(getGridData(200));
		// The server, environment and context fields accept at most 30 characters; arguments
		// accept 200.
		txtWebTopServer.setTextLimit(30);
		txtWebTopServer.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteWebTopServer();
			}
		});
	}

	/**
	 * Web Environment to use in Web UI.
	 * 
	 * @param composite
	 */
	private void addEnvironment(Composite composite) {

		Label nameLabel = new Label(composite, SWT.NONE);

		nameLabel.setText("&Environment:");
		txtWebTopEnvironment = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtWebTopEnvironment.setToolTipText("The Environment used by Web UI.");
		txtWebTopEnvironment.setLayoutData(getGridData(200));
		txtWebTopEnvironment.setTextLimit(30);
		txtWebTopEnvironment.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteWebEnvironment();
			}
		});
	}

	/**
	 * Web context to use in Web UI.
	 * 
	 * @param composite
	 */
	private void addWebContext(Composite composite) {

		Label nameLabel = new Label(composite, SWT.NONE);

		nameLabel.setText("Conte&xt:");
		txtWebTopContext = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtWebTopContext.setToolTipText("The Context used by Web UI.");
		txtWebTopContext.setLayoutData(getGridData(200));
		txtWebTopContext.setTextLimit(30);
		txtWebTopContext.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteWebContext();
			}
		});
	}

	/**
	 * Starting arguments for Web UI
	 * 
	 * @param composite
	 */
	private void addWebArguments(Composite composite) {

		Label nameLabel = new Label(composite, SWT.NONE);

		nameLabel.setText("Ar&guments:");
		txtWebTopArguments = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtWebTopArguments.setToolTipText("The arguments added to start Web UI.");
		txtWebTopArguments.setLayoutData(getGridData(200));
		txtWebTopArguments.setTextLimit(200);
		txtWebTopArguments.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteWebArguments();
			}
		});
	}

	/**
	 * Updates the completion status from the required fields.
	 */
	private void updatePageComplete() {
		// With Web UI checked, only server, context and environment are required and the
		// application is not checked. Unchecked, only the application is required. Arguments are
		// checked last, so a space in them keeps OK disabled and its message shown.
		if (useWebTop.getSelection()) {
			if (!isWebTopServerValid()) {
				setPageComplete(false);
			} else if (!isWebTopContextValid()) {
				setPageComplete(false);
			} else if (!isWebTopEnvironmentValid()) {
				setPageComplete(false);
			} else {
				setPageComplete(true);
			}
		} else if (!isApplicationValid()) {
			setPageComplete(false);

		} else {
			setPageComplete(true);
		}
		if (!isWebTopArgumentsValid()) {
			setPageComplete(false);
		}
	}

	/**
	 * When the Application is changed, update the completion status
	 */
	private void updatePageCompleteApplication() {
		if (!isApplicationValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	/**
	 * When the Web Context is changed, update the completion status
	 */
	private void updatePageCompleteWebContext() {
		if (!isWebTopContextValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	/**
	 * When the WEb UI arguments change, update the completion status
	 */
	private void updatePageCompleteWebArguments() {
		if (!isWebTopArgumentsValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	/**
	 * When the WEB UI Server changes, update the completion status
	 */
	private void updatePageCompleteWebTopServer() {
		if (!isWebTopServerValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	/**
	 * When the Web UI environment changes, update the completion status
	 */
	private void updatePageCompleteWebEnvironment() {
		if (!isWebTopEnvironmentValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	/**
	 * Checks to see if a application has been selected.
	 * 
	 * @return boolean with true if application is valid
	 */
	private boolean isApplicationValid() {

		boolean retVal = false;

		// Every validity check clears the message label first. The arguments message therefore
		// stays only until the next check runs.
		removeErrorMessage();
		// The equality test with an empty string only rejects empty text; whitespace-only input
		// counts as filled.
		if (!cmbApplication.getText().equalsIgnoreCase("")) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Check to ensure that there is a Web UI server if Web UI is being used.
	 * 
	 * @return boolean with true if there is something in the Web UI server
	 */
	private boolean isWebTopServerValid() {

		boolean retVal = false;

		removeErrorMessage();
		if (!txtWebTopServer.getText().equalsIgnoreCase("")) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Check to ensure that there is a Web UI Environment if Web UI is being
	 * used.
	 * 
	 * @return boolean with true if there is something in the Web UI environment
	 */
	private boolean isWebTopEnvironmentValid() {

		boolean retVal = false;

		removeErrorMessage();
		if (!txtWebTopEnvironment.getText().equalsIgnoreCase("")) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Check to ensure that there is a Web UI Context if Web UI is being used.
	 * 
	 * @return boolean with true if there is something in the Web UI Context
	 */
	private boolean isWebTopContextValid() {

		boolean retVal = false;

		removeErrorMessage();
		if (!txtWebTopContext.getText().equalsIgnoreCase("")) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Check to ensure that there are no spaces in the arguments
	 * 
	 * @return boolean with true if there are no spaces
	 */
	private boolean isWebTopArgumentsValid() {

		removeErrorMessage();
		if (txtWebTopArguments.getText().contains(" ")) {
			lblMessageLabel.setText("No spaces allowed in Arguments.");
			return false;
		}
		return true;
	}

	/**
	 * Loads the values stored for each field.
	 */
	private void setDefaultValues() {

		cmbApplication.setText(getApplication());
		txtWebTopServer.setText(getWebTopServer());
		txtWebTopEnvironment.setText(getWebTopEnvironment());
		txtWebTopContext.setText(getWebTopContext());
		txtWebTopArguments.setText(getWebTopArguments());
		setWebTopUsage();
	}

	/**
	 * When the OK button is pressed, the dialog will be exited. At this point,
	 * all field values are obtained.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// Field values are copied before super.buttonPressed, because OK closes the dialog and
		// disposes these widgets. The application is not copied here; the combo's selection
		// listener stores it.
		if (buttonId == IDialogConstants.OK_ID) {
			setWebTopServer(txtWebTopServer.getText());
			setWebTopEnvironment(txtWebTopEnvironment.getText());
			setWebTopContext(txtWebTopContext.getText());
			setWebTopArguments(txtWebTopArguments.getText());
			setLaunchInWebTop(getWebTopUsage());
		}
		super.buttonPressed(buttonId);
	}

	private void removeErrorMessage() {
		// A null check on the image label skips clearing when the message labels have not been
		// created yet.
		if (lblImageLabel != null) {

			lblImageLabel.setImage(null);

			lblMessageLabel.setText("");
		}
	}

	/**
	 * Sets the button enable status
	 * 
	 * @param enabled
	 *            boolean
	 */
	private void setPageComplete(boolean enabled) {
		// Modify listeners fire from setDefaultValues inside createDialogArea, which runs before
		// the button bar exists. getButton then returns null and setEnabled throws. Swallowing
		// that is what lets those early calls pass; createButtonsForButtonBar sets the real state
		// afterwards.
		try {
			Button okButton = getOkButton();
			okButton.setEnabled(enabled);
		} catch (Exception e) {
			// NO OP
		}
	}

	/**
	 * A fresh GridData is built on each call, so no two controls share layout data; the field only
	 * keeps the latest one.
	 */
	private GridData getGridData(int size) {

		gridData = new GridData();
		gridData.widthHint = size;

		return gridData;
	}

	/**
	 * Fill the application drop down
	 */
	public void setApplicationList() {
		ListSoftwareProject list = new ListSoftwareProject();

		list.addSelection("applicationServer");

		BdeFilter filter = list.getBdeFilter();

		// Only projects whose status is "created" or "active" are listed. Only each project's
		// applicationServer is requested.
		BdeFilter.Expression projectStatusCreateFilter = filter.createComparisonEqual("projectStatus", "created");

		BdeFilter.Expression projectStatusAssignFilter = filter.createComparisonEqual("projectStatus", "active");

		BdeFilter.Expression resultFilter = filter.createLogicalOr(projectStatusCreateFilter,
				projectStatusAssignFilter);

		list.addFilter(resultFilter);

		ResponseMessage rspMessage = list.execute();

		// On a fault the error is logged and shown, and applicationArray stays empty, so the combo
		// opens with no entries.
		if (rspMessage.hasFault()) {

			IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstusio.ui.preferences", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());

			ProjectserverPlugin.log(status);

			ProjectserverPlugin.viewErrorMessageDialog("Unable to retrieve Projects for current user.",
					"Failed to connect with Server.", status);
		} else {

			Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();

			NodeList devProjects = docProjects.getElementsByTagName("SoftwareProject");

			for (int i = 0; i < devProjects.getLength(); i++) {
				Element devElement = (Element) devProjects.item(i);
				Node node = devElement.getElementsByTagName("applicationServer").item(0).getFirstChild();

				addApplication(node.getNodeValue());
			}

			if (!isNew()) {
				// The combo is read-only, and SWT applies setText on a read-only combo only when
				// the text matches an item. The current application is added here, even when it is
				// in the excluded selected list, so setDefaultValues can show it in edit mode.
				applicationArray.add(getApplication());
			}
		}
	}

	/**
	 * Check that this application is not already in the list.
	 * 
	 * @param anApplication
	 *            The string that represents the application
	 */
	private void addApplication(String anApplication) {
		// Duplicates are dropped case-insensitively. Applications already in the caller's selected
		// list are left out too. m_selectedApplications must not be null.
		if (!applicationExists(applicationArray, anApplication)) {
			if (!applicationExists(m_selectedApplications, anApplication)) {
				applicationArray.add(anApplication);
			}
		}
	}

	/**
	 * Check whether this application is already in the passed in list
	 */
	private boolean applicationExists(List<String> aList, String anApplication) {
		boolean exists = false;

		for (ListIterator<String> li = aList.listIterator(); li.hasNext();) {

			// The whole list is scanned and matched ignoring case, so "ABC" and "abc" count as the
			// same application.
			if ((li.next().toString()).equalsIgnoreCase(anApplication)) {
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * Obtains the SWT button from the super class.
	 * 
	 * @return Button
	 */
	private Button getOkButton() {

		Button okButton = super.getButton(Window.OK);
		return okButton;
	}

	/**
	 * @return Returns the objStatus.
	 */
	public int getObjStatus() {
		return objStatus;
	}

	/**
	 * @param objStatus
	 *            The objStatus to set.
	 */
	public void setObjStatus(int objStatus) {
		this.objStatus = objStatus;
	}

	/**
	 * Determine if this connection is a new one.
	 * 
	 * @return boolean
	 */
	private boolean isNew() {
		return getObjStatus() == newObj;
	}

	/**
	 * Return the boolean representing if this session should be launched in Web
	 * UI or not.
	 * 
	 * @return String representing whether items should be launched in Web UI or
	 *         not.
	 */
	public String getLaunchInWebTop() {
		return launchInWebTop;
	}

	/**
	 * @param lnchInWebTop
	 *            boolean indicating that sessions for this connection should be
	 *            launched in Web UI.
	 */
	public void setLaunchInWebTop(String lnchInWebTop) {
		this.launchInWebTop = lnchInWebTop;
	}

	/**
	 * @return String with the context
	 */
	public String getWebTopContext() {
		return strWebTopContext;
	}

	/**
	 * @param webTopContext
	 *            String for the Web context
	 */
	public void setWebTopContext(String webTopContext) {
		this.strWebTopContext = webTopContext;
	}

	/**
	 * @return String with the Web UI Arguments.
	 */
	public String getWebTopArguments() {
		return strWebTopArguments;
	}

	/**
	 * @param webTopArguments
	 *            String for the arguments to be passed to Web UI
	 */
	public void setWebTopArguments(String webTopArguments) {
		this.strWebTopArguments = webTopArguments;
	}

	/**
	 * @return String for the environment against which this session is being
	 *         initiated.
	 */
	public String getWebTopEnvironment() {
		return strWebTopEnvironment;
	}

	/**
	 * @param webTopEnv
	 *            String for the Web Environment.
	 */
	public void setWebTopEnvironment(String webTopEnv) {
		this.strWebTopEnvironment = webTopEnv;
	}

	/**
	 * @return String Web Server.
	 */
	public String getWebTopServer() {
		return strWebTopServer;
	}

	/**
	 * @param webTopServer
	 *            String Web Server used to launch this session through.
	 */
	public void setWebTopServer(String webTopServer) {
		this.strWebTopServer = webTopServer;
	}

	/**
	 * @return String retrieves the selected base stage
	 */
	public String getBaseVersion() {
		return baseVersion;
	}

	/**
	 * @param aBaseVrc
	 *            String sets the selected base stage
	 */
	public void setBaseVersion(String aBaseVrc) {
		this.baseVersion = aBaseVrc;
	}

	/**
	 * @return String for the application that this session will belong to.
	 */
	public String getApplication() {
		return applicationText;
	}

	/**
	 * @param aBaseVrc
	 *            String for the application that this session will belong to.
	 */
	public void setApplication(String aBaseVrc) {
		this.applicationText = aBaseVrc;
	}

	/**
	 * Return the boolean indicating if this session should be launched in Web
	 * UI
	 * 
	 * @return String which is the true or false from the boolean
	 */
	private String getWebTopUsage() {
		String ret = null;

		// The flag is stored as the string "true" or "false", which setWebTopUsage reads back
		// ignoring case.
		if (useWebTop.getSelection()) {
			ret = "true";
		} else {
			ret = "false";
		}

		return ret;
	}

	/**
	 * Sets the check button to inform Web UI boolean
	 */
	private void setWebTopUsage() {
		if (getLaunchInWebTop().equalsIgnoreCase("true")) {
			useWebTop.setSelection(true);
		} else {
			useWebTop.setSelection(false);
		}
	}
}
