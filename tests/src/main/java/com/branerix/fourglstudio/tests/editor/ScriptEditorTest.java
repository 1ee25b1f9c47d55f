/*
 * Opens the script of sample session tcibd0101m000 in its component editor and exercises it
 * through the text editor page: colouring, outline, comment actions, content assist, open
 * declaration and occurrence markers. openScript sets up a project with project server settings,
 * the repository provider and the nature, then copies and checks out the session;
 * closeEditorsAndUndoTheCheckOut closes the editors without saving and undoes the checkout. The
 * tests share the static editor and touch it only through display.syncCall or syncExec. Tests that
 * change the text put the original back in a finally block, so later tests see the same script.
 */
package com.branerix.fourglstudio.tests.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SwtCallable;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.CMProviderProxy;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.fourglstudio.ui.script.actions.OccurrenceMarker;

/**
 * The script editor on the sample session tcibd0101m000, checked out in the sample activity ORDER_CHECK.
 * The script editors are the source pages of the component editors; the tests run once an editor is
 * registered for session scripts.
 */
@Tag("ui")
class ScriptEditorTest {

    static final Display display = PlatformUI.getWorkbench().getDisplay();
    static IProject project;
    static IFile session;
    static IFile script;
    static IEditorPart part;
    static ITextEditor editor;

