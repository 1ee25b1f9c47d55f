package com.branerix.fourglstudio.tests.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.branerix.erpln.jca.standin.StandInWebUI;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.CMProviderProxy;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.fourglstudio.core.debug.FourglSourceLocator;
import com.branerix.fourglstudio.core.debug.IDebugStatusHandler;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.core.debug.model.IFourglStackFrame;

/**
 * Runs and debugs session tcibd0101m000 of a sample activity on the backend stand-in, in the BW client
 * and in the stand-in Web UI (Attach). Its script: line 13 calls check.item(), whose statements are on
 * lines 19 to 21; line 14 is empty. The print session tcibd0501m000 opens report tcibd040101000 as a child process, whose
 * debug script (written by the build) has its statement line.count = line.count + 1 on line 13. Tagged ui:
 * connections are opened on the display thread.
 */
@Tag("ui")
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DebugSessionTest {

    static final String SESSION = "tcibd0101m000";
    /**
     * A frame of the session script is named with an "s" prefix before the session code, giving
     * "stcibd0101m000", as test 2 checks.
     */
    static final String SOURCE = "s" + SESSION;
    static final String PRINT_SESSION = "tcibd0501m000";
    static final String REPORT = "tcibd040101000";

    static IProject project;
    static IFile script;
    /**
     * Holds the workspace auto-build setting found at setup, so that restore can put it back.
     */
    static boolean autoBuilding;
    /**
     * Holds the handler the UI installed, which restore reinstates.
     */
    static IDebugStatusHandler uiStatusHandler;
    /** Debug UI preferences: switch perspective on launch and on suspend (set to never during the tests). */
    static final String[] SWITCHES = {"org.eclipse.debug.ui.switch_to_perspective", "org.eclipse.debug.ui.switch_perspective_on_suspend"};
    /**
     * Holds the original preference values, matched by index with SWITCHES.
     */
    static final String[] switches = new String[2];
    /**
     * Unbounded, so the debug listener never blocks while adding; await takes events off it on the
     * test thread.
     */
    static final BlockingQueue<DebugEvent> events = new LinkedBlockingQueue<>();
    /**
     * Queues each event of every event set in arrival order.
     */
    static final IDebugEventSetListener listener = set -> { for (DebugEvent e : set) events.add(e); };

    /**
     * Set by test 2 and used through test 5; test 8 replaces it with the target of the print
     * session.
     */
    static IFourglDebugTarget target;
    static FourglLineBreakpoint atCall;
    static FourglLineBreakpoint onEmptyLine;
    static FourglLineBreakpoint inReport;

    @BeforeAll
    static void openActivity() throws Exception {
        // Waits up to 200 × 100 ms = 20 s for the plugin's debug event listener, since launches
        // depend on it.
        for (int i = 0; i < 200 && !FourglstudioCorePlugin.getDefault().hasDebugEventsListener(); i++) Thread.sleep(100);
        assertTrue(FourglstudioCorePlugin.getDefault().hasDebugEventsListener(), "the debug event listener runs");
        uiStatusHandler = FourglstudioCorePlugin.getDefault().getDebugStatusHandler();
        // Answers without asking: go on despite unsaved files, and keep whatever port number is
        // offered.
        FourglstudioCorePlugin.getDefault().setDebugStatusHandler(new IDebugStatusHandler() {
            public boolean continueLaunchWithDirtyFiles() { return true; }
            public int changePortNumber(int portNumber) { return portNumber; }
        });
        // Each preference is saved before it is set to NEVER, so launches and suspends during the
        // tests leave the perspective alone.
        for (int i = 0; i < SWITCHES.length; i++) {
            switches[i] = DebugUITools.getPreferenceStore().getString(SWITCHES[i]);
            DebugUITools.getPreferenceStore().setValue(SWITCHES[i], MessageDialogWithToggle.NEVER);
        }
        IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
        autoBuilding = description.isAutoBuilding();
        // With auto-build off, only the explicit build in test 8 builds the project.
        description.setAutoBuilding(false);
        ResourcesPlugin.getWorkspace().setDescription(description);

        // The project is reused if an earlier run left it behind; create and open are no-ops for
        // parts that already exist.
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("DBG ORDER_CHECK");
        if (!project.exists()) project.create(null);
        project.open(null);
        IEclipsePreferences node = new ProjectScope(project).getNode("com.branerix.projectserver.ui");
        // Project-scoped settings under the project server UI node; the packages value is three
        // fields separated by tabs.
        String[][] values = {{"projectName", "ORDERS"}, {"developmentEnvironment", "DEV"}, {"developmentTimeRepositoryAddress", "ORDERS_dev"},
            {"runTimeRepositoryAddress", "ORDERS_rt"}, {"softwareApplicationName", "erpapp"}, {"applicationBaseVRC", "B61"},
            {"taskName", "ORDER_CHECK"}, {"taskLabel", "0d5e7c3a-4b1f-4e2a-9c6d-8a7b6c5d4e3f"}, {"packages", "tc\tTools\tyes"}};
        for (String[] v : values) node.put(v[0], v[1]);
        // flush stores the settings before the repository provider and the nature are attached,
        // which come next in that order.
        node.flush();
        RepositoryProvider.map(project, CMProviderProxy.STUDIO_CMPROVIDER);
        IProjectDescription projectDescription = project.getDescription();
        projectDescription.setNatureIds(new String[] {IFourglstudioCoreConstants.FGL_STUDIO_NATURE_ID});
        project.setDescription(projectDescription, null);
        // copyToWorkspace returns the session component's file, and the script is the .sessrc file
        // in the same folder.
        IFile session = CMFactory.createCMComponent(project).copyToWorkspace(SESSION, "session");
        script = session.getParent().getFile(new Path(SESSION + ".sessrc"));
        DebugPlugin.getDefault().addDebugEventListener(listener);
    }

    @AfterAll
    static void restore() throws Exception {
        // Teardown removes the listener first, so no further events are queued while the settings
        // are put back.
        DebugPlugin.getDefault().removeDebugEventListener(listener);
        removeBreakpoints();
        FourglstudioCorePlugin.getDefault().setDebugStatusHandler(uiStatusHandler);
        for (int i = 0; i < SWITCHES.length; i++) DebugUITools.getPreferenceStore().setValue(SWITCHES[i], switches[i]);
        IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
        description.setAutoBuilding(autoBuilding);
        ResourcesPlugin.getWorkspace().setDescription(description);
    }

    /**
     * Skips breakpoints never created (their test did not run) and those whose marker is already
     * gone (test 5 removes them); true also deletes the marker.
     */
    static void removeBreakpoints() throws Exception {
        for (IBreakpoint breakpoint : new IBreakpoint[] {atCall, onEmptyLine, inReport}) {
            if (breakpoint != null && breakpoint.getMarker().exists()) {
                DebugPlugin.getDefault().getBreakpointManager().removeBreakpoint(breakpoint, true);
            }
        }
    }

    static ILaunch launch(String mode, String launchMode, int attachPort) throws Exception {
        return launch(SESSION, mode, launchMode, attachPort);
    }

    /**
     * Each call builds a fresh, unsaved working copy named session plus mode, with component
     * number 812 not used as connection point; launchMode is BW or Attach, and attachPort is 0
     * when there is nothing to attach to.
     */
    static ILaunch launch(String session, String mode, String launchMode, int attachPort) throws Exception {
        ILaunchConfigurationWorkingCopy config = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType(IFourglstudioCoreConstants.LAUNCH_CONFIG_ID).newInstance(null, session + " " + mode);
        config.setAttribute(IFourglstudioCoreConstants.ATTR_TASK, project.getName());
        config.setAttribute(IFourglstudioCoreConstants.ATTR_SESSION, session);
        config.setAttribute(IFourglstudioCoreConstants.ATTR_COMPNR_AS_CONN_POINT, false);
        config.setAttribute(IFourglstudioCoreConstants.ATTR_COMPNR, "812");
        config.setAttribute(IFourglstudioCoreConstants.ATTR_LAUNCH_MODE, launchMode);
        config.setAttribute(IFourglstudioCoreConstants.ATTR_ATTACH_PORT, attachPort);
        // Clearing just before the launch means await only scans events from this launch onward.
        events.clear();
        return config.launch(mode, new NullProgressMonitor());
    }

    /** Waits for the next debug event of that kind from the source. */
    static DebugEvent await(Object source, int kind) throws Exception {
        // One absolute 20 s deadline: each poll waits only for the time left and returns null once
        // it is spent. Every event that does not match is taken off the queue and lost, so the
        // awaits of one test must follow the order in which the events arrive.
        long end = System.currentTimeMillis() + 20000;
        DebugEvent event;
        while ((event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (event.getSource() == source && event.getKind() == kind) return event;
        }
        // fail throws; the return only gives the method its value type.
        return fail("no event " + kind + " from " + source);
    }

    static IFourglStackFrame top() throws Exception {
        // Only the first thread of the target is used.
        return (IFourglStackFrame) target.getThreads()[0].getTopStackFrame();
    }

    @Test
    @Order(1)
    void aRunLaunchIsLaunchedAndTerminated() throws Exception {
        // A plain run in the BW client with no attach port; the first process of the launch is the
        // session.
        ILaunch launch = launch("run", "BW", 0);
        IFourglProcess process = (IFourglProcess) launch.getProcesses()[0];
        // The id is checked only after CREATE, because the process gets it when the launch is
        // reported.
        await(process, DebugEvent.CREATE);
        assertNotNull(process.getProcessID(), "ProcessLaunched gave the process its id");
        await(process, DebugEvent.TERMINATE);
        assertTrue(process.isTerminated());
        assertTrue(launch.isTerminated());
    }

    @Test
    @Order(2)
    void aDebugLaunchSuspendsAtTheBreakpointWithTheScriptAndItsVariables() throws Exception {
        atCall = new FourglLineBreakpoint(script, 13);
        onEmptyLine = new FourglLineBreakpoint(script, 14);
        DebugPlugin.getDefault().getBreakpointManager().addBreakpoints(new IBreakpoint[] {atCall, onEmptyLine});
        target = (IFourglDebugTarget) launch("debug", "BW", 0).getDebugTarget();
        DebugEvent suspend = await(target.getThreads()[0], DebugEvent.SUSPEND);
        // The detail tells a breakpoint stop apart from the end of a step.
        assertEquals(DebugEvent.BREAKPOINT, suspend.getDetail());
        IFourglStackFrame frame = top();
        assertEquals(13, frame.getLineNumber());
        assertEquals(SOURCE, frame.getName());
        assertEquals(script, new FourglSourceLocator().getSourceElement(frame));
        List<String> names = new ArrayList<>();
        for (IVariable variable : frame.getVariables()) names.add(variable.getName());
        assertEquals(List.of("item.f"), names);
        assertEquals("", frame.getVariables()[0].getValue().getValueString());
    }

    @Test
    @Order(3)
    void aBreakpointOnALineWithoutStatementIsInvalid() throws Exception {
        // The target reports the invalid breakpoint asynchronously, so this polls up to 100 × 100
        // ms = 10 s.
        for (int i = 0; i < 100 && !onEmptyLine.isInvalidatedInTarget(target); i++) Thread.sleep(100);
        assertTrue(onEmptyLine.isInvalidatedInTarget(target));
        assertTrue(!atCall.isInvalidatedInTarget(target));
    }

    @Test
    @Order(4)
    void stepOverMovesOneLine() throws Exception {
        top().stepInto();
        await(target.getThreads()[0], DebugEvent.SUSPEND);
        assertEquals(19, top().getLineNumber());
        assertEquals("check.item", top().getFunctionName());
        assertEquals(2, target.getThreads()[0].getStackFrames().length);
        top().stepOver();
        await(target.getThreads()[0], DebugEvent.SUSPEND);
        assertEquals(20, top().getLineNumber());
    }

    @Test
    @Order(5)
    void resumeRunsToTheEndAndTheTargetTerminates() throws Exception {
        target.resume();
        await(target, DebugEvent.TERMINATE);
        assertTrue(target.isTerminated());
        // The exit value can arrive after the TERMINATE event, so this polls up to 50 × 100 ms = 5
        // s.
        for (int i = 0; i < 50 && !target.hasExitValue(); i++) Thread.sleep(100);
        assertEquals("0", target.getExitValue(), "the script ran to its end");
        removeBreakpoints(); // a run launch with enabled breakpoints would ask to debug instead
    }

    @Test
    @Order(6)
    void anAttachLaunchRunsTheSessionInTheWebUI() throws Exception {
        // The port returned by StandInWebUI.start is used as the attach port of the launch.
        ILaunch launch = launch("run", "Attach", StandInWebUI.start(0));
        IFourglProcess process = (IFourglProcess) launch.getProcesses()[0];
        await(process, DebugEvent.CREATE);
        await(process, DebugEvent.TERMINATE);
        assertTrue(process.isTerminated());
    }

    @Test
    @Order(7)
    void aSessionTheRuntimeLacksIsLaunchedOnlyWhenThePromptSaysYes() throws Exception {
        // A session code the runtime lacks, configured without launch mode or attach port.
        ILaunchConfigurationWorkingCopy config = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType(IFourglstudioCoreConstants.LAUNCH_CONFIG_ID).newInstance(null, "Unknown session");
        config.setAttribute(IFourglstudioCoreConstants.ATTR_TASK, project.getName());
        config.setAttribute(IFourglstudioCoreConstants.ATTR_SESSION, "tcibd9999m000");
        config.setAttribute(IFourglstudioCoreConstants.ATTR_COMPNR_AS_CONN_POINT, false);
        config.setAttribute(IFourglstudioCoreConstants.ATTR_COMPNR, "812");
        // The answer is scheduled before the launch, which runs on this thread and waits on the
        // prompt while the UI thread answers it.
        answerPrompt(false);
        // Answering No ends the launch with no process.
        assertEquals(0, config.launch("run", new NullProgressMonitor()).getProcesses().length, "No stops the launch");
        answerPrompt(true);
        // Answering Yes lets the launch reach the backend, which refuses the unknown session with
        // a CoreException.
        CoreException e = assertThrows(CoreException.class, () -> config.launch("run", new NullProgressMonitor()));
        assertEquals("The session tcibd9999m000 does not exist", e.getStatus().getMessage(), "Yes goes on to the backend");
    }

    /** Once the runtime inconsistency prompt shows, presses Yes (its default button) or closes it. */
    static void answerPrompt(boolean yes) {
        // Reschedules itself every 100 ms on the UI thread until a shell whose data is a
        // MessageDialogWithToggle shows; it answers only that first one and keeps polling with no
        // limit until then.
        Display display = PlatformUI.getWorkbench().getDisplay();
        display.asyncExec(new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (shell.getData() instanceof MessageDialogWithToggle) {
                        if (yes) shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                        else shell.close();
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        });
    }

    @Test
    @Order(8)
    void aBreakpointInTheReportDebugScriptSuspendsInTheReportThePrintSessionOpens() throws Exception {
        // The print session and its report are copied in, and the explicit build, needed with
        // auto-build off, writes the report's debug script.
        CMFactory.createCMComponent(project).copyToWorkspace(PRINT_SESSION, "session");
        IFile report = CMFactory.createCMComponent(project).copyToWorkspace(REPORT, "report");
        project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        IFile debugScript = report.getParent().getFile(new Path(REPORT + ".rptddbg"));
        inReport = new FourglLineBreakpoint(debugScript, 13);
        DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(inReport);
        ILaunch launch = launch(PRINT_SESSION, "debug", "BW", 0);
        target = (IFourglDebugTarget) launch.getDebugTarget();
        // The report opened by the print session adds a second debug target to the same launch;
        // index 1 is taken to be that report, after the session at index 0.
        for (int i = 0; i < 200 && launch.getDebugTargets().length < 2; i++) Thread.sleep(100);
        IFourglDebugTarget reportTarget = (IFourglDebugTarget) launch.getDebugTargets()[1];
        await(reportTarget.getThreads()[0], DebugEvent.SUSPEND);
        IStackFrame frame = reportTarget.getThreads()[0].getTopStackFrame();
        // Comparing name and line as one list reports both in a single failure message.
        assertEquals(List.of("r" + REPORT, 13), List.of(frame.getName(), frame.getLineNumber()));
        assertEquals(debugScript, new FourglSourceLocator().getSourceElement(frame), "the report frame shows the debug script");
        assertEquals("line.count", frame.getVariables()[0].getName());
        // The increment has not run yet, so line.count still shows 0.
        assertEquals("0", frame.getVariables()[0].getValue().getValueString());
        frame.stepOver();
        // The report terminates before the session, so the awaits follow that order; the other way
        // round, the report's event would already have been dropped.
        await(reportTarget, DebugEvent.TERMINATE);
        await(target, DebugEvent.TERMINATE);
        for (int i = 0; i < 50 && !target.hasExitValue(); i++) Thread.sleep(100);
        assertEquals("0", target.getExitValue(), "the session ran on to its end");
    }

    @Test
    @Order(9)
    void anAttachLaunchTheWebUIRefusesLeavesNoRunningProcess() throws Exception {
        // The unknown session brings the runtime prompt up again, as in test 7, so Yes is queued
        // first to let the launch reach the web UI.
        answerPrompt(true);
        assertThrows(CoreException.class, () -> launch("tcibd9999m000", "run", "Attach", StandInWebUI.start(0)));
        ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
        // The refused launch is taken to be the last one registered, and its process must not be
        // left running.
        assertTrue(launches[launches.length - 1].getProcesses()[0].isTerminated());
    }

    @Test
    @Order(10)
    void aConfigurationThatNamesNoActivityIsRefusedAsAnUnknownProject() throws Exception {
        ILaunchConfigurationWorkingCopy config = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType(IFourglstudioCoreConstants.LAUNCH_CONFIG_ID).newInstance(null, "No activity");
        // An empty task name names no project, and the launch refuses it.
        config.setAttribute(IFourglstudioCoreConstants.ATTR_TASK, "");
        CoreException e = assertThrows(CoreException.class, () -> config.launch("run", new NullProgressMonitor()));
        assertEquals("The project of the launch configuration does not exist", e.getStatus().getMessage());
    }
}
