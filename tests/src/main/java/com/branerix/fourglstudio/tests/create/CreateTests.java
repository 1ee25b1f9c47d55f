package com.branerix.fourglstudio.tests.create;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.team.core.RepositoryProvider;

import com.branerix.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.branerix.fourglcm.core.provider.CMProviderProxy;
import com.branerix.projectserver.ProjectProperties;

/** Helpers of the create tests: the sample activity and widget look-ups (widgets on the UI thread only). */
final class CreateTests {

    /** The workspace project of task ORDER_CHECK of project ORDERS of the stand-in. */
    static final String ACTIVITY = "CREATE ORDER_CHECK";

    private CreateTests() {
    }

    /**
     * The sample activity as opening it makes it: connection points ORDERS_dev and ORDERS_rt, properties loaded
     * from the project server, the 4GL nature and the CM team provider.
     */
    static IProject sampleActivity() throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(ACTIVITY);
        if (project.exists()) {
            return project;
        }
        for (String id : new String[] { "ORDERS_dev", "ORDERS_rt" }) {
            ConnectionPreferenceManager manager = new ConnectionPreferenceManager();
            if (manager.getConnectionPointProperties(id) == null) manager.create(id, id, new String[] { "BW" }, "0");
            ConnectionPointProperties properties = manager.getConnectionPointProperties(id);
            properties.setState(ConnectionPointProperties.STATE_VALID);
            manager.store(properties);
        }
        project.create(null);
        project.open(null);
        IEclipsePreferences node = new ProjectScope(project).getNode("com.branerix.projectserver.ui");
        node.put("developmentTimeRepositoryAddress", "ORDERS_dev");
        node.put("runTimeRepositoryAddress", "ORDERS_rt");
        node.flush();
        assertTrue(new ProjectProperties(project).reloadFromProjectServer("ORDERS", "ORDER_CHECK"), "activity loaded");
        IProjectDescription description = project.getDescription();
        description.setNatureIds(new String[] { "com.branerix.fourglstudio.core.fourglStudio" });
        project.setDescription(description, null);
        RepositoryProvider.map(project, CMProviderProxy.STUDIO_CMPROVIDER);
        return project;
    }

    /** The first button below a control whose text (without '&amp;') is the given one. */
    static Button button(Control control, String text) {
        if (control instanceof Button b && b.getText().replace("&", "").equals(text)) return b;
        if (control instanceof Composite c) {
            for (Control child : c.getChildren()) {
                Button found = button(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The n-th text field of a wizard page. */
    static Text text(IDialogPage page, int n) {
        return texts(page.getControl()).get(n);
    }

    private static java.util.List<Text> texts(Control control) {
        java.util.List<Text> found = new java.util.ArrayList<>();
        if (control instanceof Text t) found.add(t);
        if (control instanceof Composite c) for (Control child : c.getChildren()) found.addAll(texts(child));
        return found;
    }
}
