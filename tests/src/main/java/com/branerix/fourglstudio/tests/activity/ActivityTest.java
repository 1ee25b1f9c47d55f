package com.branerix.fourglstudio.tests.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.branerix.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.branerix.erpln.jca.standin.StandInBackend;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.CMProviderProxy;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglcm.ui.actions.CheckInAction;
import com.branerix.fourglcm.ui.actions.EndActivityAction;
import com.branerix.fourglcm.ui.actions.SelectComponentAction;
import com.branerix.fourglcm.ui.actions.UnCheckOutAction;
import com.branerix.fourglcm.ui.dialogs.SelectComponentDialog;
import com.branerix.fourglcm.ui.preferences.FourglcmPreferences;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.ProjectserverPlugin;
import com.branerix.projectserver.ui.internal.ListSoftwareProject;
import com.branerix.projectserver.ui.internal.MaintainSoftwareTask;
import com.branerix.projectserver.ui.wizards.TaskOpenNewWizard;

/**
 * The daily path of an activity on the stand-in (project ORDERS, current user dev01): open it through the
 * wizard, get components, check out on first edit, undo a check-out, check in, end it. Each test opens an
 * activity of its own (a new task of ORDERS). Tagged ui: dialogs, and connections opened on the display thread.
 */
@Tag("ui")
class ActivityTest {

    /**
     * Tests run off the display thread, so every widget access is posted to this display.
     */
    final Display display = PlatformUI.getWorkbench().getDisplay();

    /**
     * Assumes at least one workbench window is open; the first one gives the parent shell and the
     * active page.
     */
    static IWorkbenchWindow window() {
        return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
    }

    static void validConnectionPoint(String id) throws Exception {
        ConnectionPreferenceManager manager = new ConnectionPreferenceManager();
        // The connection point is created only when missing, with its ID also as its name; the
        // state is set to valid and stored on every call, even for one that already exists.
        if (manager.getConnectionPointProperties(id) == null) manager.create(id, id, new String[] { "BW" }, "0");
        ConnectionPointProperties properties = manager.getConnectionPointProperties(id);
        properties.setState(ConnectionPointProperties.STATE_VALID);
        manager.store(properties);
    }

    /** taskStatus of a task of ORDERS on the project server. */
    static String taskStatus(String taskName) {
        // Asks the project server for the task by exact taskName and reads the taskStatus of the
        // first SoftwareTask in the data area; the assertion message is built only when the
        // response holds a fault.
        ListSoftwareProject list = new ListSoftwareProject();
        list.addSelection("Project.*");
        list.addFilter(list.getBdeFilter().createComparisonEqual("taskName", taskName));
        ResponseMessage response = list.execute();
        assertFalse(response.hasFault(), () -> response.getFaultStatus().getMessage());
        NodeList tasks = response.getResponseMessageDataAreaAsDocument().getElementsByTagName("SoftwareTask");
        return ((Element) tasks.item(0)).getElementsByTagName("taskStatus").item(0).getTextContent();
    }

