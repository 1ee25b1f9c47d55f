/*
 * Provides a page for the Eclipse search dialog that gathers an expression, an activity (an open
 * workspace project with the fourglStudio nature), component types, packages, two options and a
 * From/To range, then runs an ApplicationSearchQuery in the background. createControl builds the
 * widgets, picks a starting project and restores stored choices. Every widget change goes through
 * updateOKStatus, which runs the checks in isValidSearchAction and turns the container's search
 * action on or off. performAction calls newQuery, which first saves the expression history and all
 * settings and then builds the query from the widgets. Settings live in a dialog-settings section
 * named after the project's software application, so switching the activity to a project of
 * another application reloads that application's stored choices.
 */
package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.proxy.FourglStudioCapabilities;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.search.ApplicationSearchQuery;
import com.branerix.projectserver.ERPPackage;
import com.branerix.projectserver.IProjectProperties;
import com.branerix.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogMessageArea;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The search dialog hands this page its container through setContainer. That must happen before
 * createControl, because createControl ends with updateOKStatus, which reads the container.
 */
public class ApplicationSearchDialog extends DialogPage implements ISearchPage {

	/**
	 * Caps only how many expressions writeConfiguration stores; the in-memory history list itself
	 * is never trimmed.
	 */
	private static final int HISTORY_SIZE = 12;
	
	/**
	 * Prefix for the settings section name and for most stored keys.
	 */
	private static final String PAGE_NAME = "ApplicationSearchPage"; //$NON-NLS-1$

	/**
	 * Each key below is stored as PAGE_NAME plus the key, except the two history keys, which are
	 * used bare; the history key also gets an index appended, e.g. "EXPRESSION0", "EXPRESSION1".
	 */
	private static final String STORE_VALUES_PRESENT = "VALUES_PRESENT";
	private static final String STORE_CASE_SENSITIVE = "CASE_SENSITIVE";
	private static final String STORE_FROM_RANGE = "FROM_RANGE";
	private static final String STORE_TO_RANGE = "TO_RANGE";
	private static final String STORE_EXPIRED = "IS_EXPIRED";
	private static final String STORE_ACTIVE_COMPONENTS = "ACTIVE_COMP";
	private static final String STORE_ACTIVE_CPACS = "ACTIVE_CPAC"; 
	private static final String STORE_HISTORY = "EXPRESSION";
	private static final String STORE_HISTORY_SIZE = "HISTORY_SIZE";
	/**
	 * Most recent expression first; addExpressionToHistoy and readConfiguration remove an entry
	 * before adding it, so the list holds no duplicates.
	 */
	private List<String> fPreviousSearchPatterns = new ArrayList<String>(20);
	
	private Combo fPattern;
	private Combo cmbTask;
	private Text textFromComp;
	private Text textToComp;
	private ISearchPageContainer fContainer;

	private Button fCaseSensitive;
	private Button fInclExpired;
	private Table  tblPackages;
	private Table  tblComponents;
	/**
	 * Properties of the activity chosen in cmbTask. They are replaced by
	 * setCurrentSelectedProject. Their application name selects the settings section, and their
	 * package list fills tblPackages.
	 */
	private IProjectProperties m_projProps;
	/**
	 * Name of the project whose packages are shown in tblPackages, letting setPackages skip a
	 * refill (and keep the user's check marks) when the project has not changed.
	 */
	private String previousProject=null;
	
	/**
	 * Makes setVisible load the history and the initial expression only on the first showing.
	 */
	private boolean fFirstTime = true;
	
	private DialogMessageArea messageArea;
	
	public static final String APPLICATION_SEARCH_PAGE_ID = "com.branerix.fourglstudio.ui.dialogs.ApplicationSearchDialog";

