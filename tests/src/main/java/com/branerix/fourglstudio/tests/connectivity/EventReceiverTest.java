/*
 * Starts an EventReceiver on the Debug connection point's local port and writes two events over a
 * plain socket. It checks that they reach the callback in order as separate strings. The callback
 * adds to a blocking queue, so the test thread waits for each event with a timed poll rather than
 * sleeping.
 */
package com.branerix.fourglstudio.tests.connectivity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.branerix.erpln.jca.connectivity.event.EventReceiver;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;

import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Events written to the Debug connection point's local port reach the listener, one per line, in order. */
class EventReceiverTest {

    @Test
    void eventSentToTheDebugPortReachesTheListener() throws Exception {
        ConnectionPointProperties debug = new ConnectionPreferenceManager().getConnectionPointProperties("Debug");
        assertNotNull(debug, "the Debug connection point exists by default");
        // The port is kept as a string in the preferences; parseInt throws if it is not numeric.
        int port = Integer.parseInt(debug.getLocalPort());
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        EventReceiver receiver = new EventReceiver(port, received::add);
        receiver.start();
        try (Socket socket = new Socket("localhost", port)) {
            OutputStream out = socket.getOutputStream();
            // Both events go out in one write with an empty line between them. The expectations
            // require the receiver to split on newlines, skip the empty line and drop the
            // terminators.
            out.write("<Event type=\"ProcessLaunched\"><sessionID>7</sessionID></Event>\n\n<Event type=\"ProcessTerminate\"/>\n".getBytes(UTF_8));
            out.flush();
            // poll returns null after ten seconds without an event, so a lost event fails the
            // comparison instead of hanging the test.
            assertEquals("<Event type=\"ProcessLaunched\"><sessionID>7</sessionID></Event>", received.poll(10, TimeUnit.SECONDS));
            assertEquals("<Event type=\"ProcessTerminate\"/>", received.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally releases the receiver and its port even when an assertion fails.
            receiver.stop();
        }
    }
}