    /** Opens a new task of ORDERS, assigned to the current user, through the Open Activity wizard. */
    IProject open(String taskName) throws Exception {
        // The ORDERS_dev and ORDERS_rt connection points are later checked as the project's
        // repository addresses; all three are made valid before anything is sent.
        for (String id : new String[] { "DEV_admin", "ORDERS_dev", "ORDERS_rt" }) validConnectionPoint(id);
        MaintainSoftwareTask task = new MaintainSoftwareTask("CreateSoftwareTask.xml");
        task.setTaskActionType("create");
        task.setProjectName("ORDERS");
        task.setTaskName(taskName);
        task.setTaskDescription("Test activity " + taskName);
        task.setTypeOfTask("development");
        task.setTaskRequirementID("REQ-101");
        task.setAssignedTo(ProjectserverPlugin.getCurrentUser());
        task.setTaskDocumentation("");
        // The task is created in state "created"; the first test checks that opening it through
        // the wizard leaves it "opened".
        task.setTaskStatus("created");
        task.setTaskVersionID("");
        task.setTaskSolutionCode("");
        task.setAssignee(ProjectserverPlugin.getCurrentUser(), "createOrChange");
        task.setAssignee("", "");
        task.setActivityRelation("", "", "", "");
        ResponseMessage response = task.execute();
        assertFalse(response.hasFault(), () -> response.getFaultStatus().getMessage());

        // With setBlockOnOpen(false), open returns at once; a blocking open inside syncCall would
        // hold the test thread until the dialog closed.
        WizardDialog dialog = display.syncCall(() -> {
            TaskOpenNewWizard wizard = new TaskOpenNewWizard();
            wizard.init(PlatformUI.getWorkbench(), null);
            WizardDialog d = new WizardDialog(window().getShell(), wizard);
            d.setBlockOnOpen(false);
            d.open();
            return d;
        });
        // Both pages are handled in one display call: the task combo is looked up only after
        // ORDERS is selected and Next is pressed, because it is found by the task name it must
        // contain.
        display.syncExec(() -> {
            select(combo(dialog.getShell(), "ORDERS"), "ORDERS");
            click(button(dialog.getShell(), "Next >"));
            select(combo(dialog.getShell(), taskName), taskName);
            click(button(dialog.getShell(), "Finish"));
        });
        // Finish has closed the dialog when its shell is gone or disposed.
        assertTrue(display.syncCall(() -> dialog.getShell() == null || dialog.getShell().isDisposed()), "wizard finished");
        // The project is named "<task> [<project>]", e.g. "ACT_OPEN [ORDERS]".
        return ResourcesPlugin.getWorkspace().getRoot().getProject(taskName + " [ORDERS]");
    }

    @Test
    void openingAnActivityCreatesItsProjectAndSetsItOpened() throws Exception {
        IProject project = open("ACT_OPEN");

        assertTrue(project.isOpen());
        assertTrue(project.hasNature("com.branerix.fourglstudio.core.fourglStudio"));
        assertInstanceOf(CMProviderProxy.class, RepositoryProvider.getProvider(project));
        ProjectProperties properties = new ProjectProperties(project);
        assertEquals("ORDERS", properties.getProjectName());
        assertEquals("ACT_OPEN", properties.getTaskName());
        assertEquals("Test activity ACT_OPEN", properties.getTaskDescription());
        assertEquals("ORDERS_dev", properties.getDevelopmentTimeRepositoryAddress());
        assertEquals("ORDERS_rt", properties.getRunTimeRepositoryAddress());
        assertEquals("erpapp", properties.getSoftwareApplicationName());
        assertEquals("B61", properties.getApplicationBaseVRC());
        assertEquals("opened", properties.getTaskStatus());
        assertEquals("2", properties.getTaskVersionID());
        assertFalse(properties.getTaskLabel().isEmpty());
        assertEquals("opened", taskStatus("ACT_OPEN"));
    }

    @Test
    void gettingTwoComponentsPutsBothFilesInTheProject() throws Exception {
        IProject project = open("ACT_GET");
        // Opened without blocking, as in open, so the test thread can fill in the dialog.
        SelectComponentDialog dialog = display.syncCall(() -> {
            SelectComponentDialog d = new SelectComponentDialog(window().getShell(), project);
            d.setBlockOnOpen(false);
            d.open();
            return d;
        });
        display.syncExec(() -> {
            // The first text field takes the code "tcibd", and the table must then list both
            // wanted components among its rows.
            Text code = all(dialog.getShell(), Text.class).get(0);
            code.setText("tcibd");
            Table table = all(dialog.getShell(), Table.class).get(0);
            List<Integer> rows = new ArrayList<>();
            for (int i = 0; i < table.getItemCount(); i++) {
                String name = table.getItem(i).getText(0);
                if (name.equals("tcibddll0001") || name.equals("tcibds0001")) rows.add(i);
            }
            // The message, built only on failure, lists the text of every row in the table.
            assertEquals(2, rows.size(), () -> List.of(table.getItems()).stream().map(TableItem::getText).toList().toString());
            table.setSelection(new int[] { rows.get(0), rows.get(1) });
            // setSelection fires no event, so Selection is sent by hand for the dialog to take the
            // chosen rows.
            table.notifyListeners(SWT.Selection, null);
            click(button(dialog.getShell(), "OK"));
            // The dialog is closed here only if pressing OK left its shell set.
            if (dialog.getShell() != null) dialog.close();
        });

        // A library gives two files, .lib and .libsrc, and a message gives one .msg file; the
        // local registry must record the message as present.
        assertTrue(file(project, "tcibddll0001.lib").exists());
        assertTrue(file(project, "tcibddll0001.libsrc").exists());
        assertTrue(file(project, "tcibds0001.msg").exists());
        assertTrue(CMFactory.createCMLocalRegistry(project).isPresent(file(project, "tcibds0001.msg")));
    }

