/*
 * Tests the host's timed round and the audio PK in room 5002. The app is signed in as host 1002,
 * or as listener 1003, and raw member sockets stand for the other users. RxJava's computation
 * scheduler is replaced by a TestScheduler for each test and restored afterwards, so countdowns
 * move only when the test triggers or advances it. Gifts are sent straight over a member's socket,
 * and other users' server actions are driven by form POSTs carrying a uid cookie. Results are read
 * from the room's views, its dialogs and the server's store.
 */
package com.lormedex.social.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.settings.AppSettings;
import com.lormedex.social.AppRun;
import com.lormedex.social.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.ApiServer;
import stub.server.RoomSocket;
import stub.server.Store;

import static com.lormedex.social.activity.SocialRoomAudienceTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The host's games in the social room: a timed round with its scores, and a PK with another host. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomGameTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    private Application app;
    /** The clock of the round's and the PK's countdowns. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void signIn() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
        // Every computation scheduler the app asks for becomes this clock, so interval and timer
        // operators wait for triggerActions or advanceTimeBy. It is set before any room opens so
        // the room's timers use it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AppRun.signIn("1002");
        AppSettings.getInstance().setLogged(true);
        ApiServer.store().hosting("5002").live = true;
    }

    @After
    public void realClock() {
        // Null restores RxJava's default scheduler, so classes that run later get the real clock.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    private Activity openOwnRoom() throws Exception {
        Intent intent = new Intent(app, SocialRoomActivity.class).putExtra(SocialRoomActivity.EXTRA_RID, "5002")
                .putExtra(SocialRoomActivity.EXTRA_ROLE, "Owner");
        Activity room = Robolectric.buildActivity(SocialRoomActivity.class, intent).setup().get();
        until(() -> RoomSocket.member("5002", "1002") != null);
        AppRun.frames(5);
        return room;
    }

    /** A gift of ten roses (100) from a member to Bob, as the gift panel sends it. */
    private static void roses(SocialRoomAudienceTest.Member from) {
        // Gift 11 sent ten times to uid 1002 at seat 0: 10 × 10 = 100, the score the tests then
        // read.
        from.socket.send("{\"cmd\":\"sendGift\",\"rid\":\"5002\",\"giftId\":\"11\",\"num\":10,\"toUid\":\"1002\",\"pos\":0}");
    }

    /** A POST to the server in uid's session, as that user's app sends it. */
    private static void post(String uid, String path, String form) throws Exception {
        // The uid cookie picks the user the server acts for, at the app's base server URL.
        Request request = new Request.Builder().url(Consts.BASE_URL_SERVER + path).header("Cookie", "uid=" + uid)
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Every call must answer with errno 0. The try block closes the response.
            assertTrue(response.body().string().contains("\"errno\":0"));
        }
    }

    @Test
    public void theHostPlaysATimedRoundAndSeesItsScores() throws Exception {
        SocialRoomAudienceTest.Member alice = new SocialRoomAudienceTest.Member("5002", "1001");
        Activity room = openOwnRoom();
        View time = room.findViewById(R.id.v_time_background);
        assertTrue(AppRun.shows(room, app.getString(R.string.start_social_live)));

        time.performClick();
        AppRun.frames(2);
        Dialog duration = ShadowDialog.getLatestDialog();
        // The 10-minute choice: the server's round then holds a duration of 600 seconds.
        duration.findViewById(R.id.rb10).performClick();
        duration.findViewById(R.id.btnConfirm).performClick();
        until(() -> alice.got("onSRStart"));
        assertEquals(600, ApiServer.store().rounds.get("5002").duration);
        // Each poll runs the actions already due without moving the clock, so the countdown shows
        // its first value, 10:00, and not a later one.
        until(() -> {
            clock.triggerActions();
            return AppRun.shows(room, "10:00");
        });

        roses(alice);
        until(() -> alice.got("onSendGift"));
        // Advancing by the full 600 s runs the countdown to its end on the screen. The server's
        // round is ended separately below.
        clock.advanceTimeBy(600, TimeUnit.SECONDS);
        AppRun.frames(2);
        assertTrue(AppRun.shows(room, app.getString(R.string.social_live_result)));
        // the server's round ends too (as its timer, or the host, ends it): its winner, Bob, with
        // Alice who gave him the most
        post("1002", "/socialRoomAudio/start", "rid=5002&rank=0");
        // Result slot 1 is the winner. endsWith allows text in front of the name.
        until(() -> room.findViewById(R.id.tv_social_result_nickname_1) != null
                && ((TextView) room.findViewById(R.id.tv_social_result_nickname_1)).getText().toString().endsWith("Bob"));
        assertTrue(((TextView) room.findViewById(R.id.tv_social_result_nickname_2)).getText().toString().endsWith("Alice"));
        AppRun.frames(10);
        time.performClick();
        // Tapping the time again opens the scores dialog. Waiting for "100", the ten roses, shows
        // that it holds the round's data.
        until(() -> AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "100") != null);
        Dialog scores = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((TextView) scores.findViewById(R.id.tvNickname)).getText().toString());
        alice.socket.close(1000, "");
    }

    @Test
    public void aListenerWhoComesInDuringAPkSeesItsScores() throws Exception {
        // Bob's PK with Dave, under way before Carol comes in
        Store.SocialPk pk = new Store.SocialPk();
        // A PK already running, 1002 in 5002 against 1004 in 5004, started now so its time is not
        // yet past.
        pk.pk = new Store.Pk();
        pk.pk.inviterUid = "1002";
        pk.pk.inviteeUid = "1004";
        pk.inviterRid = "5002";
        pk.inviteeRid = "5004";
        pk.startedAt = System.currentTimeMillis();
        ApiServer.store().socialPks.add(pk);
        SocialRoomAudienceTest.Member alice = new SocialRoomAudienceTest.Member("5002", "1001");
        // Signed in as 1003 after the member socket opens. The screen opens without a role, as a
        // listener.
        AppRun.signIn("1003");
        Activity room = Robolectric.buildActivity(SocialRoomActivity.class,
                new Intent(app, SocialRoomActivity.class).putExtra(SocialRoomActivity.EXTRA_RID, "5002")).setup().get();
        until(() -> RoomSocket.member("5002", "1003") != null);
        AppRun.frames(5);

        // Alice's roses count for Bob's side, on Carol's board too
        roses(alice);
        // The allies score view may not exist until the PK state has loaded, hence the null check.
        until(() -> room.findViewById(R.id.tvProgressAllies) != null
                && "100".contentEquals(((TextView) room.findViewById(R.id.tvProgressAllies)).getText()));
        alice.socket.close(1000, "");
    }

    @Test
    public void aRoundPastItsTimeEndsWhenTheHostComesBack() throws Exception {
        // a round of 10 minutes, started 11 minutes ago, that the server has not ended yet
        Store.Round round = new Store.Round();
        // 660 000 ms ago with a 600 s duration, so the round is 60 s past its end when the host
        // opens the room.
        round.startedAt = System.currentTimeMillis() - 660_000;
        round.duration = 600;
        ApiServer.store().rounds.put("5002", round);
        Intent intent = new Intent(app, SocialRoomActivity.class).putExtra(SocialRoomActivity.EXTRA_RID, "5002")
                .putExtra(SocialRoomActivity.EXTRA_ROLE, "Owner");
        ActivityController<SocialRoomActivity> screen = Robolectric.buildActivity(SocialRoomActivity.class, intent).setup();
        Activity room = screen.get();
        until(() -> RoomSocket.member("5002", "1002") != null);
        AppRun.frames(5);
        // One trigger at clock time 0 runs the countdown's first step. That step finds no time
        // left and shows the result.
        clock.triggerActions();
        AppRun.frames(2);
        assertTrue(AppRun.shows(room, app.getString(R.string.social_live_result)));
        // out of the room, for the tests after
        screen.pause().stop().destroy();
    }

    @Test
    public void theHostPlaysAPkWithAnotherHostAndChallengesAgain() throws Exception {
        Store store = ApiServer.store();
        SocialRoomAudienceTest.Member dave = new SocialRoomAudienceTest.Member("5004", "1004");
        SocialRoomAudienceTest.Member alice = new SocialRoomAudienceTest.Member("5002", "1001");
        Activity room = openOwnRoom();
        room.findViewById(R.id.ivMore).performClick();
        AppRun.frames(5);
        AppRun.tapInDialog(app.getString(R.string.social_pk));
        // The PK entry opens a host list, and Dave there is confirmed in the dialog that follows.
        Activity list = AppRun.next(room);
        AppRun.tap(list, "Dave");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        until(() -> dave.got("onAudioInvitePk"));

        // Dave accepts, as his invite dialog does: the VS animation, then the board and its countdown
        post("1004", "/pk/dealInvite", "type=1");
        until(() -> room.findViewById(R.id.tv_right_nickname) != null
                && "Dave".contentEquals(((TextView) room.findViewById(R.id.tv_right_nickname)).getText()));
        // The VS animation runs on the test clock. Triggering it plus 30 frames lets it finish so
        // the board replaces it.
        clock.triggerActions();
        AppRun.frames(30);
        assertEquals(View.GONE, room.findViewById(R.id.socialPKAnimRoot).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.pkRunningRoot).getVisibility());
        assertEquals("Dave", ((TextView) room.findViewById(R.id.tvNicknameEnemy)).getText().toString());
        // The PK runs 300 s, which the board's text shows.
        assertTrue(AppRun.shows(room, "PK 300 秒"));
        // the chat's line for it, tagged once
        assertTrue(AppRun.shows(room, app.getString(R.string.system_msg) + app.getString(R.string.social_pk_start_1) + "Dave"
                + app.getString(R.string.social_pk_start_2)));

        // Alice's roses count for Bob's side; the contribution board shows her
        roses(alice);
        until(() -> "100".contentEquals(((TextView) room.findViewById(R.id.tvProgressAllies)).getText()));
        room.findViewById(R.id.contributeViewHelper).performClick();
        until(() -> AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Alice") != null);

        // Dave gives up: Bob wins, with Alice as his top contributor
        post("1004", "/pk/dealInvite", "type=2");
        // The result reaches the other member, and then the app's result dialog shows the winner
        // and the top contributor.
        until(() -> alice.got("onAudioPkResult"));
        until(() -> AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bob") != null);
        assertEquals("Alice", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPKResultUserNickname)).getText().toString());
        assertEquals(View.GONE, room.findViewById(R.id.pkRunningRoot).getVisibility());

        // a new challenge from the PK history
        AppRun.tap(list, list.getString(R.string.pk_history));
        Activity history = AppRun.next(list);
        // the latest opponent first: Dave
        AppRun.tap(history, history.getString(R.string.invite_social_pk));
        AppRun.tapInDialog(app.getString(R.string.confirm_affirm));
        // A second PK in the store and a second invite frame for Dave show that the new challenge
        // went out.
        until(() -> store.socialPks.size() == 2 && dave.frames.stream().filter(f -> f.contains("onAudioInvitePk")).count() == 2);
        alice.socket.close(1000, "");
        dave.socket.close(1000, "");
    }
}
