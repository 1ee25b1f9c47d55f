/*
 * Sets up one workspace project for all tests: it turns autobuild off, creates and opens the
 * project, writes its project-server preferences, maps it to the CM provider, gives it the 4GL
 * nature, checks out a session and keeps its script text. The tests share these static fields.
 * They change the script only through saveAndBuild and read the problem or VSC markers it leaves.
 * The tests that break the script save the original text again at their end, so the next test
 * starts from a script that builds. restoreAutoBuild puts back the workspace's autobuild setting.
 */
package com.branerix.fourglstudio.tests.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.team.core.RepositoryProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.erpln.jca.standin.StandInBackend;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.CMProviderProxy;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.fourglstudio.core.bseruntime.BseRuntime;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.bseruntime.VSCResult;
import com.branerix.fourglstudio.core.builders.BuildResult;
import com.branerix.fourglstudio.core.builders.IncrementalProjectBuilderBIC;
import com.branerix.fourglstudio.core.validation.ValidateDomain;
import com.branerix.fourglstudio.core.validation.ValidateTdeFactory;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.branerix.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.branerix.projectserver.ProjectProperties;

/**
 * Builder, source checks and runtime services on a sample activity project with the 4GL nature (activity
 * ORDER_CHECK of project ORDERS; session tcibd0101m000 checked out). Tagged ui: the first connection to a
 * repository is opened on the display thread. Autobuild is off, the tests build explicitly.
 */
@Tag("ui")
class RuntimeTest {

    /**
     * Task label written to the preferences below; it also names the folder runtime/LABEL under
     * the backend's data folder that the clean test expects the build to create and the clean to
     * remove.
     */
    static final String LABEL = "6f1c2a52-8d1e-4c39-9a57-2b7e0c4d1a10";

    /**
     * Set once in openActivity and shared by every test; no test replaces these objects.
     */
    static IProject project;
    static IFile session;
    static IFile script;
    /**
     * Script text as checked out; tests save it again to return the project to a state without
     * problems.
     */
    static String original;
    /**
     * Workspace autobuild setting found before the tests; restoreAutoBuild writes it back.
     */
    static boolean autoBuilding;

    @BeforeAll
    static void openActivity() throws Exception {
        // With autobuild off, setContents does not start a build on its own, so markers are read
        // only after the explicit project.build calls; the changed description takes effect only
        // through setDescription.
        IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
        autoBuilding = description.isAutoBuilding();
        description.setAutoBuilding(false);
        ResourcesPlugin.getWorkspace().setDescription(description);

        project = ResourcesPlugin.getWorkspace().getRoot().getProject("RT ORDER_CHECK");
        // Created only when missing, so a workspace kept from an earlier run reuses the project;
        // it is opened in either case.
        if (!project.exists()) project.create(null);
        project.open(null);
        // Project-scope node read back through ProjectProperties; flush persists the values, and
        // taskLabel ties the activity to LABEL.
        IEclipsePreferences node = new ProjectScope(project).getNode("com.branerix.projectserver.ui");
        String[][] values = {{"projectName", "ORDERS"}, {"developmentEnvironment", "DEV"}, {"developmentTimeRepositoryAddress", "ORDERS_dev"},
            {"runTimeRepositoryAddress", "ORDERS_rt"}, {"softwareApplicationName", "erpapp"}, {"applicationBaseVRC", "B61"},
            {"taskName", "ORDER_CHECK"}, {"taskLabel", LABEL}};
        for (String[] v : values) node.put(v[0], v[1]);
        node.flush();
        RepositoryProvider.map(project, CMProviderProxy.STUDIO_CMPROVIDER);
        IProjectDescription projectDescription = project.getDescription();
        // Replaces any other nature with the 4GL one only; configuring it must put the BIC builder
        // first in the build spec, which the next line asserts.
        projectDescription.setNatureIds(new String[] {IFourglstudioCoreConstants.FGL_STUDIO_NATURE_ID});
        project.setDescription(projectDescription, null);
        assertEquals(IncrementalProjectBuilderBIC.BUILDER_ID, project.getDescription().getBuildSpec()[0].getBuilderName());

        ICMComponent cm = CMFactory.createCMComponent(project);
        // Copies the session component from CM into the workspace and checks it out so its script
        // can be written; the script is the .sessrc file next to the component file.
        session = cm.copyToWorkspace("tcibd0101m000", "session");
        cm.checkout(session);
        script = session.getParent().getFile(new Path("tcibd0101m000.sessrc"));
        original = contents(script);
    }

    @AfterAll
    static void restoreAutoBuild() throws Exception {
        IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
        description.setAutoBuilding(autoBuilding);
        ResourcesPlugin.getWorkspace().setDescription(description);
    }