    /**
     * Always the active page of the first workbench window.
     */
    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
    }

    @BeforeAll
    static void openScript() throws Exception {
        // An assumption rather than an assertion: with no editor registered for .sessrc, every
        // test is skipped instead of failing; "x.sessrc" is used only for its extension.
        assumeTrue(display.syncCall(() -> PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor("x.sessrc") != null),
            "an editor is registered for session scripts");
        // Its own project name, apart from the one used by the debug tests, so the two classes do
        // not share a project.
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("ED ORDER_CHECK");
        if (!project.exists()) project.create(null);
        project.open(null);
        IEclipsePreferences node = new ProjectScope(project).getNode("com.branerix.projectserver.ui");
        String[][] values = {{"projectName", "ORDERS"}, {"developmentEnvironment", "DEV"}, {"developmentTimeRepositoryAddress", "ORDERS_dev"},
            {"runTimeRepositoryAddress", "ORDERS_rt"}, {"softwareApplicationName", "erpapp"}, {"applicationBaseVRC", "B61"},
            {"taskName", "ORDER_CHECK"}, {"taskLabel", "6f1c2a52-8d1e-4c39-9a57-2b7e0c4d1a10"}};
        for (String[] v : values) node.put(v[0], v[1]);
        node.flush();
        RepositoryProvider.map(project, CMProviderProxy.STUDIO_CMPROVIDER);
        IProjectDescription description = project.getDescription();
        description.setNatureIds(new String[] {IFourglstudioCoreConstants.FGL_STUDIO_NATURE_ID});
        project.setDescription(description, null);
        ICMComponent cm = CMFactory.createCMComponent(project);
        session = cm.copyToWorkspace("tcibd0101m000", "session");
        // The checkout is undone by uncheckout after all the tests.
        cm.checkout(session);
        script = session.getParent().getFile(new Path("tcibd0101m000.sessrc"));

        part = display.syncCall(() -> IDE.openEditor(page(), script, true));
        // For a multi-page component editor the selected page is the script editor; otherwise the
        // part itself is used. The cast fails if it is not an ITextEditor.
        editor = (ITextEditor) display.syncCall(() -> part instanceof MultiPageEditorPart ? ((MultiPageEditorPart) part).getSelectedPage() : part);
    }

    @AfterAll
    static void closeEditorsAndUndoTheCheckOut() throws Exception {
        // false discards unsaved changes without prompting.
        if (part != null) display.syncExec(() -> page().closeAllEditors(false));
        if (session != null) CMFactory.createCMComponent(project).uncheckout(session);
    }

    static IDocument document() {
        return editor.getDocumentProvider().getDocument(editor.getEditorInput());
    }

    /**
     * The viewer is obtained through the editor's ITextOperationTarget adapter and cast to
     * ITextViewer.
     */
    static ITextViewer viewer() {
        return (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
    }

    /** Waits (up to 10 s, letting the UI run) until the condition, computed in the UI thread, holds; false if it never does. */
    static boolean waitFor(SwtCallable<Boolean, Exception> condition) throws Exception {
        // Tries up to 100 × 100 ms = 10 s. It must be called off the UI thread, where the sleep
        // would block the UI that has to update.
        for (int i = 0; i < 100; i++) {
            if (display.syncCall(condition)) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * Reads the style one character into the first occurrence of the text, so it lands inside the
     * token; where no style range applies, the widget's default foreground is returned.
     */
    static Color colourAt(String text) throws Exception {
        return display.syncCall(() -> {
            StyledText widget = viewer().getTextWidget();
            StyleRange range = widget.getStyleRangeAtOffset(document().get().indexOf(text) + 1);
            return range == null ? widget.getForeground() : range.foreground;
        });
    }

    @Test
    void aKeywordAStringAndACommentAreColouredDifferently() throws Exception {
        Color keyword = colourAt("function long count.items()");
        Color string = colourAt("\"tcibds0001\"");
        Color comment = colourAt("|* tcibd0101m000");
        assertNotNull(keyword);
        assertNotEquals(keyword, string);
        assertNotEquals(keyword, comment);
        assertNotEquals(string, comment);
    }

    /**
     * Collects item labels depth first, each parent before its children, across every level
     * already present in the tree.
     */
    static void labels(TreeItem[] items, List<String> into) {
        for (TreeItem item : items) {
            into.add(item.getText());
            labels(item.getItems(), into);
        }
    }

    @Test
    void theOutlineListsTheSectionsAndFunctions() throws Exception {
        // The editor is activated first, so the Outline view shows this editor's page.
        ContentOutline outline = (ContentOutline) display.syncCall(() -> {
            page().activate(part);
            return page().showView(IPageLayout.ID_OUTLINE);
        });
        List<String> labels = new ArrayList<>();
        // The outline may fill in later, so the labels are gathered afresh on each try until
        // check.item appears.
        boolean withFunctions = waitFor(() -> {
            labels.clear();
            Tree tree = (Tree) ((ContentOutlinePage) outline.getCurrentPage()).getControl();
            labels(tree.getItems(), labels);
            return labels.contains("check.item");
        });
        assertTrue(withFunctions, "check.item in " + labels);
        // A function with a return type is listed with that type in brackets before its name.
        for (String label : List.of("declaration", "before.program", "field.tcibd001.item", "before.input", "functions",
            "check.item", "[long] count.items"))
            assertTrue(labels.contains(label), label + " in " + labels);
    }

    @Test
    void toggleCommentCommentsAndUncommentsTheSelectedLine() throws Exception {
        String line = "\titem.f = \"\"";
        String original = display.syncCall(() -> document().get());
        int offset = original.indexOf(line);
        display.syncExec(() -> {
            // offset points at the tab, so offset + 2 with length 3 selects "tem" in the middle of
            // the line; the toggle acts on the whole line.
            editor.selectAndReveal(offset + 2, 3);
            editor.getAction("toggle.comment").run();
        });
        // The comment sign "|" is put at the start of the line, before the tab.
        assertTrue(display.syncCall(() -> document().get()).contains("\n|" + line + "\n"));
        // A second toggle with the same selection must give back the original text exactly.
        display.syncExec(() -> editor.getAction("toggle.comment").run());
        assertEquals(original, display.syncCall(() -> document().get()));
    }

    @Test
    void markAsNewKeepsTheEmptyLineAtTheEndOfTheSelection() throws Exception {
        String original = display.syncCall(() -> document().get());
        // The selection covers the statement line and the empty line after it.
        String lines = "\titem.f = \"\"\n\n";
        try {
            String marked = display.syncCall(() -> {
                editor.selectAndReveal(original.indexOf(lines), lines.length());
                editor.getAction("new.comment").run();
                return document().get();
            });
            assertTrue(marked.contains("|#ORDER_CHECK."), marked);
            // split with -1 keeps trailing empty strings; equal line counts mean marking added or
            // removed no line, so the selected empty line survives.
            assertEquals(original.split("\n", -1).length, marked.split("\n", -1).length, marked);
        } finally {
            display.syncExec(() -> document().set(original));
        }
    }

    /** The texts of the proposal list that content assist opened, in a shell not among those before (UI thread). */
    static List<String> proposals(List<Shell> before) {
        // Looks only at shells that were not open before, takes the first Table in each, and
        // accepts it once it is visible and has items; closing it lets the next try open a fresh
        // list. Returns an empty list while none has shown up.
        for (Shell shell : display.getShells()) {
            Table table = before.contains(shell) ? null : find(shell, Table.class);
            if (table != null && shell.isVisible() && table.getItemCount() > 0) {
                List<String> texts = new ArrayList<>();
                for (TableItem item : table.getItems()) texts.add(item.getText());
                shell.close();
                return texts;
            }
        }
        return List.of();
    }

    /**
     * Depth first, returning the control itself when it matches, otherwise the first match among
     * its descendants, or null.
     */
    static <T> T find(Control control, Class<T> type) {
        if (type.isInstance(control)) return type.cast(control);
        if (control instanceof Composite composite)
            for (Control child : composite.getChildren()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    void contentAssistProposesTheKeywordsAndFunctionsThatStartWithThePrefix() throws Exception {
        String original = display.syncCall(() -> document().get());
        // offset is the end of the statement line; inserting "\n\tco" there puts the caret after
        // "co" at offset + 4 (newline, tab, c, o).
        int offset = original.indexOf("\titem.f = \"\"") + "\titem.f = \"\"".length();
        List<String> proposals = new ArrayList<>();
        try {
            display.syncCall(() -> {
                document().replace(offset, 0, "\n\tco");
                return null;
            });
            boolean withFunction = waitFor(() -> {
                editor.selectAndReveal(offset + 4, 0);
                List<Shell> before = List.of(display.getShells());
                ((ITextOperationTarget) viewer()).doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
                proposals.clear();
                proposals.addAll(proposals(before));
                // The wait ends only once the function count.items() is offered, not at the first
                // proposals.
                return proposals.stream().anyMatch(p -> p.startsWith("count.items()"));
            });
            assertTrue(withFunction, "count.items() in " + proposals);
        } finally {
            display.syncExec(() -> document().set(original));
        }
        for (String keyword : List.of("common", "const", "continue"))
            assertTrue(proposals.contains(keyword), keyword + " in " + proposals);
        // Every proposal, keyword or function alike, starts with "co" ignoring case.
        assertTrue(proposals.stream().allMatch(p -> p.toLowerCase().startsWith("co")), proposals.toString());
    }

    @Test
    void contentAssistOnTheFirstWordOfTheScriptProposesWhatStartsWithIt() throws Exception {
        String original = display.syncCall(() -> document().get());
        List<String> proposals = new ArrayList<>();
        try {
            // "co" becomes the first word of the script, and offset 2 sits right after it.
            display.syncExec(() -> document().set("co\n" + original));
            assertTrue(waitFor(() -> {
                editor.selectAndReveal(2, 0);
                List<Shell> before = List.of(display.getShells());
                ((ITextOperationTarget) viewer()).doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
                // The list is not cleared here; the first try that gets any proposals ends the
                // wait.
                proposals.addAll(proposals(before));
                return !proposals.isEmpty();
            }), "proposals");
        } finally {
            display.syncExec(() -> document().set(original));
        }
        assertTrue(proposals.stream().allMatch(p -> p.toLowerCase().startsWith("co")), proposals.toString());
    }

    @Test
    void openDeclarationOfALibraryFunctionOpensTheLibraryAtTheFunction() throws Exception {
        String original = display.syncCall(() -> document().get());
        // The call is inserted just before the functions: section, and the caret goes to the start
        // of "item.exists", partway through the qualified name.
        String call = "\tif tcibd.dll0001.item.exists(item.f) then\n\tendif\n";
        int offset = original.indexOf("functions:");
        try {
            // The active editor after the action must be a different, multi-page editor, whose
            // selected page holds tcibddll0001.libsrc.
            IEditorPart library = display.syncCall(() -> {
                document().replace(offset, 0, call);
                editor.selectAndReveal(offset + call.indexOf("item.exists"), 0);
                editor.getAction("open.declaration").run();
                return page().getActiveEditor();
            });
            assertNotEquals(part, library);
            assertInstanceOf(MultiPageEditorPart.class, library);
            ITextEditor libraryEditor = (ITextEditor) display.syncCall(() -> ((MultiPageEditorPart) library).getSelectedPage());
            assertEquals("tcibddll0001.libsrc", libraryEditor.getEditorInput().getAdapter(IFile.class).getName());
            ITextSelection selection = (ITextSelection) display.syncCall(() -> libraryEditor.getSelectionProvider().getSelection());
            assertEquals("tcibd.dll0001.item.exists", selection.getText());
            IDocument libraryScript = libraryEditor.getDocumentProvider().getDocument(libraryEditor.getEditorInput());
            // Reads 30 characters from the start of the selected line, so that line must be at
            // least 30 characters long.
            assertTrue(display.syncCall(() -> libraryScript.get(libraryScript.getLineOffset(selection.getStartLine()), 30))
                .startsWith("function extern long"));
        } finally {
            display.syncExec(() -> {
                document().set(original);
                // The script editor is made active again, so the other tests act on it.
                page().activate(part);
            });
        }
    }

    /** Puts the caret at the offset and releases the mouse there, as a click does (UI thread only). */
    static void clickAt(int offset) {
        viewer().getTextWidget().setCaretOffset(offset);
        // The event carries only default fields.
        viewer().getTextWidget().notifyListeners(SWT.MouseUp, new Event());
    }

    static List<String> occurrenceMarkers() throws Exception {
        List<String> texts = new ArrayList<>();
        // Only markers of exactly this type directly on the script; sorting makes the comparison
        // ignore creation order, and "(" < ")" < "item.f" in natural string order.
        for (IMarker marker : script.findMarkers(OccurrenceMarker.MARK_ID, false, IResource.DEPTH_ZERO))
            texts.add((String) marker.getAttribute(IMarker.MESSAGE));
        texts.sort(null);
        return texts;
    }

    @Test
    void aClickAtABracketMarksThePairAndLeavesTheMarkedOccurrencesOfAWord() throws Exception {
        String text = display.syncCall(() -> document().get());
        try {
            // A marker for item.f is created by hand, length 6 at its first offset, as if
            // occurrences of that word were marked.
            display.syncExec(() -> new OccurrenceMarker(script).createTaskMarker("item.f", 6, text.indexOf("item.f")));
            // The click lands just after "check.item(", next to the opening bracket, so the
            // bracket pair is marked alongside item.f.
            display.syncExec(() -> clickAt(text.indexOf("check.item()") + "check.item(".length()));
            assertEquals(List.of("(", ")", "item.f"), occurrenceMarkers());
            // Clicking on a word that is not a bracket removes the bracket markers and leaves the
            // word marker.
            display.syncExec(() -> clickAt(text.indexOf("declaration")));
            assertEquals(List.of("item.f"), occurrenceMarkers());
        } finally {
            // Deletes every occurrence marker on the script, including any left by a failed
            // assertion.
            script.deleteMarkers(OccurrenceMarker.MARK_ID, false, IResource.DEPTH_ZERO);
        }
    }
}
