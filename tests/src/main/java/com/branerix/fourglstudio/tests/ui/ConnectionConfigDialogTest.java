/*
 * Opens the connection configuration dialog without blocking, reads the items of the first combo
 * in its shell and closes it again, all in one syncCall on the display thread. The items are the
 * application names the dialog offers and must be exactly one, erpapp.
 */
package com.branerix.fourglstudio.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.fourglstudio.ui.preferences.ConnectionConfigDialog;

/** The connection configuration dialog offers the applications of the stand-in's software projects. */
@Tag("ui")
class ConnectionConfigDialogTest {

    final Display display = PlatformUI.getWorkbench().getDisplay();

    @Test
    void listsTheApplicationsOfTheProjectServer() throws Exception {
        List<String> items = display.syncCall(() -> {
            ConnectionConfigDialog dialog = new ConnectionConfigDialog(UiTests.page().getWorkbenchWindow().getShell(),
                "New Configuration", new ArrayList<>(), true);
            // Without this, open would run the event loop until the dialog closed, and the
            // syncCall would never return.
            dialog.setBlockOnOpen(false);
            dialog.open();
            Shell shell = dialog.getShell();
            // The first Combo found in the shell is taken as the application list.
            List<String> applications = List.of(UiTests.all(shell, Combo.class).get(0).getItems());
            dialog.close();
            return applications;
        });
        assertEquals(List.of("erpapp"), items);
    }
}
