package com.gj.basemodule.websocket.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.gj.basemodule.model.Result;
import com.lormedex.social.AppRun;

import org.java_websocket.WebSocket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.PushSocket;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat-match push socket, a public API nothing in the app starts: GPushManager binds
 * GPushService, whose PushController connects to the server's push socket with the session, beats
 * its heart, hands the server's events to the message center and reconnects when the socket ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSocketTest {

    /**
     * Holds the port the push server bound; start(0) lets the system choose a free one.
     */
    private static int port;

    @BeforeClass
    public static void server() throws Exception {
        // AppRun's server comes up before the push server, and stopServer shuts them down in the
        // reverse order.
        AppRun.server();
        port = PushSocket.start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        PushSocket.shutdown();
        AppRun.stopServer();
    }

    /** Lets the main looper and the socket's threads run until the condition holds (10 s at most). */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each round, so if it already holds, await returns at once
        // without running a frame. Each round runs one frame, then sleeps 100 ms.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppRun.frames(1);
            Thread.sleep(100);
        }
        // The condition is checked once more, so that it still counts if it became true during the
        // last round.
        return condition.getAsBoolean();
    }

    @Test
    public void theSocketConnectsBeatsDeliversAndReconnects() throws Exception {
        Application app = AppRun.app();
        AppRun.signIn("1001");
        // the system binds the service
        IBinder binder = Robolectric.buildService(GPushService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPushService.class), binder);
        List<MessageEvent> matches = new ArrayList<>();
        // Collects every MessageCenter event named EVENT_CHAT_MATCH.
        MessageCenter.getInstance().register(PushEventNames.EVENT_CHAT_MATCH, matches::add);

        GPushManager.getInstance().bindService(app);
        // One frame lets the bind callback run before connect is called.
        AppRun.frames(1);
        GPushManager.getInstance().connect("127.0.0.1", String.valueOf(port));
        PushSocket server = PushSocket.get();
        // Both sides must agree: the server sees uid 1001 open and the manager reports that it is
        // connected.
        assertTrue(await(() -> server.isOpen("1001") && GPushManager.getInstance().isConnected()));
        // the heartbeat starts with the socket
        assertTrue(await(() -> server.heartbeatsOf("1001") >= 1));

        // push returns whether the server found an open socket for the uid.
        assertTrue(server.push("1001", "{\"cmd\":\"onChatMatch\",\"errno\":\"0\"}"));
        assertTrue(await(() -> !matches.isEmpty()));
        // The event's data is a Result whose cmd equals the cmd in the pushed JSON.
        assertEquals("onChatMatch", ((Result) matches.get(0).data).cmd);

        // the server goes away: the controller connects again
        server.drop("1001");
        // opensOf counts connections per uid, so 2 means exactly one reconnect after the first
        // open.
        assertTrue(await(() -> server.opensOf("1001") == 2 && server.isOpen("1001")));
        // Disconnecting ends the session, so it does not keep reconnecting during the next test.
        GPushManager.getInstance().disconnect();
    }

    @Test
    public void aConnectionLostWithoutACloseFrameIsMadeAgain() throws Exception {
        // a new process: an earlier test's controller, with its pending reconnect, is gone
        ReflectionHelpers.setStaticField(PushController.class, "instance", null);
        Application app = AppRun.app();
        AppRun.signIn("1002");
        IBinder binder = Robolectric.buildService(GPushService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPushService.class), binder);
        GPushManager.getInstance().bindService(app);
        AppRun.frames(1);
        GPushManager.getInstance().connect("127.0.0.1", String.valueOf(port));
        PushSocket server = PushSocket.get();
        assertTrue(await(() -> server.isOpen("1002") && GPushManager.getInstance().isConnected()));
        // The open count is taken before the drop, so the later check counts only new connections,
        // whatever earlier tests left behind.
        int opens = server.opensOf("1002");

        // the network drops the connection: no close frame, the socket's stream just ends
        for (WebSocket socket : server.getConnections()) {
            if ("1002".equals(socket.getAttachment())) {
                // 1006 is the WebSocket status for abnormal closure; closeConnection ends the
                // connection without sending a close frame.
                socket.closeConnection(1006, "lost");
            }
        }
        // the client sees the loss and connects again
        assertTrue(await(() -> !GPushManager.getInstance().isConnected()));
        assertTrue(await(() -> server.opensOf("1002") > opens && server.isOpen("1002")
                && GPushManager.getInstance().isConnected()));
        GPushManager.getInstance().disconnect();
    }
}
