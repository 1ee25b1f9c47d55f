/*
 * Shows the script editor's parsed tree of sections and functions in an outline page and links it
 * to the editor. The editor's OutlineUpdater supplies the content and is handed this page in the
 * constructor. createControl then builds the tree viewer, the context menu, the toolbar and the
 * pull-down actions. Five toggle flags (link, sort, hide arguments, hide local functions, hide
 * sections) are read from the editors preference store and applied to the viewer's sorter, filters
 * and label provider. Each toggle writes its flag back, and dispose writes all of them. Picking a
 * section or function in the tree moves the editor to its name, and setTreeSelection selects a
 * node by name from the editor side.
 */
package com.branerix.fourglstudio.ui.script.outline;

import com.branerix.fourglstudio.core.ast.ASTNode;
import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.FourglSection;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.debug.actions.ToggleFunctionBreakpointAction;
import com.branerix.fourglstudio.ui.script.CleanSourceScriptEditor;
import com.branerix.fourglstudio.ui.script.ReportScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.ast.model.OutlineUpdater;
import com.branerix.fourglstudio.ui.script.ast.model.OutlineVisitorListener;

import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * This Class Provides Customized Outline Page. 
 *
 */
public class OutLinePage extends ContentOutlinePage implements OutlineVisitorListener {

	// CONTEXT MENU ID
	private final String CONTEXT_MENU_ID= "#ScriptEditorOutlinePopUpMenu"; //$NON-NLS-1$
	// MENU ID
	private final String OUTLINE_POPUPMENU_ID= "com.branerix.fourglstudio.ScriptEditorOutlinePopupMenu"; //$NON-NLS-1$
	// CONTEXT MENU MANAGER
	private final MenuManager mMenuManager= new MenuManager(null, OUTLINE_POPUPMENU_ID);

	// Reference to the main script editor. 
	private ScriptEditor mEditor;
	
	// Outline Tree Viewer
	private TreeViewer mTreeViewer;
	
	// Actions
	private boolean mSortOutLine = true;
	/**
	 * Action fields stay null until createActions runs inside createControl; applyActions checks
	 * mSortAction for null to tell whether they exist yet.
	 */
	private Action mSortAction;
	private Action mHideArgumentsAction;
	private Action mLinkedWithEditorAction;
	private Action mHideLocalFunctionsAction;
	private Action mHideSectionsAction;	
	
	/**
	 * These defaults are overwritten by getActions from the preference store before any action is
	 * built, so the initial values here don't reach the view.
	 */
	private boolean mLinkedWithEditor = true;
	private boolean mHideLocalFunctions = false;
	private boolean mHideSections = false;
	private HideLocalFunctionsFilter mHideLocalFunctionsFilter = new HideLocalFunctionsFilter();
	private HideSectionsFilter mHideSectionsFilter = new HideSectionsFilter();	

	// OUT LINE INPUT
	protected Object mInput;
	
	// OUT CONTENT
	private ASTNode mSeqOutline;
	
	// OUT LINE UPDATER
	private OutlineUpdater mOutlineUpdater;
	
	// SELECTION LISTENER ITEM CHANGES
	private TreeViewerSelectionChangedListener treeViewerSelectionChangedListener; 

	/**
	 * Custom Outline Page
	 * @param aEditor
	 */
	public OutLinePage(ScriptEditor aEditor) {
		// The editor must already have an updater, since it is dereferenced at once; the updater's
		// content is read later, in createControl.
		mEditor = aEditor;
		mOutlineUpdater = mEditor.getOutlineUpdater();
		mOutlineUpdater.setOutlinePage(this);
	}

	/**
	 * Creates the control
	 */
	@Override
	public void createControl(Composite aParent) {
		if(!aParent.isDisposed()) {

			// Order matters: super.createControl creates the viewer that createOutLineTree
			// fetches, and the actions must exist before contributeToActionBars adds them to the
			// pull-down menu.
			super.createControl(aParent);
			createOutLineTree();
			 //Initial Input
			 setContent(mOutlineUpdater.getContent());

			 // Create Context Menu
			 createContextMenu();
			 // Create Tool Bar Actions
			 createToolBarActions();
			 contributeToActionBars();
		}

		if (aParent != null) {
			// Attaches the page's help context id to the parent control so the workbench help
			// system can resolve it.
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(aParent, "com.branerix.fourglstudio.help.OutLinePage"); //$NON-NLS-1$
		}
	}