	/**
	 * Saves history and settings before reading the widgets, so the stored state matches what is
	 * searched. Packages are collected by the first-column text (the package name). Component
	 * labels are mapped to lower-case singular type names, and a label outside the five known ones
	 * adds nothing. Example: with Sessions and Tables checked, componentTypeList becomes
	 * ["session", "table"].
	 */
	private ISearchQuery newQuery() throws CoreException {

		addExpressionToHistoy();
		writeConfiguration();
		List<String> packageList = new ArrayList<String>();
		List<String> componentTypeList = new ArrayList<String>();
		for(TableItem l_tableItem:tblPackages.getItems()){
			if(l_tableItem.getChecked()){
				packageList.add(l_tableItem.getText());
			} 
		}
		for(TableItem l_tableItem:tblComponents.getItems()){
			if(l_tableItem.getChecked()){
				if(l_tableItem.getText().equals("Sessions")){
					componentTypeList.add("session");
				} else if(l_tableItem.getText().equals("Functions")){
					componentTypeList.add("function");
				} else if(l_tableItem.getText().equals("Tables")){
					componentTypeList.add("table");
				} else if(l_tableItem.getText().equals("Reports")){
					componentTypeList.add("report");
				} else if(l_tableItem.getText().equals("Libraries")){
					componentTypeList.add("library");
				} 
			}
		}
		// The From/To range texts are passed as typed, possibly empty; the project comes from
		// m_projProps, so it is the activity currently chosen.
		return new ApplicationSearchQuery(fPattern.getText(), fCaseSensitive.getSelection(), 
				fInclExpired.getSelection(), cmbTask.getText(), packageList, componentTypeList,
				this.textFromComp.getText(),this.textToComp.getText(), ((ProjectProperties) m_projProps).getProject());
	}

