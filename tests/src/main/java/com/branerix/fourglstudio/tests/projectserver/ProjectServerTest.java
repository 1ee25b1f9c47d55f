/*
 * Drives project-server activities through the project server UI classes and reads each answer as
 * a DOM. ListSoftwareProject lists tasks that match a BdeFilter, and MaintainSoftwareTask creates
 * or deletes a task from a request template. setActivityStatus changes a task's status and raises
 * its version. ProjectProperties reads a project's settings from its project preferences and can
 * reload them from the server. The helpers check each ResponseMessage for a fault before reading
 * it, so a server error shows its message instead of a failed comparison.
 */
package com.branerix.fourglstudio.tests.projectserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ERPPackage;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.ProjectserverPlugin;
import com.branerix.projectserver.ui.internal.ListSoftwareProject;
import com.branerix.projectserver.ui.internal.MaintainSoftwareTask;
import com.branerix.projectserver.ui.internal.SoftwareTask;

/**
 * Activities of the stand-in's project server (seed projectserver.xml: project ORDERS, current user dev01).
 */
class ProjectServerTest {

    /** Task elements of the answer, each as "taskName:taskStatus:taskVersionID". */
    static List<String> tasks(ResponseMessage response) {
        // The message is passed as a supplier, so getFaultStatus is only called when the answer
        // really has a fault.
        assertFalse(response.hasFault(), () -> response.getFaultStatus().getMessage());
        List<String> tasks = new ArrayList<>();
        // getElementsByTagName searches the whole data area, so the list holds the tasks in
        // document order; an answer with no tasks gives an empty list.
        NodeList list = response.getResponseMessageDataAreaAsDocument().getElementsByTagName("SoftwareTask");
        for (int i = 0; i < list.getLength(); i++) {
            Element task = (Element) list.item(i);
            tasks.add(text(task, "taskName") + ":" + text(task, "taskStatus") + ":" + text(task, "taskVersionID"));
        }
        return tasks;
    }

    static String text(Element parent, String name) {
        // Takes the first matching descendant; if the tag is missing, item(0) is null and the call
        // ends in a NullPointerException, not an empty string.
        return parent.getElementsByTagName(name).item(0).getTextContent();
    }

    static List<String> listTask(String taskName) {
        ListSoftwareProject list = new ListSoftwareProject();
        list.addSelection("Project.*");
        // The filter is an exact match on the task name, so the result shows whether that one task
        // exists and in which status and version.
        list.addFilter(list.getBdeFilter().createComparisonEqual("taskName", taskName));
        return tasks(list.execute());
    }

    static void createTask(String taskName) {
        // The template name selects the request form, and the action type set next must agree with
        // it.
        MaintainSoftwareTask task = new MaintainSoftwareTask("CreateSoftwareTask.xml");
        task.setTaskActionType("create");
        task.setProjectName("ORDERS");
        task.setTaskName(taskName);
        task.setTaskDescription("Test task");
        task.setTypeOfTask("development");
        task.setTaskRequirementID("REQ-101");
        task.setAssignedTo(ProjectserverPlugin.getCurrentUser());
        // Fields the test does not care about are still set, as empty strings, before the request
        // is sent.
        task.setTaskDocumentation("");
        task.setTaskStatus("created");
        task.setTaskVersionID("");
        task.setTaskSolutionCode("");
        task.setAssignee(ProjectserverPlugin.getCurrentUser(), "createOrChange");
        task.setAssignee("", "");
        task.setActivityRelation("", "", "", "");
        ResponseMessage response = task.execute();
        assertFalse(response.hasFault(), () -> response.getFaultStatus().getMessage());
    }

    static void deleteTask(String taskName) {
        MaintainSoftwareTask task = new MaintainSoftwareTask("DeleteSoftwareTask.xml");
        task.setTaskActionType("delete");
        task.setProjectName("ORDERS");
        task.setTaskName(taskName);
        ResponseMessage response = task.execute();
        assertFalse(response.hasFault(), () -> response.getFaultStatus().getMessage());
    }

    static String responseText(ResponseMessage response, String name) {
        assertFalse(response.hasFault(), () -> response.getFaultStatus().getMessage());
        // Reads from the contents of the data area, unlike tasks, and takes the first element with
        // the given tag.
        Document doc = response.getDataAreaContentsAsDocument();
        return doc.getElementsByTagName(name).item(0).getTextContent();
    }

