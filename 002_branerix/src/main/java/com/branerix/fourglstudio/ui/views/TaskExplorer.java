/*
 * Extends the platform resource navigator view. It swaps in its own content provider, adds a
 * project nature filter, puts open-activity, open-source toggle, clean, recover and (optionally)
 * test-start actions on the toolbar, and adds a status filter to the pull-down menu. A static
 * field holds the live instance from the end of createPartControl until dispose, so other code can
 * reach the open view or get null. The open-source flag survives restarts through the view
 * memento. After the controls are built, the view asks the filter about activity problems and
 * reports them in message boxes, offering to reload the affected activities from the project
 * server.
 */
package com.branerix.fourglstudio.ui.views;

import com.branerix.fourglcm.ui.actions.ToggleOpenSourceAction;
import com.branerix.fourglstudio.core.bseruntime.BseRuntime;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.test.actions.StartTestAction;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.dialogs.CleanWorkspaceDialog;
import com.branerix.fourglstudio.ui.dialogs.RecoverWorkspaceDialog;
import com.branerix.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.wizards.TaskOpenNewWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.ui.views.navigator.ResourceNavigator;

/**
 * The view for the enhanced resource explorer window. 
 *   
 */
public class TaskExplorer extends ResourceNavigator {
    /**
     * Memento key for the open-source flag; saveState writes "true" or "false" under it and
     * init(site, memento) reads it back.
     */
    private static final String KEY_OPEN_SOURCE_TAB = "OPEN_SOURCE_TAB";
    
    private Action openTaskAction;
    private Action newSwComponentAction;
    private Action resourceStatusFilterAction;
    private Action cleanWorkspaceAction;
    private Action recoverWorkspaceAction;
    public boolean onlyCheckedOut = false;
    /**
     * Created in createFilters and read later in createPartControl for activity problems, so it is
     * null until createPartControl has run.
     */
    protected ProjectNatureFilter m_onlyFourglProjectsFilter;
    
    public IResource addedResource;
    private Shell m_shell;
    public boolean bIsOpeningResource = false;
    /**
     * Open-source toggle state: restored from the memento, written by saveState, and read through
     * shouldOpenSource and getProperyOpenSource.
     */
    public boolean m_shouldOpenSource;
    /**
     * Set only once createPartControl has finished and cleared in dispose, so it points at a fully
     * built view or is null.
     */
    private static TaskExplorer ms_taskExplorer;

