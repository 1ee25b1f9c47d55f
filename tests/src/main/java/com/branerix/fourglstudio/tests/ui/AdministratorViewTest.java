/*
 * Opens the Administrator view on the display thread and walks its content provider three levels
 * deep: environment, node, item. Each leaf becomes an "environment/node/item" string built from
 * the elements' toString, and the list must match exactly, order included.
 */
package com.branerix.fourglstudio.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.fourglstudio.ui.views.AdministratorView;

/** The Administrator view lists the applications and localizations of the stand-in's development environment. */
@Tag("ui")
class AdministratorViewTest {

    final Display display = PlatformUI.getWorkbench().getDisplay();

    @Test
    void listsApplicationsAndLocalizations() throws Exception {
        // Called before the view opens, so the view finds a connection point named DEV_admin.
        UiTests.validConnectionPoint("DEV_admin");
        AdministratorView view = (AdministratorView) display.syncCall(() -> UiTests.page().showView(AdministratorView.ID));
        // The viewer and its provider are read inside syncCall, because SWT widgets may only be
        // touched on the display thread.
        List<String> tree = display.syncCall(() -> {
            TreeViewer viewer = view.getViewer();
            ITreeContentProvider provider = (ITreeContentProvider) viewer.getContentProvider();
            List<String> lines = new ArrayList<>();
            for (Object environment : provider.getElements(viewer.getInput())) {
                for (Object node : provider.getChildren(environment)) {
                    for (Object item : provider.getChildren(node)) {
                        lines.add(environment + "/" + node + "/" + item);
                    }
                }
            }
            return lines;
        });
        assertEquals(List.of("DEV/Applications/erpapp", "DEV/Localizations/nl", "DEV/Localizations/us"), tree);
    }
}
