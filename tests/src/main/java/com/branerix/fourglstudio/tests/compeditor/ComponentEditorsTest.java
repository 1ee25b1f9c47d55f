/*
 * Tests the component editors by working their SWT widgets on the workbench display. Setup
 * configures one project as activity ORDER_CHECK with the studio nature, then gets and checks out
 * two domains and one session; teardown closes the editors and undoes the check-outs. Every widget
 * access runs through display.syncExec or syncCall. The helpers find widgets by walking the
 * control tree, locate a field by its label, and copy user input by firing events by hand. Each
 * test then checks the saved file, the editor's problem list, a reopened editor, or the activity
 * folder in the backend. The checked-out files are shared by all tests, so a test that changes a
 * value sets it back.
 */
package com.branerix.fourglstudio.tests.compeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.erpln.jca.standin.StandInBackend;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.CMProviderProxy;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.FormCommand;
import com.branerix.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.branerix.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.branerix.fourglstudio.ui.multipage.controller.ControllerEditor;
import com.branerix.fourglstudio.ui.multipage.controller.ControllerEditorFormCommands;
import com.branerix.fourglstudio.ui.multipage.domain.DomainEditor;
import com.branerix.fourglstudio.ui.multipage.domain.DomainPage;

/**
 * The component editors on the sample domains tcitem and tcyesno (an enumeration) and the sample session
 * tcibd0101m000, checked out in the sample activity ORDER_CHECK. Widgets are used on the UI thread only.
 */
@Tag("ui")
class ComponentEditorsTest {

    /**
     * SWT throws when a widget is used from any thread other than its display's, so every widget
     * call here is sent to this display.
     */
    static final Display display = PlatformUI.getWorkbench().getDisplay();
    static IProject project;
    static IFile domain;
    static IFile enumDomain;
    static IFile session;

    static IWorkbenchPage page() {
        // The editors are opened in, and closed from, the active page of the first workbench
        // window.
        return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
    }

    @BeforeAll
    static void checkOutTheSamples() throws Exception {
        // These are the same values as the ORDER_CHECK activity in CmStudioTest, including the
        // task label; the save test looks for the activity's files under that label.
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("CE ORDER_CHECK");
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
        // setDescription replaces the project's nature list with just the studio nature.
        description.setNatureIds(new String[] {IFourglstudioCoreConstants.FGL_STUDIO_NATURE_ID});
        project.setDescription(description, null);
        ICMComponent cm = CMFactory.createCMComponent(project);
        domain = cm.copyToWorkspace("tcitem", "domain");
        // Each component is checked out right after the get, because gotten files are read-only
        // and the editors must be able to save them.
        cm.checkout(domain);
        enumDomain = cm.copyToWorkspace("tcyesno", "domain");
        cm.checkout(enumDomain);
        session = cm.copyToWorkspace("tcibd0101m000", "session");
        cm.checkout(session);
    }

    @AfterAll
    static void closeEditorsAndUndoTheCheckOuts() throws Exception {
        // Passing false closes any dirty editor without a prompt, which would otherwise block the
        // test run.
        display.syncExec(() -> page().closeAllEditors(false));
        ICMComponent cm = CMFactory.createCMComponent(project);
        cm.uncheckout(domain);
        cm.uncheckout(enumDomain);
        cm.uncheckout(session);
    }