    @Test
    void theOpenTaskWizardsFilterListsTheActiveDevelopmentTasksOfTheCurrentUser() {
        // The filter below selects by the current user, so the expected task list holds only while
        // the user is dev01.
        assertEquals("dev01", ProjectserverPlugin.getCurrentUser());
        // the filter of TaskOpenPageInit.addProjectName
        ListSoftwareProject list = new ListSoftwareProject();
        list.addSelection("Project.*");
        BdeFilter filter = list.getBdeFilter();
        // The combined filter is ((status created OR opened) AND type not delivery) AND assignee
        // equals the current user. Tasks failing any part are left out, and only ITEM_CODE and
        // ORDER_CHECK remain.
        BdeFilter.Expression active = filter.createLogicalOr(filter.createComparisonEqual("taskStatus", "created"),
            filter.createComparisonEqual("taskStatus", "opened"));
        BdeFilter.Expression development = filter.createLogicalAnd(active, filter.createComparisonNotEqual("typeOfTask", "delivery"));
        list.addFilter(filter.createLogicalAnd(development, filter.createComparisonEqual("assigneeName", ProjectserverPlugin.getCurrentUser())));
        ResponseMessage response = list.execute();

        List<String> names = new ArrayList<>();
        for (String task : tasks(response)) names.add(task.split(":")[0]);
        assertEquals(List.of("ITEM_CODE", "ORDER_CHECK"), names);
        // The project element comes back in the same answer as the tasks, so one request gives
        // both the task list and the project's settings.
        Element project = (Element) response.getResponseMessageDataAreaAsDocument().getElementsByTagName("SoftwareProject").item(0);
        assertEquals("ORDERS", text(project, "projectName"));
        assertEquals("DEV", text(project, "developmentEnvironment"));
    }

    @Test
    void setActivityStatusChangesTheStoredStatusAndVersion() {
        // Trace: the new task starts at version 1. Opening with version 1 gives version 2 and a
        // label; closing with version 2 gives version 3 and keeps the same label. Each status
        // change raises the version by one.
        createTask("PS_STATUS");
        try {
            assertEquals(List.of("PS_STATUS:created:1"), listTask("PS_STATUS"));
            ResponseMessage result = ProjectserverPlugin.getDefault().setActivityStatus("ORDERS", "PS_STATUS", "1", "opened");
            assertEquals("2", responseText(result, "taskVersionID"));
            String label = responseText(result, "labelUUID");
            assertFalse(label.isEmpty());
            assertEquals(List.of("PS_STATUS:opened:2"), listTask("PS_STATUS"));

            result = ProjectserverPlugin.getDefault().setActivityStatus("ORDERS", "PS_STATUS", "2", "closed");
            assertEquals("3", responseText(result, "taskVersionID"));
            assertEquals(label, responseText(result, "labelUUID"));
            assertEquals(List.of("PS_STATUS:closed:3"), listTask("PS_STATUS"));
        } finally {
            // Deleting in finally keeps PS_STATUS out of the server data even when an assertion
            // fails, so the next run can create it again.
            deleteTask("PS_STATUS");
        }
    }

    @Test
    void aCreatedTaskIsListedAndDeleted() {
        createTask("PS_NEW_001");
        assertEquals(List.of("PS_NEW_001:created:1"), listTask("PS_NEW_001"));
        ListSoftwareProject list = new ListSoftwareProject();
        list.addSelection("Project.*");
        BdeFilter filter = list.getBdeFilter();
        // A second filter that also needs assignee dev01 shows that createTask assigned the task
        // to the current user.
        list.addFilter(filter.createLogicalAnd(filter.createComparisonEqual("taskName", "PS_NEW_001"),
            filter.createComparisonEqual("assigneeName", "dev01")));
        assertEquals(1, tasks(list.execute()).size());

        deleteTask("PS_NEW_001");
        assertEquals(List.of(), listTask("PS_NEW_001"));
    }

