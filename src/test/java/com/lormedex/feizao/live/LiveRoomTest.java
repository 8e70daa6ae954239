package com.lormedex.feizao.live;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.live.activities.LiveCameraStreamActivity;
import com.lormedex.feizao.live.activities.LiveMediaPlayerActivity;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveState;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.ApiServer;
import stub.server.RoomSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live player and the camera room, opened by Navigator as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
    }

    /** Lets the room socket's frames come in and the main looper run them. */
    static void socketFrames() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            AppRun.frames(2);
        }
    }

    @Test
    public void aUserWatchesALiveRoomFromItsRid() throws Exception {
        AppRun.signIn("1001");
        Navigator.openLiveRoomByRid(app, "5002");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity room = AppRun.open(intent);
        socketFrames();
        assertEquals(LiveMediaPlayerActivity.class, room.getClass());
        List<String> shown = AppRun.texts(room);
        // the room's host and notice from the server, and the user in its message server
        assertTrue(shown.toString(), shown.contains("Bob"));
        assertTrue(shown.toString(), shown.contains("Be nice in Bob's room"));
        assertNotNull(RoomSocket.member("5002", "1001"));
    }

    @Test
    public void anAnchorGoesLiveWithTheCamera() throws Exception {
        AppRun.signIn("1002");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openCameraStream(from, "5002", true, 1);
        assertTrue(from.isFinishing());
        Activity room = AppRun.open(shadowOf(app).getNextStartedActivity());
        socketFrames();
        assertEquals(LiveCameraStreamActivity.class, room.getClass());
        List<String> shown = AppRun.texts(room);
        // the host's room: the queue for the seats, the host in the message server
        assertTrue(shown.toString(), shown.contains(room.getString(com.lormedex.feizao.R.string.wating_count, "0")));
        assertNotNull(RoomSocket.member("5002", "1002"));
    }

    @Test
    public void onlyAnAnchorWithTheRightGoesLiveInTheirRoom() throws Exception {
        List<LiveState> states = new java.util.ArrayList<>();
        AppRun.signIn("1002");
        LiveRoomApi.getInstance().fetchLiveState().subscribe(states::add);
        AppRun.signIn("1003");
        LiveRoomApi.getInstance().fetchLiveState().subscribe(states::add);
        AppRun.frames(2);
        assertEquals(LiveState.OK, states.get(0).canLive);
        assertEquals("5002", states.get(0).rid);
        assertEquals(LiveState.NOT_OK, states.get(1).canLive);
        assertNotNull(states.get(1).reason);
    }
}