    @Test
    void getComponentsWhileAnEditorShowsAFileOutsideTheWorkspaceStillAsks() throws Exception {
        // The temp file lies outside the workspace, so the open editor shows no workspace
        // resource.
        File notes = File.createTempFile("notes", ".txt");
        IWorkbenchPage page = window().getActivePage();
        IEditorPart editor = display.syncCall(() -> IDE.openEditor(page, notes.toURI(), "org.eclipse.ui.DefaultTextEditor", true));
        try {
            // Started with asyncExec because the action opens a modal dialog; run gets null as its
            // action.
            display.asyncExec(() -> new SelectComponentAction().run(null));
            List<String> titles = List.of("No activity selected", "Select Component(s)");
            // Either title counts as the action having asked.
            waitFor(() -> display.syncCall(() -> List.of(display.getShells()).stream().anyMatch(s -> s.isVisible() && titles.contains(s.getText()))));
            // Closes every shell with one of the two titles, so no dialog stays open.
            display.syncExec(() -> List.of(display.getShells()).stream().filter(s -> titles.contains(s.getText())).forEach(Shell::close));
        } finally {
            // The editor is closed without saving, even when the assertions fail.
            display.syncExec(() -> page.closeEditor(editor, false));
        }
    }

    @Test
    void theValidatorChecksOutOnFirstEditUnlessThePreferenceSaysNever() throws Exception {
        IProject project = open("ACT_EDIT");
        ICMComponent cm = CMFactory.createCMComponent(project);
        // copyToWorkspace returns the component's file; the function's script is a separate
        // .funsrc file, found by name below.
        IFile function = cm.copyToWorkspace("tcibdinc0001", "function");
        IFile message = cm.copyToWorkspace("tcibds0001", "message");
        FourglcmPreferences preferences = FourglcmPreferences.getCMPreferences();
        // Saved so that the finally block can put back the setting as it was.
        String automaticCheckout = preferences.getAutomaticCheckout();
        try {
            preferences.setAutomaticCheckout("never");
            // With "never", validateEdit refuses and the message stays checked in, both locally
            // and in the stored version.
            IStatus status = ResourcesPlugin.getWorkspace().validateEdit(new IFile[] { message }, null);
            assertFalse(status.isOK());
            assertFalse(cm.isCheckedout(message));
            assertFalse(cm.copyToMemory("tcibds0001", "message").getVersion().isCheckedOut());

            preferences.setAutomaticCheckout("always");
            IFile script = file(project, "tcibdinc0001.funsrc");
            // With "always", editing the script checks out its component, so the function itself
            // reads as checked out.
            status = ResourcesPlugin.getWorkspace().validateEdit(new IFile[] { script }, null);
            assertTrue(status.isOK(), status::getMessage);
            assertTrue(cm.isCheckedout(function));
            assertTrue(cm.copyToMemory("tcibdinc0001", "function").getVersion().isCheckedOut());
            // checked out: a further edit passes without asking CM
            assertTrue(ResourcesPlugin.getWorkspace().validateEdit(new IFile[] { script }, null).isOK());
        } finally {
            preferences.setAutomaticCheckout(automaticCheckout);
            // Undone so the function is not left checked out.
            if (cm.isCheckedout(function)) cm.uncheckout(function);
        }
    }

