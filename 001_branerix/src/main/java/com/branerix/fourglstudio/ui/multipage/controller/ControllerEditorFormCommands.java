/*
 * Provides the Form Commands page of the controller editor: a movable tree lists the form commands
 * of the controller TDE, and an Activation tab and an Execution tab edit the command selected in
 * that tree. Widget listeners write each change straight into the FormCommand behind the current
 * selection, translating between combo display names and the index strings the TDE stores through
 * the enum lookup helpers at the end of the class. The add, remove, move, copy and paste handlers
 * keep tree and TDE in step, where a child command points to its parent through parentMenu holding
 * the parent's position string. setFormCommandDetails loads a command into the widgets between
 * setEnabledModifyListeners(false) and (true), and setProblemMarkers renders the editor's
 * validation problems as error or warning text in the two sections.
 */
package com.branerix.fourglstudio.ui.multipage.controller;

import com.branerix.fourglcm.baanscm.CmBrowseComponents;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglstudio.proxy.FourglStudioCapabilities;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.FourglSection;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.core.scanner.FourglParser;
import com.branerix.fourglstudio.core.scanner.Partition;
import com.branerix.fourglstudio.core.scanner.Scanner;
import com.branerix.fourglstudio.core.validation.ValidateController;
import com.branerix.fourglstudio.proxy.CommonFunctions;
import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.branerix.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.branerix.fourglstudio.proxy.tde.concrete.Enumeration;
import com.branerix.fourglstudio.proxy.tde.concrete.Form;
import com.branerix.fourglstudio.proxy.tde.concrete.FormCommand;
import com.branerix.fourglstudio.proxy.tde.concrete.FormField;
import com.branerix.fourglstudio.proxy.tde.concrete.FormGroup;
import com.branerix.fourglstudio.proxy.tde.concrete.Problem;
import com.branerix.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.branerix.fourglstudio.proxy.tde.concrete.TreeFormCommand;
import com.branerix.fourglstudio.proxy.tde.concrete.question;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.IFourglstudioUiConstants;
import com.branerix.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.branerix.fourglstudio.ui.dialogs.BrowseLabelDialog;
import com.branerix.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.branerix.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.branerix.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.branerix.fourglstudio.ui.multipage.IMovableTreeItemListener;
import com.branerix.fourglstudio.ui.multipage.MovableItemTransfer;
import com.branerix.fourglstudio.ui.multipage.MovableItemTree;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditorFunctions;
import com.branerix.fourglstudio.ui.wizards.NewFormCommandWizard;
import com.branerix.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The page registers itself with its MovableItemTree, which calls itemSelected, itemAdd,
 * itemRemove and the move callbacks when the user works the tree; every callback implemented here
 * ignores the origin argument, and FORMCOMMANDS is the only origin this page sets.
 */
public class ControllerEditorFormCommands extends AbstractComponentFormPage implements IMovableTreeItemListener {
	/** Section listing all form commands */
	private Section formCommandsSection;
	
	/** GridLayout is used to arrange composite control*/
	private GridLayout layout;
	
	/**
	 * Holds the Activation and Execution tabs of the details section; it is created in
	 * getFormCommandDetailsSection before either tab builder runs, because both builders use it as
	 * the parent of their composite.
	 */
	private CTabFolder propertiesTabFolder;
	
	/** GridData used for laying out the controls */
	private GridData gd;

	/** FormCommands Tree */
	private TreeViewer treeFormCommands;
	
	/** FormCommands Tree Copy Paste handling */
	private final Clipboard clipBoard = new Clipboard (FourglstudioUiPlugin.getDefault().getWorkbench().getDisplay ());
	
	/** FormCommands Composite */
	private MovableItemTree mvFormCommandsTree = new MovableItemTree();
	
	/**
	 * Execution tab composite; setActivationTypeControls disables it as a whole for Menu
	 * activation and enables it for the other activation types.
	 */
	private Composite m_executionTab;
	
	/**
	 * Description of the component last picked in the session or menu browse dialog; only those
	 * dialogs write it, through setActivationDesc, and getActivationDesc exposes it.
	 */
	private String activationDesc = "";

	/** Label for the group or field number */
	private Label lblGroupField;
	
	/**
	 * Clicking it opens the label component whose code is in txtLabelName, in the project of this
	 * editor's file.
	 */
	private Hyperlink hplLabelName;
	
	/**
	 * Its text is the activation type followed by a colon, such as "Session:"; clicking it opens
	 * the named session or menu, or jumps to the named function or section in a script.
	 */
	private Hyperlink hplActivationName;
	
	private Text txtLabelName;
	
	private Text txtLabelDescription;
	
	private Text txtQuestion;
	
	/**
	 * Stays null when the repository lacks the short description capability, so every use of it is
	 * guarded by a null check.
	 */
	private Text txtLabelShortDescription;
	
	private Button chkSeparator;
	
	private Button chkAddEllipses;
	
	private Button chkShowAsButton;
	
	private Button chkDefaultCommand;
	
	private Button chkShowOnMenu;
	
	private Button chkInitialHidden;
	
	private Button chkSaveData;
	
	private Button chkRefreshParent;
	
	/**
	 * Created only when the repository supports suppressing the dialog, otherwise null; it is
	 * enabled only while Add Ellipses is checked, and unchecking Add Ellipses also clears it.
	 */
	private Button chkSuppressDialog;
	
	private CCombo cmbActivationType;
	
	/**
	 * Editable combo with the activation name; for Function activation its drop-down lists script
	 * functions of at most 25 characters, and for the other types it has no items.
	 */
	private CCombo cmbActivationName;
	
	private CCombo cmbCommandType;
	
	private CCombo cmbShortKey;
	
	private CCombo cmbAuthorizationGroup;

	private CCombo cmbCommandAvailability;
	
	private CCombo cmbMultiSessionExec;
	
	private CCombo cmbStartMode;
	
	/**
	 * Items read "<number> <description>", for example "3 Header"; updateGroupFieldNumber stores
	 * only the part before the first space.
	 */
	private CCombo cmbGroupFieldNumber;
	
	private CCombo cmbSessionKind;
	
	private CCombo cmbCategory;
	
	/**
	 * Lists the descriptions of the question's domain enumeration; the chosen description is
	 * stored on the command as the matching enumeration position.
	 */
	private CCombo cmbAnswer;
	
	/**
	 * Message area above the tree; setProblemMarkers shows problems whose origin is FormCommand
	 * here.
	 */
	private FormText commandsSectionMessage;
	
	/**
	 * Message area of the details section; label, session, menu, question and default-command
	 * problems are shown here.
	 */
	private FormText commandDetailsSectionMessage;
	
	private Button btnBrowseComponent;
	
	private Button btnBrowseLabel;
	
	private Button btnBrowseQuestion;
	
	/**
	 * The controller TDE this page edits in place, taken from the superclass when the page object
	 * is created; added, removed, pasted and reordered commands all go into this object.
	 */
	private DR_Controller tdeController = (DR_Controller)super.getTDE();
	
	/**
	 * Domain of the question whose answers are in the answer combo; readDomain replaces it, and
	 * the answer helpers translate between enumeration positions and descriptions through it.
	 */
	private DR_Domain tdeDomain = new DR_Domain();
	
	/**
	 * Command shown in the widgets, cached at the end of setFormCommandDetails; the label,
	 * description, question and answer setters and the browse dialogs write through it, while most
	 * other setters re-read the tree selection.
	 */
	private FormCommand m_selectedFormCommand;
	
	/**
	 * Origin id handed to the MovableItemTree; its callbacks receive it back as the origin
	 * argument.
	 */
	private final static int FORMCOMMANDS = 1;
	
	/**
	 * Sorted function names offered for Function activation; it stays null until getAllFunctions
	 * finds a source, which leaves that drop-down empty.
	 */
	private String[] allFunctionsSorted;
	
	/**
	 * Script editor of the owning controller editor, if any; getAllFunctions prefers its model
	 * over the referenced session, and itemAdd hands it to the wizard.
	 */
	private ScriptEditor m_editor = null;
	
	/**
	 * Project properties, set in addParts before the details section is built, because the short
	 * description and suppress dialog controls check repository capabilities through it while they
	 * are created.
	 */
	private ProjectProperties m_properties = null;
	
	/**
	 * Session reference whose functions are currently in allFunctionsSorted; getAllFunctions
	 * reparses only when the controller's reference differs from it.
	 */
	private String refSession;
	
	/**
	 * Model of the session referenced by this page.
	 */
	private ParserASTModel refModel = null;
	
	/**
	 * Workspace copy of the referenced session, made by getAllFunctions; openComponentEditor opens
	 * it to reveal a function or section of that session.
	 */
	private IFile refSessionComponent;

	public ControllerEditorFormCommands(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	/**
	 * Builds the page: title, both sections, tree contents, function list, first selection and
	 * problem text. m_properties is set before the details section because two of its controls
	 * consult repository capabilities while they are built.
	 */
	@Override
	protected void addParts(Composite aParent, IManagedForm managedForm) {
		// Runs before any widget is built, so the sections are created from the TDE as it stands
		// after checkAndIfNeededReloadTDE has done whatever reload it finds necessary.
		checkAndIfNeededReloadTDE();

		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText("Form Commands");

		m_properties = new ProjectProperties(super.getFile().getProject());

		createFormCommandsSection(form.getBody());
		createFormCommandDetailsSection(form.getBody());

		// Up and down buttons are set up once the tree exists; setFormCommandDetails calls this
		// again whenever a command is loaded.
		mvFormCommandsTree.setUpDownControls();
		initPage();
		getAllFunctions();
		treeFormCommands.getTree().setFocus();
		if(null != treeFormCommands){
			// Setting the tree selection from code raises no selection event, so
			// selectFirstFormCommand fills the detail widgets itself.
			selectFirstFormCommand();
        }
		setProblemMarkers(getEditor().getProblems());
	}
	
	/**
	 * Rebuilds the tree from the TDE with the modify listeners switched off and switches them on
	 * again afterwards.
	 */
	private void initPage(){
		setEnabledModifyListeners(false);
		if(null != treeFormCommands){
			initFormCommandsTree();
        }
		setEnabledModifyListeners(true);
	}
	
	/**
	 * collects the functions of the own script, or of the referenced session when there is no script editor
	 */
	private void getAllFunctions(){
		// The function list is gathered only when the controller's module type equals the No item
		// of StandardScript; for any other module type the method returns at once and
		// allFunctionsSorted keeps its value.
		String   moduleType     = ((DR_Controller)((ControllerEditor) getEditor()).getTDE()).getModuleType();
		if (!moduleType.equals(FourglstudioEnums.StandardScript.No.getItemName())) {
			return;
		}
		m_editor = ((ControllerEditor) getEditor()).getScriptEditor();
		// A script editor with a built model wins; only without one is the referenced session
		// copied and parsed.
		if(m_editor != null && m_editor.getModel() != null)
			allFunctionsSorted = ScriptEditorFunctions.getAllExtFunctionsSorted(m_editor.getModel());
		else
		{
			 String refSessionNew = ((DR_Controller)((ControllerEditor) getEditor()).getTDE()).getSessionReference();
			 // A null reference, or the reference already loaded, skips the copy and parse, so
			 // switching back to the page does not reparse the same session every time.
			 if(refSessionNew != null && !refSessionNew.equals(refSession))
			 {
				 // refSession is updated before parsing; a failed copy or load resets it, so the
				 // same reference is tried again.
				 refSession = refSessionNew;
				 // The session is copied into the project through the component store, then its
				 // TDE properties are read to reach its script source.
				 ICMStore l_cmStore = CMFactory.createCMStore(super.getFile().getProject());
				 try {
					TDEFactory factory = new TDEFactory();
					// A CoreException from the copy or load is logged, which leaves the previous
					// function list in place.
					refSessionComponent = l_cmStore.getCMComponent().copyToWorkspace(refSession, FourglStudioFileExtensions.ComponentFileType.Session.getItemType());
					TDEProperties tdeComponent = factory.getTDEProperties(refSessionComponent);
					// refModel holds the model of the session referenced by this page.
					refModel = new ParserASTModel();
					Scanner mScanner = new Scanner();
					// The source held as CDATA in the session's expression is scanned into
					// partitions, from which FourglParser feeds the AST that refModel.build fills.
					Partition mPartition = mScanner.getPartitioning(tdeComponent.getSource().expression._cdata);
					FourglParser   parser = new FourglParser(mPartition);
					refModel.build(parser, 1);
					// The function list comes from the referenced model in the same way it comes
					// from the own script editor's model.
					allFunctionsSorted = ScriptEditorFunctions.getAllExtFunctionsSorted(refModel);
				} catch (CoreException e) {
					refSession = null;
					createMessage("Unable to load referenced session " + refSessionNew, e);
				}
			 }
		}
	}


	private void createFormCommandsSection(Composite aComposite) {
		// The section is enabled only when isEnabledForThreeGLScriptType is true for the
		// controller and the form name is not "sessionnoform", compared without case; the details
		// section applies the same test.
		formCommandsSection = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		formCommandsSection.setLayoutData(gd);
		formCommandsSection.setText("All Form Commands");
		formCommandsSection.setEnabled(((ControllerEditor) getEditor()).isEnabledForThreeGLScriptType(tdeController) && !tdeController.Form.name.equalsIgnoreCase("sessionnoform"));
		formCommandsSection.setClient(getFormCommandsSection(formCommandsSection));
	}

	private void createFormCommandDetailsSection(Composite aComposite){
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Form Command Properties");
		section.setEnabled(((ControllerEditor) getEditor()).isEnabledForThreeGLScriptType(tdeController) && !tdeController.Form.name.equalsIgnoreCase("sessionnoform"));
		section.setClient(getFormCommandDetailsSection(section));
	}

	/**
	 * Two-column client: the message FormText first, then the tab folder holding the Activation
	 * tab and the Execution tab.
	 */
	private Composite getFormCommandDetailsSection(Section section){
		Composite sectionClient = toolkit.createComposite(section);
		layout = new GridLayout();
		layout.numColumns=2;
		layout.makeColumnsEqualWidth = false;
		sectionClient.setLayout(layout);
		commandDetailsSectionMessage = super.createFormText(sectionClient);

		propertiesTabFolder = createCTabFolder(sectionClient);

		CTabItem tabActivation = createCTabItem(propertiesTabFolder, "Activation");
		Composite pageComposite = createActivationTabContent();
		tabActivation.setControl(pageComposite);

		CTabItem tabExecution = createCTabItem(propertiesTabFolder, "Execution");
		pageComposite = createExecutionTabContent();
		tabExecution.setControl(pageComposite);
		// The page opens on the Activation tab.
		propertiesTabFolder.setSelection(0);

		return sectionClient;
	}

	/**
	 * Three-column grid of caption, input and Browse button; the create calls below run in row
	 * order, and the Display and Availability sections span all three columns.
	 */
	private Composite createActivationTabContent(){
		Composite pageComposite = toolkit.createComposite(propertiesTabFolder);
		layout = new GridLayout();
		layout.numColumns=3;
		layout.makeColumnsEqualWidth = false;
		pageComposite.setLayout(layout);

		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		pageComposite.setLayoutData(gd);

		createActivationType(pageComposite);
		createActivationName(pageComposite);
		createCommandType(pageComposite);
		createGroupFieldNumber(pageComposite);
		createCategory(pageComposite);
		createDefaultCommand(pageComposite);
		createDisplaySection(pageComposite);
		createAvailabilitySection(pageComposite);

		// The drawBorder data key marks this combo so that toolkit.paintBordersFor paints a
		// text-style border around it.
		cmbActivationName.setData("FormWidgetFactory.drawBorder", "textBorder");
		toolkit.paintBordersFor(pageComposite);

		return pageComposite;
	}
	
	/**
	 * One-column stack of the Before Execution, Execution and After Execution sections; the
	 * composite is kept in m_executionTab so an activation type change can enable or disable it.
	 */
	private Composite createExecutionTabContent(){
		m_executionTab = toolkit.createComposite(propertiesTabFolder);
		layout = new GridLayout();
		layout.numColumns=1;
		layout.makeColumnsEqualWidth = false;
		m_executionTab.setLayout(layout);

		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		m_executionTab.setLayoutData(gd);

		createBeforeExecutionSection(m_executionTab);
		createExecutionSection(m_executionTab);
		createAfterExecutionSection(m_executionTab);

		txtQuestion.setData("FormWidgetFactory.drawBorder", "textBorder");
		toolkit.paintBordersFor(m_executionTab);

		return m_executionTab;
	}

	/**
	 * Two columns: the message text, then the tree built by createFormCommands, whose GridData
	 * spans three rows.
	 */
	private Composite getFormCommandsSection(Section section){
			Composite sectionClient = toolkit.createComposite(section);
			layout = new GridLayout();
			layout.numColumns=2;
			layout.makeColumnsEqualWidth = false;
			commandsSectionMessage = super.createFormText(sectionClient);
			sectionClient.setLayout(layout);
			createFormCommands(sectionClient);
			section.setClient(sectionClient);
			toolkit.paintBordersFor(sectionClient);
			return sectionClient;
	}
	
	/**
	 * Create FormCommands tree with its context menu and drag and drop support
	 */
	private void createFormCommands(Composite aComposite){
			mvFormCommandsTree.addMovableTreeItemListener(this);
			mvFormCommandsTree.setOrigin(FORMCOMMANDS);
			mvFormCommandsTree.setToolkit(toolkit);
			mvFormCommandsTree.createTree(aComposite, true, true);
			// The viewer can be taken from the movable tree only after createTree has built it.
			treeFormCommands = mvFormCommandsTree.getTreeMovableItems();
			FormCommandContentProvider frmCp = new FormCommandContentProvider();
			treeFormCommands.setContentProvider(frmCp);
			treeFormCommands.setLabelProvider(new FormCommandLabelProvider());
			// The content provider builds the root from the TDE; initFormCommandsTree below builds
			// it again and also hands the root to tdeController.
			treeFormCommands.setInput(frmCp.initialize());
			treeFormCommands.setAutoExpandLevel(0);
			
			// Copy and Paste are appended, after a separator, to the context menu that
			// MovableItemTree created.
			new MenuItem(mvFormCommandsTree.getContextMenu(), SWT.SEPARATOR);
		    MenuItem contextMenuItemCopy = new MenuItem (mvFormCommandsTree.getContextMenu(), SWT.PUSH);
		    contextMenuItemCopy.setText ("&Copy");
		    contextMenuItemCopy.addSelectionListener(getCopySelectionListener());
		    MenuItem contextMenuItemPaste = new MenuItem (mvFormCommandsTree.getContextMenu(), SWT.PUSH);
		    contextMenuItemPaste.setText ("Paste");
		    contextMenuItemPaste.addSelectionListener(getPasteSelectionListener());
			
			// Drag and drop inside the tree use FormCommandTransfer, which is separate from the
			// MovableItemTransfer used for the clipboard.
			Transfer[] transferOut = new Transfer[] { FormCommandTransfer.getInstance() };
			treeFormCommands.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, transferOut, new FormCommandDragListener(this,treeFormCommands,tdeController));
			Transfer[] transferIn = new Transfer[] { FormCommandTransfer.getInstance() };
			treeFormCommands.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE, transferIn, new FormCommandTreeDropAdapter(this,treeFormCommands,tdeController));
			
