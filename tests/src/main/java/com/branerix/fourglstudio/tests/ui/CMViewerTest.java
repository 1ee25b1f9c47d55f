/*
 * Shows the sample activity in the CM viewer and walks its tree through package tc, component type
 * session and module ibd to the session labels. It then checks out one session: the viewer keeps
 * showing it until the edited filter is on and shows it again when the filter is off. The checkout
 * is always undone, so other tests find the session not checked out.
 */
package com.branerix.fourglstudio.tests.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.fourglcm.core.model.IModel;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglcm.ui.views.CMViewer;

/** The CM viewer lists the components of a package's module from CM and hides the edited ones when asked. */
@Tag("ui")
class CMViewerTest {

    final Display display = PlatformUI.getWorkbench().getDisplay();

    /**
     * Finds a child by its IModel name and fails with the names that were present, so the tree
     * walk stops at the first missing level.
     */
    static Object child(ITreeContentProvider provider, Object[] elements, String name) {
        for (Object element : elements) {
            if (element instanceof IModel model && model.getName().equals(name)) {
                return element;
            }
        }
        throw new AssertionError(name + " not among " + List.of(elements));
    }

    /** Labels of the shown components of module ibd of component type session of package tc. */
    List<String> sessions(CMViewer viewer) throws Exception {
        return display.syncCall(() -> {
            TreeViewer tree = viewer.getViewer();
            ITreeContentProvider provider = (ITreeContentProvider) tree.getContentProvider();
            Object pkg = child(provider, provider.getElements(tree.getInput()), "tc");
            Object type = child(provider, provider.getChildren(pkg), "session");
            Object module = child(provider, provider.getChildren(type), "ibd");
            // Expanding the module one level creates tree items for its components, and those item
            // labels are read next.
            tree.expandToLevel(module, 1);
            // Only labels that start with "tcibd0" are kept, so the result holds the module's
            // sessions and nothing from other nodes.
            return UiTests.texts(tree.getTree().getItems()).stream().filter(t -> t.startsWith("tcibd0")).toList();
        });
    }

    @Test
    void listsComponentsAndHidesTheEditedOnes() throws Exception {
        IProject activity = UiTests.sampleActivity();
        CMViewer viewer = (CMViewer) display.syncCall(() -> UiTests.page().showView(CMViewer.ID));
        display.syncExec(() -> viewer.showProject(activity));
        List<String> shown = sessions(viewer);
        assertTrue(shown.stream().anyMatch(t -> t.startsWith("tcibd0101m000")), shown.toString());

        ICMComponent cm = CMFactory.createCMComponent(activity);
        IFile session = cm.copyToWorkspace("tcibd0101m000", "session");
        assertNotNull(session);
        // The checkout is what makes the session an edited component.
        cm.checkout(session);
        try {
            // A refresh is needed before the viewer shows the checkout.
            display.syncExec(viewer::refreshViewForProject);
            assertTrue(sessions(viewer).stream().anyMatch(t -> t.startsWith("tcibd0101m000")), "edited, still shown");
            display.syncExec(() -> viewer.enableEditedFilter(true));
            assertFalse(sessions(viewer).stream().anyMatch(t -> t.startsWith("tcibd0101m000")), "edited, hidden");
            display.syncExec(() -> viewer.enableEditedFilter(false));
            assertTrue(sessions(viewer).stream().anyMatch(t -> t.startsWith("tcibd0101m000")), "shown again");
        } finally {
            // Runs even when an assertion fails, so the session does not stay checked out for the
            // next tests.
            cm.uncheckout(session);
        }
    }
}
