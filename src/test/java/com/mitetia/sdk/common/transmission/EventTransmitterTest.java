/*
 * Tests EventTransmitter against a local EventLoggingServer started on a free port, pointing the
 * sender at it through the FORESEE_EVENT_LOGGING_URL system property. It covers a full round trip
 * through EventDispatcher, sends that fail with a 404 or a refused connection, and the pending
 * flag returned by scheduleTransmit, also with SERVICE_NAME set. Sends run on other threads, so
 * the tests poll with await before asserting; tearDown clears both properties.
 */
package com.mitetia.sdk.common.transmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.events.EventDispatcher;
import com.mitetia.sdk.common.events.model.DiagnosticEvent;
import com.mitetia.sdk.common.persistence.SqlEventPersister;
import com.mitetia.stubs.EventLoggingServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EventTransmitterTest {
    private static final String URL_KEY = "FORESEE_EVENT_LOGGING_URL";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SqlEventPersister store = new SqlEventPersister(context);

    @After
    public void tearDown() {
        System.clearProperty("SERVICE_NAME");
        System.clearProperty(URL_KEY);
    }

    private static DiagnosticEvent diagnostic() {
        return new DiagnosticEvent(DiagnosticEvent.DiagnosticType.DatabaseOverflow);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 300 ms apart, so it gives up after about 30 seconds without
        // failing; the assertion that follows decides the result.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(300);
        }
    }

    @Test
    public void loggedEventsReachTheServerAndLeaveTheStore() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server address.
        HttpServer server = EventLoggingServer.start(0);
        System.setProperty(URL_KEY, "http://localhost:" + server.getAddress().getPort() + "/events");
        try {
            EventDispatcher.init(context);
            EventDispatcher.logEvent(diagnostic());
            EventDispatcher.logEvent(diagnostic());
            // Both events are stored right after logEvent, before the scheduled send has run.
            assertEquals(2, store.loadAllEvents().size());

            // Waits until the server's 200 has led to the batch being removed from the store.
            await(() -> store.loadAllEvents().isEmpty());
            assertEquals(List.of(), store.loadAllEvents());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedSendsKeepTheEvents() throws Exception {
        HttpServer server = EventLoggingServer.start(0);
        int closedPort;
        // Binding port 0 and closing the socket yields a port that is then most likely unused, so
        // connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        EventDispatcher.init(context);
        // Events are saved directly rather than through logEvent, so no scheduled send competes
        // with the explicit sends below.
        store.saveEvent(diagnostic());
        store.saveEvent(diagnostic());
        try {
            // a path the server does not serve answers 404; a port nobody listens on refuses
            for (String url : List.of("http://localhost:" + server.getAddress().getPort() + "/nowhere",
                    "http://localhost:" + closedPort + "/events")) {
                System.setProperty(URL_KEY, url);
                // Each pass uses a new transmitter and the URL set just before it.
                new EventTransmitter().transmitToLoggingUrl(store.loadEvents(context));
            }
            // Waits for two failure messages in the events log, one per URL.
            await(() -> ShadowLog.getLogsForTag(LogTags.EVENTS).stream()
                    .filter(log -> log.msg.startsWith("Payload transmission failed")).count() == 2);
        } finally {
            server.stop(0);
        }
        // Neither failure removed anything, so both events remain.
        assertEquals(2, store.loadAllEvents().size());
    }

    @Test
    public void scheduleTransmitSaysWhetherASendWasPending() {
        EventTransmitter transmitter = new EventTransmitter();
        // The first call schedules a send and returns false; the second finds it pending and
        // returns true.
        assertFalse(transmitter.scheduleTransmit(context, store));
        assertTrue(transmitter.scheduleTransmit(context, store));

        // With SERVICE_NAME set, a new transmitter returns false and keeps no send pending.
        System.setProperty("SERVICE_NAME", "service");
        EventTransmitter service = new EventTransmitter();
        assertFalse(service.scheduleTransmit(context, store));
        assertFalse(service.isSendPending());
    }
}