	/**
	 * Creates Out Line Tree
	 */
	private void createOutLineTree() {
		// Tree Viewer
		mTreeViewer = getTreeViewer();
		// Set the label provider
		mTreeViewer.setLabelProvider(new OutLineLabelProvider());
		// The content provider defines how the model we pass in gets broken apart
		// for display in the tree.
		mTreeViewer.setContentProvider(new ContentProvider());
		// Expand all treeviewer items when it is opened
		mTreeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		// New Selection
		treeViewerSelectionChangedListener = new TreeViewerSelectionChangedListener();
		// The listener is kept in a field so setTreeSelection can detach and reattach the same
		// instance.
		mTreeViewer.addSelectionChangedListener(treeViewerSelectionChangedListener);
		// Double-click toggles the expansion of the first selected node by one level; the cast
		// assumes every tree element is an ASTNode.
		mTreeViewer.addDoubleClickListener(new IDoubleClickListener() { 
			public void doubleClick(DoubleClickEvent a_event) { 
				IStructuredSelection selection = (IStructuredSelection) a_event.getSelection();		    
				ASTNode element = (ASTNode) selection.getFirstElement();
				if (mTreeViewer.getExpandedState(element))
					mTreeViewer.collapseToLevel(element, 1);
				else mTreeViewer.expandToLevel(element, 1);
			} 
		}); 
	}
	
	@Override
	public void setContent(ASTNode aSection) {
		// Expanded nodes are captured before setInput replaces the tree, then reopened by name in
		// ExpandElements, so nodes of a fresh tree that keep their names stay open.
		Object[] lRememberExpandElements = getTreeViewer().getExpandedElements();
		// Initial Input
		getTreeViewer().setInput(aSection);
		ExpandElements(lRememberExpandElements);
		// Content
		mSeqOutline = aSection;
	}
	
	@Override
	public void refresh() {
		// Returns early when the viewer has not been created yet.
		if (getTreeViewer() == null)
			return;
		Object[] lRememberExpandElements = getTreeViewer().getExpandedElements();
		// Reloads the toggle flags from the shared preference store before redrawing, so they
		// match values another page may have written, and reapplies them to the view and actions.
		getActions();
		// Before createActions has run, applyActions returns at once, so only the viewer refresh
		// and re-expansion take effect.
		applyActions();
		mTreeViewer.refresh();
		ExpandElements(lRememberExpandElements);
	}
	
	/**
	 * Starts at the root's children, so the root itself is never tested; ExpandChild recurses from
	 * there through the whole tree.
	 */
	private void ExpandElements(Object[] aExpandElements) {
		ASTNode lRoot = (ASTNode) getTreeViewer().getInput();
		if (lRoot != null) {
			List<ASTNode> lParent  = lRoot.getChildren();
			for (int index=0; index < lParent.size(); index++)
				ExpandChild(lParent.get(index), aExpandElements);
		}
	}
	
	/**
	 * Matching is case-insensitive: a remembered node named "Main" reopens every node named "main"
	 * or "MAIN" at any depth. The cost is the number of nodes times the number of remembered
	 * elements.
	 */
	private void ExpandChild(Object lchild, Object[] lExpand) {
		String name = ((ASTNode)lchild).getName();
		for (int i=0; i < lExpand.length; i++) {
			String expandName = ((ASTNode)lExpand[i]).getName();
			if (name.equalsIgnoreCase(expandName))
				getTreeViewer().setExpandedState(lchild, true);
		}
		List<ASTNode> children = ((ASTNode)lchild).getChildren();
		for (int j=0;j<children.size();j++) 
			ExpandChild(children.get(j), lExpand);
	}
	