    static String contents(IFile file) throws Exception {
        try (var in = file.getContents(true)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static <T extends Control> List<T> widgets(Control control, Class<T> type, List<T> into) {
        // Collects in pre-order, the control itself first and then each child's subtree in child
        // order, so get(0) on the result is the first match found from the top.
        if (type.isInstance(control)) into.add(type.cast(control));
        if (control instanceof Composite c) for (Control child : c.getChildren()) widgets(child, type, into);
        return into;
    }

    /** The text field after the label with the given text (UI thread only). */
    static Text textAfter(Control root, String label) {
        // Finds a Label whose text matches exactly, then returns the next sibling in its parent's
        // child order, cast to Text. A matching label that is the last child is passed over, and
        // AssertionError is thrown if no label qualifies.
        for (Label l : widgets(root, Label.class, new ArrayList<>())) {
            if (l.getText().equals(label)) {
                Control[] siblings = l.getParent().getChildren();
                for (int i = 0; i < siblings.length - 1; i++) if (siblings[i] == l) return (Text) siblings[i + 1];
            }
        }
        throw new AssertionError("no field " + label);
    }

    static long visibleMessages(Control root) {
        // Counts the FormText widgets currently visible; the validation test compares counts
        // before and after, not absolute numbers.
        return widgets(root, FormText.class, new ArrayList<>()).stream().filter(Control::isVisible).count();
    }

    /** Sets the text as the user does and leaves the field (UI thread only). */
    static void type(Text text, String value) {
        // Both focus events are fired explicitly around setText, so listeners see the sequence of
        // a user entering the field, typing and leaving, whether or not the platform delivers real
        // focus.
        text.setFocus();
        text.notifyListeners(SWT.FocusIn, new Event());
        text.setText(value);
        text.notifyListeners(SWT.FocusOut, new Event());
    }

    static DomainEditor openDomain() throws Exception {
        return openDomain(domain);
    }

    static DomainEditor openDomain(IFile file) throws Exception {
        // For a file that is already open, IDE.openEditor returns its open editor;
        // assertInstanceOf checks the editor type and returns the cast value.
        return assertInstanceOf(DomainEditor.class, display.syncCall(() -> IDE.openEditor(page(), file, true)));
    }

    /** The constants table of the domain editor's enumeration page (UI thread only). */
    static Table constants(DomainEditor editor) {
        // Activating the page with id "Enum" first makes the enumeration page the active page
        // instance. Its first table in tree order is the constants table.
        editor.setActivePage("Enum");
        return widgets(editor.getActivePageInstance().getPartControl(), Table.class, new ArrayList<>()).get(0);
    }

    @Test
    void anEnumerationDomainOpensAndAChangedConstantDescriptionIsSavedToTheActivity() throws Exception {
        DomainEditor editor = openDomain(enumDomain);
        Table table = display.syncCall(() -> constants(editor));
        // Column 2 holds the constant descriptions, with the rows in the order Yes, No.
        assertEquals(List.of("Yes", "No"), display.syncCall(() -> List.of(table.getItem(0).getText(2), table.getItem(1).getText(2))));
        display.syncExec(() -> {
            // a click in the description cell opens its editor, Enter applies it
            TableItem yes = table.getItem(0);
            Event click = new Event();
            click.button = 1;
            // Aims 5 pixels inside the top-left corner of the first row's column 2, so the
            // mouse-down lands in the description cell.
            click.x = yes.getBounds(2).x + 5;
            click.y = yes.getBounds(2).y + 5;
            table.notifyListeners(SWT.MouseDown, click);
            // The cell editor appears as a Text child of the table, and the first one found is
            // used.
            Text cell = widgets(table, Text.class, new ArrayList<>()).get(0);
            cell.setText("Yes indeed");
            // DefaultSelection is the event a Text sends on Enter, so the typed value is applied
            // to the cell.
            cell.notifyListeners(SWT.DefaultSelection, new Event());
            editor.doSave(new NullProgressMonitor());
            page().closeEditor(editor, false);
        });
        assertTrue(contents(enumDomain).contains("<description>Yes indeed</description>"), contents(enumDomain));
        Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null); // the builder puts the saved domain
        // The activity's copy is stored under activities/<task label>/tc in the backend data
        // folder, which is separate from the components folder CmStudioTest reads.
        File stored = new File(StandInBackend.get().getDataFolder(), "activities/6f1c2a52-8d1e-4c39-9a57-2b7e0c4d1a10/tc/tcyesno.dom");
        assertTrue(Files.readString(stored.toPath()).contains("<description>Yes indeed</description>"));
        // The editor was closed, so reopening loads from the file and must show the saved
        // description.
        DomainEditor reopened = openDomain(enumDomain);
        assertEquals("Yes indeed", display.syncCall(() -> constants(reopened).getItem(0).getText(2)));
        display.syncExec(() -> page().closeEditor(reopened, false));
    }

    @Test
    void theSampleDomainOpensInTheDomainEditor() throws Exception {
        DomainEditor editor = openDomain();
        assertEquals("tcitem", display.syncCall(editor::getPartName));
        DomainPage general = assertInstanceOf(DomainPage.class, display.syncCall(editor::getActivePageInstance));
        // The general page is active on opening. Length 16 and description Item are the seed
        // values, and the other tests rely on length 16.
        assertEquals("16", display.syncCall(() -> textAfter(general.getPartControl(), "Length:").getText()));
        assertEquals("Item", display.syncCall(() -> textAfter(general.getPartControl(), "Description:").getText()));
    }

    @Test
    void aChangedLengthIsWrittenToTheFileOnSave() throws Exception {
        DomainEditor editor = openDomain();
        Control form = display.syncCall(() -> editor.getActivePageInstance().getPartControl());
        display.syncExec(() -> {
            type(textAfter(form, "Length:"), "12");
            editor.doSave(new NullProgressMonitor());
        });
        assertTrue(contents(domain).contains("<length>12</length>"), contents(domain));
        display.syncExec(() -> {
            // Setting the length back to 16 restores the shared file for the other tests.
            type(textAfter(form, "Length:"), "16");
            editor.doSave(new NullProgressMonitor());
        });
        assertTrue(contents(domain).contains("<length>16</length>"), contents(domain));
    }

    @Test
    void aDisplayLengthOverTheDomainLengthShowsTheValidationProblem() throws Exception {
        DomainEditor editor = openDomain();
        Control form = display.syncCall(() -> editor.getActivePageInstance().getPartControl());
        // The baseline is taken first because the page may already show messages before the
        // change.
        long shown = display.syncCall(() -> visibleMessages(form));
        // Typing 20 must add exactly one DispLength problem with this text and one visible
        // message; typing 16 back must remove both. Nothing is saved, and the editor is closed
        // without saving.
        display.syncExec(() -> type(textAfter(form, "Length:"), "20"));
        assertTrue(display.syncCall(() -> editor.getProblems().stream().anyMatch(p -> p.getProblemOrigin() == ProblemOrigin.DispLength
            && p.getProblemText().equals("Display length 20 is larger than the domain length 16"))), "problem of the display length");
        assertEquals(shown + 1, display.syncCall(() -> visibleMessages(form)));
        display.syncExec(() -> type(textAfter(form, "Length:"), "16"));
        assertTrue(display.syncCall(() -> editor.getProblems().stream().noneMatch(p -> p.getProblemOrigin() == ProblemOrigin.DispLength)));
        assertEquals(shown, display.syncCall(() -> visibleMessages(form)));
        display.syncExec(() -> page().closeEditor(editor, false));
    }

    static List<String> items(Tree tree) {
        List<String> texts = new ArrayList<>();
        for (TreeItem item : tree.getItems()) texts.add(item.getText());
        return texts;
    }

    static List<String> commandsInFile() throws Exception {
        // Reads the session file through TDEFactory rather than through the editor, so the list
        // reflects what is on disk.
        DR_Controller controller = (DR_Controller) new TDEFactory().getTDEProperties(session);
        return controller.getFormCommands().stream().map(FormCommand::getName).toList();
    }

    @Test
    void theFormCommandsPageListsTheCommandsAndMovingOneDownChangesTheOrderInTheFile() throws Exception {
        ControllerEditor editor = assertInstanceOf(ControllerEditor.class, display.syncCall(() -> IDE.openEditor(page(), session, true)));
        ControllerEditorFormCommands commands = assertInstanceOf(ControllerEditorFormCommands.class, display.syncCall(editor::getActivePageInstance));
        Tree tree = display.syncCall(() -> widgets(commands.getPartControl(), Tree.class, new ArrayList<>()).get(0));
        // The tree shows "Print Items" for the command that the file names tcibd0501m000.
        assertEquals(List.of("check.item", "Print Items"), display.syncCall(() -> items(tree)));
        assertEquals(List.of("check.item", "tcibd0501m000"), commandsInFile());

        Button down = display.syncCall(() -> widgets(commands.getPartControl(), Button.class, new ArrayList<>()).stream()
            .filter(b -> b.getText().equals("&Down")).findFirst().get());
        display.syncExec(() -> {
            tree.setSelection(tree.getItem(0));
            // setSelection sends no Selection event, so one is fired by hand to let the page learn
            // the selected item before Down is pressed.
            tree.notifyListeners(SWT.Selection, new Event());
            down.notifyListeners(SWT.Selection, new Event());
        });
        assertEquals(List.of("Print Items", "check.item"), display.syncCall(() -> items(tree)));
        // Moving a command marks the editor dirty; the file changes only on doSave, which the next
        // assertion checks.
        assertTrue(display.syncCall(editor::isDirty));
        display.syncExec(() -> editor.doSave(new NullProgressMonitor()));
        assertEquals(List.of("tcibd0501m000", "check.item"), commandsInFile());
        display.syncExec(() -> page().closeEditor(editor, false));
    }

    @Test
    void theSessionsBrowseDialogListsTheSessionsFromThePattern() throws Exception {
        // The pattern "tcibd05" yields exactly tcibd0501m000, while the empty pattern lists at
        // least both sample sessions.
        assertEquals(List.of("tcibd0501m000"), browseSessions("tcibd05"));
        List<String> all = browseSessions("");
        assertTrue(all.containsAll(List.of("tcibd0101m000", "tcibd0501m000")), all.toString());
    }

    /** The codes the sessions browse dialog lists for the search pattern in package tc. */
    static List<String> browseSessions(String pattern) throws Exception {
        return display.syncCall(() -> {
            BrowseSessionsDialog dialog = new BrowseSessionsDialog(project);
            dialog.setErpPackage("tc");
            dialog.setSearchPattern(pattern);
            // A non-blocking open lets the same syncCall read column 0 of the table and close the
            // dialog.
            dialog.setBlockOnOpen(false);
            dialog.open();
            Table table = widgets(dialog.getShell(), Table.class, new ArrayList<>()).get(0);
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < table.getItemCount(); i++) codes.add(table.getItem(i).getText(0));
            dialog.close();
            return codes;
        });
    }
}
