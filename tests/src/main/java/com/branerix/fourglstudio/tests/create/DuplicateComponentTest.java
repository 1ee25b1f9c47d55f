package com.branerix.fourglstudio.tests.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.erpln.jca.standin.StandInBackend;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.wizards.DuplicateSwComponentWizard;
import com.branerix.projectserver.ProjectProperties;

/**
 * Duplicating the sample message tcibds0001 of the sample activity under a new name creates the copy in the
 * workspace and in the stand-in's CM store (as created by the activity); a name the store holds stops Finish at
 * the page's message. Tagged ui: a dialog, and the connection is opened on the display thread.
 */
@Tag("ui")
class DuplicateComponentTest {

    final Display display = PlatformUI.getWorkbench().getDisplay();

    @Test
    void duplicatingAMessageCreatesItsFileAndTheStandInHoldsIt() throws Exception {
        IProject activity = CreateTests.sampleActivity();
        ICMComponent cm = CMFactory.createCMComponent(activity);
        IFile source = cm.copyToWorkspace("tcibds0001", "message");
        FourglstudioUiPlugin.getDefault().getPreferenceStore().setValue("com.branerix.fourglstudio.uiauto_open_new_file", "never");

        DuplicateSwComponentWizard wizard = new DuplicateSwComponentWizard();
        WizardDialog dialog = display.syncCall(() -> {
            WizardDialog d = open(wizard, source, "tcibds0901");
            // FocusOut is sent by hand as if the user left the name field, so whatever the page
            // does then has run before the checks.
            CreateTests.text(wizard.getPages()[0], 0).notifyListeners(SWT.FocusOut, null);
            // The second text field takes the description that the store check below looks for in
            // the saved file.
            CreateTests.text(wizard.getPages()[0], 1).setText("Copy of item is mandatory");
            return d;
        });
        try {
            // A null error message and canFinish true show that tcibds0901 is accepted before
            // Finish is pressed.
            assertNull(display.syncCall(() -> wizard.getPages()[0].getErrorMessage()));
            assertTrue(display.syncCall(wizard::canFinish));
            display.syncExec(() -> NewComponentWizardTest.press(dialog.getShell(), "Finish"));
        } finally {
            display.syncExec(() -> {
                // A successful Finish closes the dialog, and a closed window's getShell returns
                // null. So the dialog is closed here only when the test stopped earlier.
                if (dialog.getShell() != null) dialog.close();
            });
        }

        // The copy lies next to the source with the message extension .msg.
        IFile copy = source.getParent().getFile(new org.eclipse.core.runtime.Path("tcibds0901.msg"));
        assertTrue(copy.exists(), "copy in the workspace");
        String label = new ProjectProperties(activity).getTaskLabel();
        // The held copy is looked up under activities, the activity's task label, and folder tc.
        File held = new File(StandInBackend.get().getDataFolder(), "activities/" + label + "/tc/tcibds0901.msg");
        assertTrue(held.isFile(), "copy in the stand-in's CM store");
        String stored = Files.readString(held.toPath());
        assertTrue(stored.contains("<description>Copy of item is mandatory</description>"), stored);
        assertTrue(stored.contains("<severity>1</severity>"), stored);
        // Reading the copy back through CM must report it as a message.
        assertEquals("message", cm.copyToMemory("tcibds0901", "message").getType());

        cm.remove(copy); // the created component is dropped again
    }

    @Test
    void finishWithANameTheStoreHoldsStopsAtTheExistsMessage() throws Exception {
        IProject activity = CreateTests.sampleActivity();
        File store = new File(StandInBackend.get().getDataFolder(), "components/tc");
        File notes = new File(store, "tcordnotes.add"); // a second additional file
        // The extra file is tcibdreadme.add with every occurrence of that name replaced, so its
        // content names tcordnotes.
        Files.writeString(notes.toPath(), Files.readString(new File(store, "tcibdreadme.add").toPath()).replace("tcibdreadme", "tcordnotes"));
        // Using tcordnotes as the source leaves the existing tcibdreadme free as the target name
        // that must clash.
        IFile source = CMFactory.createCMComponent(activity).copyToWorkspace("tcordnotes", "addFile");

        DuplicateSwComponentWizard wizard = new DuplicateSwComponentWizard();
        WizardDialog dialog = display.syncCall(() -> open(wizard, source, "tcibdreadme")); // no focus-out before Finish
        try {
            display.syncExec(() -> NewComponentWizardTest.press(dialog.getShell(), "Finish"));
            // The wizard stays open showing this message, so the finally closes the dialog without
            // a null check.
            assertEquals("Component tcibdreadme already exists.", display.syncCall(() -> wizard.getPages()[0].getErrorMessage()));
        } finally {
            display.syncExec(dialog::close);
            // The extra file is removed after the dialog closes, so the store holds only its
            // earlier components.
            notes.delete();
        }
    }

    /** Opens the wizard on the source and types the name (on the UI thread). */
    static WizardDialog open(DuplicateSwComponentWizard wizard, IFile source, String name) {
        // init hands the source file to the wizard as the selection it duplicates, before any
        // dialog exists.
        wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(source));
        WizardDialog d = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
        // A non-blocking open returns at once, so the caller can fill fields and press buttons
        // while the dialog shows.
        d.setBlockOnOpen(false);
        d.open();
        // The pages exist only once the dialog is open, so the name is typed afterwards.
        CreateTests.text(wizard.getPages()[0], 0).setText(name);
        return d;
    }
}