    @Test
    void projectPropertiesReadBackAndReloadFromTheProjectServer() throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("ORDER_CHECK [ORDERS]");
        if (!project.exists()) project.create(null);
        project.open(null);
        // what opening the activity stores (TaskOpenNewWizard.storeProjectProperties), with an outdated description
        IEclipsePreferences node = new ProjectScope(project).getNode("com.branerix.projectserver.ui");
        String[][] values = {{"projectName", "ORDERS"}, {"projectDescription", "Rework"}, {"projectRequirementID", "REQ-100"},
            {"developmentEnvironment", "DEV"}, {"runTimeRepositoryAddress", "ORDERS_rt"},
            {"developmentTimeRepositoryAddress", "ORDERS_dev"}, {"projectVersionID", "3"}, {"isPartialEndAllowed", "yes"},
            {"isSharingActivitiesAllowed", "yes"}, {"integrationWithPMC", "no"}, {"softwareApplicationName", "erpapp"},
            {"taskRequirementID", "REQ-102"}, {"taskName", "ORDER_CHECK"}, {"taskDescription", "old description"},
            {"typeOfTask", "development"}, {"taskLabel", "6f1c2a52-8d1e-4c39-9a57-2b7e0c4d1a10"}, {"taskAssignedTo", "dev01"},
            {"taskDocumentation", ""}, {"taskVersionID", "4"}, {"taskSolutionCode", "SOL-7"}, {"taskStatus", "opened"}};
        for (String[] v : values) node.put(v[0], v[1]);
        node.flush();

        ProjectProperties properties = new ProjectProperties(project);
        assertEquals("ORDERS", properties.getProjectName());
        assertEquals("ORDER_CHECK", properties.getTaskName());
        assertEquals("old description", properties.getTaskDescription());
        assertEquals("ORDERS_dev", properties.getDevelopmentTimeRepositoryAddress());
        // The stored code "development" comes back as the display text "Development".
        assertEquals("Development", properties.getTypeOfTaskString());
        assertTrue(properties.isPartialEndAllowed());
        // The activity ID is a node whose text is the stored taskLabel.
        assertEquals("6f1c2a52-8d1e-4c39-9a57-2b7e0c4d1a10", properties.getActivityID().getTextContent());

        // a change on the project server, then the reload
        ResponseMessage result = ProjectserverPlugin.getDefault().setActivityStatus("ORDERS", "ORDER_CHECK", properties.getTaskVersionID(), "opened");
        String version = responseText(result, "taskVersionID");
        assertNotEquals("4", version);
        assertTrue(properties.reloadFromProjectServer());
        assertFalse(properties.hasProjectServerConnectionProblems());

        // A fresh ProjectProperties shows that the reload wrote the values to the preferences, not
        // just into the old object. The description now comes from the server, and values never
        // stored here appear: base VRC, localization, permissions and packages.
        ProjectProperties reloaded = new ProjectProperties(project);
        assertEquals(version, reloaded.getTaskVersionID());
        assertEquals("Order intake checks the item", reloaded.getTaskDescription());
        assertEquals("B61", reloaded.getApplicationBaseVRC());
        assertEquals("nl", reloaded.getDefaultLocalization());
        assertTrue(reloaded.hasFullPermission("dev01"));
        assertFalse(reloaded.hasFullPermission("peter"));
        List<String> packages = new ArrayList<>();
        for (ERPPackage p : reloaded.getPackages()) packages.add(p.getPackageName() + ":" + p.getIsActive());
        assertEquals(List.of("tc:yes", "td:yes", "tf:no"), packages);
        assertTrue(reloaded.packageExistsInSoftwareApplication("td"));
        List<String> tasks = new ArrayList<>();
        for (SoftwareTask t : reloaded.getTasks()) tasks.add(t.getSoftwareTaskName());
        // containsAll is used instead of equals, because other tests may add tasks to ORDERS; the
        // supplier prints the actual list on failure.
        assertTrue(tasks.containsAll(List.of("ITEM_CODE", "ORDER_CHECK", "ITEM_REPORT", "DELIVER_R1")), tasks::toString);

        // An unknown task gives false while the connection-problem flag stays off, so a missing
        // task is told apart from an unreachable server.
        assertFalse(reloaded.reloadFromProjectServer("ORDERS", "NO_SUCH_TASK"));
        assertFalse(reloaded.hasProjectServerConnectionProblems());
    }
}
