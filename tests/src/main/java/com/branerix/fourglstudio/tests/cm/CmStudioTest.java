/*
 * Tests configuration management operations run from workspace projects. Each test gets an
 * ICMComponent for a project mapped to the CM team provider and works on seed components in the
 * workspace. It then checks the outcome in three places: the workspace files, the local registry,
 * and the files StandInBackend keeps in its data folder. The two activity projects are opened once
 * in openActivities and shared by all tests. They differ only in task name and label, so
 * itemReport can hold a check-out that orderCheck is then refused. Tests that check out through
 * itemReport undo it in a finally block, so later tests find the component free.
 */
package com.branerix.fourglstudio.tests.cm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.team.core.RepositoryProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.erpln.jca.standin.StandInBackend;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.CMProviderProxy;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;

/**
 * Configuration management through CMStudio on sample activities of project ORDERS (stand-in CM store, seed
 * components of package tc). Tagged ui: the first connection to a repository is opened on the display thread.
 */
@Tag("ui")
class CmStudioTest {

    /**
     * Activity that drives most tests; it is set up once for the whole class.
     */
    static IProject orderCheck;
    /**
     * Second activity, used only to hold check-outs that conflict with orderCheck's operations on
     * the same component.
     */
    static IProject itemReport;

    @BeforeAll
    static void openActivities() throws Exception {
        orderCheck = activity("CM ORDER_CHECK", "ORDER_CHECK", "6f1c2a52-8d1e-4c39-9a57-2b7e0c4d1a10");
        itemReport = activity("CM ITEM_REPORT", "ITEM_REPORT", "0b9e7d41-3f62-4e5a-8c1d-94a6f2e8b377");
    }

    /** A project with the properties opening the activity stores, mapped to the CM team provider. */
    static IProject activity(String projectName, String taskName, String label) throws Exception {
        // getProject returns a handle even when the project is absent, so create runs only when
        // the project is missing and a kept workspace reuses it.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        if (!project.exists()) project.create(null);
        project.open(null);
        // The activity's connection settings live in project-scoped preferences under this node;
        // aProjectThatIsNoActivityHasNoCMConnection shows that CM calls fail without them.
        IEclipsePreferences node = new ProjectScope(project).getNode("com.branerix.projectserver.ui");
        String[][] values = {{"projectName", "ORDERS"}, {"developmentEnvironment", "DEV"}, {"developmentTimeRepositoryAddress", "ORDERS_dev"},
            {"runTimeRepositoryAddress", "ORDERS_rt"}, {"softwareApplicationName", "erpapp"}, {"applicationBaseVRC", "B61"},
            {"taskName", taskName}, {"taskLabel", label}};
        for (String[] v : values) node.put(v[0], v[1]);
        // flush writes the values to the project's preference store before the provider is mapped
        // and the first CM call is made.
        node.flush();
        RepositoryProvider.map(project, CMProviderProxy.STUDIO_CMPROVIDER);
        // Confirms the mapping took effect, so a setup failure shows here rather than inside every
        // test.
        assertInstanceOf(CMProviderProxy.class, RepositoryProvider.getProvider(project));
        return project;
    }

