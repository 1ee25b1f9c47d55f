/*
 * Finds the test classes among the bundle's entries, then runs them through the JUnit Platform
 * launcher in two phases that share one selector list and one report root. The headless phase runs
 * on the application thread. A display and workbench are created only when discovery shows
 * ui-tagged tests; the workbench's postStartup starts a thread that runs the ui phase and then
 * closes the workbench from the display thread. Each phase appends one summary to results, and
 * start totals them once the workbench has returned.
 */
package com.branerix.fourglstudio.tests;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.PostDiscoveryFilter;
import org.junit.platform.launcher.TagFilter;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.junit.platform.reporting.legacy.xml.LegacyXmlReportGeneratingListener;
import org.osgi.framework.FrameworkUtil;

/**
 * Application "com.branerix.fourglstudio.tests.runner": runs the JUnit 5 classes named *Test of this fragment inside the running Eclipse.
 * Tests not tagged "ui" run first, headless. Tests tagged "ui" then run on a separate thread after a workbench has
 * started (they use Display.syncExec/syncCall), and the workbench is closed. Args: [-reports DIR] for JUnit XML.
 * Prints each result, the failures with stack traces, then "N passed, N failed"; exit code 1 on any failure.
 */
public class TestRunner implements IApplication {
    /**
     * Synchronized because the ui phase adds its summary from the "ui-tests" thread; after both
     * phases it holds two summaries, headless first.
     */
    private final List<TestExecutionSummary> results = Collections.synchronizedList(new ArrayList<>());
    private final PrintWriter out = new PrintWriter(System.out, true);
    /**
     * Default report root, relative to the working directory; run writes each phase into a folder
     * below it named after the phase.
     */
    private Path reports = Path.of("test-reports");

    @Override
    public Object start(IApplicationContext context) throws Exception {
        String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
        // A "-reports" given as the last argument has no value and is ignored; when it is given
        // twice, the later one wins.
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("-reports")) reports = Path.of(args[i + 1]);
        ClassLoader loader = getClass().getClassLoader();   // the host's (com.branerix.fourglstudio.ui) loader: sees host + fragment
        Thread.currentThread().setContextClassLoader(loader); // JUnit finds its engines via ServiceLoader on the TCCL
        List<ClassSelector> tests = new ArrayList<>();      // classpath scanning can't read bundleentry: URLs -> list
        // Searches the bundle recursively from its root; findEntries gives null when nothing
        // matches, which the loop treats as an empty list.
        Enumeration<URL> found = FrameworkUtil.getBundle(getClass()).findEntries("/", "*Test.class", true);
        for (URL url : found == null ? List.<URL>of() : Collections.list(found)) {
            String path = url.getPath();
            // Names containing "$" are nested or anonymous classes and are skipped. The entry path
            // "/com/branerix/fourglstudio/tests/BundlesTest.class" loses its leading slash and the
            // six characters ".class", and its slashes become dots, giving
            // "com.branerix.fourglstudio.tests.BundlesTest".
            if (!path.contains("$")) tests.add(selectClass(loader.loadClass(path.substring(1, path.length() - 6).replace('/', '.'))));
        }
        run("headless", tests, TagFilter.excludeTags("ui"));
        boolean ui = LauncherFactory.create().discover(request(tests, TagFilter.includeTags("ui"))).containsTests();
        if (ui) {
            // createAndRunWorkbench runs the event loop on this thread and returns only when the
            // workbench closes.
            Display display = PlatformUI.createDisplay();
            int rc = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                @Override public String getInitialWindowPerspectiveId() { return "org.eclipse.ui.resourcePerspective"; }
                // postStartup runs on the display thread. The tests run on another thread because
                // they block in syncExec and syncCall, which would deadlock if run here. The
                // finally closes the workbench even when the phase throws, so the event loop
                // returns.
                @Override public void postStartup() {
                    new Thread(() -> {
                        try { run("ui", tests, TagFilter.includeTags("ui")); }
                        finally { display.asyncExec(() -> close(PlatformUI.getWorkbench())); }
                    }, "ui-tests").start();
                }
            });
            display.dispose();
            // Fewer than two summaries means the ui phase never added its own, for example when
            // the workbench ended before postStartup.
            if (results.size() < 2) out.println("UI tests did not run: the workbench returned " + rc);
        }
        // That case counts as one failure, so a run with 10 headless passes and no ui summary
        // still exits with 1.
        long passed = 0, failed = ui && results.size() < 2 ? 1 : 0;
        for (TestExecutionSummary s : results) {
            // Prints each failure with at most 40 stack trace lines; the total failure count
            // includes failed containers as well as failed tests.
            s.printFailuresTo(out, 40);
            passed += s.getTestsSucceededCount();
            failed += s.getTotalFailureCount();
        }
        ResourcesPlugin.getWorkspace().save(true, null); // as the IDE does on exit (else: "exit with unsaved changes")
        out.println(passed + " passed, " + failed + " failed");
        // Exit code 0 needs no failure and at least one pass, so a run that found no test classes
        // returns 1.
        return failed == 0 && passed > 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
    }

    private static void close(IWorkbench workbench) { // discard unsaved editors, else close() asks "Save changes?"
        for (IWorkbenchWindow window : workbench.getWorkbenchWindows())
            for (IWorkbenchPage page : window.getPages()) page.closeAllEditors(false);
        workbench.close();
    }

    /**
     * The discovery in start and the execution in run build the same request, so the check for ui
     * tests sees the same classes that the ui phase runs.
     */
    private LauncherDiscoveryRequest request(List<ClassSelector> tests, PostDiscoveryFilter filter) {
        return LauncherDiscoveryRequestBuilder.request().selectors(tests).filters(filter).build();
    }

    private void run(String phase, List<ClassSelector> tests, PostDiscoveryFilter filter) {
        // ServiceLoader reads the context class loader of the calling thread, so it is set again
        // on whichever thread runs this phase.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        SummaryGeneratingListener summary = new SummaryGeneratingListener();
        TestExecutionListener progress = new TestExecutionListener() {
            @Override public void executionFinished(TestIdentifier id, TestExecutionResult result) {
                // Reports every finished test, and any container such as a class that did not
                // succeed, as a line like "[headless] SUCCESSFUL com.x.FooTest#bar".
                if (id.isTest() || result.getStatus() != TestExecutionResult.Status.SUCCESSFUL) {
                    out.println("[" + phase + "] " + result.getStatus() + " " + id.getSource().map(s -> s instanceof MethodSource m
                        ? m.getClassName() + "#" + m.getMethodName() : s.toString()).orElse(id.getDisplayName()));
                }
            }
        };
        // A phase's XML reports go to its own folder, e.g. test-reports/headless.
        LauncherFactory.create().execute(request(tests, filter), summary, progress,
            new LegacyXmlReportGeneratingListener(reports.resolve(phase), out));
        results.add(summary.getSummary());
    }

    @Override
    public void stop() {
    }
}