    @Test
    void undoCheckOutRestoresTheStoredSource() throws Exception {
        IProject project = open("ACT_UNDO");
        ICMComponent cm = CMFactory.createCMComponent(project);
        IFile library = cm.copyToWorkspace("tcibddll0001", "library");
        IFile script = file(project, "tcibddll0001.libsrc");
        // Read before the checkout, to compare with the text after the undo.
        String original = contents(script);
        cm.checkout(library);
        // A forced write of one comment line, without local history, so a restore is visible.
        script.setContents(new ByteArrayInputStream("|* emptied\n".getBytes(StandardCharsets.UTF_8)), true, false, null);

        UnCheckOutAction undo = new UnCheckOutAction();
        // An empty Action stands for the menu item: selectionChanged sets its enabled state, which
        // the test then reads.
        Action action = new Action() {
        };
        display.syncExec(() -> undo.selectionChanged(action, new StructuredSelection(script))); // the script stands for its component
        assertTrue(action.isEnabled());
        // asyncExec because the action asks for confirmation in a modal dialog, which the test
        // thread then answers.
        display.asyncExec(() -> undo.run(action));
        pressButton("Undo Check-out", "Yes");
        // The undo may finish after the dialog closes, so the test polls for both the cleared flag
        // and the restored text.
        waitFor(() -> !cm.isCheckedout(library) && contents(script).equals(original));

        assertFalse(cm.copyToMemory("tcibddll0001", "library").getVersion().isCheckedOut());
    }

    @Test
    void checkingInTheChangedLibraryLetsTheActivityEndWithItAsTheStoredVersion() throws Exception {
        IProject project = open("ACT_CHECKIN");
        ICMComponent cm = CMFactory.createCMComponent(project);
        IFile library = cm.copyToWorkspace("tcibddll0001", "library");
        IFile script = file(project, "tcibddll0001.libsrc");
        cm.checkout(library);
        // Appends a new function to the script; its name is looked for later in the stored
        // library.
        String changed = contents(script) + "function extern long tcibd.dll0001.item.segments()\n{\n\treturn(2)\n}\n";
        script.setContents(new ByteArrayInputStream(changed.getBytes(StandardCharsets.UTF_8)), true, false, null);

        CheckInAction checkIn = new CheckInAction();
        Action action = new Action() {
        };
        display.syncExec(() -> checkIn.selectionChanged(action, new StructuredSelection(library)));
        assertTrue(action.isEnabled());
        display.asyncExec(() -> checkIn.run(action));
        // The check-in shell asks for a revision text; its first Text field takes "Item segments",
        // which must end up as the stored documentation.
        Shell revision = shell("Check In");
        display.syncExec(() -> all(revision, Text.class).get(0).setText("Item segments"));
        pressButton("Check In", "OK");
        // Waits until check-in has cleared the check-out flag before ending the activity.
        waitFor(() -> !cm.isCheckedout(library));

        end(project, "ACT_CHECKIN");
        String stored = Files.readString(new File(StandInBackend.get().getDataFolder(), "components/tc/tcibddll0001.lib").toPath());
        assertTrue(stored.contains("tcibd.dll0001.item.segments()"), stored);
        assertTrue(stored.contains("<documentation>Item segments</documentation>"), stored);
    }

    @Test
    void aPartialEndEndsTheCheckedInLibraryInACloneAndKeepsTheActivityOpen() throws Exception {
        IProject project = open("ACT_PART");
        ICMComponent cm = CMFactory.createCMComponent(project);
        IFile library = cm.copyToWorkspace("tcibddll0001", "library");
        // The library is checked out and in again while the message stays checked out, so the
        // activity holds one checked-in change and one open one.
        cm.checkout(library);
        cm.checkin(library, "Ended partly");
        IFile message = cm.copyToWorkspace("tcibds0001", "message");
        cm.checkout(message);
        try {
            // With Yes to the End Activity question, what gets compiled is a clone task,
            // ACT_PART_001, not the activity itself.
            startEnd(project);
            pressButton("End Activity", "Yes");
            pressButton("Compile Activity ACT_PART_001", "OK");
            // The clone's project leaves the workspace once ended; its task is then closed while
            // ACT_PART stays opened and keeps its project.
            waitFor(() -> !ResourcesPlugin.getWorkspace().getRoot().getProject("ACT_PART_001 [ORDERS]").exists());

            assertEquals("closed", taskStatus("ACT_PART_001"));
            assertEquals("opened", taskStatus("ACT_PART"));
            assertTrue(project.exists());
        } finally {
            // Undoes the message's check-out even when the test fails.
            cm.uncheckout(message);
        }
    }

