/*
 * Each test opens one preference page in the workbench's preference dialog, changes a control on
 * it, presses Apply and Close, then reads the UI plug-in's preference store to see what was
 * stored. onPage does the dialog work in one UI-thread call, so the dialog has been applied and
 * closed before the test thread reads the store. Most tests first check the page's fresh-workspace
 * default. connectionsPage writes configuration keys into the store between two openings, so the
 * second opening has a row to remove.
 */
package com.branerix.fourglstudio.tests.ui;

import static com.branerix.fourglstudio.tests.ui.UiTests.button;
import static com.branerix.fourglstudio.tests.ui.UiTests.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

/** Each preference page of the studio opens on a fresh workspace and stores a value changed in it. */
@Tag("ui")
class PreferencePagesTest {

    /**
     * Widgets may only be touched on this display's thread, so every dialog step goes through its
     * syncCall.
     */
    final Display display = PlatformUI.getWorkbench().getDisplay();
    /**
     * All assertions read this one store, including keys written by the check-out page, so the
     * pages tested here apply to it.
     */
    final IPreferenceStore store = FourglstudioUiPlugin.getDefault().getPreferenceStore();

    /** Opens the page in the preference dialog, lets change work on its controls, then presses Apply and Close. */
    void onPage(String pageId, Consumer<Composite> change) throws Exception {
        // syncCall waits for the lambda to finish, so the values are already applied when onPage
        // returns; the lambda returns null because there is no result to pass back.
        display.syncCall(() -> {
            // The page id is both the page to select and the only id shown, so the dialog holds
            // just that page; there is no parent shell and no page data.
            PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, pageId, new String[] { pageId }, null);
            // Without this, open would run its own event loop and not return until the dialog
            // closed, stalling the syncCall.
            dialog.setBlockOnOpen(false);
            dialog.open();
            // The selected page is the one named by pageId, cast to reach its control.
            PreferencePage page = (PreferencePage) dialog.getSelectedPage();
            // The control is null until the page has created its contents.
            assertNotNull(page.getControl(), pageId + " shows its controls");
            change.accept((Composite) page.getControl());
            // The button is found by its label with '&' removed, and the selection event it
            // receives applies the page and closes the dialog.
            click(button(dialog.getShell(), "Apply and Close"));
            return null;
        });
    }

    @Test
    void workbenchPage() throws Exception {
        onPage("com.branerix.fourglstudio.ui.preferences.WorkbenchPreferences", page -> {
            // The Prompt radio is selected when nothing has been stored yet.
            assertTrue(button(page, "Prompt").getSelection(), "asks by default");
            click(button(page, "Never"));
        });
        assertEquals("never", store.getString("com.branerix.fourglstudio.uiauto_open_new_file"));
    }

    @Test
    void launchPage() throws Exception {
        onPage("com.branerix.fourglstudio.ui.preferences.LaunchPreferences", page -> click(button(page, "Always")));
        assertEquals("always", store.getString("com.branerix.fourglstudio.uicontinue_inconsistent_launch"));
    }

    @Test
    void multipagePage() throws Exception {
        // getBoolean yields false for a key never set, so a fresh store starts unchecked.
        assertTrue(!store.getBoolean("MultiPage"));
        onPage("com.branerix.fourglstudio.ui.preferences.MultipagePreferences",
            page -> click(button(page, "Show the TDE documentation page in component editors")));
        assertTrue(store.getBoolean("MultiPage"));
    }

    @Test
    void cmPage() throws Exception {
        onPage("com.branerix.fourglcm.ui.preferences.FourglcmPreferencesPage", page -> {
            assertTrue(button(page, "Prompt").getSelection(), "check-out prompts by default");
            click(button(page, "Never"));
        });
        assertEquals("never", store.getString("AutomaticCheckout"));
    }

    @Test
    void connectionsPage() throws Exception {
        String pageId = "com.branerix.fourglstudio.ui.preferences.ConnectionConfigPage";
        // The count is stored as text, "0" when there are no configurations.
        assertEquals("0", store.getString("ConfigurationCount"));
        onPage(pageId, page -> assertEquals(0, UiTests.all(page, Table.class).get(0).getItemCount(), "no configurations yet"));

        // Configuration fields carry the configuration index as suffix (0 here), and the count of
        // 1 makes the page read index 0.
        store.setValue("Application0", "erpapp");
        store.setValue("WebTopServer0", "localhost");
        store.setValue("ConfigurationCount", 1);
        onPage(pageId, page -> {
            Table table = UiTests.all(page, Table.class).get(0);
            assertEquals("erpapp", table.getItem(0).getText(0));
            // Column 5 shows BW for a configuration stored without a mode of its own.
            assertEquals("BW", table.getItem(0).getText(5), "old configurations launch in BW mode");
            // setSelection fires no event, so a Selection event naming row 0 is sent by hand to
            // let the page know which row Remove acts on.
            table.setSelection(0);
            Event event = new Event();
            event.item = table.getItem(0);
            table.notifyListeners(SWT.Selection, event);
            click(button(page, "Remove"));
        });
        // Removing the only row and applying brings the count back to 0.
        assertEquals(0, store.getInt("ConfigurationCount"));
    }
}
