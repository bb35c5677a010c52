/*
 * Starts the real CashServerService under Robolectric and connects a ConnectionMonitorHandler to
 * its message port on 127.0.0.1. An OrderpoMessageHandler passes each message's what into a queue.
 * connect() prods the monitor until what 1 arrives. One test then sends an order over HTTP and
 * waits for the broadcast; the other destroys and recreates the service and connects again. The
 * server field is replaced on restart, so tearDown destroys the latest service.
 */
package com.elnolin.embed.message.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.cash.CashServerService;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.RemoteCall;
import com.elnolin.embed.service.config.CashConfig;
import com.elnolin.embed.service.orderpo.OrderpoMessageHandler;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A tablet connected to the cash server's message port gets the server's changes in its
 * ListenerRegister, and connects again after the connection drops.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastClientTest {

    /**
     * A blocking queue lets the test wait for each what with a timeout instead of polling a plain
     * list.
     */
    private final BlockingQueue<Integer> received = new LinkedBlockingQueue<Integer>();
    private ServiceController<CashServerService> server;
    private ConnectionMonitorHandler monitor;

    @Before
    public void setUp() {
        server = Robolectric.buildService(CashServerService.class).create();
        ListenerRegister register = new ListenerRegister();
        register.registListener(m -> received.add(m.what));
        monitor = new ConnectionMonitorHandler("127.0.0.1", CashConfig.MESSAGE_PORT, new OrderpoMessageHandler(register),
                RuntimeEnvironment.getApplication(), new FileLog(null));
    }

    @After
    public void tearDown() {
        server.destroy();
    }

    /** Sends the monitor's what=11 as a tablet's timer would; on connect the client hands on what=1. */
    private void connect() throws InterruptedException {
        Integer what = null;
        // This makes up to ten rounds, each waiting at most 500 ms for a what, so about five
        // seconds in all.
        for (int i = 0; i < 10 && what == null; i++) {
            monitor.sendEmptyMessage(11);
            // Idling the main looper delivers the queued message 11 to the monitor, which is a
            // main-thread handler.
            shadowOf(Looper.getMainLooper()).idle();
            what = received.poll(500, TimeUnit.MILLISECONDS);
        }
        // A what other than 1 also ends the loop, but it fails here.
        assertEquals(Integer.valueOf(1), what);
        assertTrue(monitor.isConnected());
    }

    @Test
    public void orderSentWith2101ReachesConnectedClientAndServerOrderCache() throws Exception {
        connect();
        ObjectMapper objectMapper = new ObjectMapper();
        Platform tablet = new Platform();
        tablet.setServerIp("127.0.0.1");
        RemoteCall call = new RemoteCall(tablet, objectMapper);
        // The order list is empty before the send, so finding the new id in it later shows that
        // the list was refreshed.
        assertEquals("[]", call.callParamsByGet("1001"));

        String result = call.callParamsByPost("2101", new Param("offlineDeviceId", "1"), new Param("orderId", null),
                new Param("seatId", "seat1"), new Param("menuTimeId", null), new Param("peopleCount", 2),
                new Param("isWait", false), new Param("isPrint", false), new Param("memo", null),
                new Param("instances", new Instance[0]), new Param("opUserId", "u1"));
        // The new order's id is read from order.id in the JSON reply to 2101.
        String orderId = objectMapper.readTree(result).path("order").path("id").asText();

        // order (1) and seat (5) changes reach the tablet's listener
        Set<Integer> whats = new HashSet<Integer>();
        Integer what;
        // one line carries both; their order in it is not fixed
        while (!(whats.contains(1) && whats.contains(5)) && (what = received.poll(5, TimeUnit.SECONDS)) != null) {
            whats.add(what);
        }
        assertTrue(whats.toString(), whats.contains(1) && whats.contains(5));
        // the server's own listener dropped its cached order list
        assertTrue(call.callParamsByGet("1001").contains(orderId));
    }

    @Test
    public void droppedConnectionIsMadeAgain() throws Exception {
        connect();
        server.destroy();
        // Waits at most 50 × 100 ms = 5 seconds for the monitor to see that the connection closed.
        for (int i = 0; i < 50 && monitor.isConnected(); i++) {
            Thread.sleep(100);
        }
        assertFalse(monitor.isConnected());

        // A new service binds the same port; connect() then shows that the same monitor connects
        // again.
        server = Robolectric.buildService(CashServerService.class).create();
        connect();
    }
}
