/*
 * Shows a modal, resizable dialog with two tabs for picking components of the selected project:
 * one looks them up by code, the other searches by description. Both tabs call back into this
 * dialog. They query the store through getComponents(String, ...) and searchComponents, and each
 * tab's type filter and result limit live in its own SelectedComponentTypes. When OK is pressed,
 * the active tab's selection goes to getComponents(CMComponentProperties[], boolean), which copies
 * each component into the workspace under a progress monitor while autobuild is off. Search
 * preferences are written back on every button press, and the dialog closes only if the checkbox
 * asks for it.
 */
package com.branerix.fourglcm.ui.dialogs;

import com.branerix.fourglcm.core.model.IContainer;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglcm.ui.preferences.FourglcmPreferences;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.progress.IProgressService;

public class SelectComponentDialog extends Dialog {
	/**
	 * Default result limit per search. It is used when no stored limit exists or the stored limit
	 * parses to 0.
	 */
	protected static final int MAX_COMPONENT_SEARCH = 50;

	/**
	 * The tab labels are also how buttonPressed tells which tab is active, so renaming one changes
	 * that dispatch.
	 */
	protected static final String TAB_NAME = "Select on code";
	protected static final String TAB_DESCRIPTION = "Search on description";

	/**
	 * Shared images are created once per class load and never disposed here. isFolder relies on
	 * comparing against this exact instance.
	 */
	protected static final Image IMAGE_FOLDER = FourglstudioUiPlugin.getImageDescriptor(
			"obj16/fldr_obj.gif").createImage();
	static final Image IMAGE_SELECTION = FourglstudioUiPlugin.getImageDescriptor(
	"option_menu.gif").createImage();

	/**
	 * Type string that marks a folder row rather than a component; getImage checks for it before
	 * resolving a ComponentFileType.
	 */
	protected static final String TYPE_FOLDER = "folder";

	/**
	 * Initial shell size, used both for setSize and for centering in configureShell.
	 */
	private static int DEFAULT_SIZE_X = 550;

	private static int DEFAULT_SIZE_Y = 420;

	protected IProject m_selectedProject;
	protected Shell m_shell;
	/**
	 * Store for the selected project, created in the constructor and used for every listing,
	 * search and copy.
	 */
	ICMStore m_cmStore;

	Button m_button_OK;

	protected SelectComponentNameTab m_nameTab;
	protected SelectComponentDescriptionTab m_descriptionTab;
	protected TabFolder m_tabFolder;
	protected TabItem m_tabItemName;
	protected TabItem m_tabItemDescription;

	/**
	 * Stays null when the store throws, because getPackageList swallows the exception.
	 */
	public List<IContainer> m_packageModules;

	private FourglcmPreferences m_preferences;

	/**
	 * One filter per tab. Name and description searches keep separate type selections, limits and
	 * persisted strings.
	 */
	protected SelectedComponentTypes m_selectedNameTypes;
	protected SelectedComponentTypes m_selectedDescriptionTypes;
	protected String m_selectedCompTypeName = null;

	/**
	 * Cleared when a retrieval starts and set again after the result message or on non-OK buttons.
	 * Other classes read it to decide about focus.
	 */
	public boolean m_setfocus;

	/**
	 * Records whether the editor for the last single retrieved component opened. It is only
	 * updated when exactly one component was copied.
	 */
	public boolean m_editor_opened;

	private Button doLeaveDialogButton;

	/**
	 * Initial state of the close-after-processing checkbox. The SelectedComponentTypes
	 * constructors set it, and the description filter is built last, so its stored flag wins.
	 */
	protected boolean m_defaultLeave;

	/**
	 * Shell captured in configureShell, reactivated when OK keeps the dialog open.
	 */
	protected Shell l_shell;

