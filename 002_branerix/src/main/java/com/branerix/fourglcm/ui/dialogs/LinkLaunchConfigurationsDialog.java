/*
 * Lets the user check existing launch configurations of one launch type and link them to the
 * project's activity. Linking writes the activity's full name into each chosen configuration. The
 * content provider lists every configuration of that type from the debug launch manager. Rows can
 * be toggled by check box, by clicking the name, or with Select All and Deselect All. Each of
 * these paths calls updatePageComplete, which enables Link only while something is checked. Link
 * saves the task attribute on each checked configuration whose session attribute passes
 * isValidSession, then closes with OK; Close cancels.
 */
package com.branerix.fourglcm.ui.dialogs;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ERPPackage;
import com.branerix.projectserver.IProjectProperties;
import com.branerix.projectserver.ProjectProperties;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class LinkLaunchConfigurationsDialog extends TitleAreaDialog {
	
	/**
	 * Keys inside launch configurations, prefixed with the plugin identifier: ATTR_TASK is written
	 * on link, ATTR_SESSION is read for validation.
	 */
	public static final String ATTR_TASK = FourglstudioUiPlugin.getUniqueIdentifier() + ".ATTR_TASK";
	public static final String ATTR_SESSION = FourglstudioUiPlugin.getUniqueIdentifier() + ".ATTR_SESSION";
	private final String DIALOG_TITLE = "Link Launch Configurations";
	private final String HEADER_MESSAGE = "Link existing launch configurations to the activity";
	private final String SUB_MESSAGE_READY = "Ready to link";
	private final String LINK_BUTTON = "&Link";
	private final String CLOSE_BUTTON = "&Close";
	private final String SELECT_BUTTON = "&Select All";
	private final String DESELECT_BUTTON = "&Deselect All";
	
	/**
	 * Offsets from CLIENT_ID keep these ids apart from the standard dialog ids; buttonPressed
	 * routes them to the handlers.
	 */
	protected static final int ID_LINK_BUTTON = IDialogConstants.CLIENT_ID + 1;
	protected static final int ID_CLOSE_BUTTON = IDialogConstants.CLIENT_ID + 2;
	
	
	private CheckboxTableViewer ctv;
	private IProject m_project;
	private IProjectProperties m_activity;
	private Button m_button_Link;

	public LinkLaunchConfigurationsDialog(final Shell parentShell, final IProject project) {
		super(parentShell);
		m_project = project; 				
		// Activity properties derived from the project supply the task name, project name and
		// package list used for titles and validation.
		m_activity = new ProjectProperties(project);
		setShellStyle(getShellStyle() | SWT.RESIZE );
	}

	@Override
	protected Control createDialogArea(final Composite parent) {		
		getShell().setText(DIALOG_TITLE);
		final Composite composite = (Composite)super.createDialogArea(parent);		
		addContent(composite);
		if(composite != null) {
			final IWorkbench wb = PlatformUI.getWorkbench();
			final IWorkbenchHelpSystem hs = wb.getHelpSystem();
			// set help
			hs.setHelp(composite, "com.branerix.fourglstudio.help.LinkLaunchConfigurationsDialog");
		}		
		return composite;
	}
	
	protected void addContent(final Composite parentComp) {
				
		final Composite topComp = new Composite(parentComp, SWT.NONE);		
		final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		topComp.setLayoutData(gd);
		final GridLayout topLayout = new GridLayout(2, false);
		topLayout.marginHeight = 0;
		topLayout.marginWidth = 5;
		topComp.setLayout(topLayout);
		
		// Example: task "T1" in project "P" gives the title "Link existing launch configurations
		// to the activity T1 [P]".
		setTitle(HEADER_MESSAGE + " " + getActivityFullName());
		setMessage(SUB_MESSAGE_READY);
		final Label lblLaunches = new Label(topComp, SWT.SHADOW_NONE);
		lblLaunches.setText("Available Launches:");
		// An empty label fills the second column of the two-column grid, so the table and the
		// button column start together on the next row.
		final Label lblEmpty1 = new Label(topComp, SWT.SHADOW_NONE);
		lblEmpty1.setText("");
		final GridData gdl = new GridData(SWT.FILL, SWT.BOTTOM, true, true);
		lblLaunches.setLayoutData(gdl);
		
		ctv = CheckboxTableViewer.newCheckList(topComp, SWT.BORDER);
		getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		ctv.setContentProvider(new LaunchConfigurationsContentProvider());
		ctv.setLabelProvider(new LaunchConfigurationsLabelProvider());
		// The input only triggers loading; the content provider ignores it and always queries the
		// launch manager.
		ctv.setInput(m_activity);
		
		ctv.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent a_event) {
				updatePageComplete();				
			}		
		});
		
		ctv.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(final CheckStateChangedEvent a_event) {
				updatePageComplete();
			}
		});
		
		getTable().addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent event) {
				Point mousePosition = new Point(event.x, event.y);
				TableItem tableItem = getTable().getItem(mousePosition);
				// A click inside the first column's cell toggles the row, so clicking the name
				// works like clicking the box. The explicit updatePageComplete refreshes the Link
				// button after this programmatic toggle.
				if (tableItem != null && tableItem.getBounds(0).contains(mousePosition)) {
					tableItem.setChecked(! tableItem.getChecked());
					updatePageComplete();
				}
			}
		});
		
		// A one-column composite in the grid's second column stacks the select and deselect
		// buttons at the top, beside the table.
		Composite c = new Composite(topComp, SWT.NONE);
		GridData gdb = new GridData(SWT.FILL, SWT.TOP, false, false);
		c.setLayoutData(gdb);
		c.setLayout(new GridLayout(1, false));
		final Button btnSelectAll = new Button(c, SWT.PUSH);
		btnSelectAll.setText(SELECT_BUTTON);
		btnSelectAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		btnSelectAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(final SelectionEvent a_e) {
			}
			public void widgetSelected(final SelectionEvent a_e) {
				ctv.setAllChecked(true);
				updatePageComplete();
			}
		});
		final Button btnDeselectAll = new Button(c, SWT.PUSH);
		btnDeselectAll.setText(DESELECT_BUTTON);
		btnDeselectAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		btnDeselectAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(final SelectionEvent a_e) {
			}
			public void widgetSelected(final SelectionEvent a_e) {
				ctv.setAllChecked(false);
				updatePageComplete();
			}
		});		
	}
		
	protected Table getTable() { 
		return ctv.getTable();
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// create the link button
		createButton(parent,ID_LINK_BUTTON ,LINK_BUTTON  , true);
		// create the close button
		createButton(parent,ID_CLOSE_BUTTON ,CLOSE_BUTTON  , false);
		// The Link button is stored here because updatePageComplete enables and disables it. With
		// nothing checked at open, the first call disables Link and shows "Nothing selected".
		m_button_Link = getButton(ID_LINK_BUTTON);
		updatePageComplete();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(final int buttonId) {
		if(buttonId == ID_LINK_BUTTON) {
			handleLinkButtonPressed();
		} else if(buttonId == ID_CLOSE_BUTTON) {
			handleClosePressed();
		}else {
			// Ids other than the two custom buttons, such as the close shortcut, fall back to the
			// default handling.
			super.buttonPressed(buttonId);
		}
		
	}	
		
	private String getActivityFullName() {
		return m_activity.getTaskName() + " [" + m_activity.getProjectName() + "]";
				
	}
	
	
	/**
	 * A leading "o" is stripped and selects a Library lookup instead of a Session lookup. Names
	 * that match no package prefix of the activity and start with "tt" or "tl" pass without any
	 * lookup. Example: "oabc" is checked as Library "abc", while "ttx" with no matching package
	 * returns true. Null fails at once.
	 */
	private boolean isValidSession(final String sessionName) {
		if (sessionName == null) {
			return false;
		}
		boolean packageExistInProject = false;
		final String sessionNameWithoutObject = sessionName.startsWith("o") ? sessionName.substring(1) : sessionName ;
		
		final ICMStore cmStore = CMFactory.createCMStore(m_project);
		
		final List<ERPPackage> packages = m_activity.getPackages();
		for (ERPPackage erpPackage : packages) {
			// Only a prefix match against a package name counts, and the first hit ends the
			// search.
			if(sessionNameWithoutObject.startsWith(erpPackage.getPackageName())){
				packageExistInProject = true;
				break;
			}
		}		
		if(!packageExistInProject && (sessionNameWithoutObject.startsWith("tt") || sessionNameWithoutObject.startsWith("tl"))){
			return true;
		}
		
		if(sessionName.startsWith("o")){
			return cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Library, sessionNameWithoutObject, false);
		} else {
			return cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Session, sessionNameWithoutObject, false);
		}
	}
	
	protected void handleLinkButtonPressed() {	
		// Only checked rows are processed, and non-configuration elements are skipped.
		Object[] selection = ctv.getCheckedElements();
		for (int i=0; i < selection.length; i++) {
			if(selection[i] instanceof ILaunchConfiguration) {
				try {
					ILaunchConfiguration launchConfig =(ILaunchConfiguration) selection[i];
					// Changes go to a working copy and persist only through doSave; configurations
					// with a missing or invalid session are left unchanged.
					ILaunchConfigurationWorkingCopy workingCopy = launchConfig.getWorkingCopy();
					if(isValidSession(workingCopy.getAttribute(ATTR_SESSION, (String)null))){
						workingCopy.setAttribute(ATTR_TASK, getActivityFullName());
						launchConfig = workingCopy.doSave();
					}
				} catch (CoreException e) {
					FourglstudioUiPlugin.log(FourglstudioUiPlugin.newErrorStatus("Exception updating launch configuration", e));
				}				
			}
		}
		// The dialog closes with OK even if no configuration passed validation.
		okPressed();
	}

	protected void handleClosePressed() {
		cancelPressed();
	}
	
	private void updatePageComplete() {
		// The only completion rule is at least one checked row. Clearing the error message when
		// something is checked also removes any earlier load error.
		boolean pgComplete = true;
				
		if (ctv.getCheckedElements().length == 0 ) {
			setErrorMessage("Nothing selected");
			pgComplete = false;			
		} 
				
		if(pgComplete) {
			setErrorMessage(null);
			m_button_Link.setEnabled(true);
		} else {
			m_button_Link.setEnabled(false);
		}
	}
	
	/**
	 * Returns every configuration of the fixed launch type, whatever the viewer input is.
	 */
	class LaunchConfigurationsContentProvider implements IStructuredContentProvider {

		private final Object[] EMPTY = new Object[0];

		public Object[] getElements(final Object arg0) {

			try {
				final ILaunchConfigurationType type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("com.branerix.fourglstudio.core.launch.4gl");
				return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(type);

			} catch (CoreException e) {				
				// On failure the error is shown in the title area and an empty list is returned,
				// leaving the table empty.
				setErrorMessage("Failed to retrieve the launch configurations");
			}
			return EMPTY;
		}

		public void dispose() {			
		}

		public void inputChanged(final Viewer arg0, final Object arg1, final Object arg2) {			
		}
		
	}
	
	/**
	 * Every row gets the same image, and configurations are labelled by name with an empty string
	 * otherwise. The listener methods do nothing and isLabelProperty returns false, so labels are
	 * never refreshed because of property changes.
	 */
	class LaunchConfigurationsLabelProvider implements ILabelProvider {


		public Image getImage(final Object arg0) {
			return FourglstudioUiPlugin.getImage("ssacomp.gif");
		}

		public String getText(final Object arg0) {
			if(arg0 instanceof ILaunchConfiguration) {
				return ((ILaunchConfiguration) arg0).getName();
			}			
			return "";
		}

		public void addListener(final ILabelProviderListener arg0) {
		
		}

		public void dispose() {
			
		}

		public boolean isLabelProperty(final Object arg0, final String arg1) {
			
			return false;
		}

		public void removeListener(final ILabelProviderListener arg0) {
			
		}
	}
}
