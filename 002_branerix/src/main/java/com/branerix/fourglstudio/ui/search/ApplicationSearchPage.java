/*
 * Shows the results of an application search in a flat table or a tree and opens the chosen
 * component's editor at its line. The configure methods build the label provider, decorator,
 * content provider and sorter, and keep the content provider so that result changes and clears can
 * be passed on to it. Opening a result, from showMatch or a double-click, goes through openEditor,
 * which opens the component's editor and then selects the line through setSelectionInEditor and
 * getLineInformation. The sort order and element limit are kept in the dialog settings and the
 * memento. setViewPart must run before fillContextMenu and dispose, because it creates the action
 * group that they use.
 */
package com.branerix.fourglstudio.ui.search;

import com.branerix.fourglcm.internal.ui.CMViewerDecorator;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.branerix.fourglstudio.ui.multipage.controller.ControllerEditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.search.internal.ui.Messages;
import org.eclipse.search.internal.ui.SearchMessages;
import org.eclipse.search.internal.ui.text.IFileSearchContentProvider;
import org.eclipse.search.internal.ui.text.NewTextSearchActionGroup;
import org.eclipse.search.ui.IContextMenuConstants;
import org.eclipse.search.ui.ISearchResultViewPart;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.AbstractTextSearchViewPage;
import org.eclipse.search.ui.text.Match;
import org.eclipse.search2.internal.ui.OpenSearchPreferencesAction;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.IShowInTargetList;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This class represents the results coming from a search Query.
 */
public class ApplicationSearchPage extends AbstractTextSearchViewPage implements IAdaptable
{

    /**
     * Sorts search components before other elements, ignoring label decorations.
     */
    public static class DecoratorIgnoringViewerSorter extends ViewerComparator
    {
        /**
         * Undecorated provider whose plain text is the fallback sort key, so decorator text does
         * not affect alphabetical order.
         */
        private final ILabelProvider fLabelProvider;

