/*
 * Builds and drives the Sessions tab of a launch configuration dialog. It offers an activity (an
 * open workspace project with the fourglStudio nature) in a read-only combo, a session code found
 * by scanning that project's session folders or picked in a browse dialog, a launch mode with an
 * optional attach port, and either the connection point's company or a typed company number.
 * initializeFrom copies stored attributes into the widgets. Listeners update shared fields such as
 * m_launchMode, m_portNumber and the company-check flags, isValid checks them, and performApply
 * writes them back. The attach port is also kept in plugin preferences with a timestamp and
 * compared with the Web UI configuration file. Static helpers encode a working set as a
 * "${working_set:...}" scope string, decode it, and refresh the resources a scope names.
 */
package com.branerix.fourglstudio.ui.launchers;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.launchers.LaunchMode;
import com.branerix.fourglstudio.core.launchers.WebUIConfigurationFileReader;
import com.branerix.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.branerix.fourglstudio.proxy.preferences.IConnectionConfiguration;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.IFourglstudioUiConstants;
import com.branerix.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.branerix.fourglstudio.ui.views.TaskExplorer;
import com.branerix.projectserver.IProjectProperties;
import com.branerix.projectserver.ProjectProperties;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.ui.stringsubstitution.SelectedResourceManager;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

public class FourGLSessionTab extends AbstractLaunchConfigurationTab {

	// Attributes
	// the Activity
	public static final String ATTR_TASK = FourglstudioUiPlugin.getUniqueIdentifier() + ".ATTR_TASK";
	// the session name, i.e. tta4101
	public static final String ATTR_SESSION = FourglstudioUiPlugin.getUniqueIdentifier() + ".ATTR_SESSION";
	// scope of selected resources
	public static final String ATTR_SESSION_SCOPE = FourglstudioUiPlugin.getUniqueIdentifier() + ".ATTR_SESSION_SCOPE";
	// execute session in company from connection point
	public static final String ATTR_COMPNR_AS_CON_POINT = FourglstudioUiPlugin.getUniqueIdentifier() + ".ATTR_COMPNR_AS_BUS";
	// execute session in company
	public static final String ATTR_COMPNR = FourglstudioUiPlugin.getUniqueIdentifier() + ".ATTR_COMPNR";
	// port number to attach to
	public static final String ATTR_ATTACH_PORT = "com.branerix.fourglstudio.ui.ATTR_ATTACH_PORT";
	// Launch mode
	private static final String ATTR_LAUNCH_MODE = "com.branerix.fourglstudio.ui.ATTR_LAUNCH_MODE";
    /**
     * Written into the scope string when there is no working set or it has no elements;
     * restoreWorkingSet maps it back to null.
     */
    private static final String NO_WORKING_SET = "NONE";
	private Combo cmbTask;
	private Combo cmbSession;
	private Button launchBW;
	private Button launchJWS;
	private Button launchAttach;
	private Text attachPort;

	private Button fSelectButton;
	private static final String TASK_EXPLORER_VIEWER = "com.branerix.fourglstudio.ui.views.TaskExplorer";
	/**
	 * Working set restored from ATTR_SESSION_SCOPE; a non-empty set lets isValid accept an empty
	 * session field.
	 */
	private IWorkingSet fWorkingSet;
	private Button connectionPointButton;
	private Button userSelectionButton;
	private Text txtCompany;
	/**
	 * Kept parallel to the items of cmbTask: both are filled in the same loop, so a combo
	 * selection index is also an index into this list.
	 */
	private List<IProject> lstActivities = new ArrayList<IProject>(); 
	// Memento tag
	private static final String TAG_LAUNCH_CONFIGURATION_WORKING_SET = "launchConfigurationWorkingSet"; //$NON-NLS-1$

	private static final String TAG_FACTORY_ID = "factoryID"; //$NON-NLS-1$

	/**
	 * Last resolved activity project; getSelectedTask keeps the old value when the combo has no
	 * selection.
	 */
	private IProject m_project;
	/**
	 * Cache for getProjectProperties, valid only for m_propertiesProject.
	 */
	IProjectProperties properties = null;
	private IProject m_propertiesProject = null;
	/**
	 * m_isCompanyRead is set once companyExistAndValid has run, and m_isValidCompany holds its
	 * result. isValid reports an unknown company only when both say so. Both are reset when a
	 * configuration is loaded or the connection-point option fires.
	 */
	private boolean m_isCompanyRead = false;
	private boolean m_isValidCompany = false;
	/**
	 * Session text captured when the session combo gains focus, so focus-lost can tell whether it
	 * changed.
	 */
	private String m_session = "";
	private LaunchMode m_launchMode = LaunchMode.BW;
	/**
	 * Attach port, where 0 means none. The listeners and verifyAndSaveAttachPortNumber keep it
	 * within 1..65535. updatePortNumber copies values from the file or preferences as read.
	 */
	private int m_portNumber = 0;
	/**
	 * Loaded lazily by getPreferences.
	 */
	private IPreferenceStore m_preferenceStore;
	
	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		// Three-column grid. The activity row fills all three columns, and the session row holds
		// label, combo and browse button. Each of the two option groups spans two columns.
		Composite mainComposite = new Composite(parent, SWT.NONE);
		setControl(mainComposite);
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		layout.numColumns = 3;		
		GridData gd = new GridData(SWT.LEFT, SWT.NONE, false, false);
		mainComposite.setLayout(layout);
		mainComposite.setLayoutData(gd);
		mainComposite.setFont(parent.getFont());

