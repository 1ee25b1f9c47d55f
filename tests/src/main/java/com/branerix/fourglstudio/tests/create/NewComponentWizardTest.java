/*
 * Opens the New Component wizard in a non-blocking dialog and walks three component types through
 * it on a sample activity where no development license is reported. For each type it selects that
 * type's button on the first page, presses Next, types a component code and a description into the
 * first two text fields, then checks the page's error message, its completeness, canFinish and the
 * enabled state of the Finish button, and finally presses Back. Every widget access is wrapped in
 * display.syncCall or syncExec, because the test thread is not the SWT UI thread. The dialog is
 * closed in a finally block whatever the assertions do.
 */
package com.branerix.fourglstudio.tests.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.fourglstudio.core.bseruntime.BseRuntime;
import com.branerix.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.branerix.projectserver.ProjectProperties;

/**
 * The New Component wizard on the sample activity: the stand-in answers no development license, so every
 * component page stops at the license message and the wizard cannot finish. Tagged ui: a dialog, and the
 * connection is opened on the display thread.
 */
@Tag("ui")
class NewComponentWizardTest {

    /**
     * Taken from the workbench once; the test thread only hands work to this display and never
     * touches widgets itself.
     */
    final Display display = PlatformUI.getWorkbench().getDisplay();

    @Test
    void everyComponentPageShowsTheLicenseMessageAndCannotFinish() throws Exception {
        IProject activity = CreateTests.sampleActivity();
        ProjectProperties properties = new ProjectProperties(activity);
        // Stored in the project properties before the wizard is constructed on the next line.
        properties.setHasDevelopmentLicense(BseRuntime.hasDevLicense(properties)); // as the Task Explorer stores it
        NewSwComponentWizard wizard = new NewSwComponentWizard(activity);
        WizardDialog dialog = display.syncCall(() -> {
            wizard.init(PlatformUI.getWorkbench(), null);
            WizardDialog d = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
            // Without this, open would run the event loop until the dialog closed, and the
            // syncCall that opens it would never return to the test.
            d.setBlockOnOpen(false);
            d.open();
            return d;
        });
        try {
            // Each case pairs the label of a type button on the first page with the component code
            // typed into the next page.
            String[][] cases = { { "Table", "tcibd099" }, { "Message", "tcibds0099" }, { "Question", "tcibdq0099" } };
            for (String[] c : cases) {
                IWizardPage page = display.syncCall(() -> {
                    Shell shell = dialog.getShell();
                    Button type = CreateTests.button(wizard.getPages()[0].getControl(), c[0]);
                    type.setSelection(true);
                    // setSelection alone sends no event; notifying Selection runs the listeners
                    // the wizard registered, as a real click would.
                    type.notifyListeners(SWT.Selection, null);
                    press(shell, "Next >");
                    IWizardPage current = dialog.getCurrentPage();
                    // Text 0 receives the component code and text 1 the description, on whichever
                    // page Next made current.
                    CreateTests.text(current, 0).setText(c[1]);
                    CreateTests.text(current, 1).setText("Created by a test");
                    return current;
                });
                // The page name equals the type label, which shows that Next went to the page for
                // the chosen type.
                assertEquals(c[0], display.syncCall(() -> page.getName()));
                assertEquals("No development license for this component.", display.syncCall(page::getErrorMessage), c[0]);
                assertFalse(display.syncCall(page::isPageComplete), c[0]);
                assertFalse(display.syncCall(wizard::canFinish), c[0]);
                assertFalse(display.syncCall(() -> CreateTests.button(dialog.getShell(), "Finish").isEnabled()), c[0]);
                // Going Back to the first page lets the next case select another type and press
                // Next from the same starting point.
                display.syncExec(() -> press(dialog.getShell(), "< Back"));
            }
        } finally {
            display.syncExec(dialog::close);
        }
    }

    /**
     * Finds the button with that label in the shell and fires Selection with a null event, as a
     * press does; it must run on the UI thread.
     */
    static void press(Shell shell, String text) {
        Button button = CreateTests.button(shell, text);
        button.notifyListeners(SWT.Selection, null);
    }
}