	/**
	 * Select Component Dialog for tab all components
	 */
	public SelectComponentDialog(Shell a_shell, IProject selectedProject) {
		super(a_shell);
		m_shell = a_shell;
		m_selectedProject = selectedProject;
		m_cmStore = CMFactory.createCMStore(selectedProject);

		// Loading packages and building filters in the constructor means both are ready before
		// createDialogArea builds the tabs that read them.
		getPackageList();
		setComponentTypeData();
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL
				| SWT.RESIZE);
	}

	/**
	 * Select Component Dialog for the component type(s) given by
	 * a_compTypeName
	 */
	public SelectComponentDialog(Shell a_shell, IProject a_selectedProject, String a_compTypeName) {
		super(a_shell);
		m_shell = a_shell;
		m_selectedProject = a_selectedProject;
		m_cmStore = CMFactory.createCMStore(a_selectedProject);

		getPackageList();

		// Must be assigned before setComponentTypeData so the type filters are built with the
		// caller's type name known.
		m_selectedCompTypeName = a_compTypeName;
		setComponentTypeData();
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL
				| SWT.RESIZE);
	}

	protected void getPackageList() {
		try {
			m_packageModules = m_cmStore.getPackagesAndModules(false);
		} catch (Exception e) {
		}
	}

	protected void setComponentTypeData() {
		// Builds a type-to-name table covering every ComponentFileType. The name tab defaults to
		// all types and the description tab to Library, Message, Question, Label and Domain. Both
		// filters share the same table instance.
		m_preferences = FourglcmPreferences.getCMPreferences();
		String searchCodeComp = m_preferences.getSearchCodeComponents();
		String searchDescComp = m_preferences.getSearchDescComponents();
		Hashtable<String, String> allSelectionNames = new Hashtable<String, String>();
		ArrayList<String> defaultSelectionNames = new ArrayList<String>();
		for (ComponentFileType type : ComponentFileType.values()) {
			allSelectionNames.put(type.getItemType(), type.getItemName());
			defaultSelectionNames.add(type.getItemType());
		}
		m_selectedNameTypes = new SelectedComponentTypes(searchCodeComp, true, allSelectionNames, defaultSelectionNames);
		// The description tab's defaults also act as its allowed set, because isEnabled checks
		// this list when not in code mode.
		defaultSelectionNames = new ArrayList<String>(Arrays.asList(
				ComponentFileType.Library.getItemType(),
				ComponentFileType.Message.getItemType(),
				ComponentFileType.Question.getItemType(),
				ComponentFileType.Label.getItemType(),
				ComponentFileType.Domain.getItemType()
		));
		m_selectedDescriptionTypes = new SelectedComponentTypes(searchDescComp, false, allSelectionNames, defaultSelectionNames);
	}


	@Override
	protected void configureShell(Shell shell) {
		shell.setText("Select Component(s)");
		shell.setSize(DEFAULT_SIZE_X, DEFAULT_SIZE_Y);

		// Centers the default-sized shell on the primary monitor. For a 1920x1080 monitor the
		// location is (960-275, 540-210) = (685, 330).
		Rectangle primaryDisplay = shell.getDisplay().getPrimaryMonitor()
				.getBounds();

		int iY = primaryDisplay.height / 2;
		int iX = primaryDisplay.width / 2;
		int iX1 = DEFAULT_SIZE_X / 2;
		int iY1 = DEFAULT_SIZE_Y / 2;

		shell.setLocation(iX - iX1, iY - iY1);
		l_shell = shell;
		// The base class is called after sizing and positioning, so our size and location are
		// already set before it runs.
		super.configureShell(shell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		getShell().setImage(
				FourglstudioUiPlugin.IMAGE_SEARCH_COMP);

		Composite composite = (Composite) super.createDialogArea(parent);

		new Label(composite, SWT.NULL).setText("Activity: " + m_selectedProject.getName());

		m_tabFolder = new TabFolder(composite, SWT.FLAT);

		m_tabItemName = new TabItem(m_tabFolder, SWT.FLAT);
		m_tabItemName.setText(TAB_NAME);
		m_tabItemName.setToolTipText(
				"Select component(s) based on component name");

		m_tabItemDescription = new TabItem(m_tabFolder, SWT.FLAT);
		m_tabItemDescription.setText(TAB_DESCRIPTION);
		m_tabItemDescription.setToolTipText(
				"Select/Search component(s) based on description/Key");

		// Tab items must exist before createTabs, since it attaches each tab's composite as the
		// control of these items.
		createTabs();

		new Label(composite, SWT.NULL).setText(""); //$NON-NLS-1$

		this.doLeaveDialogButton = new Button(composite, SWT.CHECK | SWT.LEFT);
		this.doLeaveDialogButton.setText("Close Dialog after processing selection"); //$NON-NLS-1$
		// Starts from the stored preference; getConfigurationString later reads this button's live
		// state.
		this.doLeaveDialogButton.setSelection(this.m_defaultLeave);
		GridData gd = new GridData(SWT.LEFT, SWT.NONE, true, false);
		gd.horizontalSpan = 3;
		this.doLeaveDialogButton.setLayoutData(gd);

		m_tabFolder.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent a_e) {
				// nothing
			}

			@Override
			// when selecting another tab.
			public void widgetSelected(SelectionEvent a_e) {
				TabItem ti = (TabItem) a_e.item;
				// Switching tabs lets the newly shown tab refresh its own state, including the OK
				// button as createContents relies on.
				if (ti.equals(m_tabItemDescription)) {
					m_descriptionTab.tabSelected();
				} else {
					m_nameTab.tabSelected();
				}
			}
		});

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 3;
		layout.marginHeight = 5;
		layout.verticalSpacing = 4;
		composite.setLayout(layout);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData = new GridData(GridData.FILL_BOTH);
		m_tabFolder.setLayoutData(gridData);

		// Add standard help listener
		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.branerix.fourglstudio.help.SelectComponentDialog");
		}

		return composite;
	}

	/**
	 * Each tab object receives this dialog so it can reach the store, the type filters and
	 * m_button_OK. A single GridLayout instance is applied to both tab composites.
	 */
	protected void createTabs() {

		Composite compositeNameTab = new Composite(m_tabFolder, SWT.NONE);
		m_nameTab = new SelectComponentNameTab(this);
		m_nameTab.createNameTab(compositeNameTab);
		m_tabItemName.setControl(compositeNameTab);

		Composite compositeDescriptionTab = new Composite(m_tabFolder, SWT.NONE);
		m_descriptionTab = new SelectComponentDescriptionTab(this);
		m_descriptionTab.createDescriptionTab(compositeDescriptionTab);
		m_tabItemDescription.setControl(compositeDescriptionTab);

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 3;
		layout.marginHeight = 5;
		layout.verticalSpacing = 4;
		compositeNameTab.setLayout(layout);

		compositeDescriptionTab.setLayout(layout);
	}

	/**
	 * Runs in the UI thread (fork false) without cancel, so message boxes can be opened from
	 * inside the runnable. When bSure is true, each item is a definite component to fetch and
	 * errors are reported one by one. When false, the items are candidate types for a single name,
	 * and a summary is shown at the end.
	 */
	public void getComponents(final CMComponentProperties[] componentsToGet, final boolean bSure) {
		// run with a progress dialog
		final int totalWork = componentsToGet.length;
		IProgressService progressService = PlatformUI.getWorkbench()
				.getProgressService();
		m_setfocus = false;
		try {

			progressService.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {

					Vector<String> vFoundComponents = new Vector<String>();
					// turn off autobuild while the components are copied
					boolean l_autoBuildState = setAutobuild(false);

					if (bSure) {
						if (totalWork == 1) {
							monitor.beginTask("Getting component", totalWork);
						} else {
							monitor.beginTask("Getting components", totalWork);
						}
					} else {
						monitor
						.beginTask("Finding component(s) to get",
								totalWork);
					}

					// Null entries are skipped but still advance the monitor, so progress always
					// reaches totalWork.
					for (int i = 0; i < totalWork; i++) {
						final CMComponentProperties comp = componentsToGet[i];

						if (comp != null) {
							if (bSure) {
								monitor.subTask("Getting (" + (i + 1) + "/"
										+ totalWork + ") " + comp.getType()
										+ " " + comp.getName());
							} else {
								monitor.subTask("Searching types ("
										+ (i + 1) + "/" + totalWork + ") "
										+ comp.getType() + " "
										+ comp.getName());
							}
							IFile newLocalComponent;
							try {
								// A CoreException means this type/name does not exist or could not
								// be copied. In search mode that is silent and simply leaves the
								// item out of vFoundComponents.
								newLocalComponent = m_cmStore.getCMComponent().copyToWorkspace(
										comp.getName(), comp.getType());
								// Stored as "type, name". The later reopen step parses the type
								// back out from before the comma.
								vFoundComponents.add(comp.getType()
										+ ", " + comp.getName());
								FourglstudioUiPlugin.getDefault()
								.selectResourceInActivityExplorer(
										newLocalComponent);
								// The editor opens only for a one-item batch. Larger batches are
								// just selected in the explorer.
								if (totalWork==1) {
									if (FourglstudioUiPlugin.getDefault().
											openComponentEditorForFile(
													newLocalComponent,
													true) != null) {
										m_editor_opened = true;
									} else {
										m_editor_opened = false;
									}
								}
							} catch (CoreException e) {
								if (bSure) {
									MessageBox eb = new MessageBox(
											m_shell, SWT.ICON_ERROR|SWT.OK);
									eb.setText("Get component result");
									eb.setMessage("Could not get " + comp.getType() + " "
											+ comp.getName() + ":\n" + e.getMessage());
									eb.open();
								}
							}

						}
						monitor.worked(1);

					}
					monitor.done();

					// restore autobuild state
					setAutobuild(l_autoBuildState);

					if (!bSure) {
						MessageBox mb = new MessageBox(
								m_shell, SWT.ICON_INFORMATION|SWT.OK);
						mb.setText("Get component result");
						if (vFoundComponents.size() > 0) {
							String sMessage = null;
							if (vFoundComponents.size() == 1) {
								// The message uses the first item's name, since in search mode
								// every candidate carries the same name under different types.
								sMessage = "Retrieved 1 component with name '" + 
								componentsToGet[0].getName()+ "'\n";	
							}
							else {
								sMessage = "Retrieved " + vFoundComponents.size() + " components with name '" + 
								componentsToGet[0].getName()+ "'\n";	
							}
							for (int i = 0; i < vFoundComponents.size(); i++) {
								sMessage = sMessage + "\n   - " + vFoundComponents.elementAt(i);
							}
							mb.setMessage(sMessage);
						} else {
							mb.setMessage("No component with name '" + 
									componentsToGet[0].getName() + "' found.");
						}
						mb.open();
						m_setfocus = true;

						// When a multi-type search hit exactly one type, the component is copied
						// again by name and the type parsed from "type, name" (for "Label, X" the
						// type is "Label"), and then opened in an editor.
						if (vFoundComponents.size()==1) {
							if (totalWork > 1) {
								IFile newLocalComponent;
								try {
									int posComma = vFoundComponents.elementAt(0).indexOf(",");
									newLocalComponent = m_cmStore.getCMComponent().copyToWorkspace(
											componentsToGet[0].getName(),
											vFoundComponents.elementAt(0).substring(0, posComma));
									if (FourglstudioUiPlugin.getDefault().
											openComponentEditorForFile(
													newLocalComponent,
													true) != null) {
										m_editor_opened = true;
									}
									else {
										m_editor_opened = false;
									}
								} catch (CoreException e) {
								}
							}
						}
						else {
							m_setfocus = true;
						}

					}
				}

				// Changes the workspace description only when the state actually differs, and
				// ignores failures to apply it. It always reports the state it found.
				private boolean setAutobuild(boolean newState) {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceDescription description = workspace
					.getDescription();
					boolean l_autoBuilding = description.isAutoBuilding();
					if (l_autoBuilding != newState) {
						description.setAutoBuilding(newState);
						try {
							workspace.setDescription(description);
						} catch (CoreException e) {
							// ignore
						}
					}
					return l_autoBuilding;
				}
			});
		} catch (Exception e) {
			// Prefers the wrapped cause, since the progress service wraps exceptions thrown by the
			// runnable.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			MessageBox mb = new MessageBox(m_shell, SWT.ICON_ERROR|SWT.OK);
			mb.setText("Get component result");
			mb.setMessage("Getting component(s) failed: " + cause);
			mb.open();
		}
	}


	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(Composite)
	 */
	public Control createContents(final Composite parent) {
		final Control control = super.createContents(parent);

		// OK starts disabled, and the name tab's tabSelected decides whether to enable it. This
		// needs both the button bar and the tabs to exist, which is why it runs after
		// super.createContents.
		m_button_OK = getButton(IDialogConstants.OK_ID);
		m_button_OK.setEnabled(false);
		// let the name tab update m_button_OK
		m_nameTab.tabSelected();

		Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
		// Close is more accurate than Cancel, because OK may keep the dialog open.
		cancelButton.setText("Close");

		return control;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Only the tab whose label matches the selected item is processed. isSelection tells
		// getComponents whether the rows are definite picks or a name to search across types.
		if (buttonId == IDialogConstants.OK_ID) {   
			TabItem selectedTab = m_tabFolder.getSelection()[0];

			if (selectedTab.getText().equals(TAB_NAME)) {
				final CMComponentProperties[] componentsToGet = m_nameTab.getSelection();
				getComponents(componentsToGet, m_nameTab.isSelection());
			}

			if (selectedTab.getText().equals(TAB_DESCRIPTION)) {
				final CMComponentProperties[] componentsToGet = m_descriptionTab.getSelection();
				getComponents(componentsToGet, m_descriptionTab.isSelection());
			}

		} else {
			m_setfocus= true;
		}
		// persist the search preferences
		storePreferences();
		// With the checkbox cleared, OK keeps the dialog open and reactivates its shell instead of
		// letting the base class close it.
		if (IDialogConstants.OK_ID == buttonId && !this.doLeaveDialogButton.getSelection()) {
			this.l_shell.setActive();
			return;
		}
		super.buttonPressed(buttonId);
	}

	protected void storePreferences() {
		// Save persistent values
		m_preferences.setSearchCodeComponents(m_selectedNameTypes.getConfigurationString());
		m_preferences.setSearchDescComponents(m_selectedDescriptionTypes.getConfigurationString());

		m_preferences.persistPreferences();		

	}

	/**
	 * Compares against the shared static image, so it only recognises rows whose image is that
	 * exact IMAGE_FOLDER.
	 */
	boolean isFolder(Image tableImage) {
		if (tableImage.equals(IMAGE_FOLDER)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Appends name-tab matches of one type to componentListData, but only if that type is ticked
	 * in the name filter. It returns true when the result count equals the limit: with limit 50
	 * and 50 rows back, more matches may exist.
	 */
	boolean getComponents(String sNameInput, 
			ComponentFileType comptype,
			Vector<CMComponentProperties> componentListData) {
		CMComponentProperties[] l_components;
		int iMaxComponents = m_selectedNameTypes.getMaxComponentsInSearch();
		if (m_selectedNameTypes.isSelected(comptype.getItemName())) {
			l_components = m_cmStore.listComponents(comptype, 
					sNameInput, iMaxComponents);	
			if (l_components != null) {
				for (int i=0;i<l_components.length;i++) {
					componentListData.add(l_components[i]);
				}
				if (iMaxComponents==l_components.length) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same contract as the code lookup, but it uses the description filter and its limit, and
	 * passes package and pattern to the store's description search.
	 */
	boolean searchComponents(String erpPackage, String searchPattern, 
			ComponentFileType compType, 		   
			Vector<CMComponentProperties> componentListData) {
		CMComponentProperties[] l_components;
		int iMaxComponents = m_selectedDescriptionTypes.getMaxComponentsInSearch();
		if (m_selectedDescriptionTypes.isSelected(compType.getItemName())) {
			l_components = m_cmStore.searchComponents(
					compType,erpPackage, searchPattern,iMaxComponents);
			if (l_components != null) {
				for (int i=0;i<l_components.length;i++) {
					componentListData.add(l_components[i]);
				}
				if (iMaxComponents==l_components.length) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Folder rows get the folder icon. Everything else is mapped from its type string to a
	 * ComponentFileType and uses the plugin's icon for that type.
	 */
	protected Image getImage(CMComponentProperties cp) {
		String sType = cp.getType();
		if (TYPE_FOLDER.equals(sType)) {
			return IMAGE_FOLDER;
		}
		ComponentFileType compType = ComponentFileType.getComponentTypeFromType(sType);
		return FourglstudioUiPlugin.getDefault().getComponentImage(compType);
	}

	/**
	 * Holds one tab's ticked type keys, its result limit and its allowed defaults, and converts
	 * them to and from the persisted configuration string. Callers pass display names, which are
	 * mapped to type keys through the shared table.
	 */
	public class SelectedComponentTypes {
		private static final String SEPERATOR = ":"; //$NON-NLS-1$
		private ArrayList<String> m_selectedComponents;
		private int m_maxComponentsInSearch;
		private boolean m_CodeSearchTypes;
		private Hashtable<String, String> m_allSelections;
		private List<String> m_defaultSelection;
		
		public SelectedComponentTypes(String sConfigurationString, boolean bCode,
				Hashtable<String, String> allSelections, List<String> defaultSelection) {

			m_CodeSearchTypes = bCode;
			m_allSelections = allSelections;
			m_defaultSelection = defaultSelection;
			// Reset here so the flag is true unless the third part of the configuration string
			// overrides it.
			SelectComponentDialog.this.m_defaultLeave = true;
			if (sConfigurationString != null && sConfigurationString.length() != 0) {
				m_selectedComponents = new ArrayList<String>();
				String[] types;

				// Format is types, limit and leave flag joined by "::", with types separated by
				// ":". Parsing ":A:B::50::true" gives [":A:B", "50", "true"], then types A and B
				// (the empty leading piece is skipped), limit 50 and flag true.
				String[] numberOfPreferences = sConfigurationString.split("::"); //$NON-NLS-1$ 
				for (int j=0;j< numberOfPreferences.length;j++) {
					String sMainType = numberOfPreferences[j];
					types = sMainType.split(SEPERATOR);
					switch (j) {
					case 0:	
						for (int i=0;i<types.length;i++) 
							if (types[i].length() != 0 ) {
								m_selectedComponents.add(types[i]);
							}
						break;
					case 1:	
						m_maxComponentsInSearch = Integer.parseInt(types[0]);
						break;
					case 2:	
						SelectComponentDialog.this.m_defaultLeave = Boolean.valueOf(types[0]);
						break;
					}			
				}
				// A string without a limit part leaves the field at 0, so it falls back to the
				// default of 50.
				if (m_maxComponentsInSearch==0) {
					m_maxComponentsInSearch = MAX_COMPONENT_SEARCH;
				}
			} else {
				// No stored string means the selection is the default list and the limit is 50.
				// m_defaultLeave stays true.
				resetToDefaults();
			}
		}

		/**
		 * Builds the string the constructor parses. Types A and B with limit 50 and the box ticked
		 * give ":" then "A:B:" then "::50:" then ":true", i.e. ":A:B::50::true". It reads the
		 * dialog's checkbox, so the dialog area must exist.
		 */
		public String getConfigurationString() {
			String sConfigurationString = SEPERATOR; // start with a :

			for (Iterator<String> iterator = m_selectedComponents.iterator(); iterator.hasNext();) {
				String compType = iterator.next();
				sConfigurationString += compType + SEPERATOR; 
			}
			sConfigurationString += SEPERATOR + m_maxComponentsInSearch + SEPERATOR;
			sConfigurationString += SEPERATOR + SelectComponentDialog.this.doLeaveDialogButton.getSelection();
			return sConfigurationString;
		}
		/**
		 * Looks up the type key whose display name equals compTypeName, then checks whether that
		 * key is ticked. An unknown name yields false.
		 */
		public boolean isSelected(String compTypeName) {
			String typeName = null;
			String type = null;
			Enumeration<String> types = m_allSelections.keys();
			boolean typeFound = false;
			while (types.hasMoreElements()) {
				type = types.nextElement();
				typeName = m_allSelections.get(type);
				if (typeName.equals(compTypeName)) {
					typeFound = true;
					break;
				}
			}
			if (typeFound) {
				return m_selectedComponents.contains(type);				
			}
			return false;
		}

		/**
		 * In code mode every type may be ticked. In description mode only types in the default
		 * list are allowed, so the description tab is limited to its five defaults.
		 */
		boolean isEnabled(String compTypeName) {
			// at the name tab, all components types can be searched for
			if (m_CodeSearchTypes) {
				return true;
			}	
			String typeName = null;
			String type = null;
			Enumeration<String> types = m_allSelections.keys();
			boolean typeFound = false;
			while (types.hasMoreElements()) {
				type = types.nextElement();
				typeName = m_allSelections.get(type);
				if (typeName.equals(compTypeName)) {
					typeFound = true;
					break;
				}
			}
			if (typeFound) {
				return m_defaultSelection.contains(type);				
			}
			return false;
		}

		/**
		 * Unknown display names are ignored. Ticking an already ticked type adds the key a second
		 * time, and unticking removes one occurrence.
		 */
		void setSelection(String compTypeName, boolean selection) {
			String typeName = null;
			String type = null;
			Enumeration<String> types = m_allSelections.keys();
			boolean typeFound = false;
			while (types.hasMoreElements()) {
				type = types.nextElement();
				typeName = m_allSelections.get(type);
				if (typeName.equals(compTypeName)) {
					typeFound = true;
					break;
				}
			}
			if (typeFound) {
				if (selection) {
					m_selectedComponents.add(type);
				} else {
					m_selectedComponents.remove(type);
				}
			}
		}

		void setMaxComponentsInSearch(int iMaxComponents) {
			m_maxComponentsInSearch = iMaxComponents;
		}
		public int getMaxComponentsInSearch() {
			return m_maxComponentsInSearch;
		}
		/**
		 * Copies the defaults, so later ticks and unticks do not alter m_defaultSelection, which
		 * isEnabled still relies on.
		 */
		void resetToDefaults() {
			m_selectedComponents = new ArrayList<String>();
			m_selectedComponents.addAll(m_defaultSelection);
			m_maxComponentsInSearch = MAX_COMPONENT_SEARCH;
		}

		protected Hashtable<String, String> getAllSelections() {
			return m_allSelections;
		}
	}

	/**
	 * Returns the raw type string of the row, not the display name from the type table.
	 */
	public String getTypeName(CMComponentProperties a_cp) {
		return a_cp.getType();
	}

}
