package com.branerix.fourglstudio.tests.connectivity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.erpln.jca.connectivity.JCAPlugin;
import com.branerix.erpln.jca.standin.StandInBackend;
import com.branerix.erpln.jca.standin.XmlUtil;
import com.branerix.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** A filter built on a request travels to the stand-in, which evaluates it against the rows' attribute values. */
class BdeFilterTest {

    /**
     * Each row is set up to fail a different clause: t2 is opened but a delivery, and t3 is
     * development but closed. t4 passes the status and type clauses, but no "rin", one character,
     * "e" occurs in its description.
     */
    static final String ROWS = "<Rows><Task><name>t1</name><taskStatus>created</taskStatus><typeOfTask>development</typeOfTask><description>Fix the printer</description></Task>"
        + "<Task><name>t2</name><taskStatus>opened</taskStatus><typeOfTask>delivery</typeOfTask><description>Print labels</description></Task>"
        + "<Task><name>t3</name><taskStatus>closed</taskStatus><typeOfTask>development</typeOfTask><description>Printing</description></Task>"
        + "<Task><name>t4</name><taskStatus>opened</taskStatus><typeOfTask>development</typeOfTask><description>Spring cleaning</description></Task></Rows>";

    @Test
    void andOrLikeSelectTheRightRows() throws Exception {
        // The handler re-parses ROWS on each call and builds the reply only from matching rows. A
        // null filter means the request carried none, so every name comes back.
        StandInBackend.get().register("JUnitTask", "List", request -> {
            StringBuilder names = new StringBuilder("<JUnitTask>");
            for (Element row : XmlUtil.children(XmlUtil.parse(ROWS).getDocumentElement(), "Task"))
                if (request.filter() == null || request.filter().matches(XmlUtil.lookup(row)))
                    names.append("<name>").append(XmlUtil.childText(row, "name")).append("</name>");
            return names.append("</JUnitTask>").toString();
        });
        RequestMessage list = new RequestMessage(JCAPlugin.getDefault(), "@<JUnitTask></JUnitTask>");
        list.setBdeManager(JCAPlugin.getDefault().getBdeManager("JUnitFilter"), null);
        BdeFilter filter = list.getBdeFilter();
        // (created or opened) and not delivery and description like "%rin_e%"
        BdeFilter.Expression active = filter.createLogicalOr(filter.createComparisonEqual("taskStatus", "created"),
            filter.createComparisonEqual("Task.taskStatus", "opened"));
        list.addFilter(filter.createLogicalAnd(active, filter.createComparisonNotEqual("typeOfTask", "delivery")));
        assertEquals("<JUnitTask><name>t1</name><name>t4</name></JUnitTask>", names(list));
        // The pattern uses % for any run and _ for one character. Among the four descriptions only
        // t1's "printer" has "rin", one character, "e". "Print labels" and "Printing" have a space
        // or "i" where the "e" should be.
        list.addFilter(filter.createComparisonLike("description", "%rin_e%"));
        assertEquals("<JUnitTask><name>t1</name></JUnitTask>", names(list));
    }

    private static String names(RequestMessage list) {
        // A fault fails the test with its own message instead of comparing an empty data area
        // against the expected names.
        ResponseMessage response = list.executeList("JUnitTask", "List");
        assertFalse(response.hasFault(), () -> response.getFaultStatus().getMessage());
        return response.getDataAreaContentsAsString();
    }
}