	/**
	 * Returning true lets the search dialog close after queuing the query; on a CoreException an
	 * error dialog shows the status and false keeps the page open.
	 */
	public boolean performAction() { 
		try {
			NewSearchUI.runQueryInBackground(newQuery());
			return true;
		} catch (CoreException e) {
			ErrorDialog.openError(getShell(), "TITLE", "Problem Message", e.getStatus()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return false;
	}

	private String getPattern() {
		return fPattern.getText();
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * The order matters. messageArea must exist before setErrorMessage is used, m_projProps must
	 * be set before the package table is filled and before validation, and every widget must exist
	 * before readConfiguration writes into them and updateOKStatus checks them.
	 */
	public void createControl(final Composite parent) {

		// A form-layout strip on top of the page holds the message area, where validation errors
		// appear.
		Composite titleArea = new Composite(parent, SWT.NONE);
		
		FormLayout tLay = new FormLayout();
		tLay.marginHeight = 0;
		tLay.marginWidth = 2;
		titleArea.setLayout(tLay);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.verticalAlignment = SWT.TOP;
		titleArea.setLayoutData(layoutData);
	
		messageArea = new DialogMessageArea();
		messageArea.createContents(titleArea);
		// The title part is left empty; only the message line is used to show errors.
		messageArea.setTitleLayoutData(null);
		messageArea.showTitle("", null);
		messageArea.setMessageLayoutData(createMessageAreaData());

		setErrorMessage(null);
		
		// Starting project: from the selection, the active editor, or the first fourglStudio
		// project, as chosen by getCurrentSelectedProject.
		m_projProps = new ProjectProperties(getCurrentSelectedProject());
	
		Composite result= new Composite(parent, SWT.NONE);
		// Two-column grid: Activity and Expression each span both columns, then Component Types
		// sits beside Package Selection, and Options beside Range.
		GridLayout layout= new GridLayout(2, false);
		layout.horizontalSpacing = 10;
		result.setLayout(layout);

		Control activityComposite= createTaskSelectionControl(result);
		activityComposite.setLayoutData(new GridData(SWT.FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false, 2, 1));
		
		//Pattern
		Control expressionComposite= createExpression(result);
		expressionComposite.setLayoutData(new GridData(SWT.FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false, 2, 1));

		Control compTypes=createCompTypes(result);
		compTypes.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Control packageRange=createPackageRange(result);
		packageRange.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		// The layout data set here replaces the two-column span that createSearchOptions and
		// createSearchRange give their groups, so each takes one cell.
		Control searchOptions= createSearchOptions(result);
		searchOptions.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		Control searchRanges= createSearchRange(result);
		searchRanges.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		setControl(result);
		Dialog.applyDialogFont(result);
		if (result != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(result, "com.branerix.fourglstudio.help.ApplicationSearchDialog"); //$NON-NLS-1$
		}
		
		// Restores the stored choices of the current application, or, on first use, stores the
		// current defaults.
		readConfiguration();
		updateOKStatus();
	}
	
	/**
	 * Sets the current error message.
	 * 
	 * @param newErrorMessage
	 *            a message, or <code>null</code> to clear
	 */
	public void setErrorMessage(String newErrorMessage) {
		if (newErrorMessage == null)
			messageArea.clearErrorMessage();
		else {
			messageArea.updateText(newErrorMessage, IMessageProvider.ERROR);
		}
	}
	
	/**
	 * Attaches all four edges at 0% and 100%, so the message fills the whole title strip.
	 */
	private FormData createMessageAreaData() {
		FormData messageData = new FormData();
		messageData.top = new FormAttachment(0);  
		messageData.bottom = new FormAttachment(100);  
		messageData.right = new FormAttachment(100);
		messageData.left = new FormAttachment(0);
		return messageData;
	}
	
	/**
	 * Tries, in order: a project as the selection, the project of the first IResource in a
	 * structured selection, the project of the file in the active editor, and finally the first
	 * workspace project with the fourglStudio nature. Returns null when none of these yields a
	 * project.
	 */
	private IProject getCurrentSelectedProject() {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow iworkbenchwindow = wb.getActiveWorkbenchWindow();
		if (iworkbenchwindow != null) {
			ISelectionService sels = iworkbenchwindow.getSelectionService();
			ISelection sel = sels.getSelection();
			if (sel instanceof IProject) {
				return (IProject)sel;
			}
			if (sel instanceof IStructuredSelection) {
				IStructuredSelection ss = (IStructuredSelection)sel;
				// Only the first element that is an IResource counts; other elements are skipped.
				for (Iterator e = ss.iterator(); e.hasNext();) {
					Object next = e.next();
					if (next instanceof IResource) {
						return ((IResource)next).getProject();
					}
				}
			}

			IWorkbenchPage iworkbenchpage = iworkbenchwindow.getActivePage();
			if (iworkbenchpage != null) {
				IEditorPart ieditorpart = iworkbenchpage.getActiveEditor();
				if (ieditorpart != null && ieditorpart.getEditorInput() instanceof FileEditorInput) {
					// Only an active editor showing a workspace file gives a project.
					FileEditorInput fei = (FileEditorInput)ieditorpart.getEditorInput();
					return fei.getFile().getProject();
				}
			}
		}
		
		// Fallback when the workbench gives no project. getNature throws CoreException for a
		// closed or missing project, and such projects are skipped by the empty catch.
		IWorkspace l_workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot l_root = l_workspace.getRoot();
		IProject pOpen =  null;
		IProject pProjects[] = l_root.getProjects();
		for (int i = 0; i < pProjects.length; i++)
		{
			try
			{
				if ((pProjects[i].getNature("com.branerix.fourglstudio.core.fourglStudio")) == null)
				{
					continue;
				}

				return pProjects[i];
			}
			catch(CoreException e)
			{
			}
		}
		return pOpen;
	}
	
	/**
	 * Finds the fourglStudio project whose name equals the Activity text and replaces m_projProps
	 * with its properties; if no project matches, m_projProps stays unchanged.
	 */
	private void setCurrentSelectedProject() {
		IWorkspace l_workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot l_root = l_workspace.getRoot();

		IProject pProjects[] = l_root.getProjects();
		for (int i = 0; i < pProjects.length; i++)
		{
			try
			{
				if (pProjects[i].getNature("com.branerix.fourglstudio.core.fourglStudio") == null)
				{
					continue;
				}

				if (pProjects[i].getName().equals(cmbTask.getText())) {
					m_projProps = new ProjectProperties(pProjects[i].getProject());
					return;
				}
				
			}
			catch(CoreException e)
			{
			}
		}
	}

	/**
	 * Builds the read-only Activity combo listing every open project that has the fourglStudio
	 * nature.
	 */
	private Control createTaskSelectionControl(Composite parent) {
		Composite result= new Composite(parent, SWT.NONE);

		GridLayout layout= new GridLayout(2, false);
		layout.marginWidth= 0;
		layout.marginHeight= 0;
		result.setLayout(layout);
		
		Label lbl=new Label(result, SWT.LEFT);
		lbl.setText("Activity");
		lbl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
		
		cmbTask= new Combo(result, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
		// The application name is captured before the switch so the two can be compared.
		// setPackages refills the table only when the project name changed, and readConfiguration
		// runs only when the application changed, because settings are keyed by application. Two
		// projects of the same application therefore keep the current check marks and options.
		cmbTask.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String previousApplication = m_projProps.getSoftwareApplicationName();
				setCurrentSelectedProject();
				setPackages();
				if(!previousApplication.equals(m_projProps.getSoftwareApplicationName())){
					readConfiguration();
				}
				
				updateOKStatus();
			}
		});
		
		//get the list of 4gls projects
		IProject[] taskList= ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i =0; i < taskList.length; i++) {
			try {
				// hasNature is checked only after isOpen, so closed projects are left out of the
				// list.
				if (taskList[i].isOpen() && taskList[i].hasNature("com.branerix.fourglstudio.core.fourglStudio")) {
					cmbTask.add(taskList[i].getName());
				}
			} catch (CoreException x) {
				FourglstudioUiPlugin.log(x);
			}
		}
		GridData gd = new GridData(SWT.NONE, SWT.NONE, false, false);
		gd.widthHint = 200;
		gd.horizontalSpan = 4;
		cmbTask.setLayoutData(gd);
		
		//set the current selected project (or first 4gls project)
		cmbTask.setText(getCurrentSelectedProject().getName());
		return result;
	}
	
