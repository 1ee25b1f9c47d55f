/*
 * Checks that once the workbench is up, the UI and core bundles are both active, the core has its
 * validator and debug status handler, and the debug event listener started by early startup
 * accepts a TCP connection. Because early startup runs later than the workbench, the test polls
 * for the listener before asserting, then connects to the local port configured for the connection
 * point named "Debug".
 */
package com.branerix.fourglstudio.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.branerix.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

/** The UI plug-in starts with the workbench; its early startup starts the core's debug event listener. */
@Tag("ui")
class UiPluginTest {

    @Test
    void uiPluginAndCoreAreActiveAndTheDebugEventListenerListens() throws Exception {
        for (String id : new String[] { "com.branerix.fourglstudio.ui", "com.branerix.fourglstudio.core" }) {
            Bundle bundle = Platform.getBundle(id);
            // A bundle that was never started, or failed to start, would report another state
            // here.
            assertEquals(Bundle.ACTIVE, bundle.getState(), id + " is active");
        }
        // A static image field that is still null means the plug-in's start did not create the
        // images.
        assertNotNull(FourglstudioUiPlugin.IMAGE_COMP_LAUNCH, "the images are created at start");
        assertNotNull(FourglstudioCorePlugin.getDefault().getFileModificationValidator(), "the validator is installed");
        assertNotNull(FourglstudioCorePlugin.getDefault().getDebugStatusHandler(), "the debug status handler is installed");

        // early startup runs in a job after the workbench window opened
        for (int i = 0; i < 100 && !FourglstudioCorePlugin.getDefault().hasDebugEventsListener(); i++) {
            // At most 100 waits of 100 ms, about 10 seconds; the loop stops early as soon as the
            // listener exists.
            Thread.sleep(100);
        }
        assertTrue(FourglstudioCorePlugin.getDefault().hasDebugEventsListener(), "the debug event listener is started");
        // A null error means starting the listener recorded no failure.
        assertNull(FourglstudioCorePlugin.getDefault().getDebugEventsListenerError());
        // parseInt throws when the configured port is not a number, which fails the test before
        // any connection attempt.
        int port = Integer.parseInt(new ConnectionPreferenceManager().getConnectionPointProperties("Debug").getLocalPort());
        try (Socket socket = new Socket()) {
            // connect throws when nothing listens within 5000 ms, so a missing listener fails
            // here.
            socket.connect(new InetSocketAddress("localhost", port), 5000);
            assertTrue(socket.isConnected(), "the listener accepts a connection on port " + port);
        }
    }
}
