package com.branerix.fourglstudio.ui.preferences;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.launchers.LaunchMode;
import com.branerix.projectserver.ui.ProjectserverPlugin;
import com.branerix.projectserver.ui.internal.ListSoftwareProject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Dialog that edits one connection: application, default launch mode and Web UI settings. OK is
 * enabled only while the entries meet the rules for the chosen launch mode.
 */
public class ConnectionConfigDialog extends Dialog  {
	private Composite composite;
    
	private static final int newObj = 1;
	
	private int objStatus;
	
	  
	private Text txtWebTopServer;
	  
	private Text txtWebTopEnvironment;
	  
	private Text txtWebTopContext;
	  
	private Text txtWebTopArguments;

	
	// Base Version ID
	private String baseVersion;
	
	private String applicationText;
	  
	private String strWebTopServer;

	private String strWebTopEnvironment;

	private String strWebTopContext;

	private String strWebTopArguments;
	
	
	// Title
	private String m_title;
	
	private Label lblMessageLabel;
	private Label lblImageLabel;

	// Application List
	private Combo cmbApplication;
	
	private String launchMode;
	
	// Launch mode
	private Button launchBW;
	
	private Button launchJWS;

	private Button launchAttach;
	
	// List of selected Application
	private List<String> m_selectedApplications;
	
	private GridData gridData;
	// The applicationLists
	private List<String> applicationArray = new ArrayList<String>();
	  
	/**
	  * The ConnectionConfigDialog constructor
	  * 
	  * @param parentShell the parent shell
	  * @param dialogTitle title of the dialog
	  * @param selectedApplications applications that are already configured
	  * @param insertNew true when a new connection is being created
	  * 
	  */
	 public ConnectionConfigDialog(Shell parentShell, String dialogTitle, List<String> selectedApplications, boolean insertNew) {
	    super(parentShell);	   
	    this.m_title = dialogTitle;
	    this.m_selectedApplications = selectedApplications;
	    // 0 means editing an existing connection; newObj (1) marks a new one. isNew and every
	    // mode-dependent branch rely on this.
	    this.objStatus=0;
		if(insertNew){
			setObjStatus(newObj);
		}	    
	 }

	 /** {@inheritDoc} */
	 protected void configureShell(Shell shell) {
	   super.configureShell(shell);
	   //Set the title bar
	   shell.setText(this.m_title);	    
	 }
	  
	 /**
	  * Creates and returns the contents of the area of the dialog
	  * 
	  * @param parent the parent composite to contain the dialog area
	  * @return the dialog control
	  */
	 protected Control createDialogArea(Composite parent) {
	   this.composite = (Composite) super.createDialogArea(parent);
	   GridLayout compositeLayout = new GridLayout();
	   compositeLayout.numColumns = 2;
	   compositeLayout.makeColumnsEqualWidth = false;
	   composite.setLayout(compositeLayout);
	   
	   lblImageLabel = new Label(composite, SWT.NONE);
	   GridData imageLabelGridData = new GridData();
	   imageLabelGridData.widthHint = 15;
	   lblImageLabel.setLayoutData(imageLabelGridData);

	   lblMessageLabel = new Label(composite, SWT.NONE);
	   GridData messageLabelGridData = new GridData();
	   messageLabelGridData.widthHint = 300;
	   lblMessageLabel.setLayoutData(messageLabelGridData);
	   // Retrieve the Application List from the Server
	   setApplicationList();
	   // Add Composite
	   addWebTopGroup();
	   // Initialize Editable field values
	   //Mode Edit, so initialize the different fields using the stored values
	   if (!isNew()) {
		   // Runs after all widgets exist, because it writes straight into them.
		   setDefaultValues();
	   }
	  
	  // set the Help
	   if (this.composite!=null) {
		  
		   IWorkbench wb = PlatformUI.getWorkbench();
		   IWorkbenchHelpSystem hs = wb.getHelpSystem();
		   // Help context ID for this dialog. It must match the ID registered by the help plug-in.
		   hs.setHelp(this.composite, "com.branerix.fourglstudio.help.ConnectionConfigPage");
	   }
	   return this.composite;
	 }
	  
	  
	 /** {@inheritDoc} */
	 protected void createButtonsForButtonBar(Composite parent) {
	   // The OK button only exists after the super call. New dialogs start with OK disabled, and
	   // edited ones are checked against their loaded values.
	   super.createButtonsForButtonBar(parent);
	   if (!isNew()){
		   updatePageComplete();
	   }	   
	   else{
		   setPageComplete(false);   
	   }
	 }