	/**
	 * Builds the editable Expression combo; both picking a history entry and typing trigger
	 * revalidation, so the search action follows the text.
	 */
	private Control createExpression(Composite parent) {
		Composite result= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout(2, false);
		layout.marginWidth= 0;
		layout.marginHeight= 0;
		result.setLayout(layout);

		Label label= new Label(result, SWT.LEFT);
		label.setText("Expression");
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
		
		fPattern= new Combo(result, SWT.SINGLE | SWT.BORDER | SWT.FLAT);
		fPattern.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateOKStatus();
			}
		});

		fPattern.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateOKStatus();
			}
		});

		GridData data= new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		// Width hint of about 50 average characters of the dialog font.
		data.widthHint= convertWidthInCharsToPixels(50);
		fPattern.setLayoutData(data);
		return result;
	}
	
	/*
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		if (visible && fPattern != null) {
			if (fFirstTime) {
				fFirstTime= false;
				fPattern.removeAll();
				fPattern.setItems(getPreviousSearchPatterns());
				if (!initializePatternControl())
					fPattern.select(0);
			}
			fPattern.setFocus();
		}
		updateOKStatus();
		super.setVisible(visible);
	}
	
	/**
	 * Must run after setContainer, since it drives the container's search action.
	 */
	final void updateOKStatus() {
		boolean isValid= isValidSearchAction();
		getContainer().setPerformActionEnabled(isValid);
	}

	/**
	 * Checks run in a fixed order and the first failure leaves its message: back-end support,
	 * non-blank expression, at least one component type, at least one package. Only when all pass
	 * is the error cleared and the search enabled.
	 */
	private boolean isValidSearchAction(){
		if(!isValidVersionBackEnd()){
			return false;
		}
		if (getPattern() == null || getPattern().trim().length() == 0) {
			setErrorMessage("No expression specified.");
			return false;
		}
		if (!oneChecked(tblComponents.getItems())) {
			setErrorMessage("No components selected.");
			return false;
		}
		if (!oneChecked(tblPackages.getItems())) {
			setErrorMessage("No packages selected.");
			return false;
		}
		
		setErrorMessage(null);
		messageArea.showTitle("", null);
		return true;
	}

	/**
	 * Returns false for an empty table. An activity with no active packages therefore always
	 * blocks the search.
	 */
	private boolean oneChecked(TableItem[] items) {
		for (int i = 0; i < items.length; i++) {
			TableItem l_tableItem = items[i];
			if(l_tableItem.getChecked()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks FourglStudioCapabilities whether the development-time repository address of the current
	 * project supports application search; if not, it sets the error shown on the page.
	 */
	private boolean isValidVersionBackEnd() {
		if(!(FourglStudioCapabilities.Capability.supportsApplicationSearch.hasCapability(m_projProps.getDevelopmentTimeRepositoryAddress()))){
			setErrorMessage("Application Search on ERP LN Server not supported.");
			return false;
		}
		return true;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchPage#dispose()
	 */
	public void dispose() {
		super.dispose();
	}

	/**
	 * Builds the Component Types group: a checkbox table filled by setComponentTypes, with Select
	 * All and Deselect All buttons below it.
	 */
	private Control createCompTypes(Composite parent) {
		Group result= new Group(parent, SWT.NONE);
		result.setText("Component Types");
		GridLayout layout = new GridLayout ();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;
		
		result.setLayout(layout);
		GridData gd = new GridData (SWT.FILL, SWT.FILL, false, true);
		result.setLayoutData(gd);
		
		tblComponents = new Table(result, SWT.CHECK | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		tblComponents.setHeaderVisible(true);
		GridData  gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 150;
		gridData.heightHint = 100;
		tblComponents.setLayoutData(gridData);
		TableColumn clmActive = new TableColumn(tblComponents, SWT.LEFT, 0);
		clmActive.setText("Component Type");
		clmActive.setWidth(150);
		setComponentTypes();
		// Toggling a row's check box arrives as a selection event, so each click revalidates.
		tblComponents.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent selectionEvent){
				updateOKStatus();
			}
		});
		
		Composite buttonComposite = new Composite(result, SWT.NULL);
		GridLayout  Blayout = new GridLayout(2, false);
		Blayout.marginWidth = 0;
		Blayout.marginHeight= 0;
		Blayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		buttonComposite.setLayout(Blayout);

		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		buttonComposite.setLayoutData(gd);
		
		Button selectAllButton = new Button(buttonComposite, SWT.PUSH);
		selectAllButton.setText("Select All");
		// Checks every row and then revalidates, so the search action follows the new state.
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent selectionEvent) {
				TableItem[] items = tblComponents.getItems();
				for (int i = 0; i < items.length; i++) {
					TableItem l_tableItem = items[i];
						l_tableItem.setChecked(true);
				}
				updateOKStatus();
			}
		});
		setButtonLayoutData(selectAllButton);

		Button deselectAllButton = new Button(buttonComposite, SWT.PUSH);
		deselectAllButton.setText("Deselect All");
		deselectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent selectionEvent) {
				TableItem[] items = tblComponents.getItems();
				for (int i = 0; i < items.length; i++) {
					TableItem l_tableItem = items[i];
					 l_tableItem.setChecked(false);
				}
				updateOKStatus();
			}
		});
		setButtonLayoutData(deselectAllButton);
		
		return result;
	}
	
	/**
	 * Buttons are at least 61 dialog units wide, or wider if their label needs it.
	 */
	protected GridData setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		int widthHint = convertHorizontalDLUsToPixels(61);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = Math.max(widthHint, minSize.x);
		button.setLayoutData(data);
		return data;
	}
	
	/**
	 * The five labels here must match the strings newQuery maps to type names and the text stored
	 * by writeConfiguration. Every row starts checked.
	 */
	private void setComponentTypes(){
		String CompTypes[] = {"Sessions", "Functions", "Tables", "Reports", "Libraries"};
		tblComponents.removeAll();
		for(int i=0;i<CompTypes.length;i++){
			TableItem row = new TableItem(tblComponents, SWT.NONE, i);
			String rowText[] = {CompTypes[i]};
			row.setText(rowText);
			row.setChecked(true);
		}
	}
	
	/**
	 * Builds the Package Selection group: a two-column checkbox table of package name and
	 * description, with Select All and Deselect All buttons.
	 */
	private Control createPackageRange(Composite parent) {
		Group result= new Group(parent, SWT.NONE);
		result.setText("Package Selection");
		
		GridLayout layout = new GridLayout ();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;
		result.setLayout(layout);
		GridData gd = new GridData (SWT.FILL, SWT.FILL, false, true);
		result.setLayoutData(gd);
		
		tblPackages = new Table(result, SWT.CHECK | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		tblPackages.setHeaderVisible(true);
		GridData  gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 150;
		gridData.heightHint = 100;
		tblPackages.setLayoutData(gridData);
		TableColumn clmActive = new TableColumn(tblPackages, SWT.LEFT, 0);
		clmActive.setText("Package");
		clmActive.setWidth(70);
		TableColumn clmPackage = new TableColumn(tblPackages, SWT.LEFT, 1);
		clmPackage.setText("Description");
		clmPackage.setWidth(150);
		setPackages();
		// As with component types, each check-box click revalidates so the package check is
		// current.
		tblPackages.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent selectionEvent){
				updateOKStatus();
			}
		});
		
		Composite buttonComposite = new Composite(result, SWT.NULL);
		GridLayout  Blayout = new GridLayout(2, false);
		Blayout.marginWidth = 0;
		Blayout.marginHeight= 0;
		Blayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		buttonComposite.setLayout(Blayout);

		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		buttonComposite.setLayoutData(gd);
		
		Button selectAllButton = new Button(buttonComposite, SWT.PUSH);
		selectAllButton.setText("Select All");
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent selectionEvent) {
				TableItem[] items = tblPackages.getItems();
				for (int i = 0; i < items.length; i++) {
					TableItem l_tableItem = items[i];
							 l_tableItem.setChecked(true);
				}
				updateOKStatus();
			}
		});
		setButtonLayoutData(selectAllButton);

		Button deselectAllButton = new Button(buttonComposite, SWT.PUSH);
		deselectAllButton.setText("Deselect All");
		deselectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent selectionEvent) {
				TableItem[] items = tblPackages.getItems();
				for (int i = 0; i < items.length; i++) {
					TableItem l_tableItem = items[i];
							 l_tableItem.setChecked(false);
				}
				updateOKStatus();
			}
		});
		setButtonLayoutData(deselectAllButton);
		
		return result;
	}
	
	/**
	 * Refills the table only when the project changed; otherwise the user's check marks stay. Only
	 * packages whose active flag equals "yes", ignoring case, are shown, and each starts checked.
	 * i counts only the rows inserted, so rows keep the order of getPackages.
	 */
	private void setPackages(){
		if(m_projProps.getProjectName().equals(previousProject)){
			return;
		}
		previousProject = m_projProps.getProjectName();
		
		List<ERPPackage> appPackages = m_projProps.getPackages();
		tblPackages.removeAll();
		int i=0;
		for(ERPPackage erpPackage:appPackages){
			if(erpPackage.getIsActive().equalsIgnoreCase("yes")){
				String rowText[] = {erpPackage.getPackageName(), erpPackage.getPackageDescription()};
				TableItem row = new TableItem(tblPackages, SWT.NONE, i);
				row.setText(rowText);
				row.setChecked(true);
				i++;
			 }
		 }	
	}
	
	/**
	 * Two independent check boxes whose states are passed to the query and stored in settings.
	 */
	private Control createSearchOptions(Composite parent) {
		Group result= new Group(parent, SWT.NONE);
		result.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		result.setText("Options");

		result.setLayout(new GridLayout(1, false));

		fCaseSensitive= new Button(result, SWT.CHECK);
		fCaseSensitive.setText("Case Sensitive");

		fInclExpired= new Button(result, SWT.CHECK);
		fInclExpired.setText("Including expired");
		
		return result;
	}
	
	/**
	 * From and To accept at most 20 characters each. Clear Range empties both and revalidates.
	 */
	private Control createSearchRange(Composite parent) {
		Group result= new Group(parent, SWT.NONE);
		result.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		result.setText("Range");

		GridLayout layout = new GridLayout(2, false);
		result.setLayout(layout);

		Label lbl = new Label(result, SWT.NONE);
		lbl.setText("From");
		textFromComp = new Text(result, SWT.LEFT | SWT.BORDER | SWT.FLAT);
		textFromComp.setTextLimit(20);

		lbl = new Label(result, SWT.NONE);
		lbl.setText("To");
		textToComp = new Text(result, SWT.SINGLE | SWT.BORDER);
		textToComp.setTextLimit(20);

		GridData gridData = (new GridData(SWT.FILL, SWT.FILL, true, true));
		textFromComp.setLayoutData(gridData);
		textToComp.setLayoutData(gridData);

		Composite buttonComposite = new Composite(result, SWT.NULL);
		GridLayout  button_layout = new GridLayout(2, false);
		button_layout.marginWidth = 0;
		button_layout.marginHeight= 0;
		button_layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		buttonComposite.setLayout(button_layout);

		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		buttonComposite.setLayoutData(gd);
		
		Button clearRangeButton = new Button(buttonComposite, SWT.PUSH);
		clearRangeButton.setText("Clear Range");
		clearRangeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent selectionEvent) {
				textFromComp.setText("");
				textToComp.setText("");
				updateOKStatus();
			}
		});
		setButtonLayoutData(clearRangeButton);

		return result;
	}

	/**
	 * Called by the search dialog before createControl; the container is needed by updateOKStatus
	 * and initializePatternControl.
	 */
	public void setContainer(ISearchPageContainer container) {
		fContainer= container;
	}

	private ISearchPageContainer getContainer() {
		return fContainer;
	}

	/**
	 * Returns true only when the container's selection is a non-empty text selection with non-null
	 * text; that text becomes the expression.
	 */
	private boolean initializePatternControl() {
		ISelection selection= fContainer.getSelection();
		if (selection instanceof ITextSelection && !selection.isEmpty()) {
			String text= ((ITextSelection)selection).getText();
			if (text != null) {
				fPattern.setText(text);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Copies the history into an array in list order, most recent first, for Combo.setItems.
	 */
	private String[] getPreviousSearchPatterns() {
		int size= fPreviousSearchPatterns.size();
		String[] patterns= new String[size];
		for (int i= 0; i < size; i++)
			patterns[i]= fPreviousSearchPatterns.get(i);
		return patterns;
	}
	
	/**
	 * Moves the current expression to the front. Example: history [b, a] and a search for a gives
	 * [a, b].
	 */
	private void addExpressionToHistoy() {
		String pattern= getPattern();
		fPreviousSearchPatterns.remove(pattern);
		fPreviousSearchPatterns.add(0, pattern);
	}

	/**
	 * Each software application gets its own section, named PAGE_NAME plus the application name,
	 * created on first use.
	 */
	private IDialogSettings getDialogSettings() {
		IDialogSettings settings = FourglstudioUiPlugin.getDefault().getDialogSettings();
		String l_sectionName = PAGE_NAME+m_projProps.getSoftwareApplicationName();
		IDialogSettings section = settings.getSection(l_sectionName);
		if (section == null) {
			section = settings.addNewSection(l_sectionName);
		}
		return section;
	}
	
	/**
	 * The VALUES_PRESENT flag tells whether this section was ever written; if it was not,
	 * writeConfiguration stores the current widget state so the next read finds values.
	 */
	private void readConfiguration() {
		IDialogSettings s = getDialogSettings();
		if (s.getBoolean(PAGE_NAME+STORE_VALUES_PRESENT)) {
			fCaseSensitive.setSelection(s.getBoolean(PAGE_NAME+STORE_CASE_SENSITIVE));
			fInclExpired.setSelection(s.getBoolean(PAGE_NAME+STORE_EXPIRED));
			textFromComp.setText(s.get(PAGE_NAME+STORE_FROM_RANGE));
			textToComp.setText(s.get(PAGE_NAME+STORE_TO_RANGE));
				
			String componentsActive = s.get(PAGE_NAME+STORE_ACTIVE_COMPONENTS);
			
			TableItem[] items = tblComponents.getItems();
			for (int i = 0; i < items.length; i++) {
				TableItem l_tableItem = items[i];
				// A component row is checked when its label occurs anywhere in the stored string,
				// e.g. ":Sessions::Tables:" checks Sessions and Tables.
				l_tableItem.setChecked(componentsActive.contains(l_tableItem.getText()));
			}

			String cpacsActive = s.get(PAGE_NAME+STORE_ACTIVE_CPACS);
			TableItem[] cpacs = tblPackages.getItems();
			for (int i = 0; i < cpacs.length; i++) {
				TableItem l_tableItem = cpacs[i];
				// Package names are matched with their colons, so a stored ":AB:" does not check a
				// package named A.
				l_tableItem.setChecked(cpacsActive.contains(":" + l_tableItem.getText() + ":"));
			}
			
			try {
				// The history is cleared first, then rebuilt in stored order with duplicates
				// dropped. If the size key is missing or not a number, getInt throws
				// NumberFormatException. In that case the history stays empty and the combo items
				// are left as they were.
				fPreviousSearchPatterns.removeAll(fPreviousSearchPatterns);
				int historySize= s.getInt(STORE_HISTORY_SIZE);
				for (int i= 0; i < historySize; i++) {
					String data= s.get(STORE_HISTORY + i);
					fPreviousSearchPatterns.remove(data);
					fPreviousSearchPatterns.add(data);
				}
				fPattern.removeAll();
				fPattern.setItems(getPreviousSearchPatterns());
			} catch (NumberFormatException e) {
			}
		} else {
			writeConfiguration();
		}
	}
	
	/**
	 * Writes the flag, the options, the range and the checked rows of both tables. Each checked
	 * name is wrapped in colons, e.g. Sessions and Tables checked gives ":Sessions::Tables:".
	 */
	private void writeConfiguration() {
		IDialogSettings s = getDialogSettings();
		
		s.put(PAGE_NAME+STORE_VALUES_PRESENT, true);
		
		s.put(PAGE_NAME+STORE_CASE_SENSITIVE, fCaseSensitive.getSelection());
		s.put(PAGE_NAME+STORE_EXPIRED, fInclExpired.getSelection());
		
		s.put(PAGE_NAME+STORE_FROM_RANGE, textFromComp.getText());
		s.put(PAGE_NAME+STORE_TO_RANGE, textToComp.getText());

		TableItem[] comps = tblComponents.getItems();
		StringBuilder componentsActive = new StringBuilder();
		for (int i = 0; i < comps.length; i++) {
			TableItem l_tableItem = comps[i];
					if (l_tableItem.getChecked()) {
				componentsActive.append(":").append(l_tableItem.getText()).append(":"); 
			}
		}
		s.put(PAGE_NAME+STORE_ACTIVE_COMPONENTS, componentsActive.toString());
		
		StringBuilder cpacsActive = new StringBuilder();
		TableItem[] cpacs = tblPackages.getItems();
		for (int i = 0; i < cpacs.length; i++) {
			TableItem l_tableItem = cpacs[i];
					if (l_tableItem.getChecked()) {
				cpacsActive.append(":").append(l_tableItem.getText()).append(":");
			}
		}
		s.put(PAGE_NAME+STORE_ACTIVE_CPACS, cpacsActive.toString());
		
		// Stores at most HISTORY_SIZE entries. Example: 15 remembered expressions store a size of
		// 12 and keys EXPRESSION0 to EXPRESSION11. Keys beyond the stored size are not read back,
		// because readConfiguration reads only that many.
		int historySize= Math.min(fPreviousSearchPatterns.size(), HISTORY_SIZE);
		s.put(STORE_HISTORY_SIZE, historySize);
		for (int i= 0; i < historySize; i++) {
			s.put(STORE_HISTORY + i, fPreviousSearchPatterns.get(i));
		}
	}	
}
