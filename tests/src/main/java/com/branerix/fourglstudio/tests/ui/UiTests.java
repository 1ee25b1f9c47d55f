package com.branerix.fourglstudio.tests.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.branerix.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.branerix.projectserver.ProjectProperties;

/** Helpers of the UI tests: the sample activity, connection points and widget look-ups (widgets on the UI thread only). */
final class UiTests {

    /** The workspace project of the sample activity: task ORDER_CHECK of project ORDERS of the stand-in's project server. */
    static final String ACTIVITY = "UI ORDER_CHECK";

    private UiTests() {
    }

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
    }

    /** A connection point with completed settings (state valid), created when missing. */
    static void validConnectionPoint(String id) throws Exception {
        ConnectionPreferenceManager manager = new ConnectionPreferenceManager();
        if (manager.getConnectionPointProperties(id) == null) {
            manager.create(id, id, new String[] { "BW" }, "0");
        }
        ConnectionPointProperties properties = manager.getConnectionPointProperties(id);
        properties.setState(ConnectionPointProperties.STATE_VALID);
        manager.store(properties);
    }

    /**
     * The workspace project of the sample activity, as opening it creates it: 4GL nature, connection points
     * ORDERS_dev and ORDERS_rt, the activity's properties loaded from the project server.
     */
    static IProject sampleActivity() throws Exception {
        validConnectionPoint("ORDERS_dev");
        validConnectionPoint("ORDERS_rt");
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(ACTIVITY);
        if (!project.exists()) {
            project.create(null);
        }
        project.open(null);
        if (project.hasNature("com.branerix.fourglstudio.core.fourglStudio")) {
            return project;
        }
        IEclipsePreferences node = new ProjectScope(project).getNode("com.branerix.projectserver.ui");
        node.put("developmentTimeRepositoryAddress", "ORDERS_dev");
        node.put("runTimeRepositoryAddress", "ORDERS_rt");
        node.flush();
        assertTrue(new ProjectProperties(project).reloadFromProjectServer("ORDERS", "ORDER_CHECK"), "activity loaded");
        IProjectDescription description = project.getDescription();
        description.setNatureIds(new String[] { "com.branerix.fourglstudio.core.fourglStudio" });
        project.setDescription(description, null);
        return project;
    }

    /** The texts of the tree items of a tree (all levels that were created). */
    static List<String> texts(TreeItem[] items) {
        List<String> texts = new ArrayList<>();
        for (TreeItem item : items) {
            texts.add(item.getText());
            texts.addAll(texts(item.getItems()));
        }
        return texts;
    }

    /** The first button below a control whose text (without '&amp;') is the given one. */
    static Button button(Control control, String text) {
        if (control instanceof Button b && b.getText().replace("&", "").equals(text)) {
            return b;
        }
        if (control instanceof Composite c) {
            for (Control child : c.getChildren()) {
                Button found = button(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks a button: selects it (radio and check buttons) and sends the selection event. */
    static void click(Button button) {
        if ((button.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) {
            button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
        }
        button.notifyListeners(SWT.Selection, null);
    }

    /** All controls of a type below a control. */
    static <T> List<T> all(Control control, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite c) {
            for (Control child : c.getChildren()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }
}