        /**
         * DecoratorIgnoringViewerSorter constructor.
         * 
         * @param labelProvider ILabelProvider
         */
        public DecoratorIgnoringViewerSorter(ILabelProvider labelProvider)
        {
            fLabelProvider = labelProvider;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int category(Object element)
        {
            // SearchComponent elements get the lower category, so compare places them ahead of
            // every other element.
            if ( element instanceof SearchComponent )
                return 1;

            return 2;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressWarnings ("rawtypes")
        public int compare(final Viewer viewer, final Object e1, final Object e2)
        {
            final int cat1 = category(e1);
            final int cat2 = category(e2);

            // Different categories decide alone, e.g. a SearchComponent (1) against another
            // element (2) gives -1, so the component sorts first.
            if ( cat1 != cat2 )
              return cat1 - cat2;

            if ( objectsFromSameComponent(e1, e2) )
            {
              // preserve order
              return ((SearchComponent) e1).getLineNumber() - ((SearchComponent) e2).getLineNumber();
            }

            // Otherwise the order is by label text, using the inherited string comparator.
            String name1 = fLabelProvider.getText(e1);
            String name2 = fLabelProvider.getText(e2);

            // A null label is treated as an empty string, so it sorts ahead of any non-empty name
            // instead of failing in the comparator.
            if ( name1 == null ) name1 = "";
            if ( name2 == null ) name2 = "";

            return getComparator().compare(name1, name2);
        }

        /**
         * @param e1 Object
         * @param e2 Object
         * @return boolean
         */
        protected boolean objectsFromSameComponent(final Object e1, final Object e2)
        {
            // Line order is only used when both elements are SearchComponents with tree_type 0 and
            // an equal parent; any other pair returns false and falls back to name order.
            if ( e1 instanceof SearchComponent && e2 instanceof SearchComponent )
            {
                final SearchComponent m1 = (SearchComponent) e1;
                final SearchComponent m2 = (SearchComponent) e2;

                return
                      m1.tree_type == 0 
                      && m2.tree_type == 0 
                      && ((Object) m1.getParent()).equals(m2.getParent());
            }

            return false;
        }
    }

    /**
     * Settings keys under which the sort order and element limit are stored; the same keys are
     * used in the memento.
     */
    private static final String KEY_SORTING = "org.eclipse.search.resultpage.sorting";
    private static final String KEY_LIMIT = "org.eclipse.search.resultpage.limit";

    /**
     * Element limit used when neither the settings nor the memento supply one.
     */
    private static final int DEFAULT_ELEMENT_LIMIT = 1000;

    /**
     * Action that changes the sort order of the page.
     */
    public class SortAction extends Action
    {
        /**
         * Order value passed to setSortOrder and compared with the page's current order to set the
         * menu check mark.
         */
        private int fSortOrder;
        private ApplicationSearchPage fPage;

        /**
         * @param label String
         * @param page ApplicationSearchPage
         * @param sortOrder int
         */
        public SortAction(final String label, final ApplicationSearchPage page, final int sortOrder)
        {
            super(label);

            this.fPage = page;
            this.fSortOrder = sortOrder;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void run()
        {
            fPage.setSortOrder(fSortOrder);
        }

        /**
         * @return int
         */
        public int getSortOrder()
        {
            return fSortOrder;
        }
    }

    /**
     * Created in setViewPart and used by fillContextMenu and dispose, so those two need
     * setViewPart to have run first.
     */
    private ActionGroup fActionGroup;
    /**
     * Taken from the viewer in the configure methods; elementsChanged and clear skip their work
     * while it is still null.
     */
    private IFileSearchContentProvider fContentProvider;

    /**
     * Values 2 and 3 are the name and type orders of the two sort actions; the tree viewer always
     * uses order 1 in its own label provider.
     */
    private int fCurrentSortOrder;
    /**
     * The plain provider is kept apart from its decorating wrapper so that setSortOrder can change
     * its order and the sorter can read undecorated labels.
     */
    private ApplicationLabelProvider provider = null;
    private DecoratingApplicationSearchLabelProvider labelAndDecorator = null;
    private CMViewerDecorator decorator = null;

    private SortAction fSortByNameAction;
    private SortAction fSortByTypeAction;

    /**
     * The constructor.
     */
    public ApplicationSearchPage()
    {
        super();

        // Both actions point back to this page, so choosing one calls setSortOrder with 2 or 3.
        fSortByNameAction = new SortAction("Name", this, 2);
        fSortByTypeAction = new SortAction("Type", this, 3);

        // Goes through the override so that the default limit is written to the settings right
        // away.
        setElementLimit(new Integer(DEFAULT_ELEMENT_LIMIT));
    }

    /**
     * Sets the elementLimit of the viewer
     * 
     * @param elementLimit Integer
     */
    public void setElementLimit(final Integer elementLimit)
    {
        // Writing the limit to the settings lets restoreState read it back when the memento has no
        // value.
        super.setElementLimit(elementLimit);

        final int limit = elementLimit.intValue();
        getSettings().put(KEY_LIMIT, limit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StructuredViewer getViewer()
    {
        return super.getViewer();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configureTableViewer(final TableViewer viewer)
    {
        viewer.setUseHashlookup(true);

        decorator = new CMViewerDecorator();
        // The table's labels follow the current sort order, while the tree below always passes
        // order 1.
        provider = new ApplicationLabelProvider(this, fCurrentSortOrder);
        labelAndDecorator = new DecoratingApplicationSearchLabelProvider(provider, decorator);

        viewer.setLabelProvider(labelAndDecorator);
        viewer.setContentProvider(new ApplicationTableContentProvider(this));
        // The sorter gets the plain provider, not labelAndDecorator, so decorations never change
        // the order.
        viewer.setComparator(new DecoratorIgnoringViewerSorter(provider));

        // The cast requires ApplicationTableContentProvider to implement
        // IFileSearchContentProvider, otherwise configuration throws ClassCastException.
        fContentProvider = (IFileSearchContentProvider) viewer.getContentProvider();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configureTreeViewer(final TreeViewer viewer)
    {
        viewer.setUseHashlookup(true);

        decorator = new CMViewerDecorator();
        provider = new ApplicationLabelProvider(this, 1);
        labelAndDecorator = new DecoratingApplicationSearchLabelProvider(provider, decorator);

        viewer.setLabelProvider(labelAndDecorator);
        viewer.setContentProvider(new ApplicationTreeContentProvider(this, viewer));
        viewer.setComparator(new DecoratorIgnoringViewerSorter(provider));

        fContentProvider = (IFileSearchContentProvider) viewer.getContentProvider();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void showMatch(final Match match, final int offset, final int length, final boolean activate) throws PartInitException
    {
        // The offset, length and activate arguments are ignored; the line comes from the component
        // itself.
        SearchComponent sc = (SearchComponent) match.getElement();
        openEditor(sc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void handleOpen(final OpenEvent event)
    {
        // Open the selected component in its editor
        final Object firstElement = ((IStructuredSelection) event.getSelection()).getFirstElement();

        // Only SearchComponent selections open an editor; anything else is ignored.
        if ( firstElement instanceof SearchComponent )
        {
            openEditor( (SearchComponent) firstElement );
            return;
        }
    }

    /**
     * @param searchElemt SearchComponent
     */
    private void openEditor(final SearchComponent searchElemt)
    {
        int lineNumber = searchElemt.getLineNumber() - 1;

        final CMComponentProperties mComponentProp = new CMComponentProperties(searchElemt.getName(), searchElemt.getType(), lineNumber);

        try
        {
            // The name is trimmed before lookup, and the project comes from the running query, so
            // getInput must not be null here.
            IEditorPart iEditorPart = FourglstudioUiPlugin.getDefault().openComponentEditor(mComponentProp.getName().trim(), 
                  mComponentProp.getType(), ((ApplicationSearchQuery) getInput().getQuery()).m_project, false);

            // A controller with no module belongs to the session it references, so that session's
            // editor is opened instead.
            if ( iEditorPart instanceof ControllerEditor )
            {
                // Without an owner module the script belongs to the referenced owner session,
                // so that session's editor has to be opened instead.
                if ( ((DR_Controller) ((ControllerEditor) iEditorPart).getTDE()).getDR_Module() == null )
                {
                    // get the ref session property in the script page!
                    String refSession = ((DR_Controller) ((ControllerEditor) iEditorPart).getTDE()).getSessionReference();

                    // With no referenced session there is nothing to redirect to, so the user is
                    // warned and no line is selected.
                    if ( refSession.isEmpty() )
                    {
                        MessageDialog.openWarning(
                              iEditorPart.getSite().getShell(), 
                              "Open script for session " + mComponentProp.getName().trim(), 
                              "This session is not an owner session for this script. Run ttadv2930m000 to assign ownership.");
                        return;
                    }

                    // The editor opened first is replaced by the session editor, and that editor
                    // receives the line selection.
                    iEditorPart = FourglstudioUiPlugin.getDefault().openComponentEditor(refSession, mComponentProp.getType(), 
                          ((ApplicationSearchQuery) getInput().getQuery()).m_project, false);
                }
            }

            // The search string is passed along only so getLineInformation can warn when it is not
            // on the target line; aShowProperties false means the script page gets focus.
            this.setSelectionInEditor(iEditorPart, lineNumber, ((ApplicationSearchQuery) getInput().getQuery()).getSearchString(), false);
        }
        catch ( final Exception e )
        {
            // Every failure while opening, including a failed cast, is logged and not shown to the
            // user.
            FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "ApplicationSearchPage: Could not open file. " + e.getMessage(), e));
        }
    }

    /**
     * @param iEditorPart IEditorPart
     * @param aLineNumber int
     * @param aSelection String
     * @param aShowProperties boolean
     */
    private void setSelectionInEditor(IEditorPart iEditorPart, int aLineNumber, String aSelection, boolean aShowProperties)
    {
        if ( iEditorPart != null )
        {
            iEditorPart.setFocus();

            // Passes the opposite of aShowProperties, so openEditor's false makes the script page
            // come to the front.
            if ( iEditorPart instanceof AbstractFourglEditor )
                ((AbstractFourglEditor) iEditorPart).focusScriptPage((aShowProperties) ? false : true);

            //If we have a line number, ensure we get the line information to set the selection to
            if ( aLineNumber >= 0 && iEditorPart instanceof ITextEditor )
            {
                final ITextEditor textEditor = (ITextEditor) iEditorPart;
                // A null region means no document or a bad line, and the selection is left
                // unchanged.
                IRegion region = this.getLineInformation(textEditor, aLineNumber, aSelection);

                if ( region != null )
                    textEditor.selectAndReveal(region.getOffset(), region.getLength());
            }
        }
    }

    /*
     * Returns the region of the given line, warning when the search string is not on that line.
     */
    private IRegion getLineInformation(final ITextEditor editor, final int lineNumber, final String aSelection)
    {
        final IDocumentProvider provider = editor.getDocumentProvider();
        final IEditorInput input = editor.getEditorInput();

        try
        {
            // If connect fails, the method returns before the try block whose finally calls
            // disconnect, so disconnect only follows a successful connect.
            provider.connect(input);
        }
        catch ( final CoreException e )
        {
            return null;
        }

        try
        {
            final IDocument document = provider.getDocument(input);

            if ( document == null ) return null;

            // An out-of-range index throws BadLocationException, which the catch below logs before
            // returning null.
            IRegion region = document.getLineInformation(lineNumber);

            if ( null != region )
            {
                String lineText = document.get(region.getOffset(), region.getLength());

                // Case-insensitive containment test; the warning is only advice, and the region is
                // still returned so the line is selected anyway.
                if ( lineText.toLowerCase().indexOf(aSelection.toLowerCase()) < 0 )
                    MessageDialog.openWarning(
                          editor.getSite().getShell(), 
                          "Open Declaration", 
                          aSelection + " is not found on line: " + (lineNumber + 1) + "\n" + "Use the recover action to solve this problem.");
            }

            return region;
        }
        catch ( final Exception e )
        {
            FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.branerix.fourglstudio.ui", 0, "ApplicationSearchPage: No line information. " + e.getMessage(), e));
            return null;
        }
        finally
        {
            // Releases the connection made above on every path after a successful connect,
            // including the early null-document return.
            provider.disconnect(input);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void fillContextMenu(final IMenuManager mgr)
    {
        super.fillContextMenu(mgr);
        addSortActions(mgr);

        // The action group works on the current selection, so its context is refreshed every time
        // the menu is built.
        fActionGroup.setContext(new ActionContext(getSite().getSelectionProvider().getSelection()));
        fActionGroup.fillContextMenu(mgr);

        final ApplicationSearchQuery query = (ApplicationSearchQuery) getInput().getQuery();

        if ( query.getSearchString().length() > 0 )
        {
            final IStructuredSelection selection = (IStructuredSelection) getViewer().getSelection();

            if ( !selection.isEmpty() )
            {
            }
        }
    }

    /**
     * @param mgr IMenuManager
     */
    private void addSortActions(final IMenuManager mgr)
    {
        // Sorting choices only appear in the flat table layout, since the tree uses its own fixed
        // order.
        if ( getLayout() != FLAG_LAYOUT_FLAT ) return;

        final MenuManager sortMenu = new MenuManager(SearchMessages.FileSearchPage_sort_by_label);

        sortMenu.add(fSortByNameAction);
        sortMenu.add(fSortByTypeAction);

        // Checks whichever action matches the current order; if neither matches, for example order
        // 0, both stay unchecked.
        fSortByNameAction.setChecked(fCurrentSortOrder == fSortByNameAction.getSortOrder());
        fSortByTypeAction.setChecked(fCurrentSortOrder == fSortByTypeAction.getSortOrder());

        mgr.appendToGroup(IContextMenuConstants.GROUP_VIEWER_SETUP, sortMenu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setViewPart(final ISearchResultViewPart part)
    {
        super.setViewPart(part);
        // Replaced on every call; dispose later releases the one created last.
        fActionGroup = new NewTextSearchActionGroup(part);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(final IPageSite site)
    {
        super.init(site);

        IMenuManager menuManager = site.getActionBars().getMenuManager();
        menuManager.appendToGroup(IContextMenuConstants.GROUP_PROPERTIES, new OpenSearchPreferencesAction());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose()
    {
        // Fails with a NullPointerException if setViewPart was never called.
        fActionGroup.dispose();
        super.dispose();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void elementsChanged(final Object[] objects)
    {
        if ( fContentProvider != null )
            fContentProvider.elementsChanged(objects);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void clear()
    {
        if ( fContentProvider != null )
            fContentProvider.clear();
    }

    /**
     * @param sortOrder int
     */
    public void setSortOrder(final int sortOrder)
    {
        // Order is pushed to the label provider, the viewer is refreshed so labels and sorting
        // update, and then the order is saved in the settings.
        fCurrentSortOrder = sortOrder;
        provider.setOrder(sortOrder);
        getViewer().refresh();
        getSettings().put(KEY_SORTING, fCurrentSortOrder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restoreState(final IMemento memento)
    {
        super.restoreState(memento);

        try
        {
            // A missing or non-numeric setting throws NumberFormatException, which falls back to
            // name order (2).
            fCurrentSortOrder = getSettings().getInt(KEY_SORTING);
        }
        catch ( NumberFormatException e )
        {
            fCurrentSortOrder = fSortByNameAction.getSortOrder();
        }

        // The limit falls back to 1000 when the setting cannot be read as a number.
        int elementLimit = DEFAULT_ELEMENT_LIMIT;
        try
        {
            elementLimit = getSettings().getInt(KEY_LIMIT);
        }
        catch ( NumberFormatException e )
        {
        }

        // Values in the memento take priority over the settings for both the sort order and the
        // limit.
        if ( memento != null )
        {
            Integer value = memento.getInteger(KEY_SORTING);
            if ( value != null )
            {
                fCurrentSortOrder = value.intValue();
            }

            value = memento.getInteger(KEY_LIMIT);
            if ( value != null )
            {
                elementLimit = value.intValue();
            }
        }

        // Goes through the override, so the chosen limit is also written back to the settings.
        setElementLimit(new Integer(elementLimit));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveState(final IMemento memento)
    {
        super.saveState(memento);

        memento.putInteger(KEY_SORTING, fCurrentSortOrder);
        memento.putInteger(KEY_LIMIT, getElementLimit().intValue());
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings ("rawtypes")
    public Object getAdapter(final Class adapter)
    {
        // Only the Show In target list is provided; any other adapter type gets null.
        if ( IShowInTargetList.class.equals(adapter) ) return SHOW_IN_TARGET_LIST;

        return null;
    }

    /**
     * The only Show In target is the resource navigator view.
     */
    private static final String[] SHOW_IN_TARGETS = new String[] {

      IPageLayout.ID_RES_NAV

    };

    private static final IShowInTargetList SHOW_IN_TARGET_LIST = new IShowInTargetList()
    {
        public String[] getShowInTargetIds()
        {
            return SHOW_IN_TARGETS;
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel()
    {
        String label = super.getLabel();

        StructuredViewer viewer = getViewer();
        if ( viewer instanceof TableViewer )
        {
            TableViewer tv = (TableViewer) viewer;
            AbstractTextSearchResult input = getInput();

            if ( input != null )
            {
                // The shown item count comes from the table's content provider, which may hold
                // fewer elements than there are matches.
                int itemCount = ( (IStructuredContentProvider) tv.getContentProvider()).getElements(getInput()).length;
                int matchCount = getInput().getMatchCount();

                // For example 1000 shown out of 1500 matches gives "<label> (showing 1000 of 1500
                // hits)".
                if ( itemCount < matchCount )
                    label = Messages.format("{0} (showing {1} of {2} hits)", new Object[] { label, new Integer(itemCount), new Integer(matchCount)} );
            }
        }

        // A non-empty cancel reason from the query is appended, but only when the label itself is
        // not empty; this line reads getInput without a null check.
        if ( !label.isEmpty() && !( (ApplicationSearchQuery) getInput().getQuery()).getCancelReason().isEmpty() )
            label += " " + ( (ApplicationSearchQuery) getInput().getQuery()).getCancelReason();

        return label;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDisplayedMatchCount(final Object element)
    {
        return super.getDisplayedMatchCount(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Match[] getDisplayedMatches(final Object element)
    {
        return super.getDisplayedMatches(element);
    }

}