    /**
     * Returns null before the view's controls have been created or after the view has been
     * disposed.
     */
    public static TaskExplorer getTaskExplorerIfExist() {
    	return ms_taskExplorer;
    }
    public void dispose()
	{
		// Cleared before the superclass tears the view down, so callers stop getting a view that
		// is being disposed.
		ms_taskExplorer = null;
		super.dispose();
	}
	/**
	 * @see org.eclipse.ui.ViewPart#init(IViewSite)
	 */
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		// The shell is kept as the parent of the message boxes shown in createPartControl.
		m_shell = site.getShell();		
	}
	
    /* (non-Javadoc)
     * Method declared on IViewPart.
     */
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        super.init(site, memento);
        m_shell = site.getShell();
        // The memento is null when there is no saved state, for example on the first open; the
        // flag then keeps its default of false.
        if (memento != null) {
        	String value = memento.getString(KEY_OPEN_SOURCE_TAB);
        	// A missing or empty value leaves the flag as it is; otherwise Boolean.valueOf yields
        	// true only for "true" (any case), so "yes" gives false.
        	if (!FourglstudioUiPlugin.isEmpty(value))
    		    m_shouldOpenSource = Boolean.valueOf(value);
        }
    }
    public void saveState(IMemento memento) {
        // Stored as text so init can read it back with getString.
        memento.putString(KEY_OPEN_SOURCE_TAB, String.valueOf(m_shouldOpenSource));
        super.saveState(memento);
    }
    /* (non-Javadoc)
     * Method declared on IWorkbenchPart.
     */
    public void createPartControl(Composite parent) {
        // The superclass builds the viewer first; only then can its content provider be replaced.
        super.createPartControl(parent);
        getViewer().setContentProvider(new TaskExplorerContentProvider());
        // Order matters: the filter must exist before the checks below query it, and the action
        // fields must be set before the toolbar and the selection listener use them.
        createFilters();
        createActions();
        createToolbar();
        addSelectionChangeListener();
        contributeToActionBars();
        // Published only after the viewer, filter and actions exist, so getTaskExplorerIfExist
        // never hands out a half-built view.
        ms_taskExplorer = this;
        if(m_onlyFourglProjectsFilter.hasActivitiesConfiguration()) {
			//Activity configuration problem detected, show message containing projectnames (Activity)
			ProjectProperties[] problematicActivities = m_onlyFourglProjectsFilter.getActivitiesConfiguration();
			// Each distinct task name adds one line; for example two entries with task "T1" in
			// projects "P1" and "P2" give only " - T1 [P1] (desc)\n", taken from the first one.
			String sNames = "";
			java.util.Set<String> listedNames = new java.util.HashSet<String>();
			// An activity whose task name was already listed is skipped, so an activity listed
			// twice shows once.
			for(int i = 0; i < problematicActivities.length; i++) { 
				
				if(listedNames.add(problematicActivities[i].getTaskName())){
					sNames = sNames +" - " + problematicActivities[i].getTaskName() + 
			 		" [" + problematicActivities[i].getProjectName() + "] (" + problematicActivities[i].getTaskDescription()+")\n";
				} 
			}
			MessageBox messageBox = new MessageBox(m_shell,SWT.OK | SWT.ICON_QUESTION);
			// The singular or plural wording depends on the array length, not on the number of
			// distinct names listed, so two entries with one task name still get the plural text.
			if(problematicActivities.length == 1) {
				messageBox.setMessage("The local (OLE) Configuration of the following project (Activity)"
					   +"\nis missing or invalid:\n\n"	+ sNames
			 		   +"\nPlease correct the configuration or close/remove the activity.");
			} else {
				messageBox.setMessage("The local (OLE) Configuration of the following projects (Activities)"
						   +"\nis missing or invalid:\n\n"	+ sNames
				 		   +"\nPlease correct the configuration or close/remove these activities.");
			}
			messageBox.setText("Incorrect Project/Activity configuration detected");
			int response = messageBox.open();
			// Every problematic entry is reloaded, including entries whose name was skipped in the
			// list; each one's VSC and development-machine flags are then recomputed from the
			// reloaded properties.
			if(response==SWT.OK){
				for(int i=0; i< problematicActivities.length; i++){
					try{
						ProjectProperties l_properties = problematicActivities[i]; 
						l_properties.reloadFromProjectServer();
						l_properties.setIsVSCEnabled(BseRuntime.isVscEnabled(l_properties));
						l_properties.setIsDevMachine(BseRuntime.isDevSystem(l_properties));
					} catch (Exception e){	
						MessageBox errorBox = new MessageBox(m_shell,SWT.OK | SWT.ICON_ERROR);
						// getMessage may be null; toString then gives at least the exception class
						// name.
						errorBox.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
						errorBox.setText("Activity problem detected");
						errorBox.open();
				        FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, "Activity.FailureReading", e));
					}
				
				}
			}
		}
        // This second check reports activities that were changed at the project server, and it
        // runs whether or not the configuration problem above was shown.
        if (m_onlyFourglProjectsFilter.hasActivitiesProjectProperties()) {            
     	   // Projects Changed message
     	   ProjectProperties[] problematicActivities = m_onlyFourglProjectsFilter.getActivitiesProjectProperties();              
            // Only the first entry's connection flag is checked; when it is set, a general
            // connection error replaces the list of activities.
            if(problematicActivities[0].hasProjectServerConnectionProblems()){
            	MessageBox messageBox = new MessageBox(m_shell,SWT.OK | SWT.ICON_ERROR);
                messageBox.setMessage("The Project Server cannot be connected to check the Activities in the workspace.\n" +
                		               "Check your connection parameters for Connection Point ProjectServer.\n" +
                		               "Refer to the Eclipse log file for more information.");
                messageBox.setText("Connection problem detected");
                messageBox.open();        	            	
            } else {
            	String sNames = "";
            	java.util.Set<String> listedNames = new java.util.HashSet<String>();
                // Same rule as above: a task name already listed is not added again.
                for(int i = 0; i < problematicActivities.length; i++) { 
             	    // This set is separate from the one in the block above, so names listed there
             	    // can be listed again here.
             	    if(listedNames.add(problematicActivities[i].getTaskName())) {
            		   sNames = sNames + "- " + problematicActivities[i].getTaskName() + 
            		         " [" + problematicActivities[i].getProjectName() + "] (" + problematicActivities[i].getTaskDescription()+")\n";
            	    } 
                }
                MessageBox messageBox = new MessageBox(m_shell,SWT.OK | SWT.ICON_QUESTION);
                if(problematicActivities.length == 1) {
             	   messageBox.setMessage("The following project (Activity)\n" +
             			                 "is changed at the Project Server:\n\n" + sNames +"\n"+
             			                 "The Activity has been deleted, or a code freeze has been performed.\n" +     			            
             			                 "To continue working with a changed project you have to refresh\n" +
             			                 "the project properties and recover the activity.\n" +
                                         "In case the activity is removed you have to close and remove the activity.\n" +
             			                 "Otherwise refresh (remove and open) the activity manually.\n");
             	} else {
             	   messageBox.setMessage("The application- or software project name of the following projects (Activities)\n" +
           			                     "are changed at the Project Server:\n\n" + sNames + "\n"+
           			                     "The Activities have been deleted, or a code freeze has been performed.\n" +     			            
           			                     "To continue working with a changed project you have to refresh\n" +
           			                     "the project properties and recover these activities.\n" +
           			                     "In case the activity is removed you have to close and remove the activity.\n" +
           			                     "Otherwise refresh (remove and open) the activities manually.\n");     			        	 
           	   }
           	   messageBox.setText("Project/Activity change detected");
           	   messageBox.open();        	            	
            }
        }
    }
    /**
     * Adds drag support only, no drop support, for copy, move and link; a dragged selection is
     * offered as a local selection, as workspace resources and as file-system paths.
     */
    public void initDragAndDrop(){
    	int ops = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		TreeViewer viewer = super.getTreeViewer();
		Transfer[] transfers = new Transfer[] {
		LocalSelectionTransfer.getInstance(),
		ResourceTransfer.getInstance(),
		FileTransfer.getInstance() };
		viewer.addDragSupport (ops, transfers, new SelectionDragAdapter (viewer, null));
    }
    public void createFilters() {
    	// The filter is kept in a field as well as added to the viewer, so createPartControl can
    	// ask it about activity problems.
    	m_onlyFourglProjectsFilter = new ProjectNatureFilter();
        getViewer().addFilter( m_onlyFourglProjectsFilter );
    }
    public void createActions() {
        createOpenTaskAction();
        createNewFglComponentAction();
        createResourceStatusFilterAction();
        createCleanWorkspaceAction();
        createRecoverWorkspaceAction();
        // Clean and recover start enabled; the selection listener later disables them when nothing
        // is selected or the selected resource's project is closed.
        cleanWorkspaceAction.setEnabled(true);
        recoverWorkspaceAction.setEnabled(true);
    }
    private void createOpenTaskAction() {
        // Opens the open-activity wizard in a modal dialog on the active workbench window's shell;
        // the wizard gets no selection.
        openTaskAction = new Action("Open Activity") {
            public void run() {
            	TaskOpenNewWizard openTaskWizard = new TaskOpenNewWizard();
            	openTaskWizard.init(PlatformUI.getWorkbench(), null);
            	WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            			                               openTaskWizard);
            	dialog.open();
            }
        };
        
        openTaskAction.setToolTipText("Open an ERP LN Studio Activity");
        openTaskAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("open_task.gif"));
    }

    private void createNewFglComponentAction() {
        newSwComponentAction = new Action("New ERP LN Studio Component") {
            public void run() {
            	// Only the first selected element counts, and nothing happens unless it is a
            	// resource; the component is created in that resource's project, whether a
            	// project, folder or file was selected.
            	ISelection selection = getViewer().getSelection();
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj instanceof IResource) {
            	    IResource aResource = (IResource) obj;
            	    IProject aProject = aResource.getProject();
            	    NewSwComponentWizard nsc = new NewSwComponentWizard(aProject);
            	    nsc.init(PlatformUI.getWorkbench(),null);
            	    WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            	    		                               nsc);
            	    dialog.open();
            	}
            }
        };
        newSwComponentAction.setToolTipText("Create a new ERP LN Studio Software Component");
        newSwComponentAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("newcomp.gif"));
    }

    private void createResourceStatusFilterAction() {
        resourceStatusFilterAction = new StatusFilterAction(this);
    }
    private void addSelectionChangeListener() {
    	getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
    		public void selectionChanged(SelectionChangedEvent event) {
    			// Both actions are disabled first, so an empty selection, or one that is not
    			// structured, leaves them disabled.
    			cleanWorkspaceAction.setEnabled(false);
                recoverWorkspaceAction.setEnabled(false);
    			if (event.getSelection().isEmpty())
    				return;
    			if (event.getSelection() instanceof IStructuredSelection) {
    			    IStructuredSelection selection = (IStructuredSelection)	event.getSelection();
    			    if (selection.size() > 0) {
    			    	// Only the first element decides; the actions are enabled only when its
    			    	// project is open.
    			    	IResource r = (IResource)selection.getFirstElement();
    			    	IProject p = r.getProject();
    			    	if (p.isOpen()) {
    			    		cleanWorkspaceAction.setEnabled(true);
    			    		recoverWorkspaceAction.setEnabled(true);
    			    	}
    			    	else {
    			    		cleanWorkspaceAction.setEnabled(false);
    			            recoverWorkspaceAction.setEnabled(false);
    			    	}
    			    	return;
    			    }
    			}
    		}
        });
    }
    private void createRecoverWorkspaceAction() {
    	// Opens the recover dialog for the project that contains the first selected resource; any
    	// other selected elements are ignored.
    	recoverWorkspaceAction = new Action("Recover activity") {
            public void run() {
                ISelection selection = getViewer().getSelection();
                Object obj = ((IStructuredSelection)selection).getFirstElement();
                if (obj instanceof IResource) {
                    IResource aResource = (IResource)obj;
                    IProject aProject = aResource.getProject();
                    RecoverWorkspaceDialog rwDialog = new RecoverWorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), aProject);
                    rwDialog.open();
                }
            }
        };    	
    	recoverWorkspaceAction.setToolTipText("Recover activity");
        recoverWorkspaceAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("recover_ws.gif"));
    }
    private void createCleanWorkspaceAction() {
        // Like recover: the clean dialog gets the project of the first selected resource, and
        // nothing opens if that element is not a resource.
        cleanWorkspaceAction = new Action("Clean activity") {
            public void run() {
                ISelection selection = getViewer().getSelection();
                Object obj = ((IStructuredSelection)selection).getFirstElement();
                if (obj instanceof IResource) {
                    IResource aResource = (IResource)obj;
                    IProject aProject = aResource.getProject();
                    CleanWorkspaceDialog cwDialog = new CleanWorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), aProject);
                    cwDialog.open();
                }
            }
        };
        cleanWorkspaceAction.setToolTipText("Clean activity");
        cleanWorkspaceAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("clear_ws.gif"));
    }
    
    private void createToolbar() {
        IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
        mgr.add(openTaskAction);
        mgr.add(new ToggleOpenSourceAction(this));
        mgr.add(cleanWorkspaceAction);
        mgr.add(recoverWorkspaceAction);
        // The test-start button is added only if the static environment flag is already set when
        // the controls are built; setting it later adds nothing to this view.
        if(StartTestAction.b_Environment_Set){
        	mgr.add(new StartTestAction());
        }
    }
    /**
     * Adds items to the menu bar or tool bar
     */
    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
    }

    /**
     * Adds items to the local pull down
     */
    private void fillLocalPullDown(IMenuManager manager) {
        // The status filter comes first in the pull-down, followed by the entries that the
        // superclass's fillContextMenu adds.
        manager.add(resourceStatusFilterAction);
        fillContextMenu(manager);
    }
    public boolean shouldOpenSource() {
    	return m_shouldOpenSource;
	}
	/**
	 * Returns the same flag as shouldOpenSource.
	 */
	public boolean getProperyOpenSource() {
		return m_shouldOpenSource;
	}
	public void setProperyOpenSource(boolean openSource) {
		m_shouldOpenSource = openSource;
	}
	/**
	 * Refreshing first lets a newly created resource appear in the tree before it is selected;
	 * passing true to setSelection expands and scrolls to it, and the second refresh updates the
	 * tree after the change.
	 */
	public void doSelectResource(IResource aResource) {
	    getTreeViewer().refresh();
	    StructuredSelection l_selection = new StructuredSelection(aResource);
	    getTreeViewer().setSelection(l_selection, true);
	    getTreeViewer().refresh();		
	}
    /**
     * Selects the properties file belonging to the active editor's file
     * in the resource tree.
     * 
     * @param editor
     *            the activated editor
     */
    protected void editorActivated( IEditorPart editor ) {
        // With link-with-editor off, activating an editor leaves the tree selection alone.
        if( !isLinkingEnabled() ) {
            return;
        }
        IFile file = ResourceUtil.getFile(
                editor.getEditorInput());
        // The tree is synced to the properties file that belongs to the editor's file, not to the
        // file itself; when no such file is found, the selection stays as it is.
        IFile resourceFile = FourglStudioFileExtensions.getPropertiesFile( file );
        if( resourceFile != null ) {
        	ISelection newSelection = new StructuredSelection(resourceFile);
        	// When that file is already selected, the view only scrolls it into sight and does not
        	// set the same selection again.
        	if (getTreeViewer().getSelection().equals(newSelection))
        		getTreeViewer().getTree().showSelection();
        	else
        		getTreeViewer().setSelection(newSelection, true);
        }
    }    

}
