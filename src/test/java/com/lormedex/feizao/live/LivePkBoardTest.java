/*
 * Checks the PK contribution board of Bob's live room as Alice watches it, with a fixed screen so
 * the layout checks are repeatable. Alice enters room 5002, then Bob and Dave start a PK through
 * form POSTs sent in their own sessions. Carol connects to the room socket and gives Bob a gift,
 * then sends a chat line. The until helper polls with sleeps and looper frames while the socket
 * thread delivers messages, and find searches the board's list for Carol. The checks cover the
 * enemy name on the PK panel, the chat line's place below the seats, and Carol on Bob's side of
 * the board.
 */
package com.lormedex.feizao.live;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gj.basemodule.common.Consts;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.social.AppRun;
import com.lormedex.social.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stub.server.ApiServer;
import stub.server.RoomSocket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PK contribution board of the live room, opened from its PK panel while its host is in a PK. */
@RunWith(RobolectricTestRunner.class)
public class LivePkBoardTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    /** A POST to the server in uid's session, as that user's app sends it. */
    private static void post(String uid, String path, String form) throws Exception {
        // The session is only the uid cookie, so the request acts as that user without a login.
        Request request = new Request.Builder().url(Consts.BASE_URL_SERVER + path).header("Cookie", "uid=" + uid)
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form)).build();
        // The call runs synchronously; try-with-resources closes the response once the body has
        // been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            // Any answer without errno 0 fails the test here, showing the body.
            assertTrue(body, body.contains("\"errno\":0"));
        }
    }

    /** Waits until the condition holds, letting the socket's frames come in and the looper run them. */
    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 polls of 20 ms, about two seconds; each sleep lets the socket thread
        // deliver, and each frame lets the main looper run what arrived.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppRun.frames(1);
        }
        // Checked again after the loop, so a condition that never held fails the test instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theBoardShowsWhoGaveForTheHostInThePk() throws Exception {
        ApiServer.reset();
        Application app = AppRun.app();
        AppRun.signIn("1001");
        Navigator.openLiveRoomByRid(app, "5002");
        Activity room = AppRun.open(shadowOf(app).getNextStartedActivity());
        // The PK messages are sent only once Alice is a member of the room socket, so her room
        // receives them.
        until(() -> RoomSocket.member("5002", "1001") != null);

        // Bob asks Dave for a PK and Dave accepts: the room shows the PK panel
        post("1002", "/pk/invitePk", "mid=1004");
        // Type 1 is sent as Dave's answer to the invite; the panel then shows Dave as the enemy.
        post("1004", "/pk/dealInvite", "type=1");
        until(() -> "Dave".contentEquals(((TextView) room.findViewById(R.id.tvNicknameEnemy)).getText()));

        // Carol gives Bob a rose in his room; the board shows her on Bob's side
        ApiServer.store().users.get("1003").coin = 100;
        WebSocket carol = new OkHttpClient().newWebSocket(new Request.Builder()
                .url("ws://127.0.0.1:" + RoomSocket.port() + "/room?rid=5002&uid=1003").build(), new WebSocketListener() { });
        carol.send("{\"cmd\":\"sendGift\",\"rid\":\"5002\",\"giftId\":\"11\",\"num\":1,\"toUid\":\"1002\",\"pos\":0}");
        // Waits until the server has recorded the gift, so the chat line follows it.
        until(() -> !ApiServer.store().roomState("5002").gifts.isEmpty());
        // a line sent during the PK shows whole in the chat, under the seats and above the board
        carol.send("{\"cmd\":\"sendMsg\",\"msg\":\"go Bob\"}");
        until(() -> AppRun.find(room.findViewById(R.id.fy_live_chat), "Carol：go Bob") != null);
        // Two more frames let the chat lay out the new line before its place on screen is
        // measured.
        AppRun.frames(2);
        View line = AppRun.find(room.findViewById(R.id.fy_live_chat), "Carol：go Bob");
        Rect shown = new Rect();
        Rect seats = new Rect();
        room.findViewById(R.id.container_anchor_list).getGlobalVisibleRect(seats);
        // getGlobalVisibleRect is true if any of the line shows; equal heights mean none of it is
        // clipped, and its top must be at or below the bottom of the seats.
        assertTrue(shown.toString(), line.getGlobalVisibleRect(shown) && shown.height() == line.getHeight() && shown.top >= seats.bottom);
        room.findViewById(R.id.contributeViewHelper).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().findViewById(R.id.rcPKAllies), "Carol"));
        // Closes Carol's socket with code 1000, the normal closure.
        carol.close(1000, "");
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; contentEquals compares
     * the text as characters, whatever kind of CharSequence it is.
     */
    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (find(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
