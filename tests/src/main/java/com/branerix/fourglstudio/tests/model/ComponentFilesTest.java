/*
 * Runs the component model through a full round trip. A sample file is read from the bundle's seed
 * folder and copied into the "in" folder of a shared workspace project. TDEFactory parses it into
 * its model class, and createInWorkSpace writes it back into the project. createProject must run
 * before any test, because copyIn and every test use the static project. The parameterized test
 * compares the saved path and text with the seed. The other two tests change fields or the file on
 * disk and check that the reloaded model and its listeners follow.
 */
package com.branerix.fourglstudio.tests.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.branerix.projectserver.IModelChangedListener;

/**
 * The sample components of the stand-in's CM repository (seed/components/<package>/<name>.<extension> of the
 * com.branerix.erpln.jca bundle) read into their model classes and written back to the workspace.
 */
class ComponentFilesTest {

    /**
     * Shared by every test and set once in createProject, so the "in" folder and the saved
     * components stay in place from one test to the next within a run.
     */
    static IProject project;

    @BeforeAll
    static void createProject() throws Exception {
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("modeltest");
        // Reuses the project when an earlier run left it in the workspace; create leaves a new
        // project closed, so open is called in both cases before any folder or file is made in it.
        if (!project.exists()) project.create(null);
        project.open(null);
    }

    static String seed(String fileName) throws Exception {
        // Every sample comes from the tc package folder of the bundle and is decoded as UTF-8, so
        // the saved file and the expected text are read the same way when they are compared.
        try (InputStream in = Platform.getBundle("com.branerix.erpln.jca").getEntry("seed/components/tc/" + fileName).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The seed file copied to the folder "in" of the project. */
    static IFile copyIn(String fileName) throws Exception {
        IFolder in = project.getFolder("in");
        if (!in.exists()) in.create(true, true, null);
        IFile file = in.getFile(fileName);
        // IFile.create does not replace an existing file, so an earlier copy is deleted first, and
        // each test starts from the unchanged seed text.
        if (file.exists()) file.delete(true, null);
        file.create(new ByteArrayInputStream(seed(fileName).getBytes(StandardCharsets.UTF_8)), true, null);
        return file;
    }

    static String contents(IFile file) throws Exception {
        // Passing true to getContents reads the file even when the workspace's view of it is out
        // of sync with the disk.
        try (InputStream in = file.getContents(true)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @ParameterizedTest
    @CsvSource({"tcitem.dom, tc/domain/tcitem.dom", "tcyesno.dom, tc/domain/tcyesno.dom",
        "tcibd001.tbl, tc/table/ibd/tcibd001.tbl", "tcibd0101m000.ses, tc/session/ibd/tcibd0101m000.ses",
        "tcibddll0001.lib, tc/library/ibd/tcibddll0001.lib", "tcibdinc0001.fun, tc/function/ibd/tcibdinc0001.fun",
        "tcibd040101000.rpt, tc/report/ibd/tcibd040101000.rpt", "tcibd0000m000.mnu, tc/menu/ibd/tcibd0000m000.mnu",
        "tcibds0001.msg, tc/message/tcibds0001.msg", "tcibdq0001.qst, tc/question/tcibdq0001.qst",
        "tcibd001.item.lbl, tc/label/tcibd001.item.lbl", "tcibdreadme.add, tc/addFile/tcibdreadme.add"})
    void sampleLoadsIntoItsClassAndSavesBackToTheSameXml(String fileName, String workspacePath) throws Exception {
        IFile file = copyIn(fileName);
        TDEProperties tde = new TDEFactory().getTDEProperties(file);
        ComponentFileType type = ComponentFileType.getType(file);
        assertEquals(type.getItemBdeName(), tde.getClass().getSimpleName());
        assertEquals(type.getItemType(), tde.getType());
        // Only the last extension is cut, so "tcibd001.item.lbl" must give the name
        // "tcibd001.item".
        assertEquals(fileName.substring(0, fileName.lastIndexOf('.')), tde.getName());

        IFile saved = (IFile) tde.createInWorkSpace(project);
        // The saved location depends on the type: a table such as tcibd001.tbl lands in
        // tc/table/ibd. Messages, questions, labels and add files sit directly under their type
        // folder, with no module folder.
        assertEquals(workspacePath, saved.getProjectRelativePath().toString());
        // The whole text must match the seed exactly, so parsing and writing must keep every
        // element, attribute and bit of formatting of the sample.
        assertEquals(seed(fileName), contents(saved));
    }

    @Test
    void changedFieldsSurviveSaveAndReload() throws Exception {
        DR_Domain domain = (DR_Domain) new TDEFactory().getTDEProperties(copyIn("tcitem.dom"));
        domain.createInWorkSpace(project);
        domain.setDescription("Item Code");
        domain.getDatatype().setMaxLength("20");
        domain.save();
        // The model is read again from its own properties file, so the checked values come from
        // the saved XML and not from the object that was changed in memory.
        DR_Domain reloaded = (DR_Domain) new TDEFactory().getTDEProperties(domain.getTDEPropertiesFile().getFile());
        assertEquals("Item Code", reloaded.getDescription());
        assertEquals("20", reloaded.getDatatype().getMaxLength());

        DR_Controller session = (DR_Controller) new TDEFactory().getTDEProperties(copyIn("tcibd0101m000.ses"));
        session.createInWorkSpace(project);
        // Only the second form command is changed; after reloading, its question link and the
        // module script are checked too, so the save must not lose fields that were not touched.
        session.getFormCommands().get(1).setShortcut("2");
        session.save();
        session = (DR_Controller) new TDEFactory().getTDEProperties(session.getTDEPropertiesFile().getFile());
        assertEquals("2", session.getFormCommands().get(1).getShortcut());
        assertEquals("tcibdq0001", session.getFormCommands().get(1).getQuestion().getName());
        assertTrue(session.getDR_Module().getScriptCode().contains("function check.item()"));
    }

    @Test
    void fileChangedOnDiskIsReloadedAndListenersHearOfIt() throws Exception {
        DR_Domain domain = (DR_Domain) new TDEFactory().getTDEProperties(copyIn("tcyesno.dom"));
        IFile file = (IFile) domain.createInWorkSpace(project);
        List<String> heard = new ArrayList<>();
        IModelChangedListener listener = new IModelChangedListener() {
            public void modelChanged() { heard.add("changed"); }
            public void fileDeleted() { heard.add("deleted"); }
            public void modelInUse(boolean inUse) { }
        };
        domain.addModelChangedListener(listener);
        domain.setEditorListener(listener);
        domain.setLongLiving();
        try {
            Path path = file.getLocation().toFile().toPath();
            Files.writeString(path, contents(file).replace("Yes or No", "Yes/No"));
            // The timestamp is pushed 1000 ms past the one the workspace recorded, so refreshLocal
            // sees a change even if the write lands within the same timestamp tick.
            Files.setLastModifiedTime(path, FileTime.fromMillis(file.getLocalTimeStamp() + 1000));
            file.refreshLocal(IResource.DEPTH_ZERO, null);
            assertEquals("Yes/No", domain.getDescription());
            // The listener is registered twice, as model listener and as editor listener, and the
            // test expects exactly two change notices from the one refresh.
            assertEquals(List.of("changed", "changed"), heard);
            file.delete(true, null);
            assertEquals("deleted", heard.get(heard.size() - 1));
        } finally {
            // dispose runs in finally, so it happens even when an assertion above fails.
            domain.dispose();
        }
    }
}
