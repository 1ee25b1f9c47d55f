package com.branerix.fourglstudio.tests.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.erpln.jca.standin.StandInBackend;
import com.branerix.fourglstudio.ui.dialogs.ApplicationSearchDialog;
import com.branerix.fourglstudio.ui.search.ApplicationSearchPage;
import com.branerix.fourglstudio.ui.search.ApplicationSearchQuery;
import com.branerix.fourglstudio.ui.search.ApplicationSearchResult;
import com.branerix.fourglstudio.ui.search.SearchComponent;

/**
 * An application search of the sample activity over three scripts stored in the stand-in's CM store (package zz,
 * removed again; the session's in its DR_Module), shown in the Search view. Tagged ui: the search view, and the
 * connection is opened on the display thread.
 */
@Tag("ui")
class ApplicationSearchTest {

    /**
     * The workbench display, used for every step that touches widgets or must run on the UI
     * thread.
     */
    final Display display = PlatformUI.getWorkbench().getDisplay();

    static File store(String fileName, String component) throws Exception {
        // mkdirs creates the zz package folder on first use and just returns false when it already
        // exists.
        File file = new File(StandInBackend.get().getDataFolder(), "components/zz/" + fileName);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), component);
        return file;
    }

    /**
     * The script sits in CDATA, so its tabs, newlines and any markup characters reach the search
     * as text.
     */
    static String module(String root, String name, String type, String script) {
        return "<" + root + "><description>Search test</description><versionID>B61</versionID><type>" + type + "</type><name>" + name
            + "</name><Source><expression><![CDATA[" + script + "]]></expression><sourceType>1</sourceType></Source></" + root + ">";
    }

    /**
     * Depth-first: each item's text is followed by the texts of its children. The caller expands
     * the tree first so the child items exist.
     */
    static List<String> texts(TreeItem[] items) {
        List<String> texts = new ArrayList<>();
        for (TreeItem item : items) {
            texts.add(item.getText());
            texts.addAll(texts(item.getItems()));
        }
        return texts;
    }

    /** Component name and line number to line text of the matches. */
    static Map<String, String> lines(ApplicationSearchResult result) {
        // Keys have the form "name:line", for example "zzsrcdll0001:4". The TreeMap sorts them,
        // and two matches with the same key keep only the last description.
        Map<String, String> lines = new TreeMap<>();
        for (Object element : result.getElements()) {
            // Every result element is assumed to be a SearchComponent; anything else throws
            // ClassCastException.
            SearchComponent line = (SearchComponent) element;
            lines.put(line.getName() + ":" + line.getLineNumber(), line.getDescription());
        }
        return lines;
    }

    @Test
    void aWordInThreeStoredScriptsGivesEachLineWithItsLineNumber() throws Exception {
        IProject activity = CreateTests.sampleActivity();
        File library = store("zzsrcdll0001.lib", module("DR_Module", "zzsrcdll0001", "library",
            "|* search test library\nfunction extern long zz.check()\n{\n\treturn(zebra.count)\n}\n"));
        File function = store("zzsrcinc0001.fun", module("DR_Module", "zzsrcinc0001", "function",
            "|* search test include\n#define ZEBRA.COUNT\t3\n"));
        File session = store("zzsrc0101m000.ses", "<DR_Controller><type>session</type><name>zzsrc0101m000</name>"
            + module("DR_Module", "zzsrc0101", "library", "|* search test session\nbefore.program:\n\tzebra.count = 0\n") + "</DR_Controller>");
        try {
            // The query is scoped to package zz and three component types of this activity. It
            // matches regardless of case here, as the ZEBRA.COUNT hit in the include shows.
            ApplicationSearchQuery query = new ApplicationSearchQuery("zebra.count", false, false, activity.getName(), List.of("zz"),
                List.of("library", "function", "session"), "", "", activity);
            // syncExec blocks until the foreground search finishes on the display thread, so the
            // result is complete when read below.
            display.syncExec(() -> NewSearchUI.runQueryInForeground(PlatformUI.getWorkbench().getProgressService(), query));
            ApplicationSearchResult result = (ApplicationSearchResult) query.getSearchResult();

            // Descriptions show the line with its tab turned into one space.
            // "\treturn(zebra.count)" appears as " return(zebra.count)", and "#define
            // ZEBRA.COUNT\t3" as "#define ZEBRA.COUNT 3".
            assertEquals(Map.of("zzsrcdll0001:4", " return(zebra.count)", "zzsrcinc0001:2", "#define ZEBRA.COUNT 3",
                "zzsrc0101m000:3", " zebra.count = 0"), lines(result));
            // An empty cancel reason marks a search that ran to the end.
            assertEquals("", query.getCancelReason());
            List<String> shown = display.syncCall(() -> {
                ApplicationSearchPage page = (ApplicationSearchPage) NewSearchUI.activateSearchResultView().getActivePage();
                // The page may show a tree or a table. The tree is expanded so the line rows under
                // each component exist before their texts are read.
                if (page.getViewer() instanceof TreeViewer tree) {
                    tree.expandAll();
                    return texts(tree.getTree().getItems());
                }
                List<String> texts = new ArrayList<>();
                for (TableItem item : ((TableViewer) page.getViewer()).getTable().getItems()) texts.add(item.getText());
                return texts;
            });
            // Shown rows begin with the line number and a colon and end with the line text.
            assertTrue(shown.stream().anyMatch(t -> t.startsWith("4:") && t.endsWith("return(zebra.count)")), shown.toString());
            assertTrue(shown.stream().anyMatch(t -> t.startsWith("2:") && t.endsWith("#define ZEBRA.COUNT 3")), shown.toString());

            // With the first flag true, only the include's upper-case ZEBRA.COUNT matches, because
            // the library and session lines use lower case. The session type is also left out of
            // this scope.
            ApplicationSearchQuery caseSensitive = new ApplicationSearchQuery("ZEBRA.*", true, false, activity.getName(), List.of("zz"),
                List.of("library", "function"), "", "", activity);
            // This query runs on the test thread with no Search view involved.
            caseSensitive.run(new NullProgressMonitor());
            assertEquals(Map.of("zzsrcinc0001:2", "#define ZEBRA.COUNT 3"), lines((ApplicationSearchResult) caseSensitive.getSearchResult()));

            // The first query is rerun with a monitor that is already cancelled, which must set
            // its reason to "(Cancelled)".
            NullProgressMonitor cancelled = new NullProgressMonitor();
            cancelled.setCanceled(true);
            query.run(cancelled);
            assertEquals("(Cancelled)", query.getCancelReason());
        } finally {
            // The files go before their folder because File.delete removes only an empty
            // directory.
            library.delete();
            function.delete();
            session.delete();
            library.getParentFile().delete();
        }
    }

    @Test
    void theSearchPageOpensWhileTheEditorShowsAFileOutsideTheWorkspace() throws Exception {
        CreateTests.sampleActivity();
        // The temp file lies outside every workspace project, so the editor's input is not a
        // workspace file when the page is built.
        File outside = File.createTempFile("outside", ".txt");
        try {
            display.syncCall(() -> {
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                IEditorPart editor = IDE.openEditor(page, outside.toURI(), "org.eclipse.ui.DefaultTextEditor", true);
                Shell shell = new Shell(display);
                try {
                    ApplicationSearchDialog searchPage = new ApplicationSearchDialog();
                    // The proxy container answers null to every call, so the page gets a container
                    // without a real search dialog.
                    searchPage.setContainer((ISearchPageContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] { ISearchPageContainer.class }, (proxy, method, args) -> null));
                    searchPage.createControl(shell);
                    return searchPage.getControl();
                } finally {
                    // Disposing the shell and closing the editor in finally restores the workbench
                    // even if createControl throws.
                    shell.dispose();
                    page.closeEditor(editor, false);
                }
            });
        } finally {
            outside.delete();
        }
    }
}