			initFormCommandsTree();
			
			gd = new GridData(GridData.FILL, GridData.FILL, true, true);
			gd.verticalSpan=3;
			treeFormCommands.getTree().setLayoutData(gd);
	}
	
	/**
	 * Copy serializes a controller that holds only the selected commands and their direct
	 * children, built by getSourceControllerData, and places that string on the clipboard as its
	 * only content.
	 */
	protected SelectionListener getCopySelectionListener() {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
					DR_Controller sourceController = getSourceControllerData();
					String tdeAsString = null;
					tdeAsString = sourceController.getTDEAsString(DR_Controller.class.getSimpleName());
					Transfer[] types = new Transfer[] {MovableItemTransfer.getInstance()};
			    	clipBoard.setContents (new Object[] {tdeAsString}, types);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		return sl;
	}
	
	/**
	 * Builds the controller used for copying: the full controller is reloaded from its TDE
	 * properties file, its command list is replaced by the selection, and the checked-out state is
	 * recorded. If the load fails, the error is logged and an otherwise empty controller is filled
	 * with the selection.
	 */
	public DR_Controller getSourceControllerData(){
		DR_Controller l_sourceController = new DR_Controller();
		try{
			l_sourceController.load(tdeController.getTDEPropertiesFile());
		}
		catch(CoreException e){
			IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.internal.ui", 4, "Copy action: unable to load TDE from TDE PropertiesFile", e);
			FourglstudioUiPlugin.log(status);
		}
		/* only the selected form commands and their children are copied */
		l_sourceController.Form.FormCommand = new ArrayList<FormCommand>(0);
		ISelection selectedItem = treeFormCommands.getSelection();
		// Each selected element is cast to TreeFormCommand, so the selection must hold only form
		// command nodes.
		for (Iterator<?> it = ((IStructuredSelection) selectedItem).iterator(); it.hasNext();) {
			TreeFormCommand  tfc = (TreeFormCommand) it.next();
        	FormCommand fc = tfc.getControllerCommand();
        	l_sourceController.Form.FormCommand.add(fc);
        	addChildren(l_sourceController, fc);
		}
		// Stored as the string "yes" or "no" from isCheckedOut.
		l_sourceController.setIsCheckedOutStr(isCheckedOut() ? "yes" : "no");
		return l_sourceController;
	}
	
	/**
	 * Collects direct children only: every TDE command whose parentMenu equals the given command's
	 * position, ignoring case, is appended; it does not recurse, so deeper descendants are not
	 * collected.
	 */
	private void addChildren(DR_Controller sourceController, FormCommand formCommand){
		String position = formCommand.getPosition();
        List<FormCommand> lstFormCommands = tdeController.Form.getFormCommand();
		Iterator<?> it = lstFormCommands.listIterator();
		while (it.hasNext()) {
			FormCommand fc = (FormCommand) it.next();
			if(null != fc.getParentMenu() && fc.getParentMenu().equalsIgnoreCase(position)){
				sourceController.Form.FormCommand.add(fc);
			}
		}
	}
	
	/**
	 * Paste acts only when the clipboard offers a MovableItemTransfer type; a null read also ends
	 * the action without any change.
	 */
	protected SelectionListener getPasteSelectionListener() {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if(!isSupportedType())
			    	  return;
				 MovableItemTransfer transfer = MovableItemTransfer.getInstance();
			   	// The string read here is the one the copy listener stored.
			   	String data = (String) clipBoard.getContents(transfer);
			   	if (data == null) return;
			    executePaste(data);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		return sl;
	}

	/**
	 * Pastes only when isAllowedToModifyTDE returns true. Each command of the pasted controller is
	 * renumbered and appended to the TDE in list order, and the tree is rebuilt once at the end if
	 * anything was added.
	 */
	private void executePaste(Object data){
		boolean itemsAdded = false;
		if(super.isAllowedToModifyTDE()){
	    	  DR_Controller newController = loadControllerFromData(data);
	    	  TreeFormCommand selectedFormCommand = null;
	    	  int index = 0;
	    	  if(treeFormCommands.getTree().getItemCount()>0){
					ISelection selectedItem = treeFormCommands.getSelection();
					Object obj = ((IStructuredSelection) selectedItem).getFirstElement();
					if (null != obj && obj instanceof TreeFormCommand) {
						selectedFormCommand = (TreeFormCommand) obj;
					}
					index = getFormCommandPosition(selectedFormCommand); 
	    	  }
	    	  List<FormCommand> listFormCommands = newController.Form.getFormCommand();			
			  if(null != listFormCommands){
				  for(Iterator<?> li = listFormCommands.listIterator(); li.hasNext(); ){
					  FormCommand fc =(FormCommand)li.next();
					  // Renumbering happens before the command is appended, so
					  // getLastFormCommandPosition is asked once per pasted command with the TDE
					  // list as it stands at that moment.
					  updatePositionNumbers(newController, fc);
					  addFormCommandToTDE(index, fc);
					  itemsAdded = true;
				  }
			  }
			  if(itemsAdded){
				  initFormCommandsTree();
			  }
		  }
	}
	
	/**
	 * FormCommand position is value to classify hierarchy of menus
	 * @param sourceController
	 * @param formCommand
	 */
	private void updatePositionNumbers(DR_Controller sourceController, FormCommand formCommand){
		// Gives a pasted command the next position and points its pasted children at it. Example:
		// a pasted command at position "3" whose child has parentMenu "3"; if
		// getLastFormCommandPosition returns "7", the child's parentMenu becomes "7" and the
		// command's position and sequence become "7". Children are matched on their trimmed
		// parentMenu, ignoring case.
		String currentPos = formCommand.getPosition();
		String newPos = tdeController.getLastFormCommandPosition();
        List<FormCommand> lstFormCommands = sourceController.Form.getFormCommand();
		Iterator<?> it = lstFormCommands.listIterator();
		while (it.hasNext()) {
			FormCommand fc =(FormCommand)it.next();
			if(null != fc.getParentMenu() && fc.getParentMenu().trim().equalsIgnoreCase(currentPos)){
				fc.setParentMenu(newPos);
			}
		}
		formCommand.setPosition(newPos);
		formCommand.setSequence(formCommand.getPosition());
	}
    
	/**
	 * Rebuilds a controller from the clipboard XML string; a parse or load failure is logged and
	 * the controller is returned as far as it was loaded, so paste goes on with whatever it holds.
	 */
	public DR_Controller loadControllerFromData(Object data){
		  DR_Controller l_controller = new DR_Controller();
		  Document XMLDoc = l_controller.getXmlDocumentFromString((String)data);
		  try{
			  l_controller.load(XMLDoc);
		  }
		  catch(Exception e){
				IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.internal.ui", 4, "Unable to retrieve TDE from Clipboard ", e);
				FourglstudioUiPlugin.log(status);
		  }
		  return l_controller;
	}
	
    /**
     * True as soon as one offered clipboard type is supported by MovableItemTransfer; a clipboard
     * offering no types yields false.
     */
    private boolean isSupportedType(){
     TransferData[] available = clipBoard.getAvailableTypes();
     boolean supported = false;
	    for (int i = 0; i < available.length; i++) {
	    	if (MovableItemTransfer.getInstance().isSupportedType(available[i])) {
	    		supported = true;
	    		break;
	    	}
	    }
    	return supported;
    }
	
	/**
	 * Returns where a command sits among the top-level nodes; with no selection it returns the
	 * number of top-level nodes, the index just past the end. Example: three top-level commands
	 * and no selection give 3.
	 */
	private int getFormCommandPosition(TreeFormCommand selectedFormCommand){
		FormCommandContentProvider icp = (FormCommandContentProvider) treeFormCommands.getContentProvider();
		ControllerTree[] ctree = icp.getInvisibleRoot().getChildren();
		if(null == selectedFormCommand){
			return ctree.length;
		}else{
			return selectedFormCommand.getFormCommandPosition(ctree ,selectedFormCommand);
		}
	}
	
	/**
	 * Replaces the viewer input with a freshly built root, registers that root with tdeController
	 * and refreshes; page init, file changes and paste go through it.
	 */
	private void initFormCommandsTree(){
		FormCommandContentProvider formsCp = (FormCommandContentProvider) treeFormCommands.getContentProvider();
		treeFormCommands.setInput(formsCp.initialize());
		tdeController.setFormCommandTree(formsCp.getInvisibleRoot());
		treeFormCommands.refresh();
	}
	
	/**
	 * Display section of the Activation tab, spanning its three columns.
	 */
	private void createDisplaySection(Composite aComposite){
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd.horizontalSpan = 3;
		section.setLayoutData(gd);
		section.setText("Display");
		section.setClient(getDisplaySection(section));
	}
	
	/**
	 * Rows for label code, description, short description, shortcut, ellipses, suppress dialog and
	 * separator; Add Ellipses is built before Suppress Dialog, because the latter reads its state
	 * when it is created.
	 */
	private Composite getDisplaySection(Section section){
		Composite sectionClient = toolkit.createComposite(section);
		layout= new GridLayout();
		layout.numColumns=3;
		sectionClient.setLayout(layout);

		createLabelHyperlink(sectionClient);
		createLabelName(sectionClient);
		createLabelDescription(sectionClient);
		createLabelShortDescription(sectionClient);
		createShortCutKey(sectionClient);
		createAddEllipses(sectionClient);
		createSuppressDialogAllowed(sectionClient);
		createSeparator(sectionClient);

		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}
	
	/**
	 * Availability section of the Activation tab, spanning its three columns.
	 */
	private void createAvailabilitySection(Composite aComposite){
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd.horizontalSpan = 3;
		section.setLayoutData(gd);
		section.setText("Availability");
		section.setClient(getAvailabilitySection(section));
	}

	private Composite getAvailabilitySection(Section section){
		Composite sectionClient = toolkit.createComposite(section);
		layout= new GridLayout();
		layout.numColumns=3;
		sectionClient.setLayout(layout);

		createAuthorizationGroup(sectionClient);
		createAvailability(sectionClient);
		createShowAsButton(sectionClient);
		createShowOnMenu(sectionClient);
		createInitialHidden(sectionClient);

		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}
	
	/**
	 * On a new activation type the command type list is rebuilt first, as
	 * setActivationTypeControls reads the combo index; the new type is then stored, the hyperlink
	 * caption and name drop-down are refreshed, the name is checked and the category and
	 * default-command rules are applied again.
	 */
	private void createActivationType(Composite aComposite){
		cmbActivationType = super.createComboBox(aComposite, "Activation Type:", FourglstudioEnums.ComboBoxType.FormCommandActivation, SWT.READ_ONLY);
		cmbActivationType.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setActivationTypeControls();
				if(!getActivationType().equalsIgnoreCase(cmbActivationType.getText())){
					setActivationType(cmbActivationType.getText());
					hplActivationName.setText(getActivationNameLabel());
				}
				setActivationNameControl();
				activationNameExists();
				setCategoryFieldControls();
		}});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbActivationType.setLayoutData(gd);
	}
	
	/**
	 * Activation name row: hyperlink caption, editable combo and Browse button. The modify
	 * listener stores each change at once, while the focus listener checks the name and marks the
	 * page dirty only when the text differs, ignoring case, from its value when focus was gained.
	 */
	private void createActivationName(Composite aComposite){
		hplActivationName = toolkit.createHyperlink(aComposite, getActivationNameLabel(), SWT.BEGINNING);
		hplActivationName.addHyperlinkListener(getActivationCodeHyperlinkListener());
		gd = new GridData(SWT.NONE, SWT.CENTER, false, false);
		gd.widthHint = 100;
		hplActivationName.setLayoutData(gd);

		cmbActivationName = super.createComboBox(aComposite, null, FourglstudioEnums.ComboBoxType.Dummy, SWT.NONE);
		cmbActivationName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Compared without case: with "myfunc" stored, typing "MyFunc" stores nothing.
				if(!getActivationName().equalsIgnoreCase(cmbActivationName.getText())){
					setActivationName(cmbActivationName.getText());
				}
		}});

		cmbActivationName.addFocusListener(new FocusListener() {
			private String oldActivationName;
			public void focusGained(FocusEvent e) {
				oldActivationName = cmbActivationName.getText();
			}
			public void focusLost(FocusEvent e) {
				activationNameExists();
				if(!cmbActivationName.getText().equalsIgnoreCase(oldActivationName)){
					setPageDirty(true);
				}
			}
		});

		gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
		cmbActivationName.setLayoutData(gd);

		btnBrowseComponent = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
		btnBrowseComponent.addSelectionListener(getBrowseComponentListener());
	}
	
	/**
	 * Browse opens the session or menu chooser for the chosen activation type. The combo index is
	 * used as the ordinal of FormCommandActivation, so the combo's items must follow the enum's
	 * order; Function and Method have no case and open nothing.
	 */
	private SelectionListener getBrowseComponentListener() {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				if(isAllowedToModifyTDE()){
					int i = cmbActivationType.getSelectionIndex();
					if (i > -1) {
						switch (FourglstudioEnums.FormCommandActivation.values()[i]) {
							case Session:
								openBrowseSessionsDialog();
								break;
							case Menu:
								openBrowseMenusDialog();
								break;
						}
					}
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		return sl;
	}

	/**
	 * Lets the user pick a session of the file's package, taken as the first two characters of the
	 * file name, for example "ab" for "ab1234.xml". The result list holds the code at index 0 and
	 * the description at index 1; the description becomes the label description only when the
	 * command has no label code.
	 */
	private void openBrowseSessionsDialog() {
		BrowseSessionsDialog brwSessionsDialog = new BrowseSessionsDialog(getSelectedFile());
		String strPackage = getSelectedFile().getName().substring(0, 2);
		brwSessionsDialog.setErpPackage(strPackage);
		brwSessionsDialog.setSearchPattern(cmbActivationName.getText());
		if (brwSessionsDialog.open() == IDialogConstants.OK_ID) {
			List<String> selectedItem = brwSessionsDialog.getReturnObject();
			if (selectedItem != null) {
				setActivationDesc(selectedItem.get(1).toString());
				cmbActivationName.setText(selectedItem.get(0).toString());
				setActivationName(cmbActivationName.getText());
				if((m_selectedFormCommand.getDescriptionReference() == null || m_selectedFormCommand.getDescriptionReference().equals("")) )
					txtLabelDescription.setText(selectedItem.get(1).toString());
	            // A name picked in the dialog replaces whatever was typed, so session and menu
	            // name problems are dropped before the markers are redrawn.
	            getValidateController().removeProblems(ProblemOrigin.MenuName);
	            getValidateController().removeProblems(ProblemOrigin.SessionName);
				setProblemMarkers(getEditor().getProblems());
			}
		}
	}
	
	/**
	 * Same flow as openBrowseSessionsDialog, browsing Menu components instead.
	 */
	private void openBrowseMenusDialog() {
		BrowseComponentsDialog brwMenusDialog = new BrowseComponentsDialog(getSelectedFile(), FourglStudioFileExtensions.ComponentFileType.Menu.getItemType());
		String strPackage = getSelectedFile().getName().substring(0, 2);
		brwMenusDialog.setErpPackage(strPackage);
		brwMenusDialog.setSearchPattern(cmbActivationName.getText());
		if (brwMenusDialog.open() == IDialogConstants.OK_ID) {
			List<String> selectedItem = brwMenusDialog.getReturnObject();
			if (selectedItem != null) {
				setActivationDesc(selectedItem.get(1).toString());				
				cmbActivationName.setText(selectedItem.get(0).toString());
				setActivationName(cmbActivationName.getText());
				if((m_selectedFormCommand.getDescriptionReference() == null || m_selectedFormCommand.getDescriptionReference().equals("")) )
					txtLabelDescription.setText(selectedItem.get(1).toString());
	            getValidateController().removeProblems(ProblemOrigin.MenuName);
	            getValidateController().removeProblems(ProblemOrigin.SessionName);
				setProblemMarkers(getEditor().getProblems());
			}
		}
	}
	
	private IFile getSelectedFile(){
		return super.getFile();
	}
	
	/**
	 * Standard is removed once here; setActivationTypeControls removes it again each time it
	 * rebuilds the list. On a change, default-command bookkeeping runs while the command still
	 * stores its old type, then the new type is stored and the group/field caption, number list
	 * and category rules follow.
	 */
	private void createCommandType(Composite aComposite){
		cmbCommandType = super.createComboBox(aComposite, "Command Type:", FourglstudioEnums.ComboBoxType.FormCommandType, SWT.READ_ONLY);
		cmbCommandType.remove("Standard");
		cmbCommandType.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if(!getCommandType().equalsIgnoreCase(cmbCommandType.getText())){
					updateDefaultCommandFields();
					setCommandType(cmbCommandType.getText());
					lblGroupField.setText(getGroupFieldLabel());
					setGroupFieldControls();
					setCategoryFieldControls();
					// When the new type offers group or field numbers and none is chosen, the
					// first one is selected and stored.
					if(cmbGroupFieldNumber.getItemCount()>0 && 
							cmbGroupFieldNumber.getText().trim().equalsIgnoreCase("")){
						cmbGroupFieldNumber.select(0);
						updateGroupFieldNumber();
					}
				}
			}
		});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbCommandType.setLayoutData(gd);
	}

	/**
	 * Caption and read-only combo for the group or field number; the listener compares against
	 * getGroupFieldNumber, which has the same "<number> <description>" form as the items.
	 */
	private void createGroupFieldNumber(Composite aComposite){
		lblGroupField = super.createLabel(aComposite, getGroupFieldLabel());
	    gd = new GridData(SWT.NONE, SWT.CENTER, false, false);
	    gd.widthHint = 100;
	    lblGroupField.setLayoutData(gd);
		
		cmbGroupFieldNumber = super.createComboBox(aComposite, null, FourglstudioEnums.ComboBoxType.Dummy, SWT.READ_ONLY);
		
		cmbGroupFieldNumber.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				if(!getGroupFieldNumber().equalsIgnoreCase(cmbGroupFieldNumber.getText())){
					updateGroupFieldNumber();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbGroupFieldNumber.setLayoutData(gd);
	}
	
	private void createLabelHyperlink(Composite aComposite){
		hplLabelName = toolkit.createHyperlink(aComposite, "Label Code:", SWT.BEGINNING);
		hplLabelName.addHyperlinkListener(getLabelHyperlinkListener());
	}
	
	/**
	 * Opens the label component named in the code box; an empty code does nothing.
	 */
	private IHyperlinkListener getLabelHyperlinkListener() {
		IHyperlinkListener hll = new IHyperlinkListener() {
			public void linkActivated(HyperlinkEvent e) {
				String sLabelCode = txtLabelName.getText();
				if (sLabelCode != null && sLabelCode.length() == 0) {
					return;
				}
                IResource rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile();
                FourglstudioUiPlugin.getDefault().openComponentEditor(sLabelCode,FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), 
                		rOriginatingResource.getProject(), false);
			}
			public void linkEntered(HyperlinkEvent e) {
			}
			public void linkExited(HyperlinkEvent e) {
			}
		};
		return hll;
	}
	
	/**
	 * Hands the activation name to openComponentEditor unless it is empty.
	 */
	private IHyperlinkListener getActivationCodeHyperlinkListener() {
		IHyperlinkListener hll = new IHyperlinkListener() {
			public void linkActivated(HyperlinkEvent e) {				
				String sComponentCode = cmbActivationName.getText();
				if (sComponentCode != null && sComponentCode.length() == 0) {
					return;
				}
				openComponentEditor(sComponentCode);
			}
			public void linkEntered(HyperlinkEvent e) {
			}
			public void linkExited(HyperlinkEvent e) {
			}
		};
		return hll;
	}
	
	/**
	 * Opens or reveals what the activation name refers to, chosen by activation type. Function
	 * looks the name up in the referenced session's model when the controller references another
	 * session, otherwise in the own script editor's model; Session and Menu open the component
	 * editor; Method does nothing.
	 */
	private void openComponentEditor(String sComponentCode){
		  String refSession = ((DR_Controller)((ControllerEditor) getEditor()).getTDE()).getSessionReference();
		  String sessName = ((ControllerEditor) getEditor()).getTDE().getName();
		  int i = cmbActivationType.getSelectionIndex();
		  if(i > -1){
              IResource rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile(); 				
			  switch (FourglstudioEnums.FormCommandActivation.values()[i]) {
			  		case Function: 
			  			// A reference equal to the controller's own name, or an empty one, counts
			  			// as no reference.
			  			if(refSession != null && !sessName.equals(refSession) && !refSession.isEmpty())
			  			{
			  				if(refModel != null)
			  				{
			  					int nameLength = 0, nameOffset=0;
			  	    			// Names starting with exec.user or exec.cont address sections:
			  	    			// each section name is compared with "choice" replaced by "exec",
			  	    			// so a section named "choice.user.x" matches "exec.user.x". Other
			  	    			// names are compared with function names.
			  	    			if(sComponentCode.startsWith("exec.user") || sComponentCode.startsWith("exec.cont"))
			  	    			{
			  	    				// Neither loop in this branch stops at a match, so when
			  	    				// several match, the last one supplies offset and length.
			  	    				ArrayList<FourglSection> fourglSections;
			  	    				fourglSections = refModel.getSections();
						    		for (FourglSection l_fourglSection : fourglSections) { 
				    					if(l_fourglSection.getName().replace("choice", "exec").equals(sComponentCode))
				    					{
				    						nameLength = l_fourglSection.getNameLenght();
				    						nameOffset = l_fourglSection.getNameOffset();
				    					}
				    				}
			  	    			}
						    	else
						    	{
			  	    				ArrayList<FourglFunction> fourglFunctions;
			  	    				fourglFunctions = refModel.getFunctions();
						    		for (FourglFunction l_fourglFunction : fourglFunctions) { 
				    					if(l_fourglFunction.getName().equals(sComponentCode))
				    					{
				    						nameLength = l_fourglFunction.getNameLenght();
				    						nameOffset = l_fourglFunction.getNameOffset();
				    					}
				    				}
						    	}
			  	    			// A length of zero means nothing matched, and no editor is opened.
			  	    			if (nameLength > 0)
			  	    			{
	                				try {
	                					// Opens the copied session file, switches it to its script
	                					// page and selects the name; a PartInitException is
	                					// ignored and leaves nothing selected.
	                					IEditorPart refSessPart = IDE.openEditor(
	                							 PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
	                							 refSessionComponent, false);
	                					refSessPart.setFocus();
	                					((AbstractFourglEditor)refSessPart).focusScriptPage(true);
	                					ITextEditor textEditor = (ITextEditor)refSessPart;
	                					textEditor.selectAndReveal(nameOffset, nameLength);
	                				} catch (PartInitException e2) {
	                				}
			  	    			}
			  				}
			  			}
			  			else
			  			{
			  				// Own script: the match is selected in place; the section loop keeps
			  				// searching after a match, while the function loop stops at the first
			  				// one.
			  				m_editor = ((ControllerEditor) getEditor()).getScriptEditor();
			  				if(m_editor != null)
			  				{
			  					if(sComponentCode.startsWith("exec.user") || sComponentCode.startsWith("exec.cont"))
			  					{
			  						ArrayList<FourglSection> fourglSections;
			  						fourglSections = m_editor.getModel().getSections();
			  						for (FourglSection l_fourglSection : fourglSections) { 
			  							if(l_fourglSection.getName().replace("choice", "exec").equals(sComponentCode))
			  							{
			  								m_editor.focusScript();
			  								m_editor.selectAndReveal(l_fourglSection.getNameOffset(), l_fourglSection.getNameLenght());
			  							}
			  						}
			  					}
			  					else
			  					{
			  						ArrayList<FourglFunction> fourglFunctions;
			  						fourglFunctions = m_editor.getModel().getFunctions();
			  						for (FourglFunction l_fourglFunction : fourglFunctions) { 
			  							if(l_fourglFunction.getName().equals(sComponentCode))
			  							{
			  								m_editor.focusScript();
			  								m_editor.selectAndReveal(l_fourglFunction.getNameOffset(), l_fourglFunction.getNameLenght());
			  								break;
			  							}
			  						}
			  					}
			  				}
			  			}			     			
	        			break;
			  		// Session and Menu open the component editor by code in the project of this
			  		// editor's file.
			  		case Session: FourglstudioUiPlugin.getDefault().openComponentEditor(sComponentCode,FourglStudioFileExtensions.ComponentFileType.Session.getItemType(), 
	                		rOriginatingResource.getProject(), false);
			  				break;
			  		case Menu: FourglstudioUiPlugin.getDefault().openComponentEditor(sComponentCode,FourglStudioFileExtensions.ComponentFileType.Menu.getItemType(),
	                		rOriginatingResource.getProject(), false);
			  				break;
			  }
		  }
	}

	/**
	 * Label code box and its Browse button. When focus leaves, a non-empty code is validated and
	 * its description copied into the command and the tree row; an empty code clears the label
	 * and, if there was one before, falls back to the session or menu description.
	 */
	private void createLabelName(Composite aComposite){
		txtLabelName = super.createTextBox(aComposite, null, IFourglStudioDomain.labelCode);
		gd = new GridData(SWT.NONE, SWT.CENTER, false, false);
		txtLabelName.setLayoutData(gd);
		txtLabelName.addFocusListener(new FocusListener() {
			private String oldLabelName;
			public void focusGained(FocusEvent e) {
				oldLabelName = txtLabelName.getText();
			}
			public void focusLost(FocusEvent e) {
				if(txtLabelName.getText() != null && !txtLabelName.getText().equals(""))
				{
					// validateFormCommandLabel returns the description; an empty string marks an
					// unknown label and restores the stored code, while null is taken as a valid
					// label without description.
					String labelDesc = getValidateController().validateFormCommandLabel(txtLabelName.getText());
					setProblemMarkers(getEditor().getProblems());
					if(null != labelDesc && labelDesc.equalsIgnoreCase("")){
						txtLabelName.setText(getLabelName());
					}else{
						if(labelDesc == null)
							labelDesc = "";
						setLabelName(txtLabelName.getText());
						txtLabelDescription.setText(labelDesc);
						setLabelDescription(labelDesc);
						setSelectedTreeItem(labelDesc);
		            	if(txtLabelShortDescription != null) { 
							// The short description is fetched only when the label has a
							// description; otherwise the empty description is stored as the short
							// one too. Label problems are dropped unless the command is shown as a
							// button.
							if(!labelDesc.isEmpty()) {
								labelDesc = getValidateController().validateFormCommandShortLabel(m_selectedFormCommand);
								if(!m_selectedFormCommand.showAsButton.equalsIgnoreCase("true"))
									getValidateController().removeProblems(ProblemOrigin.LabelName);
							}
							
							txtLabelShortDescription.setText(labelDesc);
							setLabelShortDescription(labelDesc);
							setProblemMarkers(getEditor().getProblems());
		            	}
					}
				}
				else
				{
					txtLabelName.setText("");
		            if(txtLabelShortDescription != null) 
		            	txtLabelShortDescription.setText("");
					if(!oldLabelName.equals("")){
						ICMStore cmStore = CMFactory.createCMStore(getFile().getProject());
						// Compared with the item index, because the command stores the activation
						// type as its index, not its display name.
						if(m_selectedFormCommand.getActivationType().equals(FourglstudioEnums.FormCommandActivation.Session.getItemIndex())){
							String sessionDesc = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Session, cmbActivationName.getText());
							txtLabelDescription.setText(sessionDesc != null ? sessionDesc : "");
						}
						else if(m_selectedFormCommand.getActivationType().equals(FourglstudioEnums.FormCommandActivation.Menu.getItemIndex())){
							String menuDesc = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Menu, cmbActivationName.getText());
							txtLabelDescription.setText(menuDesc != null ? menuDesc : "");
						}
						else
							txtLabelDescription.setText("");
					}
					setLabelName(txtLabelName.getText());
					setLabelDescription(txtLabelDescription.getText());
					if(txtLabelShortDescription != null) {
						setLabelShortDescription(txtLabelShortDescription.getText());
						getValidateController().removeProblems(ProblemOrigin.LabelName);
						setProblemMarkers(getEditor().getProblems());
					}
				}
			}
		});
		gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
		txtLabelName.setLayoutData(gd);

		btnBrowseLabel = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
		btnBrowseLabel.addSelectionListener(getBrowseLabelListener());
	}
	
	/**
	 * Read-only; filled by the label lookup or the browse dialogs, never typed.
	 */
	private void createLabelDescription(Composite aComposite){
		super.createLabel(aComposite, "Description:");
		txtLabelDescription = toolkit.createText(aComposite, "", SWT.SINGLE | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan=2;
		txtLabelDescription.setLayoutData(gd);
	}
	
	/**
	 * Built only when the repository supports short descriptions; otherwise the field is set to
	 * null and every user of it checks for that.
	 */
	private void createLabelShortDescription(Composite aComposite){
		if(FourglStudioCapabilities.Capability.supportsFormCommandsShortDescription.hasCapability(m_properties.getDevelopmentTimeRepositoryAddress())){
			super.createLabel(aComposite, "Short description:");
			txtLabelShortDescription = toolkit.createText(aComposite, "", SWT.SINGLE | SWT.READ_ONLY);
			gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
			gd.horizontalSpan=2;
			txtLabelShortDescription.setLayoutData(gd);
		}
		else
			txtLabelShortDescription = null;
	}
	
	private SelectionListener getBrowseLabelListener(){
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if(isAllowedToModifyTDE()){ 
					openBrowseLabelDialog();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		return sl;
	}
	
	/**
	 * Lets the user pick a label of the file's package in the form command context. The chosen
	 * code and description are stored and shown in the tree row; with the short description box
	 * present, problems from the short label check are shown only when the command is shown as a
	 * button.
	 */
	private void openBrowseLabelDialog() {
		BrowseLabelDialog brwLabelsDialog = new BrowseLabelDialog(getSelectedFile());
		String strPackage = getSelectedFile().getName().substring(0, 2);
		brwLabelsDialog.setErpPackage(strPackage);
		brwLabelsDialog.setSearchPattern(txtLabelName.getText());
		brwLabelsDialog.setLabelContext(FourglstudioEnums.LabelContextType.form_cmd.getIndex());
		if (brwLabelsDialog.open() == IDialogConstants.OK_ID) {
			List selectedItem = (List) brwLabelsDialog.getReturnObject();
			if (selectedItem != null) {
				txtLabelName.setText(selectedItem.get(0).toString());
				txtLabelDescription.setText(selectedItem.get(1).toString());
				setLabelName(txtLabelName.getText());
				setLabelDescription(txtLabelDescription.getText());
				setSelectedTreeItem(txtLabelDescription.getText());
				getValidateController().removeProblems(ProblemOrigin.LabelName);
				if(txtLabelShortDescription != null) {
					txtLabelShortDescription.setText(getValidateController().validateFormCommandShortLabel(m_selectedFormCommand));
					setLabelShortDescription(txtLabelShortDescription.getText());
					if(m_selectedFormCommand.showAsButton.equalsIgnoreCase("true"))
						setProblemMarkers(getEditor().getProblems());
					else
						getValidateController().removeProblems(ProblemOrigin.LabelName);
				}
			}
		}
	}
	
	/**
	 * Shortcut chosen by name; the modify listener stores its index through getShortCutIndex.
	 */
	private void createShortCutKey(Composite aComposite){
		cmbShortKey = super.createComboBox(aComposite, "Shortcut Key:", FourglstudioEnums.ComboBoxType.FormCommandShortcut, SWT.READ_ONLY);
		cmbShortKey.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!getShortCut().equalsIgnoreCase(cmbShortKey.getText())){
					setShortCut(cmbShortKey.getText());
				}
		}});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbShortKey.setLayoutData(gd);
	}
	
	/**
	 * Unchecking Add Ellipses clears and disables the suppress-dialog box, which exists only with
	 * that capability; checking it enables the box again.
	 */
	private void createAddEllipses(Composite aComposite){
		chkAddEllipses = super.createCheckBox(aComposite, "Add Ellipses to Label");
		chkAddEllipses.setSelection(getSeparator());
		chkAddEllipses.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setEllipses(chkAddEllipses.getSelection());
				if(chkSuppressDialog != null){
					if(!chkAddEllipses.getSelection())
						chkSuppressDialog.setSelection(false);
					chkSuppressDialog.setEnabled(chkAddEllipses.getSelection());
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd =  new GridData();
		gd.horizontalSpan = 3;
		chkAddEllipses.setLayoutData(gd);
	}
	
	/**
	 * Separator flag, stored as "true" or "false".
	 */
	private void createSeparator(Composite aComposite){
		chkSeparator = super.createCheckBox(aComposite, "Separator");
		chkSeparator.setSelection(getSeparator());
		chkSeparator.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setSeparator(chkSeparator.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd =  new GridData();
		gd.horizontalSpan = 3;
		chkSeparator.setLayoutData(gd);
	}
	
	/**
	 * Authorization group chosen by name and stored through getAuthorizationGroupIndex.
	 */
	private void createAuthorizationGroup(Composite aComposite){
		cmbAuthorizationGroup = super.createComboBox(aComposite, "Authorization Group:", FourglstudioEnums.ComboBoxType.AuthorizationGroup, SWT.READ_ONLY);
		cmbAuthorizationGroup.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!getAuthorizationGroup().equalsIgnoreCase(cmbAuthorizationGroup.getText())){
					setAuthorizationGroup(cmbAuthorizationGroup.getText());
				}
		}});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbAuthorizationGroup.setLayoutData(gd);
	}

	private void createAvailability(Composite aComposite){
		cmbCommandAvailability = super.createComboBox(aComposite, "Command Availability:", FourglstudioEnums.ComboBoxType.FormCommandAvailability, SWT.READ_ONLY);
		cmbCommandAvailability.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!getCommandAvailability().equalsIgnoreCase(cmbCommandAvailability.getText())){
					setCommandAvailability(cmbCommandAvailability.getText());
				}
		}});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbCommandAvailability.setLayoutData(gd);
	}
	
	/**
	 * The box cannot be cleared by the user: unchecking a stored default checks it again, so a
	 * default is moved away only by updateDefaultCommandFields or turned off by
	 * setCategoryFieldControls. After each click all form commands are validated and the markers
	 * redrawn.
	 */
	private void createDefaultCommand(Composite aComposite){
		chkDefaultCommand = super.createCheckBox(aComposite, "Default Command");
		chkDefaultCommand.setSelection(getShowAsButton());
		chkDefaultCommand.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				// Example: "true" is stored and the user unchecks, so getDefaultCommand is true
				// and the selection false; the box is checked again and "true" is stored once
				// more.
				if(getDefaultCommand() != chkDefaultCommand.getSelection() && !chkDefaultCommand.getSelection()){
					chkDefaultCommand.setSelection(true);
				}
				setDefaultCommand(chkDefaultCommand.getSelection());
				updateDefaultCommandFields();
				getValidateController().validateFormCommands(tdeController.getFormCommands());
				setProblemMarkers(getEditor().getProblems());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd =  new GridData();
		gd.horizontalSpan = 3;
		chkDefaultCommand.setLayoutData(gd);
	}
	
	/**
	 * Created only with the suppress dialog capability; its enabled state reads chkAddEllipses,
	 * which getDisplaySection creates first.
	 */
	private void createSuppressDialogAllowed(Composite aComposite){
		if(FourglStudioCapabilities.Capability.supportsFormCommandSuppressDialog.hasCapability(m_properties.getDevelopmentTimeRepositoryAddress())){
			chkSuppressDialog = super.createCheckBox(aComposite, "Suppression of Dialog Allowed");
			chkSuppressDialog.setEnabled(chkAddEllipses.getSelection());
			chkSuppressDialog.setSelection(getSuppressDialogAllowed());
			chkSuppressDialog.addSelectionListener(new SelectionListener(){
				public void widgetSelected(SelectionEvent e) {
					setSuppressDialogAllowed(chkSuppressDialog.getSelection());
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			gd =  new GridData();
			gd.horizontalSpan = 3;
			chkSuppressDialog.setLayoutData(gd);
		}
	}
	
	/**
	 * setGroupFieldControls forces this off and disables it for Print commands.
	 */
	private void createShowAsButton(Composite aComposite){
		chkShowAsButton = super.createCheckBox(aComposite, "Show as Button in Dialog or Browse Session");
		chkShowAsButton.setSelection(getShowAsButton());
		chkShowAsButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setShowAsButton(chkShowAsButton.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd =  new GridData();
		gd.horizontalSpan = 3;
		chkShowAsButton.setLayoutData(gd);
	}
	
	/**
	 * Field commands force this off and disable it.
	 */
	private void createShowOnMenu(Composite aComposite){
		chkShowOnMenu = super.createCheckBox(aComposite, "Show in Menu bar of Details window");
		chkShowOnMenu.setSelection(getShowOnMenu());
		chkShowOnMenu.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setShowOnMenu(chkShowOnMenu.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd =  new GridData();
		gd.horizontalSpan = 3;
		chkShowOnMenu.setLayoutData(gd);
	}
	
	/**
	 * Also forced off and disabled for Field commands.
	 */
	private void createInitialHidden(Composite aComposite){
		chkInitialHidden = super.createCheckBox(aComposite, "Initial hidden when added to Toolbar");
		chkInitialHidden.setSelection(getInitiallyHidden());
		chkInitialHidden.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setInitiallyHidden(chkInitialHidden.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd =  new GridData();
		gd.horizontalSpan = 3;
		chkInitialHidden.setLayoutData(gd);
	}
	
	/**
	 * Holds the question, answer, multi select execution and save data rows.
	 */
	private void createBeforeExecutionSection(Composite aComposite){
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Before Execution");
		section.setClient(getBeforeExecutionSection(section));
	}
	
	private Composite getBeforeExecutionSection(Section section){
		Composite sectionClient = toolkit.createComposite(section);
		layout= new GridLayout();
		layout.numColumns=3;
		sectionClient.setLayout(layout);
		createQuestion(sectionClient);
		createAnswer(sectionClient);
		createMultiExecute(sectionClient);
		createSaveData(sectionClient);
		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}
	
	/**
	 * Holds the start mode and kind of session rows.
	 */
	private void createExecutionSection(Composite aComposite){
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Execution");
		section.setClient(getExecutionSection(section));
	}
	
	private Composite getExecutionSection(Section section){
		Composite sectionClient = toolkit.createComposite(section);
		layout= new GridLayout();
		layout.numColumns=3;
		sectionClient.setLayout(layout);
		createStartMode(sectionClient);
		createKindOfSession(sectionClient);
		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}
	
	/**
	 * Holds the refresh parent checkbox.
	 */
	private void createAfterExecutionSection(Composite aComposite){
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("After Execution");
		section.setClient(getAfterExecutionSection(section));
	}
	
	private Composite getAfterExecutionSection(Section section){
		Composite sectionClient = toolkit.createComposite(section);
		layout= new GridLayout();
		layout.numColumns=3;
		sectionClient.setLayout(layout);
		createRefreshParent(sectionClient);
		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}
	
	/**
	 * Question code box with a Browse button. On focus loss a new, non-empty code reloads the
	 * answer list, picks its first answer and validates the question; a blank code clears the
	 * answers and question problems. The code is stored in every case, which creates the question
	 * object if it is missing.
	 */
	private void createQuestion(Composite aComposite){
		txtQuestion = super.createTextBox(aComposite, "Question:", IFourglStudioDomain.questionCode);
		gd = new GridData(SWT.NONE, SWT.CENTER, false, false);
		gd.widthHint = 100;
		txtQuestion.setLayoutData(gd);
		txtQuestion.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}
			public void focusLost(FocusEvent e) {
				// An unchanged code, compared without case, skips the reload so the stored answer
				// is kept.
				if((txtQuestion.getText() != null && !txtQuestion.getText().equals("")) &&
					(!txtQuestion.getText().equalsIgnoreCase(getQuestion()))){
					// Cleared first because readQuestionAnswerDomain only appends items.
					cmbAnswer.removeAll();
					readQuestionAnswerDomain();
					if(cmbAnswer.getItemCount()>0)
						cmbAnswer.setText(cmbAnswer.getItem(0));
					getValidateController().validateQuestion(txtQuestion.getText());
					setProblemMarkers(getEditor().getProblems());
				}
				else if((txtQuestion.getText() == null || txtQuestion.getText().trim().equalsIgnoreCase(""))){
					txtQuestion.setText("");
					cmbAnswer.removeAll();
					getValidateController().removeProblems(ProblemOrigin.QuestionName);
					setProblemMarkers(getEditor().getProblems());
				}
				setQuestion(txtQuestion.getText());
			}
		});
		gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
		txtQuestion.setLayoutData(gd);

		btnBrowseQuestion = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
		btnBrowseQuestion.addSelectionListener(getBrowseQuestionListener());
	}
	
	private SelectionListener getBrowseQuestionListener() {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if(isAllowedToModifyTDE()){
					openBrowseQuestionsDialog();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		return sl;
	}
	/**
	 * Open question browse dialog
	 */
	private void openBrowseQuestionsDialog() {
		BrowseComponentsDialog brwQuestionsDialog = new BrowseComponentsDialog(getSelectedFile(), FourglStudioFileExtensions.ComponentFileType.Question.getItemType());
		String strPackage = getSelectedFile().getName().substring(0, 2);
		brwQuestionsDialog.setErpPackage(strPackage);
		brwQuestionsDialog.setSearchPattern(txtQuestion.getText());
		if (brwQuestionsDialog.open() == IDialogConstants.OK_ID) {
				List selectedItem = (List) brwQuestionsDialog.getReturnObject();
				if (selectedItem != null) {
					txtQuestion.setText(selectedItem.get(0).toString());
					setQuestion(txtQuestion.getText());
					cmbAnswer.removeAll();
					readQuestionAnswerDomain();
					if(cmbAnswer.getItemCount()>0)
						cmbAnswer.setText(cmbAnswer.getItem(0));
					getValidateController().validateQuestion(txtQuestion.getText());
					setProblemMarkers(getEditor().getProblems());
					setPageDirty(true);
				}
		   }
	}
	
	/**
	 * The listener maps the chosen description to its domain position before storing it.
	 */
	private void createAnswer(Composite aComposite){
		cmbAnswer = super.createComboBox(aComposite, "Answer:", FourglstudioEnums.ComboBoxType.Dummy, SWT.READ_ONLY);
		cmbAnswer.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!getQuestionAnswer().equalsIgnoreCase(cmbAnswer.getText())){
					setQuestionAnswer(cmbAnswer.getText());
				}
		}});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbAnswer.setLayoutData(gd);
	}
	
	/**
	 * Stored as the FormCommandExecute index of the chosen name.
	 */
	private void createMultiExecute(Composite aComposite){
		cmbMultiSessionExec = super.createComboBox(aComposite, "Multi select execute:", FourglstudioEnums.ComboBoxType.FormCommandExecute, SWT.READ_ONLY);
		cmbMultiSessionExec.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!getMultiExecution().equalsIgnoreCase(cmbMultiSessionExec.getText())){
					setMultiExecution(cmbMultiSessionExec.getText());
				}
		}});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbMultiSessionExec.setLayoutData(gd);
	}
	
	private void createSaveData(Composite aComposite){
		chkSaveData = super.createCheckBox(aComposite, "Save data");
		chkSaveData.setSelection(getSaveData());
		chkSaveData.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setSaveData(chkSaveData.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd =  new GridData();
		gd.horizontalSpan = 3;
		chkSaveData.setLayoutData(gd);
	}
	
	private void createStartMode(Composite aComposite){
		cmbStartMode = super.createComboBox(aComposite, "Start mode Session:", FourglstudioEnums.ComboBoxType.FormCommandStartMode, SWT.READ_ONLY);
		cmbStartMode.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!getStartMode().equalsIgnoreCase(cmbStartMode.getText())){
					setStartMode(cmbStartMode.getText());
				}
		}});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbStartMode.setLayoutData(gd);
	}
	
	private void createKindOfSession(Composite aComposite){
		cmbSessionKind = super.createComboBox(aComposite, "Kind of Session:", FourglstudioEnums.ComboBoxType.KindOfSession, SWT.READ_ONLY);
		cmbSessionKind.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!getSessionKind().equalsIgnoreCase(cmbSessionKind.getText())){
					setSessionKind(cmbSessionKind.getText());
				}
		}});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbSessionKind.setLayoutData(gd);
	}
	
	/**
	 * A category change runs in a fixed order: default-command bookkeeping, category rules,
	 * copying the new category to the children, and only then storing it on the command, because
	 * updateCategoryFields compares stored category and combo and does nothing once they match.
	 */
	private void createCategory(Composite aComposite){
		cmbCategory = super.createComboBox(aComposite, "Category:", FourglstudioEnums.ComboBoxType.FormCommandCategory, SWT.READ_ONLY);
			
		cmbCategory.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				if(!getFormCommandCategory().equalsIgnoreCase(cmbCategory.getText())){
					updateDefaultCommandFields();
					setCategoryFieldControls();
					updateCategoryFields();
					setFormCommandCategory(cmbCategory.getText());
					getValidateController().validateFormCommands(tdeController.getFormCommands());
					setProblemMarkers(getEditor().getProblems());
				}
			}
		});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan=2;
		cmbCategory.setLayoutData(gd);
	}
	
	private void createRefreshParent(Composite aComposite){
		chkRefreshParent = super.createCheckBox(aComposite, "Refresh Parent");
		chkRefreshParent.setSelection(getRefreshParent());
		chkRefreshParent.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setRefreshParent(chkRefreshParent.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd =  new GridData();
		gd.horizontalSpan = 3;
		chkRefreshParent.setLayoutData(gd);
	}
	
	/**
	 * Converts the stored activation index to its display text; "" when nothing is selected.
	 */
	public String getActivationType() {
		return getSelectedFormCommand() == null ? "" : tdeController.getFormCommandActivationText(getSelectedFormCommand().activationType); 
	}
	
	/**
	 * Requires a selected command; the display text is stored as its activation index.
	 */
	private void setActivationType(String activationType) {
		FormCommand cfc = getSelectedFormCommand();
		cfc.activationType = tdeController.getFormCommandActivationIndex(activationType);
	}
	
	/**
	 * Example: activation type "Menu" gives "Menu:"; no type gives "".
	 */
	public String getActivationNameLabel(){
		if(!cmbActivationType.getText().equalsIgnoreCase(""))
			return cmbActivationType.getText() + ":";
		else
			return "";
	}

	/**
	 * Field and Group give "Field Number:" or "Group Number:"; for other types the caption keeps
	 * its current text, and before the caption exists "Group Number:" is used.
	 */
	public String getGroupFieldLabel(){
		if(cmbCommandType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Field.getItemName())
			|| cmbCommandType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Group.getItemName())){
			return cmbCommandType.getText() + " Number:";
		}else{
			return lblGroupField != null ? lblGroupField.getText() : FourglstudioEnums.FormCommandType.Group.getItemName() + " Number:";
		}
	}

	public String getActivationName() {
		return getSelectedFormCommand() == null ? "" : getSelectedFormCommand().activationName; 
	}
	
	/**
	 * Function and Menu names are stored in lowercase: "MyFunc" becomes "myfunc" in combo and
	 * command. Setting the combo text can run the modify listener, which calls this method again
	 * with the lowercase text; both paths end by storing the same name as name and activationName.
	 */
	private void setActivationName(String activationName) {
		FormCommand cfc = getSelectedFormCommand();
		if((cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Function.getItemName())
          || cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Menu.getItemName())) &&
          !cmbActivationName.getText().trim().equalsIgnoreCase("") &&
          !cmbActivationName.getText().equals(cmbActivationName.getText().toLowerCase()))
		{
			cmbActivationName.setText(cmbActivationName.getText().toLowerCase());
			activationName = cmbActivationName.getText();
		}
		cfc.name = activationName;
		cfc.activationName = activationName;
	}
	
	public String getActivationDescription() {
		return getSelectedFormCommand() == null ? "" :  getSelectedFormCommand().description; 
	}

	/**
	 * An empty stored type gives "" without a lookup.
	 */
	public String getCommandType() {
		return getSelectedFormCommand() == null || getSelectedFormCommand().type.equalsIgnoreCase("") ? "" : tdeController.getFormCommandTypeName(
				getSelectedFormCommand().type); 
	}
	
	/**
	 * Unlike most setters here, a type change marks the page dirty itself.
	 */
	private void setCommandType(String commandType) {
		FormCommand cfc = getSelectedFormCommand();
		cfc.type =  tdeController.getFormCommandTypeIndex(commandType); 
		setPageDirty(true);
	}
	
	/**
	 * Ignored when nothing is selected; otherwise the category's index is stored.
	 */
	private void setFormCommandCategory(String category) {
		FormCommand cfc = getSelectedFormCommand();
		if(cfc != null)
			cfc.setCategory(getFormCommandCategoryIndex(category)); 
	}
	
	/**
	 * Rebuilds the combo's "<number> <description>" form; example: group "2" with header "Details"
	 * gives "2 Details", and a number without description gives "2 " with a trailing space.
	 */
	public String getGroupFieldNumber() {
		FormCommand cfc = getSelectedFormCommand();
		String description = getGroupFieldDescription(cfc);
		return cfc == null || cfc.getGroupFieldNr() == null ? "" :  cfc.getGroupFieldNr() + " " + description; 
	}
	
	private void setGroupFieldNumber(String grpFieldNo) {
		FormCommand cfc = getSelectedFormCommand();
		cfc.setGroupFieldNr(grpFieldNo);
	}
	
	public String getLabelName() {
		FormCommand cfc = getSelectedFormCommand();
		return cfc != null && cfc.getDescriptionReference() != null ? cfc.getDescriptionReference() : "";
	}
	
	/**
	 * Writes through the cached m_selectedFormCommand, so setFormCommandDetails must have run for
	 * the current selection.
	 */
	private void setLabelName(String label) {
		m_selectedFormCommand.setDescriptionReference(label);
	}
	
	public String getLabelDescription() {
		FormCommand cfc = getSelectedFormCommand();
		return cfc != null && cfc.getDescription() != null ? cfc.getDescription() : "";
	}
	
	public String getLabelShortDescription() {
		FormCommand cfc = getSelectedFormCommand();
		return cfc != null && cfc.getShortDescription() != null ? cfc.getShortDescription() : "";
	}
	
	private void setLabelDescription(String labelDesc) {
		m_selectedFormCommand.setDescription(labelDesc);
	}
	
	private void setLabelShortDescription(String labelShortDesc) {
		m_selectedFormCommand.setShortDescription(labelShortDesc);
	}
	
	/**
	 * An empty or missing shortcut gives ""; otherwise the stored index is turned into its name.
	 */
	public String getShortCut(){
		return getSelectedFormCommand() == null || getSelectedFormCommand().getShortcut() == null || getSelectedFormCommand().getShortcut().equalsIgnoreCase("") ? "" : getShortCutName(getSelectedFormCommand().getShortcut()); 
	}
	
	private void setShortCut(String shortKey){
		FormCommand cfc = getSelectedFormCommand();
		cfc.setShortcut(getShortCutIndex(shortKey));
	}
	
	/**
	 * Boolean properties are stored as strings; only "true", ignoring case, reads as true, and a
	 * missing value or no selection reads as false. The boolean getters below follow the same
	 * rule.
	 */
	public boolean getEllipses(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getAddEllipsesToLabel() == null ? false : cfc.getAddEllipsesToLabel().equalsIgnoreCase("true");
	}
	
	/**
	 * Stored as "true" or "false"; a selected command is required, as for the other boolean
	 * setters here.
	 */
	private void setEllipses(boolean ellipses){
		String ell = ellipses ?  "true": "false";
		FormCommand cfc = getSelectedFormCommand();
		cfc.setAddEllipsesToLabel(ell);
	}
	
	public boolean getSeparator(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getSeparator() == null ? false : cfc.getSeparator().equalsIgnoreCase("true");
	}
	
	private void setSeparator(boolean separator){
		String sep = separator ?  "true": "false";
		FormCommand cfc = getSelectedFormCommand();
		cfc.setSeparator(sep);
	}
	
	public String getAuthorizationGroup(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getAuthorizationGroup() == null ? "" : getAuthorizationGroupName(cfc.getAuthorizationGroup()); 
	}
	
	private void setAuthorizationGroup(String authGroup){
		FormCommand cfc = getSelectedFormCommand();
		cfc.setAuthorizationGroup(getAuthorizationGroupIndex(authGroup));
	}
	
	public String getCommandAvailability(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getCommandAvailability() == null ? "" : getCommandAvailabilityName(cfc.getCommandAvailability()); 
	}
	
	private void setCommandAvailability(String cmdAvailability){
		FormCommand cfc = getSelectedFormCommand();
		cfc.setCommandAvailability(getCommandAvailabilityIndex(cmdAvailability));
	}
	
	public boolean getDefaultCommand(){
		FormCommand cfc = getSelectedFormCommand();
        return cfc == null || cfc.getDefaultCommand() == null ? false : cfc.getDefaultCommand().equalsIgnoreCase("true");
	}
	
	private void setDefaultCommand(boolean defaultCommand){
		String defCommand =  defaultCommand ?  "true": "false";
		FormCommand cfc = getSelectedFormCommand();
		if(cfc != null)
			cfc.setDefaultCommand(defCommand);
	}
	
	public boolean getSuppressDialogAllowed(){
		FormCommand cfc = getSelectedFormCommand();
        return cfc == null || cfc.getSuppressDialogAllowed() == null ? false : cfc.getSuppressDialogAllowed().equalsIgnoreCase("true");
	}
	
	private void setSuppressDialogAllowed(boolean suppressDialogAllowed){
		String suppressAllowed =  suppressDialogAllowed ?  "true": "false";
		FormCommand cfc = getSelectedFormCommand();
		if(cfc != null)
			cfc.setSuppressDialogAllowed(suppressAllowed);
	}
	
	public boolean getShowAsButton(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getShowAsButton() == null ? false : cfc.getShowAsButton().equalsIgnoreCase("true");
	}
	
	private void setShowAsButton(boolean showAsButton){
		String shButt =  showAsButton ?  "true": "false";
		FormCommand cfc = getSelectedFormCommand();
		cfc.setShowAsButton(shButt);
	}
	
	public boolean getShowOnMenu(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getShowOnMenu() == null ? false : cfc.getShowOnMenu().equalsIgnoreCase("true");
	}
	
	private void setShowOnMenu(boolean showOnMenu){
		String shMenu =  showOnMenu ?  "true": "false";
		FormCommand cfc = getSelectedFormCommand();
		cfc.setShowOnMenu(shMenu);
	}
	
	public boolean getInitiallyHidden(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getInitiallyHidden() == null ? false : cfc.getInitiallyHidden().equalsIgnoreCase("true");
	}
	
	private void setInitiallyHidden(boolean initiallyHidden){
		String initHide =  initiallyHidden ?  "true": "false";
		FormCommand cfc = getSelectedFormCommand();
		cfc.setInitiallyHidden(initHide);
	}
	
	/**
	 * "" when no command is selected or it has no question object.
	 */
	public String getQuestion() {
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getQuestion() == null ? "" : cfc.getQuestion().getName();
	}
	
	/**
	 * sets a question name to the FormCommand 
	 * If no question object that is first created
	 * @param questionName
	 */
	private void setQuestion(String questionName){
		if(m_selectedFormCommand.getQuestion() == null){
			m_selectedFormCommand.question = new question();
		}
		m_selectedFormCommand.getQuestion().setName(questionName);
	}
	
	/**
	 * Turns the stored answer position into its description through the currently loaded domain;
	 * "" when no domain is loaded or no position matches.
	 */
	private String getQuestionAnswer(){
		FormCommand cfc = getSelectedFormCommand();
		String qAnswerText = cfc == null || cfc.getQuestionAnswer() == null ? "" : cfc.getQuestionAnswer();
		return getQuestionAnswerText(qAnswerText);
	}
	
	/**
	 * Stores the domain position of the description, or "" when the description is not in the
	 * domain.
	 */
	private void setQuestionAnswer(String answer){
		m_selectedFormCommand.setQuestionAnswer(getQuestionAnswerConstant(answer));
	}
	
	public String getMultiExecution(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getMultipleExecution() == null ? "" : getMultiExecutionName(cfc.getMultipleExecution()); 
	}
	
	private void setMultiExecution(String cmdAvailability){
		FormCommand cfc = getSelectedFormCommand();
		cfc.setMultipleExecution(getMultiExecutionIndex(cmdAvailability));
	}
	
	public boolean getSaveData(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getSaveBeforeExecution() == null ? false : cfc.getSaveBeforeExecution().equalsIgnoreCase("true");
	}
	
	private void setSaveData(boolean saveData){
		String saveOnExec =  saveData ?  "true": "false";
		FormCommand cfc = getSelectedFormCommand();
		cfc.setSaveBeforeExecution(saveOnExec);
	}
	
	public String getStartMode(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getStartModeSession() == null || cfc.getStartModeSession().trim().equalsIgnoreCase("") ? "" : getStartModeName(getSelectedFormCommand().getStartModeSession()); 
	}
	
	private void setStartMode(String startMode){
		FormCommand cfc = getSelectedFormCommand();
		cfc.setStartModeSession(getStartModeIndex(startMode));
	}
	
	public String getSessionKind(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getKindOfSession() == null || cfc.getKindOfSession().trim().equalsIgnoreCase("") ? "" : getSessionKindName(cfc.getKindOfSession()); 
	}
	
	private void setSessionKind(String sessionKind){
		FormCommand cfc = getSelectedFormCommand();
		cfc.setKindOfSession(getSessionKindIndex(sessionKind));
	}
	
	/**
	 * Parent position of the selected command; null and "0" both mean top level and give "".
	 * Example: parentMenu "5" gives "5".
	 */
	public String getFormCommandParent() {
		FormCommand cfc = getSelectedFormCommand();
		String parentID;
		if(cfc != null){
			parentID = cfc.getParentMenu();
			if(parentID != null && !parentID.equals("0")){
				return parentID;
			}
		}
		return "";
	}
	
	public String getFormCommandCategory() {
		FormCommand cfc = getSelectedFormCommand();
		return cfc == null || cfc.getCategory() == null || cfc.getCategory().trim().equalsIgnoreCase("") ? "" : getFormCommandCategoryName(cfc.getCategory()); 
	}
	
	public boolean getRefreshParent(){
		FormCommand cfc = getSelectedFormCommand();
        return cfc == null || cfc.getRefreshParent() == null ? false : cfc.getRefreshParent().equalsIgnoreCase("true");
	}
	
	private void setRefreshParent(boolean refreshParent){
		String refParent =  refreshParent ?  "true": "false";
		FormCommand cfc = getSelectedFormCommand();
		cfc.setRefreshParent(refParent);
	}
	
	/**
	 * adds a form command to the root of the tree and to the TDE 
	 * @param controllerCommand
	 */
	private void addFormCommand(FormCommand controllerCommand){
		TreeFormCommand formCommand = null;
		FormCommandContentProvider fcC = (FormCommandContentProvider) treeFormCommands.getContentProvider();
		// The command is appended to the TDE list and then added as a child of the tree root.
		addFormCommandToTDE(0, controllerCommand);
		String strTreeDesc="";
		// Session commands are shown in the tree by description, all others by name.
		if(controllerCommand.activationType.equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Session.getItemIndex()))
			strTreeDesc = controllerCommand.getDescription();
		else
		    strTreeDesc = controllerCommand.getName();
		formCommand = new TreeFormCommand(strTreeDesc);
		formCommand.setControllerCommand(controllerCommand);
		fcC.getInvisibleRoot().addChild(formCommand);
		treeFormCommands.refresh();		
	}
	
	/**
	 * Appends Form Command data to the TDE
	 * @param index not used
	 * @param controllerCommand
	 */
	private void addFormCommandToTDE(int index, FormCommand controllerCommand){
		// Form and its command list are created on demand, so a first command can be added to a
		// TDE that has none.
		if(tdeController.Form == null)
			tdeController.Form = new Form();
		if(tdeController.Form.FormCommand == null)
			tdeController.Form.FormCommand = new ArrayList<FormCommand>();
		tdeController.Form.FormCommand.add(controllerCommand);
	}
	
	/**
	 * Loads the selected command into every widget. Order matters: activation type first, as
	 * setActivationTypeControls rebuilds the command type items; command type before the
	 * group/field controls; category before its rules; question before answer, so the answer combo
	 * holds the domain items when getQuestionAnswer translates the stored position.
	 */
	private void setFormCommandDetails(){
		setEnabledModifyListeners(false);
		cmbActivationType.setText(getActivationType());
		setActivationTypeControls();
		mvFormCommandsTree.setUpDownControls();
		hplActivationName.setText(getActivationNameLabel());
		if(null != getActivationName()){
			cmbActivationName.setText(getActivationName().toLowerCase());
		}
		setActivationNameControl();
		cmbCommandType.setText(getCommandType());
		setGroupFieldControls();
		lblGroupField.setText(getGroupFieldLabel());
		cmbGroupFieldNumber.setText(getGroupFieldNumber());
		txtLabelName.setText(getLabelName());
		txtLabelDescription.setText(getLabelDescription());
		if(txtLabelShortDescription != null)
			txtLabelShortDescription.setText(getLabelShortDescription());
		
		cmbCategory.setText(getFormCommandCategory());
		setCategoryFieldControls();
		cmbShortKey.setText(getShortCut());
		chkAddEllipses.setSelection(getEllipses());
		chkSeparator.setSelection(getSeparator());
		cmbAuthorizationGroup.setText(getAuthorizationGroup());
		cmbCommandAvailability.setText(getCommandAvailability());
		chkDefaultCommand.setSelection(getDefaultCommand());
		if(chkSuppressDialog != null){
			chkSuppressDialog.setSelection(getSuppressDialogAllowed());
			chkSuppressDialog.setEnabled(chkAddEllipses.getSelection());
		}
		chkShowAsButton.setSelection(getShowAsButton());
		chkShowOnMenu.setSelection(getShowOnMenu());
		chkInitialHidden.setSelection(getInitiallyHidden());
		// Answers are loaded only for a non-empty question; the stored answer is then translated
		// through that question's domain.
		txtQuestion.setText(getQuestion());
		if(!txtQuestion.getText().equalsIgnoreCase(""))
			readQuestionAnswerDomain();
		cmbAnswer.setText(getQuestionAnswer());
		cmbMultiSessionExec.setText(getMultiExecution());
		chkSaveData.setSelection(getSaveData());
		cmbStartMode.setText(getStartMode());
		cmbSessionKind.setText(getSessionKind());
		chkRefreshParent.setSelection(getRefreshParent());
		// Cached last, so the setters that write through m_selectedFormCommand target this command
		// from now on.
		m_selectedFormCommand = getSelectedFormCommand();
		setEnabledModifyListeners(true);
	}
	
	/**
	 * read the domain tde of Question 
	 * and set the possible answers/descriptions to the Answer combo of UI
	 */
	private void readQuestionAnswerDomain(){
		// Reads the question from the component store with a light browse selecting "domain",
		// takes the text of the last child of the first domain element and loads that domain's
		// answers. A fault response or any exception, such as a missing domain element, is logged
		// and leaves the answers as they were.
		ICMStore cmStore = CMFactory.createCMStore(super.getFile().getProject());
		CmBrowseComponents browseComponents;
		try{
			// The package is derived from the question code itself through
			// CommonFunctions.getErpPackage.
			browseComponents = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Question.getItemType(), CommonFunctions.getErpPackage(txtQuestion.getText()), txtQuestion.getText(), IFourglstudioUiConstants.BROWSE_GET_LIGHT);
			browseComponents.setDefaultSelectionAndFilter();
			browseComponents.addSelection("domain");
			ResponseMessage responseMessage = browseComponents.execute();
			if(responseMessage.hasFault()){
				createMessage(responseMessage.getFaultStatus().getMessage(), (Exception)responseMessage.getFaultStatus().getException());
			}
			else{
				Node node = (responseMessage.getResponseMessageDataAreaAsDocument().getElementsByTagName("domain").item(0)).getLastChild();
				String domain = node.getNodeValue();
				readDomain(domain);
			}			
		}
		catch (Exception e) {
			createMessage("Unable to read question " + txtQuestion.getText(), e);
		}
	}
	
	/**
	 * An empty domain name does nothing. Otherwise the domain is copied into memory and replaces
	 * tdeDomain before its descriptions are added to the answer combo; on failure the error is
	 * logged and the previous tdeDomain stays.
	 */
	private void readDomain(String domain){
		if(!domain.equalsIgnoreCase("")){
			ICMComponent cmComponent = CMFactory.createCMComponent(super.getFile());
			try{
				tdeDomain = (DR_Domain)cmComponent.copyToMemory(domain, FourglStudioFileExtensions.ComponentFileType.Domain.getItemType());
				setComboBoxValues();
			}
			catch (Exception e) {
				IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.internal.ui", 4, "Unable to retrieve TDE properties for domain " + domain, e);
				FourglstudioUiPlugin.log(status);
			}
		}
		
	}
	
	/**
	 * Appends the descriptions in enumeration order; nothing is removed first, so callers clear
	 * the combo when they want a fresh list.
	 */
	private void setComboBoxValues(){
		if(tdeDomain.Enumeration != null){
			List<Enumeration> enums = tdeDomain.Enumeration;
			Iterator it = enums.listIterator();
			while (it.hasNext()) {
				Enumeration elEnum = (Enumeration)it.next();
				cmbAnswer.add(elEnum.description);
			}
		}
	}
	
	/**
	 * Position to description, compared trimmed and without case, with the last match winning;
	 * example: constant "1" matches position " 1 ". Returns "" when no domain is loaded.
	 */
	private String getQuestionAnswerText(String constant){
		String domainText = "";
		if(tdeDomain.Enumeration != null){
			List<Enumeration> enums = tdeDomain.Enumeration;
			Iterator it = enums.listIterator();
			while (it.hasNext()) {
				Enumeration elEnum = (Enumeration)it.next();
				if(elEnum.position.trim().equalsIgnoreCase(constant.trim()))
					domainText = elEnum.description;
			}
		}
		return domainText;
	}
	
	/**
	 * The reverse lookup, description to position, with the same trimming and last-match rule.
	 */
	private String getQuestionAnswerConstant(String answerText){
		String domainConstant = "";
		if(tdeDomain.Enumeration != null){
			List<Enumeration> enums = tdeDomain.Enumeration;
			Iterator it = enums.listIterator();
			while (it.hasNext()) {
				Enumeration elEnum = (Enumeration)it.next();
				if(elEnum.description.trim().equalsIgnoreCase(answerText.trim()))
					domainConstant = elEnum.position;
			}
		}
		return domainConstant;
	}

	 /**
	  * Logs an error status for this page with the given text and exception; nothing is shown to
	  * the user.
	  */
	 public void createMessage(String messageText, Exception e)
	 {
	   IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui.multipage.ControllerEditorFormCommands", 4, messageText, e);
	   FourglstudioUiPlugin.log(status);
	 }
	
	/**
	 * Rebuilds the command type combo without Standard and enables
	 * the controls that fit the selected activation type
	 */
	private void setActivationTypeControls(){
		// The list is rebuilt from all command types, then Standard and the types that do not fit
		// are removed: Function and Method lose Print, Menu loses Field and Print, Session keeps
		// the rest.
		initializeActivationCommandTypeControl();
		cmbCommandType.remove(FourglstudioEnums.FormCommandType.Standard.getItemName());
		setActivationNameTextLimit();
		// The combo index is used as the ordinal of FormCommandActivation; -1 for no selection
		// skips the switch and the tree refresh.
		int i = cmbActivationType.getSelectionIndex();
		if(i > -1){
			switch (FourglstudioEnums.FormCommandActivation.values()[i]) {
				case Function:
					cmbCommandType.remove(FourglstudioEnums.FormCommandType.Print.getItemName());
					btnBrowseComponent.setEnabled(false);
					hplActivationName.setEnabled(true);
					hplActivationName.setUnderlined(true);
					cmbAuthorizationGroup.setEnabled(true);
					cmbCommandAvailability.setEnabled(true);
					cmbShortKey.setEnabled(true);
					m_executionTab.setEnabled(true);
					break;
				case Session:
					btnBrowseComponent.setEnabled(true);
					hplActivationName.setEnabled(true);
					hplActivationName.setUnderlined(true);
					cmbAuthorizationGroup.setEnabled(true);
					cmbCommandAvailability.setEnabled(true);
					cmbShortKey.setEnabled(true);
					m_executionTab.setEnabled(true);
					break;
				case Menu:
					cmbCommandType.remove(FourglstudioEnums.FormCommandType.Field.getItemName());
					cmbCommandType.remove(FourglstudioEnums.FormCommandType.Print.getItemName());
					btnBrowseComponent.setEnabled(false);
					hplActivationName.setEnabled(true);
					hplActivationName.setUnderlined(false);
					// For a checked-out controller, Menu commands get authorization group Display,
					// availability Always and shortcut No before those controls are locked.
					if( isCheckedOut() ){
						cmbAuthorizationGroup.setText(FourglstudioEnums.AuthorizationGroup.Display.getItemName());
						cmbCommandAvailability.setText(FourglstudioEnums.FormCommandAvailability.Always.getItemName());
						setShortCut(FourglstudioEnums.FormCommandShortcut.No.getItemName());
					}
					cmbAuthorizationGroup.setEnabled(false);
					cmbCommandAvailability.setEnabled(false);
					cmbShortKey.setEnabled(false);
					m_executionTab.setEnabled(false);
					break;
				case Method:
					cmbCommandType.remove(FourglstudioEnums.FormCommandType.Print.getItemName());
					btnBrowseComponent.setEnabled(false);
					hplActivationName.setEnabled(false);
					hplActivationName.setUnderlined(false);
					cmbAuthorizationGroup.setEnabled(true);
					cmbCommandAvailability.setEnabled(true);
					cmbShortKey.setEnabled(true);
					m_executionTab.setEnabled(true);
					break;
			}
			treeFormCommands.refresh();
		}
	}
	
	private void initializeActivationCommandTypeControl(){
		cmbCommandType.removeAll();
		for(FourglstudioEnums.FormCommandType sct : FourglstudioEnums.FormCommandType.values ()){
			cmbCommandType.add(sct.getItemName());
		}
	}
	
	/**
	 * set the Combo Box items for Field & Group Number
	 * depending on the type chosen
	 */
	private void setGroupFieldControls(){
		// Clears the number list first. Form: no number, all three display checkboxes enabled.
		// Group: group numbers listed. Field: field numbers listed, Show on Menu and Initial
		// Hidden forced off and disabled. Print: no number, Show as Button forced off and
		// disabled. Any other type leaves only the cleared list.
		cmbGroupFieldNumber.removeAll();
		if(getCommandType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Form.getItemName())){
			cmbGroupFieldNumber.setText("");
			setGroupFieldNumber("");
			cmbGroupFieldNumber.setEnabled(false);
			chkShowAsButton.setEnabled(true);
			chkShowOnMenu.setEnabled(true);
			chkInitialHidden.setEnabled(true);
		} else if(getCommandType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Group.getItemName())){
			cmbGroupFieldNumber.setEnabled(true);
			chkShowAsButton.setEnabled(true);
			chkShowOnMenu.setEnabled(true);
			chkInitialHidden.setEnabled(true);
			setComboBoxGroupNumbers();
		} else if(getCommandType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Field.getItemName())){
			cmbGroupFieldNumber.setEnabled(true);
			chkShowAsButton.setEnabled(true);
			chkShowOnMenu.setSelection(false);
			setShowOnMenu(chkShowOnMenu.getSelection());
			chkShowOnMenu.setEnabled(false);
			chkInitialHidden.setSelection(false);
			setInitiallyHidden(chkInitialHidden.getSelection());
			chkInitialHidden.setEnabled(false);
			setComboBoxFieldNumbers();
		} else if(getCommandType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Print.getItemName())){
			cmbGroupFieldNumber.setText("");
			setGroupFieldNumber("");
			cmbGroupFieldNumber.setEnabled(false);
			chkShowAsButton.setEnabled(false);
			chkShowAsButton.setSelection(false);
			setShowAsButton(chkShowAsButton.getSelection());
			chkShowOnMenu.setEnabled(true);
			chkInitialHidden.setEnabled(true);
		}
	}
	
	private void setCategoryFieldControls(){
		// Types other than Form and Group are forced to category Action and the combo is locked.
		if(!getCommandType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Form.getItemName()) &&
			!getCommandType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Group.getItemName())){
			cmbCategory.setText(FourglstudioEnums.FormCommandCategory.Action.getItemName());
			setFormCommandCategory(FourglstudioEnums.FormCommandCategory.Action.getItemName());
			cmbCategory.setEnabled(false);
		}else{
			cmbCategory.setEnabled(true);

		}
		// Default Command is offered only in categories Special1 and Special2 or for Print
		// commands; otherwise it is cleared in both widget and command and disabled.
		if(!cmbCategory.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandCategory.Special1.getItemName()) &&
				!cmbCategory.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandCategory.Special2.getItemName()) &&
				!cmbCommandType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Print.getItemName())){
			chkDefaultCommand.setSelection(false);
			setDefaultCommand(false);
			chkDefaultCommand.setEnabled(false);
		}
		else
			chkDefaultCommand.setEnabled(true);
	    // Menu activation never allows a default command, whatever the category.
	    if(cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Menu.getItemName())){
			chkDefaultCommand.setSelection(false);
			setDefaultCommand(false);
			chkDefaultCommand.setEnabled(false);
	    }
		// the category of a command with a parent menu cannot be changed here
		if(!getFormCommandParent().equals(""))
			cmbCategory.setEnabled(false);
	}
	
	/**
	 * Lists form groups with a level of 0 or more that are not virtual, as "<group id> <header>".
	 */
	private void setComboBoxGroupNumbers(){
		FormGroup frmGroup;
		if(tdeController.Form != null && tdeController.Form.getPhysicalFormLayout() != null
				&& tdeController.Form.getPhysicalFormLayout().getFormGroup() != null){
			List<FormGroup> formGroups = tdeController.Form.getPhysicalFormLayout().getFormGroup();
			Iterator it = formGroups.listIterator();
			while(it.hasNext()){
				frmGroup = (FormGroup)it.next(); 
				if(CommonFunctions.string2Int(frmGroup.getLevel()) >= 0 && !frmGroup.getVirtualGroup().trim().equalsIgnoreCase("true")){
				String formGroupData = frmGroup.getGroupID() + " " + frmGroup.getGroupHeader();
				cmbGroupFieldNumber.add(formGroupData);
				}
			}
		}
	}
	
	/**
	 * Description part of the number: the header of the group with that id for Group commands, the
	 * name of the field whose sequence mode matches for Field commands, and "" otherwise or when
	 * nothing matches.
	 */
	private String getGroupFieldDescription(FormCommand cfc){
		if(null == cfc || cfc.getGroupFieldNr() == null || cfc.getGroupFieldNr().equals("")){
			return "";
		}
		else if(cfc.type.equalsIgnoreCase(FourglstudioEnums.FormCommandType.Group.getItemIndex())){
			List<FormGroup> formGroups = tdeController.Form.getPhysicalFormLayout().getFormGroup();
			for(FormGroup frmGroup : formGroups){
				if(frmGroup.getGroupID().equals(cfc.groupFieldNr))
					return frmGroup.getGroupHeader();
			}
		}
		else if(cfc.type.equalsIgnoreCase(FourglstudioEnums.FormCommandType.Field.getItemIndex())){
			List<FormField> formFields = tdeController.Form.getPhysicalFormLayout().getFormField();
			for(FormField frmField : formFields){
				if(frmField.getSequenceMode().equals(cfc.groupFieldNr))
					return frmField.getFieldName();
			}
		}
		return "";
	}
	
	/**
	 * Lists form fields as "<sequence mode> <field name>", leaving out fields named label.only,
	 * compared trimmed and without case.
	 */
	private void setComboBoxFieldNumbers(){
		FormField frmField;
		if(tdeController.Form != null && tdeController.Form.getPhysicalFormLayout() != null
				&& tdeController.Form.getPhysicalFormLayout().getFormField() != null){
			List<FormField> formGroups = tdeController.Form.getPhysicalFormLayout().getFormField();
			Iterator it = formGroups.listIterator(); 
			while(it.hasNext()){
				frmField = (FormField)it.next();
				if(!frmField.getFieldName().trim().equalsIgnoreCase("label.only")){
					String formFieldData = frmField.getSequenceMode() + " " + frmField.getFieldName();
					cmbGroupFieldNumber.add(formFieldData);
				}
			}
		}
	}
	
	/**
	 * Stores the text before the first space; example: "12 Customer" stores "12". Text without a
	 * space, or starting with one, is stored whole.
	 */
	private void updateGroupFieldNumber(){
		String strGroup = cmbGroupFieldNumber.getText();
		int separatorPosition = cmbGroupFieldNumber.getText().indexOf(" ");
		if(separatorPosition > 0)
			strGroup = cmbGroupFieldNumber.getText().substring(0, separatorPosition);
		setGroupFieldNumber(strGroup);
	}
	
	/**
	 * Session and Menu names are limited to the length of the controller code domain, other names
	 * to that of the form command function domain; the types are compared with the literal texts
	 * "Session" and "Menu".
	 */
	private void setActivationNameTextLimit(){
		if(cmbActivationType.getText().equalsIgnoreCase("Session") ||
			cmbActivationType.getText().equalsIgnoreCase("Menu"))
			cmbActivationName.setTextLimit(IFourglStudioDomain.controllerCode.getLength());
		else
			cmbActivationName.setTextLimit(IFourglStudioDomain.formCommandFunction.getLength());
	}
	
	/**
	 * The name and index lookups below scan the enum values one by one, compare without case and
	 * keep the last match. Name lookups give null when no index matches, except
	 * getMultiExecutionName, which gives ""; index lookups give "".
	 */
	private String getAuthorizationGroupName(String index){
		String authorizationGroupText = null;
		for(FourglstudioEnums.AuthorizationGroup atg: FourglstudioEnums.AuthorizationGroup.values()){
			if(atg.getItemIndex().equalsIgnoreCase(index))
				authorizationGroupText = atg.getItemName();
		}
		return authorizationGroupText;
	}
	
	private String getAuthorizationGroupIndex(String authGroup){
		String authGroupEnum = "" ;
		for(FourglstudioEnums.AuthorizationGroup fca : FourglstudioEnums.AuthorizationGroup.values()){
			if(fca.getItemName().equalsIgnoreCase(authGroup))
				authGroupEnum = fca.getItemIndex();
		}
		return authGroupEnum;
	}
	
	private String getCommandAvailabilityName(String index){
		String cmdAvailablilityText = null;
		for(FourglstudioEnums.FormCommandAvailability atg: FourglstudioEnums.FormCommandAvailability.values()){
			if(atg.getItemIndex().equalsIgnoreCase(index))
				cmdAvailablilityText = atg.getItemName();
		}
		return cmdAvailablilityText;
	}
	
	private String getCommandAvailabilityIndex(String cmdAvailability){
		String cmdAvailabilityEnum = "" ;
		for(FourglstudioEnums.FormCommandAvailability fca : FourglstudioEnums.FormCommandAvailability.values()){
			if(fca.getItemName().equalsIgnoreCase(cmdAvailability))
				cmdAvailabilityEnum = fca.getItemIndex();
		}
		return cmdAvailabilityEnum;
	}
	
	private String getMultiExecutionName(String index){
		String cmdExecutionText = "";
		for(FourglstudioEnums.FormCommandExecute atg: FourglstudioEnums.FormCommandExecute.values()){
			if(atg.getItemIndex().equalsIgnoreCase(index))
				cmdExecutionText = atg.getItemName();
		}
		return cmdExecutionText;
	}
	
	private String getMultiExecutionIndex(String commandExec){
		String cmdExecutionEnum = "" ;
		for(FourglstudioEnums.FormCommandExecute fca : FourglstudioEnums.FormCommandExecute.values()){
			if(fca.getItemName().equalsIgnoreCase(commandExec))
				cmdExecutionEnum = fca.getItemIndex();
		}
		return cmdExecutionEnum;
	}
	
	private String getStartModeName(String index){
		String cmdStartMode = null;
		for(FourglstudioEnums.FormCommandStartMode atg: FourglstudioEnums.FormCommandStartMode.values()){
			if(atg.getItemIndex().equalsIgnoreCase(index))
				cmdStartMode = atg.getItemName();
		}
		return cmdStartMode;
	}
	
	private String getStartModeIndex(String startMode){
		String cmdStartMode = "";
		for(FourglstudioEnums.FormCommandStartMode fca : FourglstudioEnums.FormCommandStartMode.values()){
			if(fca.getItemName().equalsIgnoreCase(startMode))
				cmdStartMode = fca.getItemIndex();
		}
		return cmdStartMode;
	}
	
	private String getSessionKindName(String index){
		String cmdSessionKind = null;
		for(FourglstudioEnums.KindOfSession atg: FourglstudioEnums.KindOfSession.values()){
			if(atg.getItemIndex().equalsIgnoreCase(index))
				cmdSessionKind = atg.getItemName();
		}
		return cmdSessionKind;
	}
	
	private String getSessionKindIndex(String kindOfSession){
		String cmdSessionKind = "";
		for(FourglstudioEnums.KindOfSession fca : FourglstudioEnums.KindOfSession.values()){
			if(fca.getItemName().equalsIgnoreCase(kindOfSession))
				cmdSessionKind = fca.getItemIndex();
		}
		return cmdSessionKind;
	}
	
	private String getFormCommandCategoryName(String index){
		String cmdCategory = null;
		for(FourglstudioEnums.FormCommandCategory atg: FourglstudioEnums.FormCommandCategory.values()){
			if(atg.getItemIndex().equalsIgnoreCase(index))
				cmdCategory = atg.getItemName();
		}
		return cmdCategory;
	}
	
	private String getFormCommandCategoryIndex(String formCommandCategory){
		String cmdCategory = "";
		for(FourglstudioEnums.FormCommandCategory fca : FourglstudioEnums.FormCommandCategory.values()){
			if(fca.getItemName().equalsIgnoreCase(formCommandCategory))
				cmdCategory = fca.getItemIndex();
		}
		return cmdCategory;
	}
	
	private String getShortCutName(String index){
		String cmdShortKey = null;
		for(FourglstudioEnums.FormCommandShortcut atg: FourglstudioEnums.FormCommandShortcut.values()){
			if(atg.getItemIndex().equalsIgnoreCase(index))
				cmdShortKey = atg.getItemName();
		}
		return cmdShortKey;
	}
	
	private String getShortCutIndex(String shortKey){
		String cmdShortKey = "";
		for(FourglstudioEnums.FormCommandShortcut fca : FourglstudioEnums.FormCommandShortcut.values()){
			if(fca.getItemName().equalsIgnoreCase(shortKey))
				cmdShortKey = fca.getItemIndex();
		}
		return cmdShortKey;
	}
	
	/**
	 * The first selected node's command, or null when the selection is empty or holds no form
	 * command node; callers that write through it need a selection.
	 */
	private FormCommand getSelectedFormCommand(){
		ISelection selectedItem = treeFormCommands.getSelection();
		Object obj =((IStructuredSelection) selectedItem).getFirstElement();
		if (null != obj && obj instanceof TreeFormCommand) {
			TreeFormCommand fc = (TreeFormCommand) obj;
			return fc.getControllerCommand();
		};
		return null;
	}
	
	private TreeFormCommand getSelectedTreeCommand(){
		ISelection selectedItem = treeFormCommands.getSelection();
		Object obj =((IStructuredSelection) selectedItem).getFirstElement();
		if (null != obj && obj instanceof TreeFormCommand) {
			return (TreeFormCommand) obj;
		};
		return null;
	}
	
	/**
	 * Renames only the SWT item of the first selected row; the tree model is left as it is. At
	 * least one row must be selected, otherwise indexing the empty array throws.
	 */
	private void setSelectedTreeItem(String value){
		TreeItem[] selectedItem = treeFormCommands.getTree().getSelection();
		Object obj = selectedItem[0];
		if (null != obj) {
			TreeItem fc = (TreeItem) obj;
			fc.setText(value);
		};
	}
	
	
	/**
	 * A selection set this way raises no selection event, so the details are loaded directly.
	 */
	private void selectFirstFormCommand(){
		if(treeFormCommands.getTree().getItemCount()>0){
			TreeItem fc = treeFormCommands.getTree().getItem(0);
			TreeItem[] fcs = new TreeItem[] {fc};
			treeFormCommands.getTree().setSelection(fcs);
			setFormCommandDetails();
		}
	}
	
	
	/**
	 * itemAdd uses it to select the last top-level node once the new command has been added.
	 */
	private void selectLastFormCommand(){
		int items = treeFormCommands.getTree().getItemCount();
		if(items > 0){
			TreeItem fc = treeFormCommands.getTree().getItem(items-1);
			TreeItem[] fcs = new TreeItem[] {fc};
			treeFormCommands.getTree().setSelection(fcs);
			setFormCommandDetails();
		}
	}

	/**
	 * Called by the movable tree when the user selects a node.
	 */
	@Override
	public void itemSelected(int origin) {
		setFormCommandDetails();
	}

	/**
	 * Moves the node one place up under its parent and writes the new order back with updateTde
	 * from the top-level nodes; a node at position 0 stays. Example: a node at position 2 is
	 * removed and reinserted at 1.
	 */
	@Override
	public void itemMovedUp(int origin, ISelection item) {
		if(super.isAllowedToModifyTDE()){
			TreeFormCommand formCommand = null;
			Object obj = ((IStructuredSelection) item).getFirstElement();
			if (null != obj && obj instanceof TreeFormCommand) {
				formCommand = (TreeFormCommand)obj;
				TreeFormCommand parentCommand = (TreeFormCommand)formCommand.getParent();
				int frcPos = getFormCommandPosition(formCommand);
				if(frcPos > 0){
					parentCommand.removeChild(formCommand);
					parentCommand.addChild(frcPos-1, formCommand);
					tdeController.Form.updateTde(tdeController, getParentCommands());
				}
			}
			treeFormCommands.refresh();
		}
	}
	
	private ControllerTree[] getParentCommands(){
		FormCommandContentProvider fcC = (FormCommandContentProvider) treeFormCommands.getContentProvider();
		return fcC.getInvisibleRoot().getChildren();
	}
	
	/**
	 * Moves the node one place down; the last child stays. Example: among 4 children the node at 3
	 * stays put, and one at 1 moves to 2. Here the node is removed by position, in itemMovedUp by
	 * node.
	 */
	@Override
	public void itemMovedDown(int origin, ISelection item) {
		if(super.isAllowedToModifyTDE()){
			TreeFormCommand formCommand = null;
			Object obj = ((IStructuredSelection) item).getFirstElement();
			if (null != obj && obj instanceof TreeFormCommand) {
				formCommand = (TreeFormCommand)obj;
				TreeFormCommand parentCommand = (TreeFormCommand)formCommand.getParent();
				int frcPos = getFormCommandPosition(formCommand);
				if(frcPos < parentCommand.getChildren().length-1){
					parentCommand.removeChild(frcPos);
					parentCommand.addChild(frcPos+1, formCommand);
					tdeController.Form.updateTde(tdeController, getParentCommands());
				}
			}
			treeFormCommands.refresh();
		}
	}

	/**
	 * Opens the new form command wizard on the controller, the file and the script editor; on OK
	 * the new command is added and the last node selected.
	 */
	@Override
	public void itemAdd(int origin, ISelection selection) {
		if(super.isAllowedToModifyTDE()){
			NewFormCommandWizard newFormCommandWizard = new NewFormCommandWizard(tdeController,getSelectedFile(), m_editor);
			newFormCommandWizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),newFormCommandWizard);
			if(dialog.open() == WizardDialog.OK){
				addFormCommand(newFormCommandWizard.getNewControllerCommand());
				selectLastFormCommand();
			}
		}
	}

	@Override
	public boolean itemCanRemove(int origin, ISelection item) {
	     return true;
	}

	@Override
	public boolean itemCanAdd(int origin) {
		return true;
	}

	/**
	 * For each selected command node, when modification is allowed, removes it from its tree
	 * parent and from the TDE list, together with the TDE commands whose parentMenu names its
	 * position; the tree is refreshed and the first command selected after each removal.
	 */
	@Override
	public void itemRemove(int origin, ISelection items) {
		for (Iterator<?> item = ((IStructuredSelection) items).iterator(); item
				.hasNext();) {
        	Object obj = item.next();
        	if (null != obj && obj instanceof TreeFormCommand && super.isAllowedToModifyTDE()) {
					TreeFormCommand formCommand = (TreeFormCommand) obj;
					TreeFormCommand parentCommand = (TreeFormCommand) formCommand.getParent();
					parentCommand.removeChild(formCommand);
					tdeController.Form.FormCommand.remove(formCommand.getControllerCommand());
					removeChildFormCommands(formCommand);
					treeFormCommands.refresh();
					selectFirstFormCommand();
			}
		}		
	}
	
	/**
	 * Matches children by trimmed parentMenu, ignoring case; a command without position has no
	 * children removed. The iterator's own remove is used because removing through the list while
	 * iterating throws ConcurrentModificationException.
	 */
	private void removeChildFormCommands(TreeFormCommand formCommand){
		String parentMenu = formCommand.getControllerCommand().getPosition();
		if(null != parentMenu){
		    List<FormCommand> lstFormCommands = tdeController.Form.getFormCommand();
			Iterator<?>  it = lstFormCommands.listIterator();
			while (it.hasNext()) {
				FormCommand fc = (FormCommand)it.next();
				if(null != fc.getParentMenu() && fc.getParentMenu().trim().equalsIgnoreCase(parentMenu.trim())){
					it.remove(); 
				}
			}
		}
	}
	
	
	/**
	 * Activation types other than Session and Menu need no name check and only clear session and
	 * menu problems; Session names are validated by sessionExists; Menu names are accepted without
	 * a check.
	 */
	private boolean activationNameExists(){
		if(!cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Session.getItemName()) &&
			!cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Menu.getItemName())){
			getValidateController().removeProblems(ProblemOrigin.SessionName);
			getValidateController().removeProblems(ProblemOrigin.MenuName);
			setProblemMarkers(getEditor().getProblems());
			return true;
		}
		else if(cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Session.getItemName()))
			return sessionExists();
		else if(cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Menu.getItemName()))
			return true;
		return false;
	}
	
	/**
	 * sets all Functions into the Activation combo when Activation Type Function is chosen
	 */
	private void setActivationNameControl(){
		// The current text is kept across the refill, which happens only when an activation type
		// is chosen.
		String actName = "";
		int i = cmbActivationType.getSelectionIndex();
		if(i > -1){
			if(null != cmbActivationName.getText() && !cmbActivationName.getText().equals(""))
				actName = cmbActivationName.getText();
			cmbActivationName.removeAll();
			switch (FourglstudioEnums.FormCommandActivation.values()[i]) {
				case Function: 	
					if(allFunctionsSorted!=null){
						for(int j=0;j<allFunctionsSorted.length;j++){
							String function = allFunctionsSorted[j];
							// Functions longer than 25 characters are not offered; Function shows
							// 10 rows in the drop-down, the other types none.
							if(function.length() <= 25)
								cmbActivationName.add(function);
						}
					}
					cmbActivationName.setVisibleItemCount(10);
		        break;
				default: cmbActivationName.setVisibleItemCount(0);
					break;
			}
		cmbActivationName.setText(actName);
		}
	}
	
	/**Validates the session name and shows its description in the tree
	 * @return true if the session description was found
	 */
	private boolean sessionExists(){
		// Validation also refreshes the markers; a found session's description becomes the text of
		// the selected tree row.
		String sessionDesc = getValidateController().validateSession(cmbActivationName.getText());
		setProblemMarkers(getEditor().getProblems());
		if(null != sessionDesc && !sessionDesc.equalsIgnoreCase("")){
			setSelectedTreeItem(sessionDesc);
			return true;
		}
		return false;
	}

	public String getActivationDesc() {
		return activationDesc;
	}

	public void setActivationDesc(String activationDesc) {
		this.activationDesc = activationDesc;
	}

	/**
	 * Rebuilds the tree after the file changed, reselects the first command and redraws the
	 * problems.
	 */
	@Override
	public void fileChanged() {
		initPage();
		if(null != treeFormCommands){
			treeFormCommands.getTree().setFocus();
			selectFirstFormCommand();
			setProblemMarkers(getEditor().getProblems());
        }
	}
	
	/**
	 * On becoming active, the function list is refreshed, which reparses a referenced session only
	 * if the reference changed, and the activation name drop-down is refilled.
	 */
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if(active){
			getAllFunctions();
			if(null != getActivationName())
				setActivationNameControl();
	    }
	}

	@Override
	public void dispose() {
		// The clipboard was created by this page, so the page disposes it before the superclass
		// disposes the rest.
		clipBoard.dispose();
		super.dispose();
	}

	/**
	 * Clears both message areas, then routes each problem: FormCommand problems go to the list
	 * section; label, session, menu, question and default-command problems to the details section;
	 * errors as error text, the rest as warnings. Other origins are not shown here. The form is
	 * reflowed because the message areas change size.
	 */
	private void setProblemMarkers(List<Problem> problems) {
		super.setErrorMessage(commandsSectionMessage, null);
		super.setErrorMessage(commandDetailsSectionMessage, null);
		super.setWarningMessage(commandsSectionMessage, null);
		super.setWarningMessage(commandDetailsSectionMessage, null);			
		Iterator it = problems.listIterator();
		while (it.hasNext()) {
			Problem problem = (Problem) it.next();
			String problemText = problem.getProblemText();
			switch( problem.getProblemOrigin()){
				case FormCommand:
					if(problem.getProblemType() == FourglstudioEnums.MessageType.error)
						super.setErrorMessage(commandsSectionMessage, problemText);
					else
						super.setWarningMessage(commandsSectionMessage, problemText);
					break;
				case LabelName:
				case SessionName:
				case MenuName:
				case QuestionName:
				case DefaultCommand:
					if(problem.getProblemType() == FourglstudioEnums.MessageType.error)
						super.setErrorMessage(commandDetailsSectionMessage, problemText);
					else
						super.setWarningMessage(commandDetailsSectionMessage, problemText);
					break;
			}
		}
		form.reflow(true);
	}
	
	/**
	 * The editor's validation factory is cast to ValidateController, which every validation call
	 * on this page goes through.
	 */
	private ValidateController getValidateController(){
		return (ValidateController) getEditor().getTdeValidationFactory();
	}
	
	/**
	 * Copies the combo category to the direct children of the selected node while it still differs
	 * from the stored category; a selected tree node is required.
	 */
	private void updateCategoryFields(){
		if(!getFormCommandCategory().equalsIgnoreCase(cmbCategory.getText())){
			TreeFormCommand tfc = getSelectedTreeCommand();
			if(tfc.hasChildren()){
				ControllerTree[] fcChildren = tfc.getChildren();
				for(ControllerTree l_controllerTree : fcChildren){
					TreeFormCommand childCommand = (TreeFormCommand)l_controllerTree;
					childCommand.getControllerCommand().setCategory(getFormCommandCategoryIndex(cmbCategory.getText()));
				}
			}
		}
	}
	
	/**
	 * Keeps one default command per Special1 or Special2 category and one among Print commands.
	 * Commands with the same activation name and type as the selected one count as the selected
	 * command and are skipped. It runs before a new category or type is stored, so it sees the
	 * combo value together with the old stored value.
	 */
	private void updateDefaultCommandFields(){
		boolean hasOtherDefault = false;
		String commandCategory = cmbCategory.getText();
		FormCommand cfc = getSelectedFormCommand();
		if( commandCategory.equalsIgnoreCase(FourglstudioEnums.FormCommandCategory.Special1.getItemName())
				|| commandCategory.equalsIgnoreCase(FourglstudioEnums.FormCommandCategory.Special2.getItemName())){
			// Example: A and B are Special1 and A is the default. If B is default too, A is
			// cleared; if B is not, nothing changes. With no other default in the category, B
			// becomes the default.
			List<FormCommand> formCommands = tdeController.getFormCommands();
			for(FormCommand formCommand : formCommands){
				if (formCommand.getActivationName().equalsIgnoreCase(cfc.getActivationName()) && formCommand.getActivationType().equalsIgnoreCase(cfc.getActivationType()))
					continue;
				else if(formCommand.getCategory().equalsIgnoreCase(getFormCommandCategoryIndex(commandCategory)) && 
						formCommand.getDefaultCommand().equalsIgnoreCase("true")){
					hasOtherDefault = true;
					if(cfc.getDefaultCommand().equalsIgnoreCase("true"))
						formCommand.setDefaultCommand("false");
				}
			}
			if(!hasOtherDefault){
				chkDefaultCommand.setSelection(true);
				setDefaultCommand(chkDefaultCommand.getSelection());
			}
		}
		else if(cmbCommandType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Print.getItemName())
				|| cfc.getType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Print.getItemIndex())){
			List<FormCommand> formCommands = tdeController.getFormCommands();
			for(FormCommand formCommand : formCommands){
				if (formCommand.getActivationName().equalsIgnoreCase(cfc.getActivationName()) && formCommand.getActivationType().equalsIgnoreCase(cfc.getActivationType()))
					continue;
				else if(formCommand.getType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Print.getItemIndex()) && 
						formCommand.getDefaultCommand().equalsIgnoreCase("true")){
					hasOtherDefault = true;
					if(cfc.getDefaultCommand().equalsIgnoreCase("true"))
						formCommand.setDefaultCommand("false");
				}
			}
			if(!hasOtherDefault){
				// When the selected command stops being Print and no other Print default exists,
				// the first other Print command becomes the default; when it is now Print, it
				// becomes the default itself.
				if(!cmbCommandType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Print.getItemName())){
					for(FormCommand formCommand : formCommands){
						if (formCommand.getActivationName().equalsIgnoreCase(cfc.getActivationName()) && formCommand.getActivationType().equalsIgnoreCase(cfc.getActivationType()))
							continue;
						else if(formCommand.getType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Print.getItemIndex())){
							formCommand.setDefaultCommand("true");
							return;
						}
					}
				}
				else{
					chkDefaultCommand.setSelection(true);
					setDefaultCommand(chkDefaultCommand.getSelection());
				}
			}
		}
	}
	
}
