/*
 * Opens the Develop perspective with the sample activity and a plain project without the 4GL
 * nature open, and with all other projects closed. It checks that the perspective places the Task
 * Explorer, the CM viewer and the outline, and offers the Administrator view as a shortcut. The
 * refreshed explorer must list the activity and must not list the plain project. The projects it
 * closed are opened again at the end.
 */
package com.branerix.fourglstudio.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.fourglcm.ui.views.CMViewer;
import com.branerix.fourglstudio.ui.views.AdministratorView;
import com.branerix.fourglstudio.ui.views.TaskExplorer;

/** The Develop perspective opens with its views; the Task Explorer shows the activities only. */
@Tag("ui")
class DevelopPerspectiveTest {

    static final String PERSPECTIVE = "com.branerix.fourglstudio.ui.perspectives.DevelopPerspective";

    final Display display = PlatformUI.getWorkbench().getDisplay();

    @Test
    void opensWithTheTaskExplorerShowingTheActivities() throws Exception {
        IProject activity = UiTests.sampleActivity();
        // A plain project has no 4GL nature; it is created and opened only the first time.
        IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("plain");
        if (!plain.exists()) {
            plain.create(null);
            plain.open(null);
        }

        // the Task Explorer reports activities with a bad configuration in a message box when it opens: the
        // activities of other tests are closed meanwhile (a closed project is shown but not checked)
        List<IProject> closed = new ArrayList<>();
        for (IProject other : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (other.isOpen() && !other.equals(activity) && !other.equals(plain)) {
                other.close(null);
                closed.add(other);
            }
        }
        try {
            IDE.registerAdapters(); // as the IDE's workbench advisor does: the navigator's content comes from them
            // showPerspective returns the page the perspective is shown on; all later page calls
            // run on the display thread.
            IWorkbenchPage page = display.syncCall(() -> PlatformUI.getWorkbench()
                .showPerspective(PERSPECTIVE, UiTests.page().getWorkbenchWindow()));
            assertEquals(PERSPECTIVE, display.syncCall(() -> page.getPerspective().getId()));

            // assertInstanceOf also returns the view cast to TaskExplorer, which the tree checks
            // below use.
            TaskExplorer explorer = assertInstanceOf(TaskExplorer.class,
                display.syncCall(() -> page.findView("com.branerix.fourglstudio.ui.views.TaskExplorer")));
            assertTrue(display.syncCall(() -> page.isPartVisible(explorer)));
            assertNotNull(display.syncCall(() -> page.findView(CMViewer.ID)), "the CM viewer is placed");
            assertNotNull(display.syncCall(() -> page.findView("org.eclipse.ui.views.ContentOutline")), "the outline is placed");
            assertTrue(List.of(display.syncCall(page::getShowViewShortcuts)).contains(AdministratorView.ID));

            List<String> shown = display.syncCall(() -> {
                // Refreshed first so the tree reflects the projects opened and closed above.
                explorer.getTreeViewer().refresh();
                return UiTests.texts(explorer.getTreeViewer().getTree().getItems());
            });
            assertTrue(shown.contains(activity.getName()), shown.toString());
            assertFalse(shown.contains(plain.getName()), shown.toString());
        } finally {
            // Runs even when an assertion fails, so later tests find their projects open.
            for (IProject other : closed) {
                other.open(null);
            }
        }
    }
}