    /**
     * Reads the whole file as UTF-8; getContents(true) reads it even when the workspace is out of
     * sync with the file system, and try-with-resources closes the stream.
     */
    static String contents(IFile file) throws Exception {
        try (var in = file.getContents(true)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Saves the script as the component editor does (script, then the component with its save batch number), and builds. */
    static void saveAndBuild(String text) throws Exception {
        // force is true and keepHistory false, so the write succeeds even if the file changed on
        // disk and leaves no local history entry.
        script.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, false, null);
        TDEProperties tde = new TDEFactory().getTDEProperties(session);
        tde.initEditorSaveBatchNr();
        tde.save();
        // The only build that runs, because autobuild is off; it refreshes the markers that
        // problems() reads.
        project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
    }

    static IMarker[] problems() throws Exception {
        // Includes marker subtypes (true) on every resource of the project, so a count of 1 means
        // no other file has a problem.
        return project.findMarkers(BuildResult.PROBLEM_ID, true, IResource.DEPTH_INFINITE);
    }

    /** Line number (1-based) of the first line of the script that contains the text. */
    static int lineOf(String text, String part) {
        List<String> lines = text.lines().toList();
        // Returns the index plus 1 of the first matching line, e.g. "a\n\tb(\n" with part "\tb("
        // gives 2; a missing part throws, so a wrong script cannot match the -1 default of
        // getAttribute.
        for (int i = 0; i < lines.size(); i++) if (lines.get(i).contains(part)) return i + 1;
        throw new AssertionError(part + " not in the script");
    }

    @Test
    void savingAScriptWithAnErrorMarksItsLineAndTheFixRemovesTheMarker() throws Exception {
        // replace changes every occurrence, dropping the closing parenthesis of each
        // "\tcheck.item()" call.
        String broken = original.replace("\tcheck.item()", "\tcheck.item(");
        saveAndBuild(broken);
        IMarker[] markers = problems();
        assertEquals(1, markers.length);
        assertEquals(script, markers[0].getResource());
        // The -1 defaults make a marker without a line or severity attribute fail instead of
        // passing.
        assertEquals(lineOf(broken, "\tcheck.item("), markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
        assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));

        // Saving and building the original text must drop the marker again, so the builder clears
        // old markers on an incremental build.
        saveAndBuild(original);
        assertEquals(0, problems().length);
    }

    @Test
    void cleanRemovesAllProblemMarkersAndWhatWasBuiltForTheActivity() throws Exception {
        File built = new File(StandInBackend.get().getDataFolder(), "runtime/" + LABEL);
        saveAndBuild(original);
        // A build without errors leaves the activity's output folder behind.
        assertTrue(built.isDirectory());
        // Renaming the section keyword gives one problem whose message names the unknown keyword.
        saveAndBuild(original.replace("before.program:", "before.programme:"));
        assertEquals(1, problems().length);
        assertTrue(problems()[0].getAttribute(IMarker.MESSAGE, "").contains("before.programme"));

        // Clean must remove both the markers and the output folder; the rebuild on the next lines
        // restores both the script and the folder for the other tests.
        project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
        assertEquals(0, problems().length);
        assertFalse(built.exists());
        saveAndBuild(original);
    }

    @Test
    void aSourceCheckFindingIsAVscMarkerUntilItsWarningIsAccepted() throws Exception {
        IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(session);
        runtime.putToBseRuntime(session);
        // executeVSC returns false both here and after acceptance, so the markers, not the return
        // value, show the result.
        assertFalse(runtime.executeVSC(session, true));
        // Only the script's own VSC markers of that exact type (no subtypes, depth zero) are
        // counted.
        IMarker[] markers = script.findMarkers(VSCResult.VSC_MARKER_ID, false, IResource.DEPTH_ZERO);
        assertEquals(1, markers.length);
        assertEquals("Function count.items is not used", markers[0].getAttribute(IMarker.MESSAGE, ""));
        assertEquals(lineOf(original, "function long count.items()"), markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
        assertEquals(IMarker.SEVERITY_WARNING, markers[0].getAttribute(IMarker.SEVERITY, -1));

        // The warning id is read from the marker and is the key for accepting; after acceptance, a
        // new check must leave no VSC marker.
        assertTrue(runtime.acceptVSCMessage(markers[0].getAttribute(VSCResult.WARNING_ID, ""), "Kept for the next release").isOK());
        assertFalse(runtime.executeVSC(session, true));
        assertEquals(0, script.findMarkers(VSCResult.VSC_MARKER_ID, false, IResource.DEPTH_ZERO).length);
    }

    @Test
    void anAcceptReasonWithAnAmpersandIsAccepted() throws Exception {
        IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(session);
        assertTrue(runtime.acceptVSCMessage("ampersand", "Kept for R1 & R2").isOK());
        // Unaccepting the same id leaves the accepted list as before this test.
        assertTrue(runtime.unacceptVSCMessage("ampersand").isOK());
    }

    @Test
    void theBackendIsADevelopmentSystemWithoutDevelopmentLicence() throws Exception {
        // Properties come from the preferences written in openActivity.
        ProjectProperties properties = new ProjectProperties(project);
        assertTrue(BseRuntime.isDevSystem(properties));
        assertFalse(BseRuntime.hasDevLicense(properties));
    }

    @Test
    void aDisplayLengthLargerThanTheDomainLengthIsRefused() throws Exception {
        IFile domainFile = CMFactory.createCMComponent(project).copyToWorkspace("tcitem", "domain");
        DR_Domain domain = (DR_Domain) new TDEFactory().getTDEProperties(domainFile);
        ValidateDomain validation = (ValidateDomain) ValidateTdeFactory.createTdeValidation(domain);
        // The domain is copied from CM, not checked out; a fresh validation holds no
        // display-length problem.
        assertEquals(0, validation.getProblems(ProblemOrigin.DispLength).size());

        // The value set here is checked as the display length against the domain length 16; 20
        // gives one problem, which counts as an error.
        domain.setLength("20");
        validation.validateDisplayLength();
        assertEquals(1, validation.getProblems(ProblemOrigin.DispLength).size());
        assertEquals("Display length 20 is larger than the domain length 16",
            validation.getProblems(ProblemOrigin.DispLength).get(0).getProblemText());
        assertTrue(validation.hasErrors());

        // validateDisplayLength must run again after each change; 16, equal to the domain length,
        // is allowed.
        domain.setLength("16");
        validation.validateDisplayLength();
        assertFalse(validation.hasErrors());
    }
}
