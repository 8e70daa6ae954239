package com.lormedex.social.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lormedex.feizao.activities.CalMainActivity;
import com.gj.basemodule.settings.AppSettings;
import com.lormedex.social.AppRun;
import com.lormedex.social.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stub.server.ApiServer;
import stub.server.RoomSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a social room as an audience member, from a room card on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomAudienceTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    private Application app;
    private ActivityController<SocialRoomActivity> roomScreen;

    @Before
    public void signIn() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
        AppRun.signIn("1001");
        AppSettings.getInstance().setLogged(true);
    }

    /** Frames until the condition holds: the room socket answers on its own threads. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppRun.frames(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Activity enterBobsRoom() throws Exception {
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.frames(20);
        AppRun.tap(main, "Bob's room");
        roomScreen = Robolectric.buildActivity(SocialRoomActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        until(() -> RoomSocket.member("5002", "1001") != null);
        AppRun.frames(5);
        return roomScreen.get();
    }

    /** A second member of the room, joined as the app joins: its frames are kept. */
    static class Member extends WebSocketListener {
        final List<String> frames = new CopyOnWriteArrayList<>();
        final WebSocket socket;

        Member(String rid, String uid) {
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url("ws://127.0.0.1:" + RoomSocket.port() + "/room?rid=" + rid + "&uid=" + uid).build(), this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(text);
        }

        boolean got(String text) {
            return frames.stream().anyMatch(frame -> frame.contains(text));
        }
    }

    @Test
    public void enterShowsTheRoomAndLeaveGoesOut() throws Exception {
        Activity room = enterBobsRoom();
        until(() -> AppRun.shows(room, "欢迎来到Bob's room"));
        List<String> shown = AppRun.texts(room);
        AppRun.png(room, "social-room");
        // the notice, the online count, the welcome line of the chat
        assertTrue(shown.toString(), shown.contains("Be nice in Bob's room"));
        assertTrue(shown.toString(), shown.contains("36"));

        room.findViewById(R.id.ivExit).performClick();
        AppRun.frames(5);
        assertTrue(room.isFinishing());
        roomScreen.pause().stop().destroy();
        until(() -> RoomSocket.member("5002", "1001") == null);
    }

    @Test
    public void aChatMessageReachesEveryMember() throws Exception {
        Member bob = new Member("5002", "1002");
        Activity room = enterBobsRoom();
        room.findViewById(R.id.ivChat).performClick();
        AppRun.frames(2);
        EditText input = room.findViewById(R.id.etInput);
        room.findViewById(R.id.btnSend).performClick();
        input.setText("hello Bob");
        room.findViewById(R.id.btnSend).performClick();
        until(() -> bob.got("hello Bob"));
        until(() -> AppRun.shows(room, "Alice：hello Bob"));
        // the empty send before went nowhere; the room keeps the message for who comes later
        assertEquals(1, ApiServer.store().roomState("5002").chat.size());
        bob.socket.close(1000, "");
    }

    @Test
    public void aGiftToTheHostIsPaidAndShownToTheRoom() throws Exception {
        Member bob = new Member("5002", "1002");
        Activity room = enterBobsRoom();
        room.findViewById(R.id.ivGift).performClick();
        AppRun.frames(5);
        AppRun.texts(room);
        AppRun.tap(room, "Rose");
        AppRun.tap(room, "全麦");
        room.findViewById(R.id.btn_send).performClick();
        until(() -> bob.got("onSendGift"));
        assertEquals(490, ApiServer.store().users.get("1001").coin);
        bob.socket.close(1000, "");
    }
}
