/*
 * Robolectric tests open live rooms the way the app does, through Navigator, and check them
 * against the test server and its room socket, RoomSocket. Each test starts from ApiServer.reset,
 * signs a user in, opens the started intent with AppRun.open or an ActivityController, and waits
 * with socketFrames so socket frames are handled before the assertions. Other users' actions are
 * made with post, a direct HTTP call carrying a uid cookie, so the open room sees them arrive from
 * the server. Tests that hold an ActivityController pause, stop and destroy the room at the end,
 * so its socket listeners answer no events of later tests.
 */
package com.lormedex.feizao.live;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.live.activities.LiveCameraStreamActivity;
import com.lormedex.feizao.live.activities.LiveMediaPlayerActivity;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveState;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stub.server.ApiServer;
import stub.server.RoomSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live player and the camera room, opened by Navigator as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * Set in setUp before every test and used to read started activities, the clipboard and
     * popups.
     */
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
        // Clears stored rooms, seats, gifts, applicants and follows, so the seat and queue changes
        // tests make do not carry over.
        ApiServer.reset();
        app = AppRun.app();
    }

    /** Lets the room socket's frames come in and the main looper run them. */
    static void socketFrames() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and two frames give the socket thread about half a second to
        // deliver, and run the looper after each sleep so frames that arrived are handled in
        // order.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            AppRun.frames(2);
        }
    }

    @Test
    public void aUserWatchesALiveRoomFromItsRid() throws Exception {
        // Puts user 1003 in seat index 1 of room 5002 before the room opens, so the seat tiles
        // built on entry include that user.
        ApiServer.store().roomState("5002").seats.get(1).uid = "1003";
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
        // member is non-null only once 1001 has joined the room's socket, which the socketFrames
        // wait allowed for.
        assertNotNull(RoomSocket.member("5002", "1001"));
        // the host above the camera seats (Carol's, empty ones to link on), the guests' strip under them
        assertNotNull(AppRun.find(room.findViewById(R.id.fl_camera_info), "Bob"));
        // The seated user shows both in the camera info tiles and in the strip below them.
        for (int container : new int[]{R.id.fl_camera_info, R.id.fl_camera_bottom}) {
            assertNotNull(AppRun.find(room.findViewById(container), "Carol"));
        }
        // An empty seat shows the apply-to-link text.
        assertNotNull(AppRun.find(room.findViewById(R.id.fl_camera_info), room.getString(R.string.live_multi_apply_link)));
        // Carol's tile opens the gift panel for her seat
        ((View) AppRun.find(room.findViewById(R.id.fl_camera_info), "Carol").getParent()).findViewById(R.id.roomVideoView).performClick();
        AppRun.frames(2);
        // gift_receiver formatted with 1 names seat 1 as the chosen receiver.
        assertEquals(room.getString(R.string.gift_receiver, 1), ((TextView) room.findViewById(R.id.btn_gift_receiver)).getText().toString());
        // a gift sent from there goes to her
        AppSettings.getInstance().setLogged(true);
        UserApiService.getInstance().fetchUserInfoConfig().subscribe();
        AppRun.tap(room, "Rose");
        room.findViewById(R.id.btn_send).performClick();
        socketFrames();
        // The stored gift goes to 1003, the seated user whose tile was tapped, not to the host.
        assertEquals("1003", ApiServer.store().roomState("5002").gifts.get(0).toUid);
    }

    /** Dave watches Bob's camera room, as the app opens the live player. */
    private Activity watchBob() throws Exception {
        // Callers change the room's stored state before calling this, since it opens the room and
        // waits for the socket before returning.
        AppRun.signIn("1004");
        Navigator.openLiveRoomByRid(app, "5002");
        Activity room = AppRun.open(shadowOf(app).getNextStartedActivity());
        socketFrames();
        return room;
    }

    @Test
    public void theGiftButtonOpensThePanelWithNoReceiverChosen() throws Exception {
        ApiServer.store().roomState("5002").seats.get(1).uid = "1003";
        Activity room = watchBob();
        // The plain gift button opens the panel with no receiver, so the first send below only
        // toasts choose_receiver_first.
        room.findViewById(R.id.playing_rl_gift).performClick();
        AppRun.frames(2);
        TextView receiver = room.findViewById(R.id.btn_gift_receiver);
        assertEquals(room.getString(R.string.choose_receiver_first), receiver.getText().toString());
        AppSettings.getInstance().setLogged(true);
        UserApiService.getInstance().fetchUserInfoConfig().subscribe();
        AppRun.tap(room, "Rose");
        room.findViewById(R.id.btn_send).performClick();
        AppRun.frames(2);
        assertEquals(room.getString(R.string.choose_receiver_first), ShadowToast.getTextOfLatestToast());
        // Carol's seat, picked from the receivers' popup, gets the gift
        receiver.performClick();
        AppRun.frames(2);
        // The receivers' popup labels seats with the same gift_receiver text, so tapping seat 1's
        // entry picks 1003.
        AppRun.tap(shadowOf(app).getLatestPopupWindow().getContentView(), room.getString(R.string.gift_receiver, 1));
        room.findViewById(R.id.btn_send).performClick();
        socketFrames();
        assertEquals("1003", ApiServer.store().roomState("5002").gifts.get(0).toUid);
    }

    @Test
    public void aViewerAsksTheHostToLink() throws Exception {
        // Granting camera and microphone first lets the link request go out without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity room = watchBob();
        room.findViewById(R.id.ll_i_want_link).performClick();
        socketFrames();
        // Dave waits in the host's queue
        assertEquals(room.getString(R.string.apply_success_tip), ShadowToast.getTextOfLatestToast());
        // The queue holds 1004 alone, so the request reached the server exactly once.
        assertEquals(Collections.singletonList("1004"), ApiServer.store().roomState("5002").applicants);
    }

    @Test
    public void theRoomsLinkIsCopiedWhenTheHostGoesOnAir() throws Exception {
        watchBob();
        // The host, 1002, asks for the live address by a direct post; the server tells the room
        // through the socket, and the watching app copies the address.
        post("1002", "/room/requestLiveAddress");
        socketFrames();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The copied link is the server's rtmp address for room 5002.
        assertEquals("rtmp://127.0.0.1/live/5002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The user uid's call of path for Bob's room, as that user's app makes it. */
    private static void post(String uid, String path) throws Exception {
        // The Cookie's uid is how the server knows the caller; the body always names room 5002,
        // whatever the path.
        Request request = new Request.Builder().url(Consts.BASE_URL_SERVER + path).header("Cookie", "uid=" + uid)
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), "rid=5002")).build();
        // execute runs the call synchronously, so the server has handled it before socketFrames
        // starts; close releases the response.
        new OkHttpClient().newCall(request).execute().close();
    }

    @Test
    public void aLineAViewerSendsShowsInTheHostsChatAndHisOwn() throws Exception {
        // Dave on air in his room 5004, Bob watching it
        AppRun.signIn("1004");
        // openCameraStream needs an activity to start from, so a bare activity is built; the
        // intent it starts is read back on the next line.
        Navigator.openCameraStream(Robolectric.buildActivity(Activity.class).setup().get(), "5004", true, 1);
        // Built through an ActivityController rather than AppRun.open, so the test can pause, stop
        // and destroy this room at the end.
        ActivityController<?> daves = Robolectric.buildActivity(LiveCameraStreamActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        socketFrames();
        // Both rooms live in the one app, so signing in as 1002 switches the session from the
        // host's room to the viewer's.
        AppRun.signIn("1002");
        AppSettings.getInstance().setLogged(true);
        Navigator.openLiveRoomByRid(app, "5004");
        ActivityController<?> bobs = Robolectric.buildActivity(LiveMediaPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        socketFrames();
        // Bob opens the chat input, writes a line and sends it
        Activity room = bobs.get();
        room.findViewById(R.id.live_chat).performClick();
        AppRun.frames(2);
        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("Hi Dave");
        room.findViewById(R.id.playing_btn_send_msg).performClick();
        socketFrames();
        for (ActivityController<?> shown : Arrays.asList(daves, bobs)) {
            // Each room's chat shows the line as sender name, full-width colon, text.
            assertNotNull(AppRun.find(shown.get().findViewById(R.id.fy_live_chat), "Bob：Hi Dave"));
            // the room leaves: it answers no events of the tests after
            shown.pause().stop().destroy();
        }
    }

    @Test
    public void aViewerFollowsTheHostFromTheRoom() throws Exception {
        // Bob, watching Dave's camera room 5004, taps the follow button by Dave's name
        AppRun.signIn("1002");
        AppSettings.getInstance().setLogged(true);
        Navigator.openLiveRoomByRid(app, "5004");
        ActivityController<?> bobs = Robolectric.buildActivity(LiveMediaPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        socketFrames();
        bobs.get().findViewById(R.id.iv_follow_host).performClick();
        socketFrames();
        // The server records a follow from 1002 to 1004.
        assertTrue(ApiServer.store().follows("1002", "1004"));
        // the room socket takes the follow's event with no error to show
        assertNull(ShadowToast.getTextOfLatestToast());
        bobs.pause().stop().destroy();
    }

    @Test
    public void anAnchorGoesLiveWithTheCamera() throws Exception {
        // 1001 is queued for a seat before the host's room opens, so the waiting count starts at
        // 1.
        ApiServer.store().roomState("5002").applicants.add("1001");
        AppRun.signIn("1002");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openCameraStream(from, "5002", true, 1);
        // openCameraStream finishes the activity it was started from.
        assertTrue(from.isFinishing());
        Activity room = AppRun.open(shadowOf(app).getNextStartedActivity());
        socketFrames();
        assertEquals(LiveCameraStreamActivity.class, room.getClass());
        List<String> shown = AppRun.texts(room);
        // the host's room: the queue for the seats (Alice waits), the host in the message server
        String waiting = room.getString(com.lormedex.feizao.R.string.wating_count, "1");
        assertTrue(shown.toString(), shown.contains(waiting));
        assertNotNull(AppRun.find(room.findViewById(R.id.fl_camera_info), "Bob"));
        assertNotNull(RoomSocket.member("5002", "1002"));
        // Dave asks for a seat too; Alice, first, gets hers: her tile shows, and goes when she
        // leaves the seat, while the count follows Dave, who still waits
        post("1004", "/socialRoom/applyChat");
        socketFrames();
        room.findViewById(R.id.ll_apply).performClick();
        AppRun.frames(20);
        // Agreeing in the queue dialog seats the first in line, 1001, leaving one waiting.
        AppRun.tapInDialog(room.getString(R.string.social_waiting_agree));
        socketFrames();
        assertNotNull(AppRun.find(room.findViewById(R.id.fl_camera_info), "Alice"));
        // With one seated and one still queued, the count again reads 1.
        assertTrue(AppRun.shows(room, waiting));
        // 1001 leaves the seat by posting closeConn as that user.
        post("1001", "/socialRoom/closeConn");
        socketFrames();
        assertNull(AppRun.find(room.findViewById(R.id.fl_camera_info), "Alice"));
        // The count still reads 1, for 1004, who still waits.
        assertTrue(AppRun.shows(room, waiting));
    }

    @Test
    public void onlyAnAnchorWithTheRightGoesLiveInTheirRoom() throws Exception {
        List<LiveState> states = new java.util.ArrayList<>();
        AppRun.signIn("1002");
        // The session switches between the two calls, so each fetch is made as a different user;
        // the assertions read the results by arrival order.
        LiveRoomApi.getInstance().fetchLiveState().subscribe(states::add);
        AppRun.signIn("1003");
        LiveRoomApi.getInstance().fetchLiveState().subscribe(states::add);
        AppRun.frames(2);
        // 1002 may go live, in room 5002; 1003 may not and comes back with a reason.
        assertEquals(LiveState.OK, states.get(0).canLive);
        assertEquals("5002", states.get(0).rid);
        assertEquals(LiveState.NOT_OK, states.get(1).canLive);
        assertNotNull(states.get(1).reason);
    }
}