		// Create all UI elements
		createTaskSelectionControl(mainComposite);
		// Must run after the activity combo exists, because it fills the session list from
		// cmbTask's text at once; the browse button created next becomes the third cell of this
		// row.
		createSessionSelectionControl(mainComposite);
		createMultipleSessionSelectionControl(mainComposite);
		createLaunchModeControl(mainComposite);
		createCompanyNumberSelectionControl(mainComposite);
	}

	private void createSessionSelectionControl(Composite parent) {
		// Session label
		new Label(parent, SWT.NONE).setText("&Session:");
		// Session selection
		cmbSession = new Combo(parent, SWT.BORDER|SWT.DROP_DOWN);
		// Renames the configuration only when the session text differs from the text seen when
		// focus arrived, ignoring case and surrounding spaces. For example, changing "tta4101" to
		// " TTA4101 " leaves the name alone.
		cmbSession.addFocusListener(new FocusListener () {

			public void focusGained(FocusEvent e) {
				m_session = cmbSession.getText();
			}

			public void focusLost(FocusEvent e) {
				if (!m_session.trim().equalsIgnoreCase(cmbSession.getText().trim())) {
					updateLaunchConfigurationName();
					updateLaunchConfigurationDialog();
				}
			}
		});
		// At creation the read-only activity combo has no selection, so its text is empty and the
		// list stays empty until an activity is chosen or initializeFrom runs.
		determineSessions(cmbTask.getText());
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.widthHint = 200;
		cmbSession.setLayoutData(gd);
		
	}

	private void createLaunchModeControl(Composite parent) {
		Composite launchGroup = createDefaultComposite(parent, "Launch Mode");
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		launchGroup.setLayoutData(gd);
		
		// Each radio sits in the group's first column. Empty labels fill the second column so the
		// port field lines up beside the third radio.
		launchBW = createRadioButton(launchGroup, "Launch in &BW");
		new Label(launchGroup, SWT.NONE).setText("");

		launchJWS = createRadioButton(launchGroup, "Launch in Web UI via &Java Web Start");
		new Label(launchGroup, SWT.NONE).setText("");
		
		launchAttach = createRadioButton(launchGroup, "Attach to &Running Web UI on port number:");
		attachPort = createText(launchGroup, "");
		gd = new GridData(SWT.NONE, SWT.NONE, false, false);
		gd.widthHint = 35;
		attachPort.setLayoutData(gd);
		
		// BW is the initial mode, matching m_launchMode's initial value; the port field is enabled
		// only in Attach mode.
		launchBW.setSelection(true);
		attachPort.setEnabled(false);
		
		// BW and JWS clear the port field. The modify listener ignores unparsable text, so
		// m_portNumber keeps its value and the Attach listener can show it again.
		launchBW.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_launchMode = LaunchMode.BW;
				attachPort.setEnabled(false);
				attachPort.setText("");
				updateLaunchConfigurationDialog();
			}
		});
		launchJWS.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_launchMode = LaunchMode.JWS;
				attachPort.setEnabled(false);
				attachPort.setText("");
				updateLaunchConfigurationDialog();
			}
		});
		launchAttach.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_launchMode = LaunchMode.Attach;
				attachPort.setEnabled(true);
				// Shows the remembered port, or an empty field when it is 0.
				attachPort.setText(m_portNumber == 0? "" : String.valueOf(m_portNumber));
				updateLaunchConfigurationDialog();
			}
		});
		
		// Rejects any insertion that contains a non-digit, whether typed or pasted. Deletions
		// carry empty text and always pass, so the field can still become empty.
		attachPort.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Disallow non-numeric characters
				String txt = e.text;
				for (char ch : txt.toCharArray()) {
					if (ch < '0' || ch > '9') {
						e.doit = false;
						break;
					}
				}
			}
		});
		// On leaving the field, a valid number is saved and the field is rewritten from
		// m_portNumber. Example: typing "70000" already set m_portNumber to 0 through the modify
		// listener, verifyAndSaveAttachPortNumber leaves it at 0, and the field is cleared. Typing
		// "8080" keeps 8080, stores it in preferences and writes back the same text.
		attachPort.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				verifyAndSaveAttachPortNumber();
				// Clear invalid port number
				attachPort.setText(m_portNumber == 0? "" : String.valueOf(m_portNumber));
				updateLaunchConfigurationDialog();
			}
		});
		attachPort.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try {
					// Text that cannot be parsed, such as the empty field, leaves the previous
					// port in place. This lets the port survive when the BW or JWS buttons clear
					// the field and is restored when Attach is chosen again. An out-of-range
					// number gives 0, so focus-lost clears it.
					int portNumber = Integer.parseInt(attachPort.getText());
					m_portNumber = portNumber > 0 && portNumber <= 65535 ? portNumber : 0;
				} catch (Exception ex) {
					// Ignore
				}
				updateLaunchConfigurationDialog();
			}
		});
	}

	private void createMultipleSessionSelectionControl(Composite parent) {
		// Takes the third column of the session row and grabs the extra horizontal space.
		fSelectButton = createPushButton(parent, "Bro&wse...", null);
		fSelectButton.addSelectionListener(getBrowseSessionListener());
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		fSelectButton.setLayoutData(gd);
	}
	
	private void createCompanyNumberSelectionControl(Composite parent) {
		Composite composite = createDefaultComposite(parent, "Company");
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		composite.setLayoutData(gd);
		// The connection-point company is the initial choice, so the company field starts
		// disabled.
		connectionPointButton = createRadioButton(composite, "Start session in company of connection &point");
		connectionPointButton.setSelection(true);
		// Discards any earlier company check and empties the field. The listener does not test
		// getSelection(), and SWT also notifies a radio that loses its selection, so this runs
		// whenever either company option changes.
		connectionPointButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_isCompanyRead = false;
				m_isValidCompany = false;
				txtCompany.setText("");
				updateLaunchConfigurationDialog();
			}
		});
		new Label(composite, SWT.NONE).setText("");
		
		userSelectionButton = createRadioButton(composite, "St&art session in company: ");
		userSelectionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Reads getSelection() so the field ends up enabled or disabled correctly whether
				// this radio gained or lost its selection.
				txtCompany.setEnabled(userSelectionButton.getSelection());
				updateLaunchConfigurationDialog();
			}
		});
		
		// Starts at "0", the lowest company number isValid accepts.
		txtCompany = createText(composite, "0");
		txtCompany.setEnabled(userSelectionButton.getSelection());
		txtCompany.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		// Each time focus leaves the field, the company is looked up again through the runtime, so
		// edits made after the last check are never judged by a stale result.
		txtCompany.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}
			public void focusLost(FocusEvent e) {
				m_isCompanyRead = false;
				companyExistAndValid();
				updateLaunchConfigurationDialog();
			}
		});
		gd = new GridData(SWT.NONE, SWT.NONE, false, false);
		gd.widthHint = 30;
		txtCompany.setLayoutData(gd);
	}
	

	protected Text createText(Composite parent, String initialValue) {

		// Wraps the field in its own two-column composite with no margins and returns the Text
		// itself. Layout data that a caller sets therefore applies inside that composite, not to
		// the wrapper placed in the parent.
		Composite textComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		textComposite.setLayout(layout);
		textComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textComposite.setFont(parent.getFont());

		Text text = new Text(textComposite, SWT.SINGLE | SWT.BORDER);
		text.setText(initialValue);
		text.setFont(parent.getFont());
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		return text;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Convenience method for creating a radio button.
	 */
	protected Button createRadioButton(Composite parent, String text) {

		Button button = new Button(parent, SWT.RADIO | SWT.LEFT);
		button.setText(text);
		button.setFont(parent.getFont());
		button.setLayoutData(new GridData());

		return button;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * Convenience method for creating a default composite.
	 */
	private Composite createDefaultComposite(Composite parent, String title) {

		// Two columns per group, so each radio can have a field or a filler label beside it.
		Group projGroup = new Group(parent, SWT.NONE);
		projGroup.setText(title);
		GridLayout groupProjLayout = new GridLayout();
		groupProjLayout.numColumns = 2;
		projGroup.setLayout(groupProjLayout);
		GridData groupProjData = new GridData(SWT.NONE, SWT.NONE, true, false);
		projGroup.setLayoutData(groupProjData);

		return projGroup;
	}

	private void createTaskSelectionControl(Composite parent) {
		Label lbl = new Label(parent, SWT.NONE);
		lbl.setText("Acti&vity:");
		// Read-only, so the text can only be one of the listed activities; SWT ignores setText
		// with any other string.
		cmbTask = new Combo(parent, SWT.BORDER|SWT.READ_ONLY|SWT.DROP_DOWN);
		cmbTask.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Choosing an activity reloads the session list while keeping the session text
				// already typed.
				determineSessions(cmbTask.getText());
				updateLaunchConfigurationDialog();
			}
		});
		
		// Lists only open projects with the fourglStudio nature; a project whose nature cannot be
		// read is logged and skipped.
		IProject[] taskList = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < taskList.length; i++) {
			try {
				if (taskList[i].isOpen() && taskList[i].hasNature("com.branerix.fourglstudio.core.fourglStudio")) {
					cmbTask.add(taskList[i].getName());
					lstActivities.add(taskList[i]);
				}
			} catch (CoreException e1) {
				FourglstudioUiPlugin.log(e1);
			}
		}
		
		GridData gd = new GridData(SWT.NONE, SWT.NONE, false, false);
		gd.widthHint = 200;
		gd.horizontalSpan = 2;
		cmbTask.setLayoutData(gd);
	}

	private SelectionListener getBrowseSessionListener() {
		// Only a real selection opens the dialog; default selection does nothing.
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				openBrowseSessionsDialog();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		return sl;
	}

	private String replaceInvalidCodes(final String sessionDescription) {
		// Removes every occurrence of < > " | * & / \ and @. replaceAll takes a regex, hence the
		// escapes for |, * and backslash. Example: "Items <A/B> & Co" becomes "Items AB  Co".
		String validDescription = sessionDescription;
		validDescription = validDescription.replaceAll("<","");
		validDescription = validDescription.replaceAll(">","");
		validDescription = validDescription.replaceAll("\"","");
		validDescription = validDescription.replaceAll("\\|","");
		validDescription = validDescription.replaceAll("\\*","");
		validDescription = validDescription.replaceAll("&","");
		validDescription = validDescription.replaceAll("\\/","");
		validDescription = validDescription.replaceAll("\\\\","");
		validDescription = validDescription.replaceAll("@","");
		return validDescription;
	}
	
	private void companyExistAndValid() {
		// Marked as read before the lookup, so isValid reports the outcome even when the runtime
		// throws; a CoreException counts as an invalid company. The check passes the current
		// session text, the application base VRC from the cached project properties, and the typed
		// company text.
		m_isCompanyRead = true;
		try {
		  IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(getSelectedTask());
		  if (runtime.checkRuntimeBaseVRC(cmbSession.getText(),getProjectProperties().getApplicationBaseVRC(), txtCompany.getText())) {
			m_isValidCompany = true;
		  } else {
			m_isValidCompany = false;
		  }
		} catch (CoreException e) {
		  m_isValidCompany = false;
		}		
	}

	private void determineSessions(String taskName) {
		// Combo.removeAll also clears an editable combo's text, so the typed session is saved
		// first and put back afterwards.
		String session = cmbSession.getText();
		cmbSession.removeAll();
		cmbSession.setText(session);
		if (null != taskName && !taskName.equals("")) {
			IProject[] taskList = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			for (int i = 0; i < taskList.length; i++) {
				try {
					if (taskList[i].hasNature("com.branerix.fourglstudio.core.fourglStudio") && taskList[i].getName().equals(taskName)) {
						IResource[] packageFolders = taskList[i].members();
						for (int j = 0; j < packageFolders.length; j++) {
							if (packageFolders[j] instanceof IFolder) {
								IFolder typeFolder = ((IFolder)packageFolders[j]).getFolder("session");
								if (null != typeFolder && typeFolder.exists()) {
									IResource[] moduleFolders = typeFolder.members();
									for (int k=0; k < moduleFolders.length; k++) {
										if (moduleFolders[k] instanceof IFolder) {
											IFolder moduleFolder = (IFolder)moduleFolders[k];
											{
												IResource[] files = moduleFolder.members();
												for (int l=0; l < files.length; l++) {
													// Any failure on one file skips just that file. A
													// CoreException while listing a project's members
													// abandons the rest of that project.
													try {
														if (files[l] instanceof IFile) { 
															IFile file = (IFile)files[l];
															if (FourglStudioFileExtensions.ComponentFileType.isSupportedFile(file)) {
																CMComponentProperties compProp = new CMComponentProperties(file);
																if (compProp.getName() != null && compProp.getType().equals("session") &&
																		file.getName().startsWith(compProp.getName())) {
																	cmbSession.add(compProp.getName());
																}
															}
														}
													} catch (Exception ex) {
													}													
												}
											}
										}
									}
								}
							}
						}
					}
				} catch (CoreException e1) {
				}
			}
		}
	}

	private void openBrowseSessionsDialog() {
		IProject selectedProject = getSelectedTask();
		BrowseSessionsDialog brwSessionsDialog = new BrowseSessionsDialog(selectedProject);
		
		// The first two characters of the session text preset the package filter, e.g. "tta4101"
		// gives "tt"; with fewer than two characters the filter is empty. The full text becomes
		// the search pattern.
		String strPackage = "";
		if (cmbSession.getText().length() > 1) {
			strPackage = cmbSession.getText().substring(0, 2);
		}
		brwSessionsDialog.setErpPackage(strPackage);
		brwSessionsDialog.setSearchPattern(cmbSession.getText());
		if (brwSessionsDialog.open() == Window.OK) {
			@SuppressWarnings("unchecked")
			List<String> selectedItem = brwSessionsDialog.getReturnObject(); 
			// Only the first returned item is used.
			if (selectedItem != null) {
				cmbSession.setText(selectedItem.get(0).toString());
				updateLaunchConfigurationName();
				updateLaunchConfigurationDialog();
			}
		}
	}
	
	private void updateLaunchConfigurationName() {
		// Codes starting with "o" name the configuration directly. Other codes use the component
		// description from the activity's CM store, cleaned by replaceInvalidCodes. With no
		// description, only codes starting with "tt" or "tl" set the name, and any other code
		// leaves the current name unchanged.
		if (cmbSession.getText().startsWith("o")) {
			getLaunchConfigurationDialog().setName(cmbSession.getText());
		} else {
			ICMStore cmStore = CMFactory.createCMStore(getSelectedTask());
			String sessionDescription = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Session, cmbSession.getText());
			// Without a description, fall back to the session code
			if (null == sessionDescription || sessionDescription.trim().equalsIgnoreCase("")) {
				if (cmbSession.getText().startsWith("tt") || cmbSession.getText().startsWith("tl")) {
					getLaunchConfigurationDialog().setName(cmbSession.getText());
				}
			} else {
				sessionDescription = replaceInvalidCodes(sessionDescription);
				getLaunchConfigurationDialog().setName(sessionDescription);
			}
		}
	}
	
	private IProject getSelectedTask() {
		// The combo index maps into lstActivities. With no selection, the previously resolved
		// project is kept. Only when there is none yet is the project of the first selected
		// element in the Task Explorer view used, so the result may be null.
		if (cmbTask.getSelectionIndex() >= 0) {
			m_project = lstActivities.get(cmbTask.getSelectionIndex());
		} 
		
		if (null == m_project) {
			// Default check for selected Activity in Task Explorer
			IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(TASK_EXPLORER_VIEWER);
			if (null != viewPart && viewPart instanceof TaskExplorer) {
				ISelection selection = ((TaskExplorer)viewPart).getViewer().getSelection();
				// The cast requires the viewer's selection to be a structured selection.
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if (null != obj && obj instanceof IResource) {
					IResource resource = (IResource)obj;
					m_project = resource.getProject();
				}
			}
		}
		return m_project;
	}
	
	private IProject getProject() {
		// Uses the same Task Explorer fallback as getSelectedTask but never reads the activity
		// combo, so a cached project always takes precedence.
		if (null == m_project) {
			// Default check for selected Activity in Task Explorer
			IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(TASK_EXPLORER_VIEWER);
			if (null != viewPart && viewPart instanceof TaskExplorer) {
				ISelection selection = ((TaskExplorer)viewPart).getViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if (null != obj && obj instanceof IResource) {
					IResource resource = (IResource)obj;
					m_project = resource.getProject();
				}
			}
		}
		return m_project;
	}
	
	/**
	 * Properties are built for the selected project and reused until that project changes.
	 */
	private IProjectProperties getProjectProperties() {
		IProject project = getSelectedTask();
		if (null == properties || project != m_propertiesProject) {
			properties = new ProjectProperties(project);
			m_propertiesProject = project;
		}
		return properties;
	}
	
	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(
			org.eclipse.debug.core.ILaunchConfigurationWorkingCopy configuration) {
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		// Resets the company check so a result from the previously shown configuration does not
		// carry over. Order matters. updateTask rebuilds the session list before updateSession
		// writes the stored session. updateLaunchMode follows updateTask because its default
		// depends on the selected activity.
		m_isCompanyRead = false;
		m_isValidCompany = false;
		updateTask(configuration);
		updateSession(configuration);
		updateSessionScope(configuration);
		updateCompanyNumber(configuration);
		updateLaunchMode(configuration);
	}
	
	private void updateCompanyNumber(ILaunchConfiguration configuration) {
		boolean compNrAsBus = false;
		String compNrByUser = null;
		try {
			// A configuration without the attribute uses the connection-point company.
			compNrAsBus = configuration.getAttribute(ATTR_COMPNR_AS_CON_POINT, true);
			compNrByUser = configuration.getAttribute(ATTR_COMPNR, (String) null);
		} catch (CoreException ce) {
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus("Exception reading launch configuration", ce));
		}
		connectionPointButton.setSelection(compNrAsBus);
		userSelectionButton.setSelection(!compNrAsBus);
		txtCompany.setEnabled(!compNrAsBus);
		// A user company stored as null or empty shows "0"; the connection-point choice empties
		// the field.
		if (!compNrAsBus) {
			if (null != compNrByUser && !compNrByUser.equals("")) {
				txtCompany.setText(compNrByUser);
			} else {
				txtCompany.setText("0");
			}
		} else {
			txtCompany.setText("");
		}
	}
	
	private void updateTask(ILaunchConfiguration configuration) {
		String task = null;
		try {
			task = configuration.getAttribute(ATTR_TASK, (String) null);
		} catch (CoreException ce) {
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus("Exception reading launch configuration", ce));
		}

		// With no stored activity, the project from the combo or Task Explorer is shown instead. A
		// name missing from the read-only combo is ignored by setText.
		if (null != task) {
			cmbTask.setText(task);
		} else {
			IProject selectedTask = getSelectedTask();
			if (null != selectedTask) {
				cmbTask.setText(selectedTask.getName());
			}
		}	
		// Reloads the session list for whichever activity ended up shown.
		determineSessions(cmbTask.getText());
	}
	
	private void updateSession(ILaunchConfiguration configuration) {
		String session = null;
		try {
			session = configuration.getAttribute(ATTR_SESSION, (String) null);
		} catch (CoreException ce) {
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus("Exception reading launch configuration", ce));
		}
		
		if (null != session) {
			cmbSession.setText(session);
		} else {
			cmbSession.setText("");
		}
	}
	
	private void updateSessionScope(ILaunchConfiguration configuration) {
		String scope = null;
		try {
			scope = configuration.getAttribute(ATTR_SESSION_SCOPE, (String) null);
		} catch (CoreException ce) {
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus("Exception reading launch configuration", ce));
		}				
		
		if (null != scope) {
			// Strips the 14-character "${working_set:" prefix and the closing brace; e.g.
			// "${working_set:NONE}" leaves "NONE", which restores to null.
			String memento = scope.substring(14, scope.length() - 1);
			fWorkingSet = restoreWorkingSet(memento);
		} else {
			fWorkingSet = null;
		}
	}

	private void updateLaunchMode(ILaunchConfiguration configuration) {
		LaunchMode launchMode = LaunchMode.BW;
		try {
			// When the attribute is missing, the application's configured mode or BW is used. A
			// stored name that is not a LaunchMode constant makes valueOf throw and leaves BW.
			String modeString = configuration.getAttribute(ATTR_LAUNCH_MODE, getLaunchModeDefault());
			launchMode = LaunchMode.valueOf(modeString);
		} catch (CoreException ce) {
			FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus("Exception reading launch mode configuration", ce));
		} catch (IllegalArgumentException ex) {
			// Use default if saved launch mode is invalid
		}

		m_launchMode = launchMode;
		// All three radios and the port field are reset first, because selecting one radio
		// programmatically does not clear the others.
		launchBW.setSelection(false);
		launchJWS.setSelection(false);
		launchAttach.setSelection(false);
		attachPort.setEnabled(false);
		
		switch (launchMode) {
		case BW:
			launchBW.setSelection(true);
			break;
		case JWS:
			launchJWS.setSelection(true);
			break;
		case Attach:
			launchAttach.setSelection(true);
			attachPort.setEnabled(true);
			break;
		default:
			break;
		}
		// Runs after the switch so the field is filled only when Attach has enabled it.
		updatePortNumber();
	}

	protected void verifyAndSaveAttachPortNumber() {
		String numberString = attachPort.getText();
		// Empty text clears the port. A number in 1..65535 becomes the port and is saved in
		// preferences. Anything else, including out-of-range numbers, leaves m_portNumber as it
		// was.
		if (numberString.length() > 0) {
			try {
				int portNumber = Integer.parseInt(numberString);
				if (portNumber > 0 && portNumber <= 65535) {
					m_portNumber = portNumber;
					savePortNumberInPreferences(portNumber);
				}
			} catch (NumberFormatException e) {
				// Ignore invalid numbers
			}
		} else {
			m_portNumber = 0;
		}
	}

	private void updatePortNumber() {
		// Get port number and start time from file
		WebUIConfigurationFileReader.ChannelInfo channelInfo = WebUIConfigurationFileReader.getChannelInfo();
		int port = channelInfo.getListenPort();
		long time = channelInfo.getStartTime();

		// Get port number and start time from preferences (from last run)
		int portFromPrefs = getPreferences().getInt("AttachToPortNumber");
		long timeFromPrefs = getPreferences().getLong("StartTime");

		// Picks the newer of the two sources. Example: preferences hold port 4000 at time 200 and
		// the file holds port 5000 at time 100, so 4000 is used. If the file's time were 300, 5000
		// would be used and written to preferences with that time. A zero port or time in
		// preferences means the file's port is taken without updating preferences.
		if (portFromPrefs == 0 || timeFromPrefs == 0) {
			// Ignore uninitialized preferences
			m_portNumber = port;
		} else if (timeFromPrefs >= time) {
			// If port number and time from preferences are newer than from file, then use them
			m_portNumber = portFromPrefs;
		} else {
			// Otherwise use data from file and save in preferences
			m_portNumber = port;
			getPreferences().setValue("AttachToPortNumber", port);
			getPreferences().setValue("StartTime", time);
		}
		// Writes the field only in Attach mode, and never writes 0 into it.
		if (attachPort.isEnabled() && m_portNumber > 0) {
			attachPort.setText(String.valueOf(m_portNumber));
		}
	}

	private IPreferenceStore getPreferences() {
		// Fetched once on first use and cached.
		if (m_preferenceStore == null) {
			m_preferenceStore = FourglstudioUiPlugin.getDefault().getPreferenceStore();
		}
		return m_preferenceStore;
	}
	
	private void savePortNumberInPreferences(int portNumber) {
		int oldNumber = getPreferences().getInt("AttachToPortNumber");
		// Stores only a changed port, stamped with the current time, so updatePortNumber prefers
		// it over the configuration file until the file records a later start time.
		if (portNumber != oldNumber) {
			getPreferences().setValue("AttachToPortNumber", portNumber);
			getPreferences().setValue("StartTime", System.currentTimeMillis());
		}
	}

	private String getLaunchModeDefault() {
		IConnectionConfiguration conConfig = new ConnectionConfigurationList();
		IProject selectedTask = getSelectedTask();
		// Uses the launch mode configured for the activity's software application when it is
		// non-empty; otherwise, or with no activity, BW's name.
		if (null != selectedTask) {
			ProjectProperties pp = new ProjectProperties(selectedTask);
			String launchMode = conConfig.getLaunchModeForApplication(pp.getSoftwareApplicationName());
			if (launchMode.length() > 0) {
				return launchMode;
			}
		}
		return LaunchMode.BW.name();
	}
	
	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(
		org.eclipse.debug.core.ILaunchConfigurationWorkingCopy configuration) {
		// Writes every control back under its key. The scope is always written, as
		// "${working_set:NONE}" when there is no non-empty working set. The port is m_portNumber
		// as an int, 0 when unset.
		String scope = generateScopeMemento();
		configuration.setAttribute(ATTR_SESSION_SCOPE, scope);
		configuration.setAttribute(ATTR_TASK, cmbTask.getText());
		configuration.setAttribute(ATTR_SESSION, cmbSession.getText());
		configuration.setAttribute(ATTR_COMPNR_AS_CON_POINT, connectionPointButton.getSelection());
		configuration.setAttribute(ATTR_COMPNR, txtCompany.getText());
		configuration.setAttribute(ATTR_LAUNCH_MODE, m_launchMode.name());
		configuration.setAttribute(ATTR_ATTACH_PORT, m_portNumber);
	}

	private String generateScopeMemento() {
		return getSessionAttribute(fWorkingSet);
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return "Sessions";
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		return FourglstudioUiPlugin.getImage("ssacomp.gif");
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		// Messages are cleared first, so a message from an earlier failed check does not remain
		// once this check passes.
		setErrorMessage(null);
		setMessage(null);
		// Requires an activity plus either a session code or a non-empty working set. The
		// remaining checks then run in order, and the first failure sets its message and returns
		// false.
		if (!cmbTask.getText().equalsIgnoreCase("") && (!cmbSession.getText().equalsIgnoreCase("") || (fWorkingSet != null && fWorkingSet.getElements().length != 0))) {

			// JWS needs Web UI settings for the activity's application; see configurationFound.
			if (m_launchMode.equals(LaunchMode.JWS) && !configurationFound()) {
				setErrorMessage("Web UI settings not configured for Application " + getProjectProperties().getSoftwareApplicationName());
				return false;
			}
			
			// Two specific session codes are refused in JWS mode, compared without regard to case.
			if (m_launchMode.equals(LaunchMode.JWS) && (cmbSession.getText().equalsIgnoreCase("ttaad4100") || cmbSession.getText().equalsIgnoreCase("ttaad4500"))) {
				setErrorMessage("Session " + cmbSession.getText() + " cannot be launched in Web UI from Application Studio");
				return false;
			}
			
			// Checks m_portNumber, not the field text, so an emptied field with a remembered port
			// passes until focus-lost resets the port to 0.
			if (m_launchMode.equals(LaunchMode.Attach)
					&& (m_portNumber < 1 || m_portNumber > 65535)) {
				setErrorMessage("Port number for \"Attach\" mode must be between 1 and 65535");
				return false;
			}
			// Only a company that has been looked up and not found fails here; a company not yet
			// checked passes this step.
			if (m_isCompanyRead) {
				if (!m_isValidCompany) {
					setErrorMessage("Company " + txtCompany.getText() + " not found for VRC " + getProjectProperties().getApplicationBaseVRC());
					return false;
				}
			}
			// A user-chosen company must parse as an integer in 0..9999. For example "10000",
			// "-1", "abc" and the empty field all fail with the same message.
			if (userSelectionButton.getSelection()) {
				String companyNrString = txtCompany.getText();
				try {
					int companyNr = Integer.valueOf(companyNrString);
					if (companyNr >= 0 && companyNr <= 9999) {

					} else {
						setErrorMessage("Company must be a number between 0 and 9999");
						return false;
					}
				} catch (Exception e) {
					setErrorMessage("Company must be a number between 0 and 9999");
					return false;
				}
			}
			return true;
		} else {
			setErrorMessage("Select an Activity and a Session to launch.");
			return false;
		}
	}

	private boolean configurationFound() {
		boolean configFound = true;
		// Requires the application's Web UI server, context and environment settings to be
		// non-empty, checked in that order and stopping at the first empty one.
		IConnectionConfiguration conConfig = new ConnectionConfigurationList();
		ProjectProperties pp = new ProjectProperties(getSelectedTask());
		String application = pp.getSoftwareApplicationName();
		String value = conConfig.getWebTopServerForApplication(application);
        if (FourglstudioUiPlugin.isEmpty(value)){
            configFound = false;
        } else {
            value = conConfig.getWebTopContextForApplication(application);
            if (FourglstudioUiPlugin.isEmpty(value)){
                configFound = false;
            } else {
                value = conConfig.getWebTopEnvironmentForApplication(application);
                if (FourglstudioUiPlugin.isEmpty(value)){
                    configFound = false;
                } 
            } 
        }
		return configFound;
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#activated(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void activated(ILaunchConfigurationWorkingCopy workingCopy) {
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#deactivated(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void deactivated(ILaunchConfigurationWorkingCopy workingCopy) {
	}

	public static void refreshResources(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException {
		// A null monitor is replaced so the progress calls below need no null checks.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		String scope = getRefreshScope(configuration);
		IResource[] resources = null;
		// A missing scope attribute, or a scope that resolves to no resources, returns before any
		// progress is started.
		if (scope != null) {
			resources = getRefreshResources(scope);
		}
		if (resources == null || resources.length == 0) {
			return;
		}
		// 1 is IResource.DEPTH_ONE: each resource and its direct members are refreshed.
		int depth = 1;
		if (monitor.isCanceled()) {
			return;
		}
		monitor.beginTask("Refresh resources...", resources.length);
		// Collects refresh failures so one failing resource does not stop the others. The
		// MultiStatus starts OK and turns into an error once a failed status is merged, and it is
		// thrown after the loop.
		MultiStatus status = new MultiStatus(FourglstudioUiPlugin.getUniqueIdentifier(), IStatus.OK, "Exception(s) occurred during refresh.", null);
		for (int i = 0; i < resources.length; i++) {
			// A cancel in mid-loop stops refreshing, but the monitor is still completed and errors
			// collected so far are still thrown.
			if (monitor.isCanceled()) {
				break;
			}
			// Null entries come from working-set elements that do not adapt to IResource; they are
			// skipped but still count as one unit of work.
			if (resources[i] != null && resources[i].isAccessible()) {
				try {
					resources[i].refreshLocal(depth, null);
				} catch (CoreException e) {
					status.merge(e.getStatus());
				}
			}
			monitor.worked(1);
		}
		monitor.done();

		if (!status.isOK()) {
			throw new CoreException(status);
		}
	}

	public static IResource[] getRefreshResources(String scope) throws CoreException {
		IResource[] resources;
		// handle a specific workspace resource
		if (scope.startsWith("${resource:")) {
			// 11 is the length of "${resource:", and the last character is the closing brace; e.g.
			// "${resource:/P/src}" gives "/P/src".
			String pathString = scope.substring(11, scope.length() - 1);
			Path path = new Path(pathString);
			IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(path);

			// A path that names no workspace resource fails with status code INTERNAL_ERROR.
			if (resource == null) {
				throw new CoreException(new Status(IStatus.ERROR, FourglstudioUiPlugin.getUniqueIdentifier(), IFourglstudioUiConstants.INTERNAL_ERROR, MessageFormat
						.format("Refresh scope refers to non-existent resource {0}", (Object[]) new String[] { pathString }), null));
			}
			resources = new IResource[] { resource };
		}
		// handle a resource from a working set
		else if (scope.startsWith("${working_set:")) {
			// A "NONE" or unparsable memento yields null and is reported as an invalid scope.
			IWorkingSet workingSet = getWorkingSet(scope);
			if (workingSet == null) {
				throw new CoreException(new Status(IStatus.ERROR, FourglstudioUiPlugin.getUniqueIdentifier(), IFourglstudioUiConstants.INTERNAL_ERROR, "Refresh scope invalid", null));
			}
			IAdaptable[] elements = workingSet.getElements();
			resources = new IResource[elements.length];
			for (int i = 0; i < elements.length; i++) {
				IAdaptable adaptable = elements[i];
				if (adaptable instanceof IResource) {
					resources[i] = (IResource) adaptable;
				} else {
					// Elements that are not resources are adapted, and the adapter may return
					// null.
					resources[i] = adaptable.getAdapter(IResource.class);
				}
			}
		} else {
			// scope == ${workspace}. Refresh the workspace root.
			if (scope.equals("${workspace}")) {
				return new IResource[] { ResourcesPlugin.getWorkspace().getRoot() };
			}
			// working on selected resources...
			Object selectedResource = SelectedResourceManager.getDefault().getSelectedResource();
			if (selectedResource == null) {
				return new IResource[0];
			}

			// use the container or project of the selected resource if requested
			if (!scope.equals("${resource}")) {
				if (scope.equals("${container}")) {
					selectedResource = ((IResource) selectedResource).getParent();
				} else if (scope.equals("${project}")) {
					selectedResource = ((IResource) selectedResource).getProject();
				}
			}
			return new IResource[] { (IResource) selectedResource };
		}
		return resources;
	}

	private static IWorkingSet restoreWorkingSet(String mementoString) {
		// The NONE marker means no working set. Otherwise the string is parsed as an XML memento
		// and passed to the workbench working set manager; a parse failure is logged and gives
		// null.
		if (NO_WORKING_SET.equals(mementoString)) {
            return null;
        }
        StringReader reader = new StringReader(mementoString);
        XMLMemento memento = null;
        try {
            memento = XMLMemento.createReadRoot(reader);
        } catch (WorkbenchException e) {
            FourglstudioUiPlugin.log(e);
            return null;
        }
        IWorkingSetManager workingSetManager = PlatformUI.getWorkbench().getWorkingSetManager();
        return workingSetManager.createWorkingSet(memento);
	}

	public static String getRefreshScope(ILaunchConfiguration configuration) throws CoreException {
		// Returns the raw scope string, or null when the attribute is absent.
		return configuration.getAttribute(ATTR_SESSION_SCOPE, (String) null);
	}

	public static String getSessionAttribute(IWorkingSet workingSet) {
		String set = null;
		// A null or empty set is written as the NONE marker; otherwise it becomes an XML memento
		// holding the factory id and the set's own saved state. Either way the result is wrapped
		// as "${working_set:...}", which getWorkingSet and updateSessionScope unwrap.
		if (workingSet == null || workingSet.getElements().length == 0) {
			set = NO_WORKING_SET;
		}
		else {
			XMLMemento workingSetMemento = XMLMemento.createWriteRoot(TAG_LAUNCH_CONFIGURATION_WORKING_SET);
			workingSetMemento.putString(TAG_FACTORY_ID, workingSet.getFactoryId());
			workingSet.saveState(workingSetMemento);
			StringWriter writer = new StringWriter();
			try {
				// A write failure is logged, and whatever the writer already holds is still used.
				workingSetMemento.save(writer);
			} catch (IOException e) {
				FourglstudioUiPlugin.log(e);
			}
			set = writer.toString();
		}
		
		if (set != null) {
			StringBuffer memento = new StringBuffer();
			memento.append("${working_set:");
			memento.append(set);
			memento.append("}");
			return memento.toString();
		}
		return null;
	}

	public static IWorkingSet getWorkingSet(String refreshAttribute) {
		// Only working-set scopes are decoded; any other scope string yields null.
		if (refreshAttribute.startsWith("${working_set:")) {
			String memento = refreshAttribute.substring(14, refreshAttribute.length() - 1);
			return restoreWorkingSet(memento);
		}
		return null;
	}

}