	 /** 
	  * Add WebTop widgets
	  * 
	  */
	 private void addWebTopGroup() {
			
		addApplication(composite);
		addLaunchMode(composite);
		addWebServer(composite);
		addEnvironment(composite);
		addWebContext(composite);
		addWebArguments(composite);
	 }

	 /** 
	  * Add Application Widget
	  * 
	  * @param composite
	  * 
	  */
	 
	private void addApplication(Composite composite) {
		Label lblApplication = new Label(composite, SWT.NONE);
		lblApplication.setText("&Application:");

		cmbApplication = new Combo(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		cmbApplication.setToolTipText("Specifies the Application.");
		for (Iterator<String> li = this.applicationArray.listIterator(); li.hasNext();)
		{
			cmbApplication.add(li.next());
		}		 
		cmbApplication.addModifyListener(new ModifyListener() { 
			public void modifyText(ModifyEvent e) {			 
				updatePageCompleteApplication();
			}
		});			  
		cmbApplication.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The application is stored only on selection, not in buttonPressed, so
				// getApplication reflects the last selected item.
				setApplication(cmbApplication.getText());    			
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				setApplication(cmbApplication.getText());    			
			}
		});
	}

	/** 
	  * Adds a group of radio buttons to the composite for Launch mode
	  * 
	  * @param parent
	  * 
	  */
	 
   private void addLaunchMode(Composite parent) {
    Group launchModeGroup = new Group(parent, SWT.NONE);
    launchModeGroup.setText("Default Launch Mode");
    GridData data = new GridData();
    data.horizontalSpan = 2;
    launchModeGroup.setLayoutData(data);
    launchModeGroup.setLayout(new GridLayout(1, false));
    
    launchBW = new Button(launchModeGroup, SWT.RADIO);
    launchBW.setText("Launch in &BW");
    
    launchJWS = new Button(launchModeGroup, SWT.RADIO);
    launchJWS.setText("Launch in &Web UI via Java Web Start");
    
    launchAttach = new Button(launchModeGroup, SWT.RADIO);
    launchAttach.setText("Attach to &Running Web UI");
    SelectionListener listener = new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        updatePageComplete();
      }       
    };    
    launchBW.addSelectionListener(listener);
    launchJWS.addSelectionListener(listener); 
    launchAttach.addSelectionListener(listener); 	
  }
	
   /** 
	  * Adds text field to the composite for entering WebServer
	  * 
	  * @param composite
	  * 
	  */	 
	private void addWebServer(Composite composite) {    
		new Label(composite, SWT.NONE).setText("Web &Server:");

		txtWebTopServer = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtWebTopServer.setToolTipText("The WebServer used by Web UI.");
		txtWebTopServer.setLayoutData(getGridData(200));
		// Server, environment and context are limited to 30 characters, and arguments to 200.
		txtWebTopServer.setTextLimit(30);
	  
		txtWebTopServer.addModifyListener(new ModifyListener() { 
			public void modifyText(ModifyEvent e) {			 
				updatePageCompleteWebTopServer();
			}
		});	
	}
	
	/** 
	  * Adds text field to the composite for entering Environment
	  * 
	  * @param composite
	  * 
	  */
	 
	private void addEnvironment(Composite composite) {
		new Label(composite, SWT.NONE).setText("&Environment:");
		
		txtWebTopEnvironment = new Text(composite, SWT.BORDER | SWT.SINGLE);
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
	  * Adds text field to the composite for entering Context
	  * 
	  * @param composite
	  * 
	  */
	 
	private void addWebContext(Composite composite) {
		new Label(composite, SWT.NONE).setText("Conte&xt:");
		
		txtWebTopContext = new Text(composite, SWT.BORDER | SWT.SINGLE);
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
	  * Adds text field to the composite for entering Arguments
	  * 
	  * @param composite
	  * 
	  */
	 
	private void addWebArguments(Composite composite) {
		new Label(composite, SWT.NONE).setText("Ar&guments:");
		
		txtWebTopArguments = new Text(composite, SWT.BORDER | SWT.SINGLE);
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
	   * Update the status of the OK button when needed
	   * 
	   */	
	 private void updatePageComplete() {
	 	boolean entriesValid = true;	 		
	 		
		    // OK rules by launch mode: JWS needs server, context, environment and arguments
		    // without spaces. Attach needs only environment. BW needs nothing more. If no mode is
		    // selected, the entries are invalid. An application is required in every mode.
		    if (launchJWS.getSelection()) {
		    	entriesValid =  isWebTopServerValid() && isWebTopContextValid() && isWebTopEnvironmentValid() && isWebTopArgumentsValid();
		    } else if (launchAttach.getSelection()) {
		        entriesValid =  isWebTopEnvironmentValid();
		    } else if (!launchBW.getSelection()) {
		      entriesValid = false;
		    }
		    
		    // Every isXValid call clears the message label first, so only a message set by the
		    // last call made stays visible.
		    entriesValid &= isApplicationValid();
		    setPageComplete(entriesValid);
	 }
	 
	 /** 
	  * Update the status of the OK button when Application Text changes
	  * 
	  */	
	 private void updatePageCompleteApplication() {
	   if (!isApplicationValid()) {
	     setPageComplete(false) ;
	   } else {	
		   updatePageComplete();
	   	}
	 }
	 
	 /** 
	  * Update the status of the OK button when Web Context Text changes
	  * 
	  */	
	 private void updatePageCompleteWebContext() {
	   if (!isWebTopContextValid()) {
	     setPageComplete(false) ;
	   } else {	
		   updatePageComplete(); 
	   	}
	 }
	 
	 /** 
	  * Update the status of the OK button when Web Arguments Text changes
	  * 
	  */	
	 private void updatePageCompleteWebArguments() {
	   if (!isWebTopArgumentsValid()) {
	     setPageComplete(false) ;
	   } else {	
		   updatePageComplete(); 
	   	}
	 }
	 
	 /** 
	  * Update the status of the OK button when Web Server Text changes
	  * 
	  */	
	 private void updatePageCompleteWebTopServer() {
	   // An invalid value in this field disables OK whatever the launch mode is. Only a valid
	   // value defers to the full mode-based check. The same holds for the other field handlers.
	   if (!isWebTopServerValid()) {
	     setPageComplete(false) ;
	   } else {	
		   updatePageComplete();
	   	}
	 }	 
	
	 /** 
	  * Update the status of the OK button when Web Environment Text changes
	  * 
	  */	
	 private void updatePageCompleteWebEnvironment() {
	   if (!isWebTopEnvironmentValid()) {
	     setPageComplete(false) ;
	   } else {	
		   updatePageComplete();
	   	}
	 }	

	 /** 
	  * Returns whether this Application Text is valid.
	  * 
	  * @return true when valid
	  */
	 private boolean isApplicationValid() {
		//clear previous error message
		removeErrorMessage();
	    // Only the empty string fails. Whitespace-only text counts as valid.
	    if (!cmbApplication.getText().equalsIgnoreCase("")) {
	 		return true;
	 	}
	 	return false;
	 } 
	 /** 
	  * Returns whether this Web Server Text is valid.
	  * 
	  * @return true when valid
	  */
	 private boolean isWebTopServerValid() {
	   //clear previous error message
	   removeErrorMessage();
	   if (!txtWebTopServer.getText().equalsIgnoreCase("")) {
	 		return true;
	 	}
	 	return false;
	 } 
	 /** 
	  * Returns whether this Web Environment Text is valid.
	  * 
	  * @return true when valid
	  */
	 private boolean isWebTopEnvironmentValid() {
	   //clear previous error message
	   removeErrorMessage();
	   
	    if (!txtWebTopEnvironment.getText().equalsIgnoreCase("")) {
	 		return true;
	 	}
	 	return false;
	 } 
	 /** 
	  * Returns whether this Web Context Text is valid.
	  * 
	  * @return true when valid
	  */
	 private boolean isWebTopContextValid() {
	   //clear previous error message
	   removeErrorMessage();
	   
	    if (!txtWebTopContext.getText().equalsIgnoreCase("")) {
	 		return true;
	 	}
	 	return false;
	 } 
	 
	 /** 
	  * Returns whether this Web Argument Text is valid.
	  * 
	  * @return true when valid
	  */
	 private boolean isWebTopArgumentsValid() {
	   //clear previous error message
	   removeErrorMessage();  
	   // An empty value is accepted here. Only the space character is rejected, not other
	   // whitespace.
	   if (!txtWebTopArguments.getText().contains(" ")) {
	 		return true;
	 	}
	 	else {
	 		lblMessageLabel.setText("No spaces allowed in Arguments.");
	 		return false;
	 	}
	 } 	
	 /**
	   * Stores the entered values when OK is pressed
	   *
	   * @param buttonId the button clicked
	   */
	 protected void buttonPressed(int buttonId) {
	   //----- OK -----
	   if (buttonId == IDialogConstants.OK_ID) {
	     // Values are copied out of the widgets only on OK, because the widgets are disposed after
	     // close. Callers read results through the getters. Cancel leaves the stored values
	     // unchanged.
	     setWebTopServer(txtWebTopServer.getText());
	     setWebTopEnvironment(txtWebTopEnvironment.getText());
	     setWebTopContext(txtWebTopContext.getText());    
	     setWebTopArguments(txtWebTopArguments.getText()); 
	     setLaunchMode(getLaunchModeFromUI());
	   } 
	   super.buttonPressed(buttonId);
	 }

	 private void setDefaultValues() {
		 // On a read-only combo, setText only selects an existing item, so the current application
		 // has to be in applicationArray. All getters must be non-null here, because SWT rejects a
		 // null text and setLaunchModeInUI would throw.
		 cmbApplication.setText(getApplication());
		 txtWebTopServer.setText(getWebTopServer());
		 txtWebTopEnvironment.setText(getWebTopEnvironment());
		 txtWebTopContext.setText(getWebTopContext());
		 txtWebTopArguments.setText(getWebTopArguments());
		 // Set Launch mode
	     setLaunchModeInUI(getLaunchMode());
	 }
	 
	 /** 
	  * Remove error icon and message
	  *
	  */
	 private void removeErrorMessage()
	 {
	 	// Guards calls made before the labels are created.
	 	if(lblImageLabel != null){
	 		lblImageLabel.setImage(null);
	 		lblMessageLabel.setText("");
	 	}
	 } 
	  
	 /** 
	  * Enables or disables the OK button
	  * 
	  * @param enabled
	  * 
	  */
	 private void setPageComplete(boolean enabled) {
	   // Modify listeners also fire while setDefaultValues fills the fields, which runs before the
	   // OK button exists. getButton then returns null, and the resulting exception is swallowed
	   // here, so early validation has no effect.
	   try {
	     getOkButton().setEnabled(enabled);
	   } catch (Exception e) {}
	  }
	  
	  /**
	   * Get Grid Data for text field
	   * 
	   * @param size of the field
	   * 
	   * @return Grid Data
	   */
	 private GridData getGridData(int size) {	   
	   	this.gridData = new GridData();
	   	gridData.widthHint = size;	
	   	return gridData;
	 }
	
	 /**
	 * Set the combo with the values from the bde message
	 * 
	 */
	 public void setApplicationList() {
		 ListSoftwareProject list = new ListSoftwareProject();
		 list.addSelection("applicationServer");
		 // Add Filter to Project Status
		 BdeFilter filter = list.getBdeFilter();
		 // Only projects whose status is created or active are listed.
		 BdeFilter.Expression projectStatusCreateFilter = filter.createComparisonEqual("projectStatus", "created");
		 BdeFilter.Expression projectStatusAssignFilter = filter.createComparisonEqual("projectStatus", "active");
		 BdeFilter.Expression resultFilter = filter.createLogicalOr(projectStatusCreateFilter, projectStatusAssignFilter);
		 list.addFilter(resultFilter);
		 
		 ResponseMessage rspMessage = list.execute();
		 // On a fault, the error is logged and shown, and applicationArray stays empty. A new
		 // connection then cannot be completed, and in edit mode the current application is not
		 // added either.
		 if (rspMessage.hasFault()) {
			 IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstusio.ui.preferences",
		               IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			 ProjectserverPlugin.log(status);
			 ProjectserverPlugin.viewErrorMessageDialog("Unable to retrieve Projects for current user.",
						"Failed to connect with Server.", status);					
		 }
		 else {
			 Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
			 NodeList devProjects = docProjects.getElementsByTagName("SoftwareProject");
			 // Collect the application server of each project
			 for(int i = 0; i < devProjects.getLength(); i++) {
				 Element devElement = (Element) devProjects.item(i);
				 // Assumes each SoftwareProject has an applicationServer element with a text
				 // child. Otherwise this throws.
				 Node node = devElement.getElementsByTagName("applicationServer").item(0).getFirstChild();					
				 addApplication(node.getNodeValue());
			 } // for : End
			 // Add the current application to the dropdown
			 if (!isNew())  
				 applicationArray.add(getApplication());
		 }
	 }
		 
	 /** Adds an application to the dropdown unless it is already listed or selected
	 * 
	 */	  	
	 private void addApplication(final String anApplication) {	 
		 // Case-insensitive: "App" and "APP" are one entry. Applications already in
		 // m_selectedApplications are left out, so one application cannot be configured twice.
		 // m_selectedApplications must not be null.
		 if (!(applicationExists(applicationArray, anApplication)) && !(applicationExists(m_selectedApplications, anApplication))) {
			 applicationArray.add(anApplication);
		 }
		 return;
	 }

	private boolean applicationExists(final List<String> aList, final String anApplication) {
		boolean exists = false;
				 
		for (Iterator<String> li = aList.listIterator(); li.hasNext();) {
			if (li.next().toString().equalsIgnoreCase(anApplication))
				exists = true;						
		}
		return exists;		 
	}

	 /**
	   * Get the OK button
	   * 
	   * @return the OK button
	   */
	 private Button getOkButton() {
	   return super.getButton(IDialogConstants.OK_ID);
	 }

	/**
	 * Sets the status of the current object
	 * 
	 * @param objStatus
	 */
	public void setObjStatus(int objStatus){
		this.objStatus=objStatus;
	}
	 
	/**
	 * Get the status of the current object
	 * 
	 * @return objStatus
	 * 
	 */
	public int getObjStatus(){
		return this.objStatus;
	}
	 
   /**
    * Return new status 
    */    
	private boolean isNew(){		
		return getObjStatus() == newObj;	
	}

	public String getLaunchMode()
	{
		return launchMode;
	}
	public void setLaunchMode(final String aLaunchMode)
	{
		launchMode = aLaunchMode;
	}

	public String getWebTopContext()
	{
		return strWebTopContext;
	}
	
	public void setWebTopContext(final String aWebTopContext)
	{
		strWebTopContext = aWebTopContext;
	}
	
	public String getWebTopArguments()
	{
		return strWebTopArguments;
	}

	public void setWebTopArguments(String aWebTopArguments) {
		strWebTopArguments = aWebTopArguments;
	}

	public String getWebTopEnvironment()
	{
		return strWebTopEnvironment;
	}
	public void setWebTopEnvironment(final String aWebTopEnv)
	{
		strWebTopEnvironment = aWebTopEnv;
	}


	public String getWebTopServer()
	{
		return strWebTopServer;
	}
	
	public void setWebTopServer(String aWebTopServer)
	{
		strWebTopServer = aWebTopServer;
	}

	public String getBaseVersion()
	{
		return this.baseVersion;
	}
	
	public void setBaseVersion(final String aBaseVrc)
	{
		this.baseVersion = aBaseVrc;
	}	
	
	public String getApplication()
	{
		return this.applicationText;
	}
	
	public void setApplication(final String aBaseVrc)
	{
		this.applicationText = aBaseVrc;
	}	
	
	private String getLaunchModeFromUI() {
		if (launchBW.getSelection()) {
			return LaunchMode.BW.name();
		}
		if (launchJWS.getSelection()){
			return LaunchMode.JWS.name();
		} 
		if (launchAttach.getSelection()) {
			return LaunchMode.Attach.name();
		}
		// Returned only when no mode is selected, which also keeps OK disabled.
		return "";
	}

	private void setLaunchModeInUI(String launchMode) {
	    // Setting a radio button in code does not clear its siblings, so all three are reset
	    // first.
	    launchBW.setSelection(false);
	    launchJWS.setSelection(false);
	    launchAttach.setSelection(false);
	    // Matching ignores case. Any other value, including an empty string, falls back to BW. A
	    // null value throws.
	    if (launchMode.equalsIgnoreCase(LaunchMode.JWS.name())){
	      launchJWS.setSelection(true);
	    } else if (launchMode.equalsIgnoreCase(LaunchMode.Attach.name())){
		      launchAttach.setSelection(true);
		} else {
	      launchBW.setSelection(true);
	    }
	}

	
}