    static String contents(IFile file) throws Exception {
        // Passing true to getContents reads the file even when the workspace is out of sync with
        // the file system; the bytes are decoded as UTF-8.
        try (var in = file.getContents(true)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String stored(String fileName) throws Exception {
        // Reads the copy of a component that the CM store keeps under components/tc in the backend
        // data folder, as opposed to the workspace copy.
        return Files.readString(new File(StandInBackend.get().getDataFolder(), "components/tc/" + fileName).toPath());
    }

    static IFile script(IFile componentFile, String extension) {
        // Replaces only the last extension: tcibddll0001.lib with "libsrc" gives
        // tcibddll0001.libsrc in the same folder.
        return componentFile.getParent().getFile(new org.eclipse.core.runtime.Path(componentFile.getName().replaceAll("\\.[^.]*$", "." + extension)));
    }

    @Test
    void gettingTwoComponentsPutsTheirFilesInTheWorkspace() throws Exception {
        ICMComponent cm = CMFactory.createCMComponent(orderCheck);
        IFile library = cm.copyToWorkspace("tcibddll0001", "library");
        IFile domain = cm.copyToWorkspace("tcyesno", "domain");

        // The workspace layout is tc/<type>/..., and a library sits one folder deeper, under ibd.
        assertEquals("tc/library/ibd/tcibddll0001.lib", library.getProjectRelativePath().toString());
        assertEquals("tc/domain/tcyesno.dom", domain.getProjectRelativePath().toString());
        assertTrue(library.exists() && domain.exists());
        assertTrue(contents(script(library, "libsrc")).contains("function extern long tcibd.dll0001.item.exists"));
        assertTrue(contents(domain).contains("<name>tcyesno</name>"));
        // After a get, the registry knows the file but does not mark it as checked out.
        assertTrue(CMFactory.createCMLocalRegistry(library).isPresent(library));
        assertFalse(CMFactory.createCMLocalRegistry(library).isCheckedout(library));
    }

    @Test
    void checkOutThenCheckInStoresTheChangedSourceAndClearsTheCheckOut() throws Exception {
        ICMComponent cm = CMFactory.createCMComponent(orderCheck);
        IFile function = cm.copyToWorkspace("tcibdinc0001", "function");
        // A component that has only been gotten arrives read-only in both its component file and
        // its script; check-out makes both writable.
        assertTrue(function.isReadOnly() && script(function, "funsrc").isReadOnly());
        cm.checkout(function);
        assertTrue(cm.isCheckedout(function));
        assertFalse(function.isReadOnly() || script(function, "funsrc").isReadOnly());

        IFile source = script(function, "funsrc");
        String changed = contents(source) + "#define ITEM.SEGMENTS\t2\n";
        // Forced write with no local history, done while the component is checked out.
        source.setContents(new ByteArrayInputStream(changed.getBytes(StandardCharsets.UTF_8)), true, false, null);
        cm.checkin(function, "Item segments");

        assertTrue(stored("tcibdinc0001.fun").contains("#define ITEM.SEGMENTS\t2"));
        // The check-in comment ends up as the documentation element of the stored component.
        assertTrue(stored("tcibdinc0001.fun").contains("<documentation>Item segments</documentation>"));
        assertFalse(cm.isCheckedout(function));
        // copyToMemory reads the store's version, so this checks the store's own record of the
        // check-out and not only the local registry.
        assertFalse(cm.copyToMemory("tcibdinc0001", "function").getVersion().isCheckedOut());
        assertTrue(contents(source).contains("#define ITEM.SEGMENTS\t2"));
    }

    @Test
    void undoCheckOutRestoresTheStoredVersion() throws Exception {
        ICMComponent cm = CMFactory.createCMComponent(orderCheck);
        IFile report = cm.copyToWorkspace("tcibd040101000", "report");
        IFile source = script(report, "rptdsrc");
        String original = contents(source);
        cm.checkout(report);
        source.setContents(new ByteArrayInputStream("|* emptied\n".getBytes(StandardCharsets.UTF_8)), true, false, null);
        // The emptied source is pushed to the store while the component is still checked out.
        // Undoing the check-out must then restore the workspace text and must not leave the
        // emptied text in the store.
        cm.copyToCMStore(report);

        cm.uncheckout(report);

        assertEquals(original, contents(source));
        assertFalse(cm.isCheckedout(report));
        assertFalse(stored("tcibd040101000.rpt").contains("emptied"));
    }

    @Test
    void browsingAPackageByNameRangeReturnsOnlyThoseComponents() {
        ICMComponent cm = CMFactory.createCMComponent(orderCheck);
        // The second argument works as a name prefix: "tcy" lists only tcyesno, "tci" lists only
        // tcitem, and "*" lists both in name order.
        assertEquals(List.of("tcyesno"), names(cm.getCMStore().listComponents(ComponentFileType.Domain, "tcy", 0)));
        assertEquals(List.of("tcitem"), names(cm.getCMStore().listComponents(ComponentFileType.Domain, "tci", 0)));
        assertEquals(List.of("tcitem", "tcyesno"), names(cm.getCMStore().listComponents(ComponentFileType.Domain, "*", 0)));
        assertEquals("Yes or No", cm.getCMStore().getComponentDescription(ComponentFileType.Domain, "tcyesno"));
    }

    static List<String> names(CMComponentProperties[] components) {
        List<String> names = new ArrayList<>();
        for (CMComponentProperties c : components) names.add(c.getName());
        return names;
    }

    @Test
    void aSecondCheckOutOfAComponentCheckedOutByAnotherActivityIsRefused() throws Exception {
        // itemReport checks out the menu first, so orderCheck's check-out must fail with a message
        // that names the holding activity.
        ICMComponent other = CMFactory.createCMComponent(itemReport);
        IFile othersMenu = other.copyToWorkspace("tcibd0000m000", "menu");
        other.checkout(othersMenu);
        try {
            ICMComponent cm = CMFactory.createCMComponent(orderCheck);
            IFile menu = cm.copyToWorkspace("tcibd0000m000", "menu");
            CoreException e = assertThrows(CoreException.class, () -> cm.checkout(menu));
            assertEquals("Component tcibd0000m000 of type menu is checked out by activity ITEM_REPORT", e.getStatus().getMessage());
            // A refused check-out leaves nothing recorded as checked out.
            assertFalse(cm.isCheckedout(menu));
        } finally {
            // Undone in finally, so a failed assertion does not leave the menu checked out for
            // later tests.
            other.uncheckout(othersMenu);
        }
    }

    @Test
    void deletingTheFileOfAComponentCreatedInTheActivityRemovesItFromCM() throws Exception {
        ICMComponent cm = CMFactory.createCMComponent(orderCheck);
        // A new component is created from the properties of an existing question under a fresh
        // name. Each delete test uses its own name (0097, 0098, 0099), so the tests do not collide
        // in the shared store.
        TDEProperties copy = cm.copyToMemory("tcibdq0001", "question");
        copy.name = "tcibdq0097";
        IFile created = cm.create(copy);
        assertEquals("tcibdq0097", cm.copyToMemory("tcibdq0097", "question").getName());

        // Deleting only the workspace file removes the component from CM, so copyToMemory throws
        // afterwards.
        created.delete(true, null);

        assertFalse(created.exists());
        assertThrows(CoreException.class, () -> cm.copyToMemory("tcibdq0097", "question"));
    }

    @Test
    void deletingTheFolderOfAComponentCreatedInTheActivityRemovesItFromCM() throws Exception {
        ICMComponent cm = CMFactory.createCMComponent(orderCheck);
        TDEProperties copy = cm.copyToMemory("tcibdq0001", "question");
        copy.name = "tcibdq0098";
        IFile created = cm.create(copy);

        // Deleting the folder that contains the file has the same effect as deleting the file.
        created.getParent().delete(true, null);

        assertFalse(created.exists());
        assertThrows(CoreException.class, () -> cm.copyToMemory("tcibdq0098", "question"));
    }

    @Test
    void deletingAnIndentedComponentFileOfTheActivityRemovesItFromCM() throws Exception {
        ICMComponent cm = CMFactory.createCMComponent(orderCheck);
        TDEProperties copy = cm.copyToMemory("tcibdq0001", "question");
        copy.name = "tcibdq0099";
        IFile created = cm.create(copy);
        // Adds a line break and indentation after the root tag, so the deletion must still
        // recognise the component when its text differs from the layout written by create.
        String indented = contents(created).replaceFirst("<DR_Question>", "<DR_Question>\n  ");
        created.setContents(new ByteArrayInputStream(indented.getBytes(StandardCharsets.UTF_8)), true, false, null);

        created.delete(true, null);

        assertFalse(created.exists());
        assertThrows(CoreException.class, () -> cm.copyToMemory("tcibdq0099", "question"));
    }

    @Test
    void deletingTheFileOfAComponentThatCMRefusesToRemoveFailsAndKeepsTheFile() throws Exception {
        ICMComponent other = CMFactory.createCMComponent(itemReport);
        IFile othersDomain = other.copyToWorkspace("tcitem", "domain");
        other.checkout(othersDomain);
        try {
            IFile domain = CMFactory.createCMComponent(orderCheck).copyToWorkspace("tcitem", "domain");
            // CM refuses the removal because another activity holds the check-out. The delete
            // fails, CM's message arrives as the first child of the status, and the file stays.
            CoreException e = assertThrows(CoreException.class, () -> domain.delete(true, null));
            assertEquals("Component tcitem of type domain is checked out by activity ITEM_REPORT", e.getStatus().getChildren()[0].getMessage());
            assertTrue(domain.exists());
        } finally {
            other.uncheckout(othersDomain);
        }
    }

    @Test
    void aProjectThatIsNoActivityHasNoCMConnection() throws Exception {
        // This project has neither the preferences nor the provider mapping; createCMComponent
        // still returns, and the failure appears on the first CM operation.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("CM no activity");
        if (!project.exists()) project.create(null);
        project.open(null);
        CoreException e = assertThrows(CoreException.class, () -> CMFactory.createCMComponent(project).copyToWorkspace("tcitem", "domain"));
        assertTrue(e.getStatus().getMessage().contains("project Properties not present"), e.getStatus().getMessage());
    }
}
