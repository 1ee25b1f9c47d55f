/*
 * A launch-configuration tab that edits profiling options as seven check boxes and three text
 * fields, each stored under its own launch attribute. createControl builds the widgets,
 * initializeFrom copies the stored attributes into them through the update helpers, performApply
 * writes every widget back under the same keys, and isValid checks the two directory fields. The
 * "Enable profile mode" box gates every other option, and the client-directory box further gates
 * its text field, the browse button and the browser box. The widgets must exist before
 * initializeFrom, performApply or isValid run, because each reads these fields directly.
 */
package com.branerix.fourglstudio.ui.launchers;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class FourGLProfileTab extends AbstractLaunchConfigurationTab {
	/**
	 * Master switch: its selection decides the enablement of the other six check boxes, the three
	 * text fields and the browse button, both in the update helpers and in its own listener.
	 */
	private Button chkEnableProfileButton;
	private Button chkSortedButton;
	private Button chkFilterButton;
	private Button chkServerDirectoryButton;
	/**
	 * Gates txtClientDirectory, btnOpenDirectoryDialog and chkDefaultBrowserButton while the
	 * master box is on.
	 */
	private Button chkClientDirectoryButton;
	private Button chkFlushDBActionsButton;
	private Button chkDefaultBrowserButton;
	/**
	 * Browse button whose dialog result replaces the text of txtClientDirectory.
	 */
	private Button btnOpenDirectoryDialog;
	private Text txtFilter;
	private Text txtServerDirectory;
	private Text txtClientDirectory;

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Every widget value is stored whether or not it is enabled, so text typed under an
		// unchecked box is kept on save and shown again by initializeFrom.
		configuration.setAttribute("com.branerix.fourglstudio.ui.ATTR_ENABLE_PROFILE", chkEnableProfileButton.getSelection());
		configuration.setAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_SORT", chkSortedButton.getSelection()); 
		configuration.setAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_FILTER", chkFilterButton.getSelection());
		configuration.setAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_SDIR", chkServerDirectoryButton.getSelection());
		configuration.setAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_CDIR", chkClientDirectoryButton.getSelection());
		configuration.setAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_FLUSHDB", chkFlushDBActionsButton.getSelection());
		configuration.setAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_DEFAULT_BROWSER", chkDefaultBrowserButton.getSelection());
		configuration.setAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_TXT_FILTER", txtFilter.getText());
		configuration.setAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_TXT_SDIR", txtServerDirectory.getText());
		configuration.setAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_TXT_CDIR", txtClientDirectory.getText());
	}

	@Override
	public String getName() {
		return "Profiling";
	}

	@Override
	public Image getImage() {
		return FourglstudioUiPlugin.getImage("profile.gif");
	}

	/**
	 * Writes nothing, so a new configuration loads with all boxes unchecked and empty text through
	 * the false and null defaults in the update helpers.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	@Override
	public boolean isValid(ILaunchConfiguration launchConfig) {
		// Old messages are cleared first so that an error that has been resolved disappears on the
		// next validation pass.
		setMessage(null);
		setErrorMessage(null);

		// The client directory is checked only while profiling and local saving are both on. An
		// empty path, a path that does not exist, or a path ending in a backslash is rejected; an
		// existing path without a trailing backslash passes.
		if (chkEnableProfileButton.getSelection() && chkClientDirectoryButton.getSelection()) {
			if (txtClientDirectory.getText().equalsIgnoreCase("")) {
				setErrorMessage("Enter an existing Client directory");
				return false;
			} else {
				File dir = new File (txtClientDirectory.getText());
				if ((!dir.exists()) || (txtClientDirectory.getText().endsWith("\\"))) {
					setErrorMessage("Enter an existing Client directory");
					return false;
				}
			}
		}
		
		// The server directory is only checked for being non-empty, and no File check is made for
		// it as there is for the client directory.
		if ((chkEnableProfileButton.getSelection() && (chkServerDirectoryButton.getSelection() && txtServerDirectory.getText().equalsIgnoreCase("")))) {
			setErrorMessage("Enter a Server directory");
			return false;
		}

		return true;
	}

	@Override
	public boolean canSave() {
		// Saving is allowed even while isValid reports an error.
		return true;
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		// updateEnableProfile must run first, because each later helper reads
		// chkEnableProfileButton's selection to set enablement.
		updateEnableProfile(configuration);
		updateSort(configuration);
		updateFilter(configuration);
		updateServerDir(configuration);
		updateClientDir(configuration);
		updateFlushDB(configuration);
		updateDefaultBrowser(configuration);
	}

	private void updateEnableProfile(ILaunchConfiguration configuration) {
		boolean enableProfile = false;
		try {
			enableProfile = configuration.getAttribute("com.branerix.fourglstudio.ui.ATTR_ENABLE_PROFILE", false);
		}
		catch(CoreException ce) {
		}
		chkEnableProfileButton.setSelection(enableProfile);
	}

	private void updateSort(ILaunchConfiguration configuration) {
		boolean enableSort = false;
		try {
			enableSort = configuration.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_SORT", false);
		}
		catch(CoreException ce) {
		}
		chkSortedButton.setSelection(enableSort);
		chkSortedButton.setEnabled(chkEnableProfileButton.getSelection());
	}

	private void updateFilter(ILaunchConfiguration configuration) {
		boolean enableFilter = false;
		String filter = null;
		try {
			enableFilter = configuration.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_FILTER", false);
			// The (String) cast picks the String overload of getAttribute; a missing attribute
			// yields null, which is shown as empty text below.
			filter = configuration.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_TXT_FILTER", (String) null);
		}
		catch(CoreException ce) {
		}
		chkFilterButton.setSelection(enableFilter);
		chkFilterButton.setEnabled(chkEnableProfileButton.getSelection());
		if (null != filter) {
			txtFilter.setText(filter);
		} else {
			txtFilter.setText("");
		}
		// The text is editable only when both the master box and the filter box are checked.
		txtFilter.setEnabled(chkEnableProfileButton.getSelection() && chkFilterButton.getSelection());
	}

	private void updateServerDir(ILaunchConfiguration configuration) {
		boolean enableServerDirectory  = false;
		String  serverDir  = null;
		try {
			enableServerDirectory = configuration.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_SDIR", false);
			serverDir = configuration.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_TXT_SDIR", (String) null);
		}
		catch(CoreException ce) {
		}
		chkServerDirectoryButton.setSelection(enableServerDirectory);
		chkServerDirectoryButton.setEnabled(chkEnableProfileButton.getSelection());
		if (null != serverDir) {
			txtServerDirectory.setText(serverDir);
		} else {
			txtServerDirectory.setText("");
		}
		// Same rule as the filter field: the master box and the server-directory box must both be
		// checked.
		txtServerDirectory.setEnabled(chkEnableProfileButton.getSelection() && chkServerDirectoryButton.getSelection());
	}

	private void updateClientDir(ILaunchConfiguration configuration) {
		boolean enableClientDirectory  = false;
		String  clientDir  = null;
		try {
			enableClientDirectory = configuration.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_CDIR", false);
			clientDir = configuration.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_TXT_CDIR", (String) null);
		}
		catch(CoreException ce) {
		}
		chkClientDirectoryButton.setSelection(enableClientDirectory);
		chkClientDirectoryButton.setEnabled(chkEnableProfileButton.getSelection());
		if (null != clientDir) {
			txtClientDirectory.setText(clientDir);
		} else {
			txtClientDirectory.setText("");
		}
		txtClientDirectory.setEnabled(chkEnableProfileButton.getSelection() && chkClientDirectoryButton.getSelection());
		// The browse button and the browser box follow the same two-box rule as the client
		// directory text.
		btnOpenDirectoryDialog.setEnabled(chkEnableProfileButton.getSelection() && chkClientDirectoryButton.getSelection());
		chkDefaultBrowserButton.setEnabled(chkEnableProfileButton.getSelection() && chkClientDirectoryButton.getSelection());
	}

	private void updateFlushDB(ILaunchConfiguration configuration) {
		boolean enableFlushDB  = false;
		try {
			enableFlushDB = configuration.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_FLUSHDB", false);
		}
		catch(CoreException ce) {
		}
		chkFlushDBActionsButton.setSelection(enableFlushDB);
		chkFlushDBActionsButton.setEnabled(chkEnableProfileButton.getSelection());
	}

	private void updateDefaultBrowser(ILaunchConfiguration configuration) {
		boolean enableDefaultBrowser  = false;
		try {
			enableDefaultBrowser = configuration.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_DEFAULT_BROWSER", false);
		}
		catch(CoreException ce) {
		}
		// Only the selection is set here, because updateClientDir has already set this box's
		// enablement.
		chkDefaultBrowserButton.setSelection(enableDefaultBrowser);
	}

	public void createControl(Composite parent) {
		Composite mainComposite =new Composite(parent, SWT.NONE);
		// Registers the composite as this tab's control, the root that the launch dialog displays.
		setControl(mainComposite);
		GridLayout layout = new GridLayout();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		mainComposite.setLayout(layout);
		mainComposite.setLayoutData(gd);
		mainComposite.setFont(parent.getFont());
		createProfileSettingsSelectionControl(mainComposite);
	}


	private void createProfileSettingsSelectionControl(Composite parent)
	{
		chkEnableProfileButton = createCheckBox(parent, "Enable profile mode");
		// Toggling the master box recomputes every dependent control. When it is on, each text
		// field, the browse button and the browser box follow their own check box; when it is off,
		// all of them are disabled, because getSelection() is false in that branch.
		chkEnableProfileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				chkSortedButton.setEnabled(chkEnableProfileButton.getSelection());
				chkFilterButton.setEnabled(chkEnableProfileButton.getSelection());
				chkServerDirectoryButton.setEnabled(chkEnableProfileButton.getSelection());
				chkClientDirectoryButton.setEnabled(chkEnableProfileButton.getSelection());
				chkFlushDBActionsButton.setEnabled(chkEnableProfileButton.getSelection());
				if (chkEnableProfileButton.getSelection()) {
					txtFilter.setEnabled(chkFilterButton.getSelection());
					txtServerDirectory.setEnabled(chkServerDirectoryButton.getSelection());
					txtClientDirectory.setEnabled(chkClientDirectoryButton.getSelection());
					btnOpenDirectoryDialog.setEnabled(chkClientDirectoryButton.getSelection());
					chkDefaultBrowserButton.setEnabled(chkClientDirectoryButton.getSelection());
				} else {
					txtFilter.setEnabled(chkEnableProfileButton.getSelection());
					txtServerDirectory.setEnabled(chkEnableProfileButton.getSelection());
					txtClientDirectory.setEnabled(chkEnableProfileButton.getSelection());
					btnOpenDirectoryDialog.setEnabled(chkEnableProfileButton.getSelection());
					chkDefaultBrowserButton.setEnabled(chkEnableProfileButton.getSelection());
				}
				// Asks the launch dialog to refresh, which runs isValid again and updates its
				// messages and buttons.
				updateLaunchConfigurationDialog();
			}
		});
		
		Composite composite = createDefaultComposite(parent, "Profile Settings");
		// Check boxes span six columns and text rows also span six (a spacer of two plus a text of
		// four). The seventh column is left for the browse button beside the client directory
		// text. Because a six-wide box never fits after another one, each box starts its own row.
		GridLayout topLayout = new GridLayout(7, false);
		topLayout.horizontalSpacing = 10;
		composite.setLayout(topLayout);
		composite.setFont(parent.getFont());
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		composite.setLayoutData(gd);

		chkSortedButton = createCheckBox(composite, "Sorted by runtime");
		chkSortedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				updateLaunchConfigurationDialog();
			}
		});

		chkFilterButton = createCheckBox(composite, "Filter");
		chkFilterButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				// Only this box is consulted here. Its own enablement comes from the master box,
				// so while profiling is off this path cannot enable the text.
				txtFilter.setEnabled(chkFilterButton.getSelection());
				updateLaunchConfigurationDialog();
			}
		});

		txtFilter = createText(composite, "");
		txtFilter.setEnabled(chkFilterButton.getSelection());
		// Text edits are validated only when focus leaves the field; there is no listener for
		// typing.
		txtFilter.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		
		chkServerDirectoryButton = createCheckBox(composite, "Alternative directory on ERPLN Server (default ${BSE_TMP})");
		chkServerDirectoryButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				txtServerDirectory.setEnabled(chkServerDirectoryButton.getSelection());
				updateLaunchConfigurationDialog();
			}
		});

		txtServerDirectory = createText(composite, "");
		txtServerDirectory.setEnabled(chkServerDirectoryButton.getSelection());
		txtServerDirectory.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		
		chkClientDirectoryButton = createCheckBox(composite, "Save profile results on local client");
		chkClientDirectoryButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				// The client box drives three controls at once: the path text, the browse button
				// and the browser box.
				txtClientDirectory.setEnabled(chkClientDirectoryButton.getSelection());
				btnOpenDirectoryDialog.setEnabled(chkClientDirectoryButton.getSelection());
				chkDefaultBrowserButton.setEnabled(chkClientDirectoryButton.getSelection());
				updateLaunchConfigurationDialog();
			}
		});

		txtClientDirectory = createText(composite, "");
		txtClientDirectory.setEnabled(chkClientDirectoryButton.getSelection());
		txtClientDirectory.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		// Placed right after the client text, so the button takes the seventh column of that row.
		addOpenDirDialogButton(composite);

		chkDefaultBrowserButton = createCheckBox(composite, "Start default browser");
		chkDefaultBrowserButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				updateLaunchConfigurationDialog();
			}
		});

		chkFlushDBActionsButton = createCheckBox(composite, "Flush database actions directly");
		chkFlushDBActionsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				updateLaunchConfigurationDialog();
			}
		});

	}

	private void addOpenDirDialogButton(Composite composite) {

		btnOpenDirectoryDialog = new Button(composite, SWT.PUSH);
		btnOpenDirectoryDialog.setText("Browse...");
		btnOpenDirectoryDialog.addSelectionListener(getOpenDirectoryDialogButtonListener());
	}

	private SelectionListener getOpenDirectoryDialogButtonListener() {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog opens on the active workbench window's shell and starts at the path
				// currently in the text field.
				DirectoryDialog dir = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				dir.setFilterPath(txtClientDirectory.getText());
				dir.setMessage("Select a folder");
				String selectedDirectory = dir.open();
				// open() returns null on cancel, which leaves the text unchanged and skips the
				// dialog refresh.
				if (null != selectedDirectory) {
					txtClientDirectory.setText(selectedDirectory);
					updateLaunchConfigurationDialog();
				}
			}

			// A default selection (such as Enter on the button) does nothing.
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		return sl;
	}

	/**
	 * Wraps the options in a titled Group spanning two columns of the parent. The caller replaces
	 * its two-column layout with a seven-column one.
	 */
	private Composite createDefaultComposite(Composite parent, String title) {
		Group projGroup = new Group(parent, SWT.NONE);
		projGroup.setText(title);
		GridLayout groupProjLayout = new GridLayout();
		groupProjLayout.numColumns = 2;
		projGroup.setLayout(groupProjLayout);
		GridData groupProjData = new GridData(
				SWT.FILL,
				SWT.NONE, true, false);
		groupProjData.horizontalSpan = 2;
		projGroup.setLayoutData(groupProjData);
		return projGroup;
	}
	
	protected Button createCheckBox(Composite parent, String text) {
		final Button button = new Button(parent, SWT.CHECK | SWT.LEFT);
		button.setText(text);
		button.setFont(parent.getFont());
		button.setLayoutData(new GridData(SWT.FILL,
				SWT.NONE, true, false, 6, 1));
		return button;
	}

	/**
	 * The spacer indents the text under its check box, and the text fills the remaining four of
	 * the six columns that a check box row uses.
	 */
	protected Text createText(Composite parent, String initialValue) {
		Label spacer = new Label(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, false, false);
		gd.horizontalSpan = 2;
		spacer.setLayoutData(gd);
		final Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setText(initialValue);
		text.setFont(parent.getFont());
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 4;
		text.setLayoutData(gd);
		return text;
		
	}
	
}
