/*
 * Script source editor built on the platform text editor. It adds folding, content assist
 * settings, an outline page that follows the caret, and a form that replaces the text when the
 * source is unavailable. init picks the source type and viewer configuration, registers a
 * workspace listener and seeds preference defaults. createPartControl then builds the viewer, its
 * background colour and projection support, and starts background readers for domains, tables and
 * related components that feed code assist. The workspace listener reloads the input on the UI
 * thread when the file's content changes, except while m_saving is set by doSave or dispose.
 * Preference changes keep the mark-occurrences, whitespace and bracket-highlight toggle actions in
 * step with their boolean keys.
 */
package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglcm.core.administration.Administration;
import com.branerix.fourglcm.core.administration.IAdministration;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.ast.ASTNode;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.debug.FourglSourceNotFoundInStackframe;
import com.branerix.fourglstudio.core.source.ComponentId;
import com.branerix.fourglstudio.help.FunctionInfo;
import com.branerix.fourglstudio.help.HelpInfo;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.debug.actions.DebugTextHover;
import com.branerix.fourglstudio.ui.debug.model.ScriptUnavailableSource;
import com.branerix.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.branerix.fourglstudio.ui.script.actions.BracketsStrategy;
import com.branerix.fourglstudio.ui.script.actions.HighlightBrackets;
import com.branerix.fourglstudio.ui.script.actions.MarkOccurrences;
import com.branerix.fourglstudio.ui.script.actions.QuickOutline;
import com.branerix.fourglstudio.ui.script.actions.ShowWhiteSpaceCharacters;
import com.branerix.fourglstudio.ui.script.ast.model.OutlineUpdater;
import com.branerix.fourglstudio.ui.script.ast.model.TODOUpdater;
import com.branerix.fourglstudio.ui.script.codeassist.AllDomainsReader;
import com.branerix.fourglstudio.ui.script.codeassist.AllTablesReader;
import com.branerix.fourglstudio.ui.script.codeassist.ContentAssistValues;
import com.branerix.fourglstudio.ui.script.codeassist.FourglScript;
import com.branerix.fourglstudio.ui.script.codeassist.FourglScriptCache;
import com.branerix.fourglstudio.ui.script.codeassist.FourglTable;
import com.branerix.fourglstudio.ui.script.folding.FoldingProvider;
import com.branerix.fourglstudio.ui.script.outline.OutLinePage;
import com.branerix.fourglstudio.ui.script.preferences.CodeAssist;
import com.branerix.fourglstudio.ui.script.preferences.EditorPreference;
import com.branerix.fourglstudio.ui.script.preferences.Folding;
import com.branerix.fourglstudio.ui.script.preferences.SyntaxPreferencePage;
import com.branerix.fourglstudio.ui.script.search.GlobalSearchAction;
import com.branerix.fourglstudio.ui.script.search.KeyWordSearch;
import com.branerix.fourglstudio.ui.script.search.OpenDeclarationAction;
import com.branerix.fourglstudio.ui.script.search.OpenDeclarationShiftAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ResourceAction;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class ScriptEditor extends TextEditor 
{
    /**
     * Set in the constructor and also installed as the editor's document provider; its getFile()
     * supplies the script file used for checkout checks, background colour, delta matching and
     * bracket handling.
     */
    private ScriptEditorDocumentProvider mProvider = null;
    private OutLinePage fOutlinePage;
    private ProjectionSupport fProjectionSupport;
    /**
     * Stays -1 until init copies the provider's type; init skips that step for files with the
     * extension "clnsrc", so those keep -1.
     */
    private int mScriptType = -1;
    /**
     * The stack layout and its composites are created only when the input is a
     * ScriptUnavailableSource; fParent stays null otherwise, and verifyInput then returns at once.
     */
    private StackLayout fStackLayout;
    private Composite fParent;
    private Composite fViewerComposite;
    private Control fSourceAttachmentForm;
    /**
     * Assigned in createSourceViewer; the hover methods and the content assistant lookup in
     * handlePreferenceStoreChanged read it.
     */
    private SourceViewer fViewer = null;
	private ParserASTModel model;
    /**
     * Last selection pushed to the outline, kept so that repeated caret moves inside the same node
     * do not reselect it.
     */
    private StructuredSelection previousSelection;
    private EditorSelectionChangedListener editorSelectionChangedListener;
    private AbstractFourglEditor m_parentEditor = null; // the parent editor
	private BracketsStrategy mCurlyBracesAndParenthesisStrategy;
	private TODOUpdater mTODOUpdater;
	private OutlineUpdater mOutlineUpdater;
	private FoldingProvider mFoldingProvider;
	/**
	 * The related functions, tables and scripts are created lazily by the add methods; null means
	 * nothing has been collected yet.
	 */
	private HashMap<String, FunctionInfo> mRelatedFunctions = null;
	private HashMap<String, FourglTable> mRelatedTables = null;
	private List<FourglScript> mRelatedScripts; 
	private MarkOccurrences mOccurrences;
	private ShowWhiteSpaceCharacters mShowWhiteSpace;
	/**
	 * The colour this editor created for the text background; it is disposed when replaced in
	 * setBackGroundColor and again in dispose.
	 */
	private Color mBackgroundColor;
	private HighlightBrackets mHighlightBrackets; 
	
	
	/**
	 * Also set to true by dispose, so change events that arrive during teardown are ignored as
	 * well.
	 */
	public boolean m_saving = false;  // prevents loop resolving resource changes in doSave
	/**
	 * Assigned by the InformationDispatchAction constructor from the viewer configuration.
	 */
	DebugTextHover m_hover;  // hover when the help hover action is selected
	
    /**
     * Registered with the workspace in init and removed in dispose.
     */
    private IResourceChangeListener fResourceChangedListener = new IResourceChangeListener() 
    {
        public void resourceChanged(IResourceChangeEvent event) 
        {
            reloadEditorInput(event);
        }

        private void reloadEditorInput(IResourceChangeEvent event) 
        {
            try {
            	// Returns early on a missing delta, a change whose flags are exactly MARKERS, or
            	// any event that arrives while a save or dispose is in progress.
            	if (null == event || event.getDelta() == null)
            		return;
            	if (event.getDelta().getFlags() == IResourceDelta.MARKERS)
            		return;
                if (m_saving)
                	return;
            	if (event.getType() == IResourceChangeEvent.POST_CHANGE)
            	{
            		// checkDelta returns only a delta for this editor's file, so the reload
            		// happens only when that file's CONTENT flag is set.
            		IResourceDelta delta = checkDelta(event.getDelta());
            		if (delta != null && (delta.getFlags() & IResourceDelta.CONTENT) != 0)
            		{
            			// checkDelta returns only deltas whose resource is an IFile, so this cast
            			// holds.
            			IFile changedFile = (IFile) delta.getResource();
            			if (changedFile != null)
			            {
	           				final IEditorInput input = new FileEditorInput(changedFile);
	       					final ISourceViewer viewer = getSourceViewer();
	       					// The viewer's plugins are reset before the new input is applied.
	       					viewer.resetPlugins();
	       					Display dp = viewer.getTextWidget().getDisplay();
	       					if (dp != null)
	       					{
		       					// Resource events may arrive off the UI thread, so all widget work
		       					// is deferred through asyncExec. The caret range is read inside
		       					// the runnable, before setInput, and restored afterwards. For
		       					// example, a selection at offset 120 with length 5 is reselected
		       					// as (120, 5). The background is recomputed because the checkout
		       					// state may have changed with the file.
		       					dp.asyncExec(new Runnable() {
		       					    public void run() {
		       					        // we must do this in the ui thread
		       							Point point = viewer.getSelectedRange();
			       						setInput(input);
			       						gotoLine(point.x, point.y);
					  					setBackGroundColor(viewer.getTextWidget().getShell());
		       					    }
		       					});
	       					}
			            }
           			}
            	}
            }
            catch (Exception e)
            {
                // Failures are logged and swallowed so the workspace notification is not
                // interrupted.
                FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "reloadEditorInput. ", e));
            }
        }
    };
    /**
     * Selects and reveals the range, then activates this editor in its page. Any exception is
     * ignored, so a reload still completes when restoring the caret fails.
     */
    private void gotoLine(int offset, int lenght) 
    {
        try
        {
            selectAndReveal(offset, lenght);
            IWorkbenchPage page = getSite().getPage();
            page.activate(this);
        }
        catch (Exception x)
        {
            // ok
        }
    }
    /**
     * Preference key for the current debug instruction pointer colour; this editor forces its
     * value to "255,255,255" both here and in setEditorDefaults.
     */
    private final String CURRENT_DEBUG_INSTRUCTION_POINT_COLOR = "currentIPColor";
    /**
     * Built lazily by getContentBasedScanner and dropped in dispose.
     */
    private ContentBasedScanner mContentScanner;

	/**
	 * After the base handling, reapplies the content assist settings and re-forces the instruction
	 * pointer colour. It then matches the checked state of three toggle actions to their boolean
	 * preferences. Turning off mark occurrences or bracket highlighting also deletes their markers
	 * from the current file.
	 */
	protected void handlePreferenceStoreChanged(PropertyChangeEvent event) 
	{
		super.handlePreferenceStoreChanged(event);
		// recheck the content assist
		IContentAssistant c = this.getSourceViewerConfiguration().getContentAssistant(fViewer);
		if (c instanceof ContentAssistant)
		{
			ContentAssistValues.changeConfiguration((ContentAssistant)c, getPreferenceStore(), event);
		}
		
		if (event.getProperty().equalsIgnoreCase(CURRENT_DEBUG_INSTRUCTION_POINT_COLOR))
		{
			// the current instruction point color is kept at white
			String value = getPreferenceStore().getString(CURRENT_DEBUG_INSTRUCTION_POINT_COLOR);
			// Writes only when the value differs, so the change raised by setValue itself does not
			// cause a second write.
			if (!value.equalsIgnoreCase("255,255,255"))
				getPreferenceStore().setValue(CURRENT_DEBUG_INSTRUCTION_POINT_COLOR, "255,255,255");
		}
		
		if (event.getProperty().equalsIgnoreCase("booleanMarkOccurrences"))
		{
			// mOccurrences is null until createActions has run.
			if (mOccurrences != null)
			{
				if(getPreferenceStore().getBoolean("booleanMarkOccurrences"))
				{
					mOccurrences.setChecked(true);	
				}
				else
				{
					mOccurrences.setChecked(false);
					IFile currentScript = mProvider.getFile();
					mOccurrences.deleteMarkers(currentScript);
				}
			}
		}
		
		if (event.getProperty().equalsIgnoreCase("showWhitespaceCharacters"))
		{
			// mShowWhiteSpace and mHighlightBrackets are created in createActions, so this branch
			// relies on the actions already existing.
			if(getPreferenceStore().getBoolean("showWhitespaceCharacters"))
			{
				mShowWhiteSpace.setChecked(true);
			}
			else
			{
				mShowWhiteSpace.setChecked(false);
			}
		}
		
		if (event.getProperty().equalsIgnoreCase("booleanHighLightBrackets"))
		{
			if(getPreferenceStore().getBoolean("booleanHighLightBrackets"))
			{
				mHighlightBrackets.setChecked(true);
			}
			else
			{
				mHighlightBrackets.setChecked(false);
				IFile currentScript = mProvider.getFile();
				mHighlightBrackets.deleteMarkers(currentScript);
			}
		}
	}

	/**
	 * Depth-first search of a delta tree for the delta of this editor's file. A delta qualifies
	 * when its resource is an IFile whose full path equals the editor file's path ignoring case
	 * (for example "/Proj/a.4gl" matches "/proj/A.4gl"). It must also be either CHANGED without
	 * the MARKERS flag or REMOVED, because && binds tighter than ||. Returns null when there is no
	 * provider or no match.
	 */
	private IResourceDelta checkDelta(IResourceDelta delta) 
	{
		if (delta != null)
		{
			if (delta.getKind() == IResourceDelta.CHANGED && (delta.getFlags() & IResourceDelta.MARKERS) == 0 ||
					delta.getKind() == IResourceDelta.REMOVED)
			{
				if (delta.getResource() instanceof IFile)
				{
					if (mProvider == null)
						return null;
					IFile currentScript = mProvider.getFile();
					String s1 = delta.getResource().getFullPath().toString();
					String s2 = currentScript.getFullPath().toString();
					if (s1.equalsIgnoreCase(s2))
						return delta;
				}
			}
			
			// Children are searched in order, and the first child subtree containing a match
			// supplies the result.
			IResourceDelta children[] = delta.getAffectedChildren();
			if (children != null && children.length > 0)
				for (IResourceDelta child : children)
				{
					if (checkDelta(child) != null)
						return checkDelta(child);
				}
		}
		return null;
	}

	/**
	 * Asks the owning multipage editor to bring the script page forward; does nothing when the
	 * editor has no parent.
	 */
	public void focusScript()
	{
		if (m_parentEditor != null)
			m_parentEditor.focusScriptPage(true);
	}
	/**
	 * Builds a new document provider through the default constructor before remembering the parent
	 * editor.
	 */
	protected ScriptEditor(AbstractFourglEditor parentEditor)
	{
		this();
		m_parentEditor = parentEditor;
	}

	public ParserASTModel getModel()
	{
		return model;
	}
	public void setModel(ParserASTModel astModel)
	{
		model = astModel;
		addStandardUpdaters();
	}
	public void addStandardUpdaters()
	{
		mTODOUpdater = new TODOUpdater(this);
		mOutlineUpdater = new OutlineUpdater(this);
		mFoldingProvider = new FoldingProvider(this);
	}
	
	public OutlineUpdater getOutlineUpdater()
	{
		return mOutlineUpdater;
	}
	
	/**
	 * Called by the base text editor during construction. It uses the preference store of the
	 * platform editors plugin, so keys such as tabWidth written in setEditorDefaults land in that
	 * store. Smart insert mode is turned off and plain insert mode is selected.
	 */
	protected void initializeEditor() 
	{
        setHelpContextId("com.branerix.fourglstudio.help.ScriptEditor");
        setPreferenceStore(EditorsPlugin.getDefault().getPreferenceStore());
        configureInsertMode(SMART_INSERT, false);
        setInsertMode(INSERT);
    }
    protected ScriptEditor()
    {
   		this(new ScriptEditorDocumentProvider());
    }

    /**
     * A failure while installing the provider is logged and the editor is still constructed.
     */
    protected ScriptEditor(ScriptEditorDocumentProvider provider)
    {
        try
        {
        	mProvider = provider;
        	setDocumentProvider(mProvider);
        }
        catch (Exception e)
        {
            FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "The Constructor of the ScriptEditor failed.", e));
        }
    }
    
    @Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		// The base init runs first, and the provider's file is read afterwards. Files with the
		// "clnsrc" extension keep the default viewer configuration and source type. Exceptions are
		// logged rather than rethrown, so the part still opens.
		try
		{
			super.init(site, input);
			
			String sExtension = (mProvider.getFile()).getFileExtension();
			if (!sExtension.equals("clnsrc"))
			{
				setTypeOfSource(mProvider.getType());
				setSourceViewerConfiguration(new Configuration(this));
			}
			ResourcesPlugin.getWorkspace().addResourceChangeListener(fResourceChangedListener);
			setEditorDefaults();
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "The init method of the ScriptEditor failt. ", e));
		}
	}
    
    /**
     * Builds a new map each call: the directly related functions go in first, then each related
     * script's functions in list order. A later put replaces an earlier one with the same name. So
     * if "init" is both a direct entry and a function of a script, the script's entry wins.
     * Returns null rather than an empty map.
     */
    public HashMap<String, FunctionInfo> getRelatedFunctions()
    {
    	HashMap<String, FunctionInfo> functions = new HashMap<String, FunctionInfo>();
    	if (mRelatedFunctions != null)
    		functions.putAll(mRelatedFunctions);
    	if (this.getRelatedScripts() != null)
    		for (FourglScript script : this.getRelatedScripts())
    			functions.putAll(script.getScriptFunctions());
    	return functions.isEmpty() ? null : functions;
    }
    public void setRelatedFunctions(HashMap<String, FunctionInfo> functions)
    {
    	mRelatedFunctions = functions;
    }
    /**
     * A null argument is ignored; entries whose names already exist are overwritten.
     */
    public void addRelatedFunctions(HashMap<String, FunctionInfo> functions)
    {
    	if (functions != null)
    	{
    		if (mRelatedFunctions == null)
    			mRelatedFunctions = new HashMap<String, FunctionInfo>();
    		mRelatedFunctions.putAll(functions);
    	}
    }
    /**
     * Scripts are appended without a duplicate check.
     */
    public void addRelatedScript(FourglScript script)
    {
    	if (mRelatedScripts == null)
    		mRelatedScripts = new ArrayList<FourglScript>();
    	mRelatedScripts.add(script);
    }
    public List<FourglScript> getRelatedScripts()
    {
    	return mRelatedScripts;
    }
	/**
	 * Returns the stored map itself, which is null until a table is added or set.
	 */
	public HashMap<String, FourglTable> getRelatedTables() {
		return mRelatedTables;
	}
	public void setRelatedTables(HashMap<String, FourglTable> tables) {
		this.mRelatedTables = tables;
	}
	
	/**
	 * A second put for the same table name replaces the earlier info.
	 */
	public void addRelatedTable(String tableName, FourglTable tableInfo) {
		if (mRelatedTables == null)
			mRelatedTables = new HashMap<String, FourglTable>();
		mRelatedTables.put(tableName, tableInfo);
	}
	public void setTypeOfSource(int type)
	{
		this.mScriptType = type;
	}
	public int getTypeOfSource()
	{
		return mScriptType;
	}
    
    /**
     * setDefault changes only the defaults, but the instruction pointer colour is also written
     * with setValue, so any stored value is replaced on each init. The preference pages then seed
     * their own defaults, and mark occurrences and bracket highlighting default to on.
     */
    private void setEditorDefaults() 
    {
    	getPreferenceStore().setDefault("tabWidth", 8);
    	getPreferenceStore().setDefault("printMargin", true);  	
    	getPreferenceStore().setDefault("printMarginColumn", 80);
        getPreferenceStore().setDefault("lineNumberRuler", true);
        getPreferenceStore().setDefault(this.CURRENT_DEBUG_INSTRUCTION_POINT_COLOR, "255,255,255");
        getPreferenceStore().setValue(this.CURRENT_DEBUG_INSTRUCTION_POINT_COLOR, "255,255,255");
        
        CodeAssist.setDefaults();
        Folding.setDefaults();
        SyntaxPreferencePage.setDefaults();
        EditorPreference.setDefaults();
        
        getPreferenceStore().setDefault("booleanMarkOccurrences", true);
        getPreferenceStore().setDefault("booleanHighLightBrackets", true);
        
    }
    
    
    public StyledText getTextWidget()
    {
        // The cast relies on createSourceViewer having created a ScriptEditorProjectionViewer.
        ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
        return viewer.getTextWidget();        
    }
    
    
    /**
     * Asks the configuration management registry for the provider's file; returns false when there
     * is no provider or file. The result selects the background colour and the source context menu
     * flag.
     */
    public boolean isCheckedOut()
    {
        IDocumentProvider provider = getDocumentProvider();
        if (provider != null)
        {
            IFile file = ((ScriptEditorDocumentProvider) provider).getFile();
            if (file != null)
            {
                return CMFactory.createCMLocalRegistry(file).isCheckedout(file);
            }
        }
        return false;        
    }
    
    /**
     * Same lookup as isCheckedOut, asking instead whether the file is changed in the local
     * registry.
     */
    public boolean isChanged()
    {
        IDocumentProvider provider = getDocumentProvider();
        if (provider != null)
        {
            IFile file = ((ScriptEditorDocumentProvider) provider).getFile();
            if (file != null)
            {
                return CMFactory.createCMLocalRegistry(file).isChanged(file);
            }
        }
        return false;        
    }
    
    public IProject getCurrentProject()
    {
    	// The project of the editor's file; it keys the FourglScriptCache lookups in
    	// createPartControl.
    	return mProvider.getFile().getProject();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent)
    {
        // For an unavailable-source input, the viewer is built inside a stack-layout composite so
        // that verifyInput can swap it with the source attachment form; other inputs build the
        // viewer directly on the parent.
        try
        {
            if (getEditorInput() instanceof ScriptUnavailableSource)
            {
                // create a composite for stacklayout
                fParent = new Composite(parent, SWT.NONE);
                fStackLayout = new StackLayout();
                fParent.setLayout(fStackLayout);
                
                fViewerComposite = new Composite(fParent, SWT.NONE);
                fViewerComposite.setLayout(new FillLayout());
                super.createPartControl(fViewerComposite);
                // set top control
                fStackLayout.topControl = parent;
                fParent.layout();            
            }
            else
            {
                super.createPartControl(parent);
            }
            
    
    		// Once the viewer exists, this sets the background and installs projection support
    		// with the warning annotation type as summarizable. It then switches projection on and
    		// lets verifyInput choose between the viewer and the attachment form.
    		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
            setBackGroundColor(parent);
          	fProjectionSupport = new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors());
        	fProjectionSupport.addSummarizableAnnotationType("com.branerix.ui.vscwarningAnnotation");
        	fProjectionSupport.install();
        	viewer.getTextWidget().getSelectionBackground();
			// TOGGLE switches the viewer into projection mode, which folding needs.
			if (viewer.canDoOperation(ProjectionViewer.TOGGLE))
				viewer.doOperation(ProjectionViewer.TOGGLE);
            // show the source attachment form when the source is unavailable
			verifyInput(getEditorInput());
			
            // When the file has no BSE runtime, the method returns here, so the domain and table
            // readers, related components and bracket strategy are not started. A null file skips
            // the check and continues.
            IFile file = this.mProvider.getFile();
            if (file != null)
            {
                IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
                if (null == bseRuntime)  
                	return; // no bse enlistement
            }
            
            // start the thread to get the domain id
            if (FourglScriptCache.getDefault(getCurrentProject()).getDomains() == null)
            	new AllDomainsReader(this).start();
            // start the thread to get the table ID
            if(FourglScriptCache.getDefault(getCurrentProject()).getTables() == null)
            	new AllTablesReader(this).start();
            // get any related functions
            RelatedComponents t = new RelatedComponents(this);
            t.start(500);
                        

    		// Bracket handling with its mouse strategy; dispose removes the mouse strategy again.
    		mCurlyBracesAndParenthesisStrategy = 
    			new BracketsStrategy(this, viewer, this.mProvider.getFile());
    		mCurlyBracesAndParenthesisStrategy.addMouseStrategy();
    		
        }
        catch (CoreException e1)
        {
        	// A CoreException is reported as a connection failure; any other exception is logged.
        	FourglstudioUiPlugin.LogConnectionFailure(e1, true);
        }
        catch (Exception e)
        {
            FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "The createPartControl method of the ScriptEditor failt. ", e));
        }
    }
    /**
     * Pushes the selection to the outline only when the page exists, is linked with the editor,
     * has a tree viewer, and the selection differs from the one pushed last.
     */
    protected void updateOutlineViewSelection(StructuredSelection selection)
    {
        if (this.fOutlinePage != null &&
            (selection != null) &&
            (!selection.equals(previousSelection)) &&
            this.fOutlinePage.isLinkedWithEditor() &&
            (this.fOutlinePage.getTreeViewer() != null))
            {
            this.previousSelection = selection;
            this.fOutlinePage.setTreeSelection(selection);
            }
    }
    
    
  	/**
  	 * Reads an "r,g,b" string from the preferences, using the read-only colour when the file is
  	 * not checked out. For example, "230,230,230" yields RGB[0]=230, RGB[1]=230 and RGB[2]=230.
  	 * The string must hold at least three comma-separated integers. The new colour is applied
  	 * before the old one is disposed, so the widget never holds a disposed colour.
  	 */
  	public void setBackGroundColor(Composite parent)
    {
  		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
  		StyledText styledText = viewer.getTextWidget();
    	String strColor = getPreferenceStore().getString("stringBackGroundColor");
    	if (!this.isCheckedOut())
    		strColor = getPreferenceStore().getString("stringReadOnlyColor");
    	String[] RGB = strColor.split(",");
    	Color color = new Color (parent.getDisplay(),
    			Integer.valueOf(RGB[0]).intValue(), Integer.valueOf(RGB[1]).intValue(),
    			Integer.valueOf(RGB[2]).intValue());
    	styledText.setBackground(color);
    	if (mBackgroundColor != null)
    		mBackgroundColor.dispose();
    	mBackgroundColor = color;
    	
    }

	/**
	 * Installs the configuration's hover for the default document content type,
	 * "__dftl_partition_content_type", with state mask 0, meaning no modifier key. removeTextHover
	 * takes it off again.
	 */
	public void setActiveTextHover() 
	{
		SourceViewer sourceViewer= fViewer;
		if (sourceViewer != null) 
		{
			SourceViewerConfiguration config= getSourceViewerConfiguration();
			if (config != null) 
			{
				sourceViewer.setTextHover(config.getTextHover(sourceViewer, "__dftl_partition_content_type"), "__dftl_partition_content_type", 0);
			}
		}
	}
	
	public void removeTextHover() 
	{
		SourceViewer sourceViewer= fViewer;
		if (sourceViewer != null) 
		{
			sourceViewer.removeTextHovers("__dftl_partition_content_type");
		}
	}
    /**
     * Creates the custom projection viewer and keeps it in fViewer, after detaching the listener
     * returned by the base getContextMenuListener from the ruler context menu. Calling
     * getSourceViewerDecorationSupport creates the decoration support for this viewer. Returns
     * null when creation fails.
     */
    protected ISourceViewer createSourceViewer(Composite parent,IVerticalRuler ruler, int styles)
    {
        try
        {
            this.removeRulerContextMenuListener(super.getContextMenuListener());
            ISourceViewer viewer = new ScriptEditorProjectionViewer(
                parent, ruler, getOverviewRuler(),
                isOverviewRulerVisible(), styles);

        	getSourceViewerDecorationSupport(viewer);
        	fViewer = (SourceViewer)viewer;
            return viewer;
        }
        catch (Exception e)
        {
            FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "The method ISourceViewer of the ScriptEditor failt. ", e));
        }
        return null;
    }    
    
	@Override
	protected void createActions() 
	{
		// Each action is registered under an id that the context menus below refer to. Its command
		// definition id lets key bindings reach it.
		super.createActions();

		ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();
		// setup the declaration action;
		TextEditorAction action;
		action = new OpenDeclarationAction(bundle, "open.declaration", this); //$NON-NLS-1$
		action.setActionDefinitionId("com.branerix.fourglstudio.command.open.declaration");
		setAction("open.declaration", action);
		action = new OpenDeclarationShiftAction(bundle, "open.declaration.shift", this); //$NON-NLS-1$
		action.setActionDefinitionId("com.branerix.fourglstudio.command.open.declaration.shift");
		setAction("open.declaration.shift", action);
		action = new GlobalSearchAction(bundle, "application.search", this); //$NON-NLS-1$
		action.setActionDefinitionId("com.branerix.fourglstudio.command.search.in.application");
		setAction("application.search", action);
		action = new KeyWordSearch(bundle, "keyword.search", this); //$NON-NLS-1$
		action.setActionDefinitionId("com.branerix.fourglstudio.command.keyword.search");
		setAction("keyword.search", action);
		
        action = new QuickOutline(bundle, "quick.outline", this);
        action.setActionDefinitionId("com.branerix.fourglstudio.command.quick.outline");
        setAction("quick.outline", action);
		
		action = new TextOperationAction( bundle, null, this, ISourceViewer.INFORMATION, true);
		
		// Override show help action
		ResourceAction resAction = new InformationDispatchAction(bundle);
        resAction.setActionDefinitionId("com.branerix.fourglstudio.ui.hover.focus");
		setAction("ShowJavaDoc", (IAction) resAction);

		// The three toggle actions are kept in fields so that handlePreferenceStoreChanged can set
		// their checked state.
		mOccurrences = new MarkOccurrences();
		mOccurrences.setActionDefinitionId("com.branerix.fourglstudio.command.mark.occurrences");
		setAction("mark.occurrences", mOccurrences);
		
		mShowWhiteSpace = new ShowWhiteSpaceCharacters();
		mShowWhiteSpace.setActionDefinitionId("com.branerix.fourglstudio.command.white.space.characters");
		setAction("white.space.characters", mShowWhiteSpace);
		
		mHighlightBrackets = new HighlightBrackets();
		mHighlightBrackets.setActionDefinitionId("com.branerix.fourglstudio.command.highlight.brackets");
		setAction("highlight.brackets", mHighlightBrackets);
		
		// Expand all and collapse all map to the projection viewer's EXPAND_ALL and COLLAPSE_ALL
		// operations.
		action = new TextOperationAction(bundle, "expand.all.folding", this, ProjectionViewer.EXPAND_ALL, true);
		action.setActionDefinitionId("com.branerix.fourglstudio.command.expand.all.folding");
		setAction("expand.all.folding", action);
		
		action = new TextOperationAction(bundle, "collapse.all.folding", this, ProjectionViewer.COLLAPSE_ALL, true);
		action.setActionDefinitionId("com.branerix.fourglstudio.command.collapse.all.folding");
		setAction("collapse.all.folding", action);
	}
	
	@Override
	protected void rulerContextMenuAboutToShow(IMenuManager menu)
	{
		// Adds a Folding submenu with expand and collapse all, and puts the three toggle actions
		// into the base "rulers" group.
		super.rulerContextMenuAboutToShow(menu);				
		menu.add(new Separator("group.editor"));

		MenuManager mMenuManager = new MenuManager("&Folding","&Folding");
		menu.appendToGroup("group.editor",mMenuManager);				
		menu.appendToGroup("group.editor", new Separator("group.folding"));	
			
		mMenuManager.add(new Separator("group.folding"));	
		addAction(mMenuManager, "group.folding", "expand.all.folding");
		addAction(mMenuManager, "group.folding", "collapse.all.folding");
		
		addAction(menu, "rulers", "mark.occurrences");
		addAction(menu, "rulers", "highlight.brackets");
		addAction(menu, "rulers", "white.space.characters");
	}
	
	protected void editorContextMenuAboutToShow(IMenuManager menu)
	{

		
		// Does not call the base implementation, so this menu holds only the groups created here
		// and the search and navigation actions added below.
		menu.add(new Separator("additions")); 
		menu.add(new Separator("group.search"));
		menu.add(new Separator("group.source"));
		menu.add(new Separator("group.clean"));		

		menu.appendToGroup("additions", new Separator("group.search"));
		menu.appendToGroup("additions", new Separator("group.source"));
		menu.appendToGroup("additions", new Separator("group.clean"));		

		addAction(menu, "group.search", "application.search");
		addAction(menu, "group.search", "keyword.search");
		addAction(menu, "group.search", "open.declaration");
		addAction(menu, "group.search", "open.declaration.shift");
		addAction(menu, "group.search", "quick.outline");
		
	}
    
    
    public Object getAdapter(Class required)
    {
        try
        {
            // An unavailable-source input gets only the base adapters. Otherwise an outline
            // request returns the lazily built outline page, then projection support is asked, and
            // finally the base editor. An exception yields null.
            if (getEditorInput() instanceof ScriptUnavailableSource)
            {
                return super.getAdapter(required);
            }
            
            if (IContentOutlinePage.class.equals(required))
            {
                return getOutLinePage();            
            }
            if (fProjectionSupport != null)
            {
            	Object adapter= fProjectionSupport.getAdapter(getSourceViewer(), required);
            	if (adapter != null)
            		return adapter;
            }

        	return super.getAdapter(required);
        }
        catch (Exception e)
        {
            FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "The getApdapter method of the ScriptEditor failt. ", e));
        }
        return null;
        
    }
    /**
     * Built lazily. After outlinePageClosed clears the field, the next request builds a new page
     * and reuses the selection listener installed with the first page.
     */
    public OutLinePage getOutLinePage()
    {
    	// The selection listener is installed only once, even when the page is rebuilt after
    	// closing.
    	if (fOutlinePage == null)
    	{
    	    fOutlinePage = new OutLinePage(this);
    	    if (editorSelectionChangedListener == null)
    	    {
    	        editorSelectionChangedListener= new EditorSelectionChangedListener();
    	        editorSelectionChangedListener.install(getSelectionProvider());
    	    }
    	}
    	return fOutlinePage;
    }
    public void outlinePageClosed()
    {
    	fOutlinePage= null;
     }
    
    public void doSetInput(IEditorInput input) throws CoreException 
    {
        // Each new input is checked again so that the attachment form appears or disappears to
        // match it.
        super.doSetInput(input);
        verifyInput(getEditorInput());  
    }
    
    @Override
	public void doSave(IProgressMonitor monitor)
	{
    	// Resource events raised while this flag is set are ignored by the workspace listener, so
    	// saving does not trigger a reload of the same file.
    	m_saving = true;  // prevents loop resolving resource changes
    	
    	java.lang.System.gc();

		IEditorInput input = getEditorInput();
		
		IFile sourceFile = input instanceof IFileEditorInput ? ((IFileEditorInput) input).getFile() : null;
	
		IAdministration admin = Administration.getAdministration(sourceFile.getProject());
		// Administration marks the file dirty only when it is checked out, and the core plugin is
		// told about the change before the base save writes the document.
		admin.setDirtyOnlyIfCheckedOut(sourceFile, true);

		FourglstudioCorePlugin.getDefault().fireResourceChanged(sourceFile);
		
		super.doSave(monitor);
			
		// recalculate related functions and tables
		new RelatedComponents(this, true).start(2500);

        
		// Cleared only after the base save and the restart of related-component collection.
		m_saving = false;
	}


    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#doSaveAs()
     */
    public void doSaveAs()
    {
        super.doSaveAs();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#doRevertToSaved()
     */
    public void doRevertToSaved()
    {
        super.doRevertToSaved();
    }
    
    public ContentBasedScanner getContentBasedScanner()
    {
    	// Created on first request and shared afterwards; dispose drops it.
    	if (mContentScanner == null)
    		mContentScanner = new ContentBasedScanner(this);
    	return mContentScanner;
	}

    public void dispose()
    {
       	// Set first so that events arriving during teardown do not start a reload.
       	m_saving = true;	
    	m_parentEditor = null;
    	
       	mContentScanner = null;
    	mRelatedFunctions = null;
    	mRelatedTables = null;
    	
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(fResourceChangedListener);
        if (mCurlyBracesAndParenthesisStrategy != null)
        	mCurlyBracesAndParenthesisStrategy.removeMouseStrategy();
		// The updaters exist only after setModel, so a null model means there is nothing to
		// release.
		if (this.model != null) {
			this.mTODOUpdater.dispose();
			this.mOutlineUpdater.dispose();
			this.mFoldingProvider.dispose();
		}   
		model = null; 
		super.dispose();
		// The background colour is released after the base dispose.
		if (mBackgroundColor != null)
		{
			mBackgroundColor.dispose();
			mBackgroundColor = null;
		}
		java.lang.System.gc();
    }
    
    /**
     * Does nothing when there is no stack layout (fParent null) or no input. An unavailable source
     * gets a newly built attachment form as the top control. Any other input disposes an existing
     * form, shows the viewer composite again and takes focus. Errors are logged rather than
     * thrown.
     */
    private void verifyInput(IEditorInput input) throws CoreException 
    {   
        try
        {
            if (fParent == null || input == null)
            {
                return;
            }

            if (input instanceof ScriptUnavailableSource && !(input instanceof IFile))
            {
                ScriptUnavailableSource source = (ScriptUnavailableSource)input;
                SourceAttachmentForm form = new SourceAttachmentForm(source.getSourceNotFound());
                fSourceAttachmentForm = form.createControl(fParent);
                fStackLayout.topControl= fSourceAttachmentForm;
                fParent.layout();	
            }
            else 
            {
            	if (fSourceAttachmentForm != null)
            	{
	            	fSourceAttachmentForm.dispose();
	                fSourceAttachmentForm= null;
	            	fStackLayout.topControl= fViewerComposite;
	            	fParent.layout();
	            	setFocus();
            	}
            }
        }
        catch (Exception e)
        {
            FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "The method VerifyInput of ScriptEditor Failt. ", e));
        }
    }    

    /* (non-Javadoc)
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#setFocus()
     */
    public void setFocus()
    {
        // After the base focus, focus moves into the attachment form when it is shown. The source
        // context menu flag is refreshed from the checkout state on every focus.
        super.setFocus();
        if (fSourceAttachmentForm != null && !fSourceAttachmentForm.isDisposed())
            fSourceAttachmentForm.setFocus();
        
        setSourceContextMenu(isCheckedOut());
        
    }
    private void setSourceContextMenu(boolean enable)
    {
      	// Stored as a JVM-wide system property under a fixed key, so the value set by the editor
      	// focused last applies to every editor.
      	String id = "com.branerix.fourglstudio.core.scripteditor.contextpopupmenu.source.systemproperty";
       	String active = String.valueOf(enable);
       	java.lang.System.setProperty(id, active);
    }
    /**
     * Scrollable form shown in place of the text when the source cannot be found. It holds a
     * title, a heading, two lines of text and a button that attaches the source. It listens to the
     * font registry to refresh label fonts. It disposes the separator colour and font it owns, and
     * leaves the system colours alone.
     */
    private class SourceAttachmentForm implements IPropertyChangeListener
    {
        private ComponentId fFourglSourceNotFound;
        private ScrolledComposite fScrolledComposite;
        private Color fBackgroundColor;
        private Color fForegroundColor;
        private Color fSeparatorColor;
        private List<Label> fBannerLabels= new ArrayList<Label>();
        private List<Label> fHeaderLabels= new ArrayList<Label>();
        private Font fFont;
        /**
         * Line increments for the scroll bars, in pixels.
         */
        private static final int VERTICAL_SCROLL_INCREMENT= 10;
        private static final int HORIZONTAL_SCROLL_INCREMENT= 10;  
        
        public SourceAttachmentForm(ComponentId object)
        {
            fFourglSourceNotFound = object;
        }
        public Control createControl(Composite parent)
        {
            try
            {
	            // The background and foreground come from system colours; only the separator
	            // colour is allocated here and disposed with the form.
	            Display display= parent.getDisplay();
	            fBackgroundColor= display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	            fForegroundColor= display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	            fSeparatorColor= new Color(display, 152, 170, 203);
	            JFaceResources.getFontRegistry().addListener(this);
	            
	            fScrolledComposite= new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
	            fScrolledComposite.setAlwaysShowScrollBars(false);
	            fScrolledComposite.setExpandHorizontal(true);
	            fScrolledComposite.setExpandVertical(true);        
	
	            // Unregisters the font listener and releases owned resources when the scrolled
	            // composite goes away.
	            fScrolledComposite.addDisposeListener(new DisposeListener()
	            {
	                public void widgetDisposed(DisposeEvent e) 
	                {
	                    JFaceResources.getFontRegistry().removeListener(SourceAttachmentForm.this);
	                    fScrolledComposite= null;         
	                    fSeparatorColor.dispose();
	                    fSeparatorColor= null;
	                    fBannerLabels.clear();
	                    fHeaderLabels.clear();
	                    if (fFont != null)
	                    {
	                        fFont.dispose();
	                        fFont= null;
	                    }
	                }
	                
	            });
	            
	            fScrolledComposite.addControlListener(new ControlListener() {

					public void controlMoved(ControlEvent e) {
						// ignored
					}

					// A page scroll moves the client size minus one line increment, so one line
					// stays in view. A 400-pixel-high area gets a vertical page increment of 390.
					public void controlResized(ControlEvent e) {
						Rectangle clientArea = fScrolledComposite.getClientArea();
						ScrollBar verticalBar= fScrolledComposite.getVerticalBar();
						verticalBar.setIncrement(VERTICAL_SCROLL_INCREMENT);
						verticalBar.setPageIncrement(clientArea.height - verticalBar.getIncrement());
						ScrollBar horizontalBar= fScrolledComposite.getHorizontalBar();
						horizontalBar.setIncrement(HORIZONTAL_SCROLL_INCREMENT);
						horizontalBar.setPageIncrement(clientArea.width - horizontalBar.getIncrement());
					}
				});
	            
	            Composite composite= createComposite(fScrolledComposite);
	            composite.setLayout(new GridLayout());
	            
	            // Two empty labels separate the title from the heading.
	            String title= ScriptEditorMessages.getString("SourceAttachmentForm.title");
	            createTitleLabel(composite, title);
	            createLabel(composite, null);
	            createLabel(composite, null);
	            
	            title= ScriptEditorMessages.getString("SourceAttachmentForm.heading");
	            createHeadingLabel(composite, title);
	            
	            Composite separator= createCompositeSeparator(composite);
	            GridData data= new GridData(GridData.FILL_HORIZONTAL);
	            data.heightHint= 2;
	            separator.setLayoutData(data);
	            String text10= ScriptEditorMessages.getString("SourceAttachmentForm.text10");
	            createLabel(composite, text10);  
	            String text20= ScriptEditorMessages.getString("SourceAttachmentForm.text20");
	            createLabel(composite, text20);
	            createLabel(composite, null);
	            text10= ScriptEditorMessages.getString ("SourceAttachmentForm.button.attachSource");
	            // The button copies the source into the workspace; see getButtonListener.
	            Button button= createButton(composite, text10);
	            button.addSelectionListener(getButtonListener());
	            
	            separator= createCompositeSeparator(composite);
	            data= new GridData(GridData.FILL_HORIZONTAL);
	            data.heightHint= 2;
	            separator.setLayoutData(data);
	            
	            fScrolledComposite.setContent(composite);
	            // The minimum size is the content's preferred size, so the scroll bars appear when
	            // the editor is smaller than the form.
	            fScrolledComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	            return fScrolledComposite;
            }
            catch (Exception e)
            {
                FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "The createControl method of the class SourceAttachmentForm failt. ", e));
                return null;
            }
        }
        
        private SelectionListener getButtonListener()
        {
            return new SelectionListener()
            {
                public void widgetDefaultSelected(SelectionEvent e)
                {
                }
                public void widgetSelected(SelectionEvent event)
                {
                    try
                    {
                        // When the copy returns a file, the editor switches to it, and doSetInput
                        // then removes the form through verifyInput. A stack-frame
                        // source-not-found object is also marked resolved. A null file changes
                        // nothing.
                        IFile file = fFourglSourceNotFound.copyToWorkSpace();
                        if (file != null)
                        {
							doSetInput(new FileEditorInput(file));
							if (fFourglSourceNotFound instanceof FourglSourceNotFoundInStackframe)
                                ((FourglSourceNotFoundInStackframe)fFourglSourceNotFound).resolved();
                        }
                    }
                    catch (Exception e)
                    {
                        FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "The method getButtonListener of the class SourceAttachmentForm failt. ", e));
                    }                    
                }
            };            
        }
        
        /*
         * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
         */
        public void propertyChange(PropertyChangeEvent event)
        {
            
            // Any font registry change reapplies the banner and header fonts to the tracked
            // labels. It then recomputes the minimum size and lays out and redraws the form, since
            // the label sizes may have changed.
            Iterator<Label> iterator= fBannerLabels.iterator();
            while (iterator.hasNext())
            {
                Label label= iterator.next();
                label.setFont(JFaceResources.getBannerFont());
            }
            
            iterator= fHeaderLabels.iterator();
            while (iterator.hasNext())
            {
                Label label= iterator.next();
                label.setFont(JFaceResources.getHeaderFont());
            }
            
            Control control= fScrolledComposite.getContent();
            fScrolledComposite.setMinSize(control.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            fScrolledComposite.setContent(control);
            fScrolledComposite.layout(true);
            fScrolledComposite.redraw();
        }
        
        private Composite createComposite(Composite parent)
        {
            Composite composite= new Composite(parent, SWT.NONE);
            composite.setBackground(fBackgroundColor);
            return composite;
        }
        
        private Composite createCompositeSeparator(Composite parent)
        {
            Composite composite= new Composite(parent, SWT.NONE);
            composite.setBackground(fSeparatorColor);
            return composite;
        }
        
        private Label createLabel(Composite parent, String text)
        {
            Label label= new Label(parent, SWT.NONE);
            if (text != null)
                label.setText(text);
            label.setBackground(fBackgroundColor);
            label.setForeground(fForegroundColor);
            return label;
        }
        
        /**
         * The title uses the header font and is tracked in fHeaderLabels so that propertyChange
         * can refresh it.
         */
        private Label createTitleLabel(Composite parent, String text)
        {
            Label label= new Label(parent, SWT.NONE);
            if (text != null)
                label.setText(text);
            label.setBackground(fBackgroundColor);
            label.setForeground(fForegroundColor);
            label.setFont(JFaceResources.getHeaderFont());
            fHeaderLabels.add(label);
            return label;
        }
        /**
         * The heading uses the banner font and is tracked in fBannerLabels.
         */
        private Label createHeadingLabel(Composite parent, String text)
        {
            Label label= new Label(parent, SWT.NONE);
            if (text != null)
                label.setText(text);
            label.setBackground(fBackgroundColor);
            label.setForeground(fForegroundColor);
            label.setFont(JFaceResources.getBannerFont());
            fBannerLabels.add(label);
            return label;
        }
        private Button createButton(Composite parent, String text)
        {
            Button button= new Button(parent, SWT.FLAT);
            button.setBackground(fBackgroundColor);
            button.setForeground(fForegroundColor);
            if (text != null)
                button.setText(text);
            return button;
        }
        
    }
    /**
     * Shows the help for the text of the visible debug hover.
     */
    class InformationDispatchAction extends TextEditorAction {
    	/**
    	 * Takes the hover from the editor's configuration when it is a Configuration. The hover
    	 * is stored in the editor field m_hover and shared with the editor.
    	 */
    	protected InformationDispatchAction (ResourceBundle bundle) {
    		super(bundle, null, ScriptEditor.this);
    		// If the configuration is not a Configuration, m_hover keeps its previous value.
    		ScriptEditor se = ScriptEditor.this;
    		if (se.getSourceViewerConfiguration() instanceof Configuration)
    		{
    			Configuration sesvc = (Configuration) se.getSourceViewerConfiguration();
    			m_hover = (DebugTextHover) sesvc.getTextHover(null, null);
    		}
      	}

    	/*
    	 * @see org.eclipse.ui.texteditor.TextEditorAction#run()
    	 */
    	public void run() 
		{
			// Help opens only while the hover is visible, for the text it shows.
			if (m_hover != null && m_hover.isVisible()) 
			{
                String selectedWord = m_hover.getHoverText();
                HelpInfo.displayHelp(selectedWord);  // Help was requested - display Help window
			}
		}
    }


    /**
     * Keeps the outline selection on the node under the caret; installed once by getOutLinePage.
     */
    private final class EditorSelectionChangedListener implements
                                                   ISelectionChangedListener
    {
        public void install(ISelectionProvider selectionProvider)
        {
            if (selectionProvider == null)
                return;

            // Post-selection events are preferred when available; JFace fires them after the
            // selection settles, rather than on every intermediate change.
            if (selectionProvider instanceof IPostSelectionProvider)
            {
                IPostSelectionProvider provider = (IPostSelectionProvider)selectionProvider;
                provider.addPostSelectionChangedListener(this);
            }
            else
            {
                selectionProvider.addSelectionChangedListener(this);
            }

        }

        public void selectionChanged(SelectionChangedEvent event)
        {
                handleSelectionChangedSourcePage( event );
            
        }

        protected void handleSelectionChangedSourcePage( SelectionChangedEvent event )
        {
                ISelection selection= event.getSelection();
                // select the outline node at the caret offset
                if( !selection.isEmpty() && (selection instanceof ITextSelection) ){
                    ITextSelection textSel = (ITextSelection)selection;
                    int offset = textSel.getOffset();
                    ASTNode node = null;
                    node =
                        mOutlineUpdater.findNodeByOffset(mOutlineUpdater.getContent(), offset);
                    // An offset outside every node leaves the outline selection unchanged.
                    if( node != null ){
                        updateOutlineViewSelection(new StructuredSelection(node));
                    }
                }
        }
    }
    
    /**
     * Projection viewer that returns -1 from modelLine2WidgetLine(), as for a
     * line that is not visible, when the base implementation throws an
     * IllegalStateException.
     */
 	private class ScriptEditorProjectionViewer extends ProjectionViewer 
     {

     	public ScriptEditorProjectionViewer(Composite a_parent,IVerticalRuler a_ruler,
 					   IOverviewRuler a_overviewRuler,
 					   boolean a_showsAnnotationOverview, int a_styles ) 
         {
         	super(a_parent, a_ruler, a_overviewRuler, a_showsAnnotationOverview, a_styles);
         }
         
         @Override
         public int modelLine2WidgetLine(int modelLineNumber) 
         {         	
         	try
         	{
         		return super.modelLine2WidgetLine(modelLineNumber);
         	}
         	catch (IllegalStateException e)
         	{
         		return -1;
         	}
         }         
     }
}