    /** Ends the activity of the project through End Activity, all its changes selected. */
    void end(IProject project, String taskName) throws Exception {
        // Ending compiles the activity under its own task name and then deletes its project, which
        // is what the wait looks for.
        startEnd(project);
        pressButton("Compile Activity " + taskName, "OK");
        waitFor(() -> !project.exists());

        assertEquals("closed", taskStatus(taskName));
    }

    /** Starts End Activity on the project and accepts the overview with the changes it selects. */
    void startEnd(IProject project) throws Exception {
        EndActivityAction end = new EndActivityAction();
        Action action = new Action() {
        };
        action.setId("com.branerix.fourglstudio.ui.endactivity");
        display.syncExec(() -> {
            // init gets the window before the selection arrives, and both run on the display
            // thread.
            end.init(window());
            end.selectionChanged(action, new StructuredSelection(project));
        });
        assertTrue(action.isEnabled());
        display.asyncExec(() -> end.run(action));
        pressButton("Activity overview, End Activity", "OK");
    }

    static String contents(IFile file) throws Exception {
        // getContents(true) reads the file even when it is out of sync with the file system.
        try (var in = file.getContents(true)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The file of that name anywhere in the project. */
    static IFile file(IProject project, String name) throws Exception {
        List<IFile> found = new ArrayList<>();
        // The visitor returns true to go into every folder; a name found twice or not at all fails
        // the assertion below.
        project.accept(resource -> {
            if (resource.getType() == IResource.FILE && resource.getName().equals(name)) found.add((IFile) resource);
            return true;
        });
        assertEquals(1, found.size(), name);
        return found.get(0);
    }

    void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times at 100 ms, about 30 seconds, and asserts on one last check, so a
        // condition reached at the very end still passes.
        for (int i = 0; i < 300 && !condition.call(); i++) Thread.sleep(100);
        assertTrue(condition.call(), "condition not reached");
    }

    /** Waits for a shell with that title and presses the button of that label in it. */
    void pressButton(String title, String label) throws Exception {
        Shell shell = shell(title);
        // The button is looked up on the display thread; null means no such label and fails with
        // both the title and the label named.
        Button button = display.syncCall(() -> button(shell, label));
        assertNotNull(button, "no button " + label + " in a shell " + title);
        display.syncExec(() -> click(button));
    }

    /** Waits for a visible shell with that title. */
    Shell shell(String title) throws Exception {
        Shell found = null;
        // The same 30-second poll as waitFor; disposed and hidden shells are skipped, and the
        // title must match exactly.
        for (int i = 0; i < 300 && found == null; i++) {
            found = display.syncCall(() -> {
                for (Shell shell : display.getShells()) {
                    if (!shell.isDisposed() && shell.isVisible() && shell.getText().equals(title)) return shell;
                }
                return null;
            });
            if (found == null) Thread.sleep(100);
        }
        assertNotNull(found, "no shell " + title);
        return found;
    }

    static <T> List<T> all(Control control, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(control)) found.add(type.cast(control));
        // Depth first, a control before its children, so get(0) is the first match in tree order;
        // a control that is neither of the type nor a Composite adds nothing.
        if (control instanceof Composite c) for (Control child : c.getChildren()) found.addAll(all(child, type));
        return found;
    }

    static Combo combo(Control control, String item) {
        // Returns the first combo whose items include the text, and throws at once instead of
        // waiting.
        for (Combo combo : all(control, Combo.class)) if (combo.indexOf(item) >= 0) return combo;
        throw new AssertionError("no combo with " + item);
    }

    static void select(Combo combo, String item) {
        // Combo.select fires no event, so Selection is sent to let the page react to the choice.
        combo.select(combo.indexOf(item));
        combo.notifyListeners(SWT.Selection, null);
    }

    static Button button(Control control, String label) {
        // Mnemonic ampersands are removed before comparing, so "&Finish" matches "Finish".
        for (Button button : all(control, Button.class)) if (button.getText().replace("&", "").equals(label)) return button;
        return null;
    }

    static void click(Button button) {
        assertNotNull(button);
        // The Selection event goes straight to the button's listeners, not through a mouse click.
        button.notifyListeners(SWT.Selection, null);
    }
}