	/**
	 * Creates The Context Menu
	 */
	private void createContextMenu() {
		// With remove-all-when-shown, the menu is emptied before each showing, so the listener
		// rebuilds it with a fresh breakpoint action bound to the current selection.
		mMenuManager.setRemoveAllWhenShown(true);
		mMenuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				if (ShowFunctionBreakpoint()) {
					ResourceBundle bundle= FourglstudioUiPlugin.getDefault().getResourceBundle();
					ToggleFunctionBreakpointAction BreakpointRulerAction = new ToggleFunctionBreakpointAction(bundle, "MethodBreakPoint", mEditor); //$NON-NLS-1$
					BreakpointRulerAction.setSelection(getSelection());
					mMenuManager.add(BreakpointRulerAction);
				} // IF Show Function Breakpoint
			} // AboutToShow
		}); // MenuListener		
		// Create Context Menu
		Menu menu= mMenuManager.createContextMenu(mTreeViewer.getControl());
		mTreeViewer.getControl().setMenu(menu);
		//Registration
		IPageSite lPageSite = getSite();
		// Registering under this id lets other contributions add items to the menu, with the
		// site's selection provider as their selection source.
		lPageSite.registerContextMenu(CONTEXT_MENU_ID, mMenuManager, lPageSite.getSelectionProvider());
	}

	/**
	 * Determines whether to show the Toggle Breakpoint function or not. 
	 * @return True If Visible, False otherwise
	 */
	private boolean ShowFunctionBreakpoint() {		
		// Returns true only for exactly one selected FourglFunction whose outline type is not 0,
		// in an editor that is neither CleanSourceScriptEditor nor ReportScriptEditor. An empty or
		// two-item selection gives false.
		IStructuredSelection selection = (IStructuredSelection) getSelection();
	    if (!selection.isEmpty()) {
		    if (selection.size() != 1) 
	    		return false;
	    	Object element = selection.getFirstElement();
	    	if (element instanceof FourglFunction) {
	    		if ((mEditor instanceof CleanSourceScriptEditor) || (mEditor instanceof ReportScriptEditor))
	    			return false;
	    	    FourglFunction function = (FourglFunction) element;
	    		if (function.getOutlineType() == 0)
	    			return false;
	    		return true;
	    	}
	    }
	    return false;
	}
	

	/**
	 * Creates the actions and adds them to the tool bar
	 */
	private void createToolBarActions() {		
		// Only sort and hide-arguments go on the toolbar; the rest reach the user through the
		// pull-down menu built in fillLocalPullDown.
		createActions();
		IPageSite lPageSite = getSite();
		IToolBarManager lToolBarManager = lPageSite.getActionBars().getToolBarManager();
		lToolBarManager.add(mSortAction);
		lToolBarManager.add(mHideArgumentsAction);
	}
	

	/**
	 * Contributes the actions to the local pull down menu.
	 */
	private void contributeToActionBars() {
		IActionBars bars = getSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
	}

	/**
	 * Adds items to the local pulldown menu for the order outline.
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		// Hide-arguments appears both here and on the toolbar; sort appears only on the toolbar.
		manager.add(mLinkedWithEditorAction);
		manager.add(new Separator());
		manager.add(mHideArgumentsAction);
		manager.add(mHideLocalFunctionsAction);
		manager.add(mHideSectionsAction);
	} 


	/**
	 * Dispose Instances 
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Flags are persisted here as well as in each toggle, so the store ends with this page's
		// values when it closes.
		saveActions();
		mEditor.outlinePageClosed();
		// The editor reference is cleared after notifying it; any later call that reaches mEditor
		// from this page would then dereference null.
		mEditor = null;
	}

	/**
	 * Create the default actions of the outline view
	 */
	private void createActions() {
		// Flags must be loaded first, because each create method applies its flag to the viewer
		// and sets its checked state as it builds the action.
		getActions();
		createSortOutlineAction();
		createHideArgumentsAction();
		createLinkedWithEditorAction();
		createHideLocalFunctionsAction();
		createHideSectionsAction();
	}
	
	/**
	 * Gets the state of the various actions
	 */
	private void getActions () {
		// The store is shared through EditorsPlugin, so every outline page reads the same keys. A
		// key never written reads as false, which turns sorting and linking off on first use
		// despite their field defaults.
		mLinkedWithEditor = getStore().getBoolean("com.branerix.fourglstudio.ui.link_with_editor");
		mSortOutLine = getStore().getBoolean("com.branerix.fourglstudio.ui.sort_functions"); 
		mHideDetail = getStore().getBoolean("com.branerix.fourglstudio.ui.hide_arguments");
		mHideLocalFunctions = getStore().getBoolean("com.branerix.fourglstudio.ui.hide_local_functions");
		mHideSections = getStore().getBoolean("com.branerix.fourglstudio.ui.hide_sections");
	}
	
	/**
	 * Applies the current flags to the sorter, filters, label provider and action states
	 */
	private void applyActions() {
		if (mSortAction == null)
			return;
		// A new sorter is installed on each call; null restores the content provider's order.
		getTreeViewer().setSorter(mSortOutLine ? new OutlineSorter() : null);
		// Each filter is removed before it may be re-added, so repeated refreshes never stack
		// duplicates.
		mTreeViewer.removeFilter(mHideLocalFunctionsFilter);
		if (mHideLocalFunctions)
			mTreeViewer.addFilter(mHideLocalFunctionsFilter);
		mTreeViewer.removeFilter(mHideSectionsFilter);
		if (mHideSections)
			mTreeViewer.addFilter(mHideSectionsFilter);
		((OutLineLabelProvider)mTreeViewer.getLabelProvider()).mHideDetail = mHideDetail;
		// The icon uses the same mapping as the action's run: hidden shows the skip icon, shown
		// shows the enable icon.
		mHideArgumentsAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor(mHideDetail ? "skip_return&arg.gif" : "enreturn&arg.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		mSortAction.setChecked(mSortOutLine);
		mHideArgumentsAction.setChecked(mHideDetail);
		mLinkedWithEditorAction.setChecked(mLinkedWithEditor);
		mHideLocalFunctionsAction.setChecked(mHideLocalFunctions);
		mHideSectionsAction.setChecked(mHideSections);
	}

	/**
	 * Saves the state of the various actions
	 */
	private void saveActions() {
		// The keys mirror getActions exactly, so a later page reloads what this one saved.
		getStore().setValue("com.branerix.fourglstudio.ui.link_with_editor", isLinkedWithEditor());
		getStore().setValue("com.branerix.fourglstudio.ui.sort_functions", mSortOutLine); //$NON-NLS-1$
		getStore().setValue("com.branerix.fourglstudio.ui.hide_arguments", mHideDetail);
		getStore().setValue("com.branerix.fourglstudio.ui.hide_local_functions", mHideLocalFunctions);
		getStore().setValue("com.branerix.fourglstudio.ui.hide_sections", mHideSections);
	}	
	
	/**
	 * @see org.eclipse.ui.views.contentoutline.ContentOutlinePage#getTreeViewer()
	 */
	@Override
	public TreeViewer getTreeViewer() {
		return super.getTreeViewer();
	}	

	// Update Outline selection based on editor selection. 
	public void setTreeSelection (StructuredSelection selection) {
		// The listener is detached so the programmatic selection below doesn't send the editor
		// back to the node; every exit path re-adds it.
		mTreeViewer.removeSelectionChangedListener(treeViewerSelectionChangedListener);
		// Get the array of TreeItem's
		TreeItem[] items = mTreeViewer.getTree().getItems();
		for (TreeItem item : items) {
			Object obj = item.getData();
			// Check to look for matching selection
			if (obj instanceof FourglFunction) {
				if (((FourglFunction) obj).hasChildren()) {
					List<ASTNode> list = ((FourglFunction) obj).getChildren();
					for (ASTNode node : list) {
						// Names are compared with case-sensitive equals, unlike ExpandChild; the
						// first match is selected and revealed.
						if (node.getName().equals(((ASTNode)selection.getFirstElement()).getName())) {
							mTreeViewer.setSelection (new StructuredSelection(node), true);
							mTreeViewer.addSelectionChangedListener(treeViewerSelectionChangedListener);
							return;
						}
					}
				}				
			}
			else if (obj instanceof FourglSection) {
				if (((FourglSection) obj).hasChildren()) {
					List<ASTNode> list = ((FourglSection) obj).getChildren();
					for (ASTNode node : list) {
						// Each child of a section is cast to FourglSection. Reassigning list below
						// doesn't alter the outer for-each, which keeps its own iterator over the
						// original list.
						if (((FourglSection) node).hasChildren()) {
							list = ((FourglSection) node).getChildren();
							for (ASTNode node2 : list) {
								if (node2.getName().equals(((ASTNode)selection.getFirstElement()).getName())) {
									mTreeViewer.setSelection (new StructuredSelection(node2), true);
									mTreeViewer.addSelectionChangedListener(treeViewerSelectionChangedListener);
									return;
								}
							}
						}
					}
				}
			}
		}
		// No match found: the listener is restored and the tree selection is left unchanged.
		mTreeViewer.addSelectionChangedListener(treeViewerSelectionChangedListener);
	}	
	
	/**
	 * Returns the preference store
	 * @return the preference store
	 */
	public IPreferenceStore getStore () {
		// All flags live in the editors plugin's preference store rather than one owned by this
		// plugin.
		return EditorsPlugin.getDefault().getPreferenceStore();		
	}
	
	// TOOLBAR ACTION : ORDER FUNCTIONS
	protected void createSortOutlineAction() {
		mSortAction =  new Action ("Sort Outline", IAction.AS_CHECK_BOX) { //$NON-NLS-1$
			@Override
			public void run() {
				// Branches on the old value. Turning sorting off removes the sorter and re-sets
				// the stored input to rebuild the tree; turning it on installs a sorter, which
				// re-sorts the tree.
				if (mSortOutLine) {
					getTreeViewer().setSorter(null);
					getTreeViewer().setInput(mSeqOutline);			
				}
				else {
					OutlineSorter mSorter = new OutlineSorter();
					getTreeViewer().setSorter(mSorter);
				}
				// The flag is flipped only after the viewer has been updated, then saved at once.
				mSortOutLine = !mSortOutLine;
				getStore().setValue("com.branerix.fourglstudio.ui.sort_functions", mSortOutLine); //$NON-NLS-1$ 
			}
		};
		mSortAction.setToolTipText("Sort Outline");
		mSortAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("alphab_sort_co.gif")); //$NON-NLS-1$
		// Apply the stored sort state
		if (mSortOutLine) {
			OutlineSorter mSorter = new OutlineSorter();
			getTreeViewer().setSorter(mSorter);
		} else {
			getTreeViewer().setSorter(null);
			getTreeViewer().setInput(mSeqOutline);			
		}
		// Set the state based on store value. 
		mSortAction.setChecked(mSortOutLine);		
	}
	
	protected void createLinkedWithEditorAction() {
		mLinkedWithEditorAction =  new Action ("Link With Editor", IAction.AS_CHECK_BOX) {
			@Override
			public void run() {
				// Only flips and saves the flag; the selection listener in this class does not
				// consult it, and other code reads it through isLinkedWithEditor.
				mLinkedWithEditor = !mLinkedWithEditor;
				getStore().setValue("com.branerix.fourglstudio.ui.link_with_editor", isLinkedWithEditor());
			}
		};
		mLinkedWithEditorAction.setToolTipText("Link With Editor");
		mLinkedWithEditorAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("link_editor.gif")); //$NON-NLS-1$
		// Set the state based on store value. 
		mLinkedWithEditorAction.setChecked(mLinkedWithEditor);		
	}	
	
	/**
	 * Initialised by getActions before createHideArgumentsAction reads it.
	 */
	private boolean mHideDetail = false;
	protected void createHideArgumentsAction() {
		mHideArgumentsAction =  new Action ("Hide return type and arguments", IAction.AS_CHECK_BOX) { //$NON-NLS-1$
			// The icon is picked from the old value before the flip: turning hiding off shows the
			// enable icon, turning it on shows the skip icon.
			@Override
			public void run() {
				// Swap Images
				if (mHideDetail)
					mHideArgumentsAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("enreturn&arg.gif")); //$NON-NLS-1$ 
				else
					mHideArgumentsAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("skip_return&arg.gif"));				 //$NON-NLS-1$
				// Change to negative and update the store file
				mHideDetail = !mHideDetail;
				((OutLineLabelProvider)mTreeViewer.getLabelProvider()).mHideDetail = mHideDetail;
				// Refresh is needed because labels are recomputed only on redraw, after the label
				// provider's flag changes.
				getTreeViewer().refresh();
				getStore().setValue("com.branerix.fourglstudio.ui.hide_arguments", mHideDetail);
			}
		};
		mHideArgumentsAction.setToolTipText("Hide return type and arguments");
		// The initial icon follows the loaded flag, matching the mapping in applyActions.
		if (mHideDetail)
			mHideArgumentsAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("skip_return&arg.gif")); //$NON-NLS-1$ 
		else
			mHideArgumentsAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("enreturn&arg.gif"));
		
		// Set the state based on store value. 
		mHideArgumentsAction.setChecked(mHideDetail);
		getTreeViewer().refresh();
	}

	protected void createHideLocalFunctionsAction() {
		mHideLocalFunctionsAction =  new Action ("Hide local functions", IAction.AS_CHECK_BOX) { //$NON-NLS-1$
			@Override
			public void run() {
				// The filter is toggled on the old value, then the flag is flipped and saved, as
				// in the sections action below.
				if (mHideLocalFunctions)
					mTreeViewer.removeFilter(mHideLocalFunctionsFilter);
				else mTreeViewer.addFilter(mHideLocalFunctionsFilter);
				mHideLocalFunctions = !mHideLocalFunctions;				
				getStore().setValue("com.branerix.fourglstudio.ui.hide_local_functions", mHideLocalFunctions);
			}
		};
		mHideLocalFunctionsAction.setToolTipText("Hide local (internal) functions");
		// Set the state based on store value. 
		if (mHideLocalFunctions)
			mTreeViewer.addFilter(mHideLocalFunctionsFilter);
		else mTreeViewer.removeFilter(mHideLocalFunctionsFilter);
		mHideLocalFunctionsAction.setChecked(mHideLocalFunctions);				
	}
	
	protected void createHideSectionsAction() {
		mHideSectionsAction =  new Action ("Hide sections", IAction.AS_CHECK_BOX) { //$NON-NLS-1$
			@Override
			public void run() {
				if (mHideSections)
					mTreeViewer.removeFilter(mHideSectionsFilter);
				else mTreeViewer.addFilter(mHideSectionsFilter);
				mHideSections = !mHideSections;				
				getStore().setValue("com.branerix.fourglstudio.ui.hide_sections", mHideSections);
			}
		};
		mHideSectionsAction.setToolTipText("Hide sections");
		// Set the state based on store value. 
		if (mHideSections)
			mTreeViewer.addFilter(mHideSectionsFilter);
		else mTreeViewer.removeFilter(mHideSectionsFilter);
		mHideSectionsAction.setChecked(mHideSections);		
	}	
	
	/**
	 * Read by saveActions and the link action, so the stored link value always comes through this
	 * getter.
	 */
	public boolean isLinkedWithEditor() {
		return mLinkedWithEditor;
	}

	/**
	 * Changes only the field; the action's check mark and the store are updated later by
	 * applyActions or saveActions.
	 */
	public void setLinkedWithEditor(boolean linkedWithEditor) {
		this.mLinkedWithEditor = linkedWithEditor;
	}

	/**
	 * This Class polls for item selection changes in the order outline line
	 * and reveals the name of the selected section or function in the editor.
	 */
	private final class TreeViewerSelectionChangedListener implements ISelectionChangedListener {

		/**
		 * Non-structured, empty and multi-item selections are ignored.
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			if (!(event.getSelection() instanceof IStructuredSelection))
				return;
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();
			if (selection.size() != 1)
				return;
			Object element = selection.getFirstElement();
			// Focuses the editor, then selects the node's name range; a section with name offset
			// 120 and length 4 selects characters 120 to 123.
			if (element instanceof FourglSection) {
				FourglSection section = (FourglSection) element;
				mEditor.focusScript();
				mEditor.selectAndReveal(section.getNameOffset(), section.getNameLenght());
			} else if (element instanceof FourglFunction) {
				FourglFunction function = (FourglFunction) element;
				mEditor.focusScript();
				mEditor.selectAndReveal(function.getNameOffset(), function.getNameLenght());
			}
			
		}

	}

}
