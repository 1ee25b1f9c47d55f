/*
 * Multi-page editor for a component. init loads the TDE properties for a file input, or flags a
 * ScriptUnavailableSource input, and decides whether the script page should get focus. Subclasses
 * then build pages through addTDEPage, addSourcePage and checkSourceAndSetPage; while the script
 * is unavailable, addPage refuses pages, so only the source-not-found form is added. The
 * text-editor interfaces are met by delegating to the embedded script editor, falling back to
 * null, false or a no-op when there is none. doSave saves the script editor, marks the properties
 * file in CM, fires a resource change and saves the TDE, with the saving flag set throughout.
 */
package com.branerix.fourglstudio.ui.multipage;

import com.branerix.fourglcm.core.administration.Administration;
import com.branerix.fourglcm.core.administration.IAdministration;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.source.ComponentId;
import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.core.validation.ValidateTdeFactory;
import com.branerix.fourglstudio.internal.ui.LabelReference;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.TDESourceCode;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Label;
import com.branerix.fourglstudio.proxy.tde.concrete.Source;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.debug.model.ScriptUnavailableSource;
import com.branerix.fourglstudio.ui.multipage.label.LabelDescriptionProvider;
import com.branerix.fourglstudio.ui.script.FunctionScriptEditor;
import com.branerix.fourglstudio.ui.script.LibraryScriptEditor;
import com.branerix.fourglstudio.ui.script.ReportScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.SessionScriptEditor;
import com.branerix.fourglstudio.ui.script.TableScriptEditor;
import com.branerix.fourglstudio.ui.views.TaskExplorer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.INavigationLocation;
import org.eclipse.ui.INavigationLocationProvider;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IStatusField;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorExtension;
import org.eclipse.ui.texteditor.ITextEditorExtension2;
import org.eclipse.ui.texteditor.ITextEditorExtension3;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public abstract class AbstractFourglEditor extends AbstractStudioMPEditor implements ITextEditor, 
ITextEditorExtension, ITextEditorExtension2, ITextEditorExtension3, INavigationLocationProvider
{
		
	/**
	 * Created once for the class and shared by every editor instance; used as the tab image of the
	 * source page.
	 */
	private static final Image SCRIPT_IMAGE = FourglstudioUiPlugin.getImageDescriptor("fglScript.gif").createImage();		//$NON-NLS-1$
	
	private LabelDescriptionProvider m_labelDescriptionProvider;
	
	private TDEProperties m_tdeProperties = null;
	private final String PAGE_TDE_ID = "TDE OverView";
	private final String PAGE_TDE_DOC = "&TDE Documentation";
	/**
	 * Stays -1 until addSourcePage adds the script page; while it is -1, focusScriptPage(true)
	 * does nothing.
	 */
	private int m_sourcePageIndex = -1;
	/**
	 * Chosen by addSourcePage from the script file's extension, or set to a FunctionScriptEditor
	 * in init for unavailable-script input; while null, every delegating method below falls back.
	 */
	private ScriptEditor m_scriptEditor = null;
	
	/**
	 * Set in init when the Task Explorer asks for source or when the input file is itself a
	 * script; addSourcePage then activates the source page.
	 */
	private boolean m_startedFromSource = false;
	
	protected boolean m_ScriptUnavailable = false;
	
	
	public AbstractFourglEditor(String aContextID) 
	{
		super(aContextID);
	}
	
	/**
	 * The TDE page is added only when the "MultiPage" preference exists and is true; a missing key
	 * means no page. A CoreException is only printed.
	 */
	protected void addTDEPage()
	{
		try
		{
			IPreferenceStore store = 
				FourglstudioUiPlugin.getDefault().getPreferenceStore();
				
			if (store.contains("MultiPage"))
			{
				if (store.getBoolean("MultiPage"))
				{
					
					addPage(new TDEPage(this,PAGE_TDE_ID, PAGE_TDE_DOC));
				}
			}
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}		
	}
	
	@Override
	public int addPage (IFormPage page)  throws PartInitException
	{
		// Returns -1 without adding while the script is unavailable; checkSourceAndSetPage goes
		// through super.addPage to bypass this.
		if (!m_ScriptUnavailable)
			return super.addPage(page);
		return -1;
	}
	
	/**
	 * The cast relies on init having set m_ScriptUnavailable only for ScriptUnavailableSource
	 * input. The return value lets callers skip building the normal pages.
	 */
	protected boolean checkSourceAndSetPage()
	{
		if (m_ScriptUnavailable)
		{
			try 
			{
				ScriptUnavailableSource source = (ScriptUnavailableSource)getEditorInput();
				ComponentId compInfo = source.getSourceNotFound();
				this.setPartName(compInfo.getComponentName());
				super.addPage(new SourceNotFoundForm(this, compInfo));
			} 
			catch (PartInitException e) 
			{
				e.printStackTrace();
			}
		}
		return m_ScriptUnavailable;
	}
	
	
	@Override
	public Object getAdapter(Class required) 
    {
       // The outline is taken from the script editor when one exists; all other adapters go to the
       // superclass.
       if (IContentOutlinePage.class.equals(required) && this.m_scriptEditor != null) 
    	{
             return m_scriptEditor.getAdapter(required);
       }
       return super.getAdapter(required);
    }
	
	/**
	 * show=true remembers the current page in m_previousPage and then switches to the source page;
	 * show=false always goes to page 0.
	 */
	public void focusScriptPage(boolean show)
	{
		if (show)
		{
			if (m_sourcePageIndex != -1)
			{
				m_previousPage = getActivePage();
				setActivePage(m_sourcePageIndex);
			}
		}
		else
			setActivePage(0);
	}
	
	@Override
	public int getActivePage() 
	{
		return super.getActivePage();
	}
	
	public void showEditorInput(IEditorInput editorInput) 
	{
		// Any input whose name ends in "src" switches to the script page instead of being passed
		// to super.showEditorInput.
		if (editorInput.getName().endsWith("src")) {
			focusScriptPage(true);
		} else {
			super.showEditorInput(editorInput);
		}
	}    
	
	public void gotoMarker(IMarker marker)
    {
		// The cast assumes the marker sits on a file.
		IFile r = (IFile)marker.getResource();

		// Markers on script files go to the script editor's IGotoMarker adapter and are dropped
		// when there is no script editor; all other markers go to the superclass.
		if (FourglStudioFileExtensions.ScriptFileType.isSupportedFile(r))
		{
			if (m_scriptEditor != null)
			{
				IGotoMarker gotoM =  (IGotoMarker)m_scriptEditor.getAdapter(IGotoMarker.class);
				gotoM.gotoMarker(marker);
			}
		}
		else
			super.gotoMarker(marker);
	}
	
	
	/**
	 * Returns without a page when the TDE has no Source, when the container's properties do not
	 * support source, or when there is no source code. Any exception is swallowed, so the editor
	 * still opens without the source page.
	 */
	protected void addSourcePage(){
		IFile rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile();
		try{
			TDEProperties tdeProperties = getTDE();
			Source source = tdeProperties.getSource();			
			if (source == null)
				return;
			TDEContainer tdeContainer = new TDEContainer(rOriginatingResource);
			if (!tdeContainer.getProperties().supportsSource())
				return;
			TDESourceCode tdeSourceCode = tdeContainer.getSourceCode();
			if(tdeSourceCode != null){
				IFile sourceFile = tdeSourceCode.getTDESourceCodeFile().getFile();
				
				String sourceExt = sourceFile.getFileExtension();
				FourglStudioFileExtensions.ScriptFileType sft = FourglStudioFileExtensions.ScriptFileType.getScriptFileTypeFromExtension (sourceExt);

				// For a script type not listed here, m_scriptEditor keeps whatever value it had
				// before.
				switch (sft)
				{
					case ReportScript:
						m_scriptEditor = new ReportScriptEditor(this);
						break;
					case SessionScript:
						m_scriptEditor = new SessionScriptEditor(this);
						break;
					case FunctionScript:
						m_scriptEditor = new FunctionScriptEditor(this);
						break;
					case LibraryScript:
						m_scriptEditor = new LibraryScriptEditor(this);
						break;
					case TableScript:
						m_scriptEditor = new TableScriptEditor(this);
						break;
				}
				
				IEditorInput sourceInput = new FileEditorInput(sourceFile);

				// The page is added only when the source file exists.
				if (sourceInput.exists()){
					m_sourcePageIndex = addPage(m_scriptEditor, sourceInput);
					setPageText(m_sourcePageIndex, "S&ource");
					setPageImage(m_sourcePageIndex, SCRIPT_IMAGE);
					
					// Both branches set the editor input to the source file; only a start from
					// source also activates the source page.
					if (m_startedFromSource)
					{
						setInput(sourceInput);
						setActivePage(m_sourcePageIndex);
					}
					else
					{
						IEditorInput proprtiesInput = new FileEditorInput(sourceFile);
						setInput(proprtiesInput);
					}
				}				
			}
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void dispose ()
	{
		// The TDE properties were made long-living in init and are owned by this editor, so they
		// are disposed here.
		if (m_tdeProperties != null)
			m_tdeProperties.dispose();
			
		m_scriptEditor = null;
		super.dispose();
	}
	
	/**
	 * Also registers this editor as the properties' editor listener.
	 */
	private void setTDE (TDEProperties tdeProperties)
	{
		m_tdeProperties = tdeProperties;
		m_tdeProperties.setEditorListener(this);
	}
	
	public TDEProperties getTDE()
	{
		return m_tdeProperties;
	}
	
	public ScriptEditor getScriptEditor()
	{
		return m_scriptEditor;
	}
	
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 
	{
		// super.init runs first so that getEditorInput below returns the new input.
		super.init(site, input);
		
		//Check if the editor was started from a task
		TaskExplorer te = TaskExplorer.getTaskExplorerIfExist();
		if (te != null && te.getProperyOpenSource())
			m_startedFromSource = true;
		
		if (getEditorInput() != null)
		{
			IEditorInput i = getEditorInput();
			if (i instanceof IFileEditorInput)
			{
				TDEFactory t = new TDEFactory();
				IFile file = (((IFileEditorInput)i).getFile());
				
				if (FourglStudioFileExtensions.ScriptFileType.isSupportedFile(file)) //User clicked on Script on the Navigator.
					m_startedFromSource = true;
				
				m_labelDescriptionProvider = LabelDescriptionProvider.getLabelDescriptionProvider(file.getProject());

				try {
					// On failure m_tdeProperties stays null, the tab shows the file name and
					// getTDE returns null afterwards.
					setTDE(t.getTDEProperties(file));
					m_tdeProperties.setLongLiving();
					setPartName(m_tdeProperties.getName()); //Set the name at tab top to the name of open component.
				} catch (Exception e) {
					e.printStackTrace();
					setPartName(file.getName());
				}
			}
			// Unavailable-script input still gets a script editor, so the delegating methods have
			// a target.
			if (i instanceof ScriptUnavailableSource)
			{
				m_ScriptUnavailable = true;
				m_scriptEditor = new FunctionScriptEditor(this);
			}
		}
	}  
	
	public void doSave(IProgressMonitor monitor) 
	{
		// The saving flag brackets the whole save and is cleared only after super.doSave.
		setSaveState();		
		m_tdeProperties.setSaving(true);
		m_tdeProperties.initEditorSaveBatchNr();
		
		if (m_scriptEditor != null)
			m_scriptEditor.doSave(monitor);
		
		try
		{
			IEditorInput input = getEditorInput();
			IFile f = (input instanceof IFileEditorInput) ? ((IFileEditorInput)input).getFile() : null ;

			// Make sure that the file is the .prop
			f = FourglStudioFileExtensions.getPropertiesFile(f);
			
			IAdministration admin = Administration.getAdministration(f.getProject());
			
			// The properties file is marked in CM and the resource change is fired before the TDE
			// itself is saved.
			admin.setDirtyOnlyIfCheckedOut(f, true);
			
			FourglstudioCorePlugin.getDefault().fireResourceChanged(f);
			
			m_tdeProperties.save();
		}
		catch (Exception e) { e.printStackTrace(); }
		
		super.doSave(monitor);
		
		m_tdeProperties.setSaving(false);
	}	
	
	public LabelDescriptionProvider getLabelDescriptionProvider(){
		return m_labelDescriptionProvider;
	}	
	
	/**
	 * Stores a validator built for the current TDE in m_tdeValidationFactory; on CoreException a
	 * connection failure is logged and the field keeps its previous value.
	 */
	@Override
	public void validateTDE()
	{
		{
			try {
				m_tdeValidationFactory = ValidateTdeFactory.createTdeValidation(getTDE());
			} catch (CoreException e) {
				FourglstudioUiPlugin.LogConnectionFailure(e, true);
			}
		}
	}
	
	public static DR_Label createLabelReference(IProject project,String labelContext,String labelDescription,
			String componentName,String positionNumber,int numberDigitsSequence) {
		return LabelReference.create(project,labelContext,labelDescription,componentName,positionNumber,numberDigitsSequence);
	}

	/**
	 * Only the script editor is reverted; the TDE properties are not reloaded here.
	 */
	public void doRevertToSaved() {
		if (m_scriptEditor != null) {
			m_scriptEditor.doRevertToSaved();
		}
	}

	/**
	 * This and the methods below forward to the script editor and fall back to null, false or a
	 * no-op when it is null.
	 */
	public IAction getAction(String a_actionId) {
		if (m_scriptEditor != null) {
			return m_scriptEditor.getAction(a_actionId);
		}
		return null;
	}

	public IDocumentProvider getDocumentProvider() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.getDocumentProvider();
		}
		return null;
	}

	public IRegion getHighlightRange() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.getHighlightRange();
		}
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.getSelectionProvider();
		}
		return null;
	}

	public boolean isEditable() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.isEditable();
		}
		return false;
	}

	public void removeActionActivationCode(String a_actionId) {
		if (m_scriptEditor != null) {
			m_scriptEditor.removeActionActivationCode(a_actionId);
		}
	}

	public void resetHighlightRange() {
		if (m_scriptEditor != null) {
			m_scriptEditor.resetHighlightRange();
		}
	}

	public void selectAndReveal(int a_offset, int a_length) {
		if (m_scriptEditor != null) {
			m_scriptEditor.selectAndReveal(a_offset, a_length);
		}
	}

	public void setAction(String a_actionID, IAction a_action) {
		if (m_scriptEditor != null) {
			m_scriptEditor.setAction(a_actionID, a_action);
		}
	}

	public void setActionActivationCode(String a_actionId, char a_activationCharacter, int a_activationKeyCode,
			int a_activationStateMask) {
		if (m_scriptEditor != null) {
			m_scriptEditor.setActionActivationCode(a_actionId, a_activationCharacter, a_activationKeyCode, a_activationStateMask);
		}
	}

	public void setHighlightRange(int a_offset, int a_length, boolean a_moveCursor) {
		if (m_scriptEditor != null) {
			m_scriptEditor.setHighlightRange(a_offset, a_length, a_moveCursor);
		}
	}

	public void showHighlightRangeOnly(boolean a_showHighlightRangeOnly) {
		if (m_scriptEditor != null) {
			m_scriptEditor.showHighlightRangeOnly(a_showHighlightRangeOnly);
		}
	}

	public boolean showsHighlightRangeOnly() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.showsHighlightRangeOnly();
		}
		return false;
	}

	public void addRulerContextMenuListener(IMenuListener a_listener) {
		if (m_scriptEditor != null) {
			m_scriptEditor.addRulerContextMenuListener(a_listener);
		}
	}

	public boolean isEditorInputReadOnly() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.isEditorInputReadOnly();
		}
		return false;
	}

	public void removeRulerContextMenuListener(IMenuListener a_listener) {
		if (m_scriptEditor != null) {
			m_scriptEditor.removeRulerContextMenuListener(a_listener);
		}
	}

	public void setStatusField(IStatusField a_field, String a_category) {
		if (m_scriptEditor != null) {
			m_scriptEditor.setStatusField(a_field, a_category);
		}
	}

	public boolean isEditorInputModifiable() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.isEditorInputModifiable();
		}
		return false;
	}

	public boolean validateEditorInputState() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.validateEditorInputState();
		}
		return false;
	}

	public InsertMode getInsertMode() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.getInsertMode();
		}
		return null;
	}

	public boolean isChangeInformationShowing() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.isChangeInformationShowing();
		}
		return false;
	}

	public void setInsertMode(InsertMode a_mode) {
		if (m_scriptEditor != null) {
			m_scriptEditor.setInsertMode(a_mode);
		}
	}

	public void showChangeInformation(boolean a_show) {
		if (m_scriptEditor != null) {
			m_scriptEditor.showChangeInformation(a_show);
		}
	}

	public INavigationLocation createEmptyNavigationLocation() {
		if (m_scriptEditor != null) {
			return m_scriptEditor.createEmptyNavigationLocation();
		}
		return null;
	}

	/**
	 * Also returns null for unavailable-script input, even though init created a
	 * FunctionScriptEditor for it; createEmptyNavigationLocation does not check this flag.
	 */
	public INavigationLocation createNavigationLocation() {
		if (m_scriptEditor != null && !m_ScriptUnavailable) {
			return m_scriptEditor.createNavigationLocation();
		}
		return null;
	}
}
