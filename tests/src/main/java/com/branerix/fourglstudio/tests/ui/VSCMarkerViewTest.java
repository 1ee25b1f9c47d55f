/*
 * Checks out a session of the sample activity, appends a function nothing calls to its script,
 * puts the session on the runtime and runs the check, which lists a finding in the view. The
 * finding is then accepted and unaccepted through the view, and the check is rerun to see whether
 * the backend kept that state: after unaccept the row comes back, after accept it is gone. row and
 * marker both scan the view's table on the UI thread for the row whose message column matches
 * FINDING. The finally block releases the checkout even when an assertion fails.
 */
package com.branerix.fourglstudio.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.ui.views.VSCMarkerView;

/** The VSC view lists the finding of a check and accepts and unaccepts it on the backend. */
@Tag("ui")
class VSCMarkerViewTest {

    /**
     * The message the check gives for the function appended below, matched against table column 2.
     */
    static final String FINDING = "Function vsc.view.unused is not used";

    final Display display = PlatformUI.getWorkbench().getDisplay();

    /** The row of the finding in the view, as its column texts; null when not listed. */
    String[] row(VSCMarkerView view) throws Exception {
        // Table items can only be read on the UI thread, so the scan runs in syncCall and its
        // result is handed back to the test thread.
        return display.syncCall(() -> {
            for (TableItem item : view.getViewer().getTable().getItems()) {
                if (item.getText(2).equals(FINDING)) {
                    // Column 2 is left out because it is the message just matched, so the test
                    // compares component, line and accepted flag.
                    return new String[] { item.getText(0), item.getText(1), item.getText(3) };
                }
            }
            return null;
        });
    }

    /**
     * Same scan as row, but returns the marker kept as the item's data, which accept and unaccept
     * need; null when no row matches.
     */
    IMarker marker(VSCMarkerView view) throws Exception {
        return display.syncCall(() -> {
            for (TableItem item : view.getViewer().getTable().getItems()) {
                if (item.getText(2).equals(FINDING)) {
                    return (IMarker) item.getData();
                }
            }
            return null;
        });
    }

    @Test
    void aFindingIsAcceptedAndUnacceptedFromTheView() throws Exception {
        IProject activity = UiTests.sampleActivity();
        ICMComponent cm = CMFactory.createCMComponent(activity);
        // Copies component tcibd0101m000 of type session into the activity's project and returns
        // its file.
        IFile session = cm.copyToWorkspace("tcibd0101m000", "session");
        // Checked out before the script is edited; the finally block undoes this.
        cm.checkout(session);
        try {
            // The script lies in the session's folder under the session name with the .sessrc
            // extension.
            IFile script = session.getParent().getFile(new Path("tcibd0101m000.sessrc"));
            // The leading newline puts the function header on a line of its own after the existing
            // text.
            String text = new String(script.getContents(true).readAllBytes(), StandardCharsets.UTF_8)
                + "\nfunction vsc.view.unused()\n{\n}\n";
            script.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, false, null);
            IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(session);
            // Puts the edited session on the runtime so the check below sees the appended
            // function.
            runtime.putToBseRuntime(session);
            VSCMarkerView view = (VSCMarkerView) display.syncCall(() -> UiTests.page().showView(VSCMarkerView.ID));

            runtime.executeVSC(session, true);
            // lines() counts from 0, so adding 1 gives the line number the view shows; a script of
            // 10 lines without a final line break puts the header at index 10, giving "11".
            String line = String.valueOf(text.lines().toList().indexOf("function vsc.view.unused()") + 1);
            assertEquals("tcibd0101m000 " + line + " no", String.join(" ", row(view)));

            // The reason text goes with the acceptance, and the view's accepted column turns to
            // "yes".
            assertTrue(display.syncCall(() -> view.accept(marker(view), "Kept for the next release")).isOK());
            assertEquals("yes", row(view)[2]);
            assertTrue(display.syncCall(() -> view.unaccept(marker(view))).isOK());
            assertEquals("no", row(view)[2]);
            // Rerunning the check shows whether the backend still reports the finding after
            // unaccept.
            runtime.executeVSC(session, true);
            assertNotNull(row(view), "not accepted on the backend");

            assertTrue(display.syncCall(() -> view.accept(marker(view), "Kept for the next release")).isOK());
            runtime.executeVSC(session, true);
            // Once accepted on the backend, the rerun check no longer lists the finding, so no row
            // matches.
            assertNull(row(view), "accepted on the backend");
        } finally {
            cm.uncheckout(session);
        }
    }
}
