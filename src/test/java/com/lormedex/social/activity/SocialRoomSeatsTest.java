/*
 * Plays out the guest seats of Bob's room 5002 from both sides. Alice or Bob drives the real room
 * screen, while the other side acts through raw socket members or direct HTTP posts carrying
 * another user's cookie. Every test has to open exactly one room screen, through alicesRoom or
 * bobsRoom, because leave finishes roomScreen and closes every socket listed in members. It then
 * waits until the server's room is empty, so the next test starts clean. Results are checked at
 * three levels: the server's store seats via seat, the client's LiveAnchorManager, and the seat
 * views via seatView.
 */
package com.lormedex.social.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.http.WaitingAnchor;
import com.lormedex.social.AppRun;
import com.lormedex.social.R;
import com.lormedex.social.viewmodel.SocialRoomRepository;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.ApiServer;
import stub.server.RoomSocket;
import stub.server.Store;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageListener;

import static com.lormedex.social.activity.SocialRoomAudienceTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seats of Bob's room from both sides: Alice asks for one or is invited, Bob runs them, each by
 * tapping the seats on the room screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomSeatsTest {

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
    /**
     * Every socket member made through member is collected here, so leave can close it after the
     * test.
     */
    private final List<SocialRoomAudienceTest.Member> members = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
        AppSettings.getInstance().setLogged(true);
        // the room screens of earlier test classes, left open, would still act on the shared seats
        Map<String, List<MessageListener>> listeners = ReflectionHelpers.getField(MessageCenter.getInstance(), "listeners");
        // The lists are edited while holding the MessageCenter instance's lock.
        synchronized (MessageCenter.getInstance()) {
            for (List<MessageListener> list : listeners.values()) {
                list.removeIf(listener -> listener instanceof SocialRoomRepository);
            }
        }
    }

    @After
    public void leave() throws Exception {
        for (SocialRoomAudienceTest.Member member : members) {
            member.socket.close(1000, "");
        }
        // roomScreen is set by enter, so a test that opens no room screen would fail here.
        roomScreen.get().finish();
        roomScreen.pause().stop().destroy();
        // Waiting until the server lists nobody in 5002 keeps a slow socket close from leaking
        // into the next test.
        until(() -> RoomSocket.members("5002").isEmpty());
    }

    private SocialRoomAudienceTest.Member member(String uid) throws Exception {
        SocialRoomAudienceTest.Member member = new SocialRoomAudienceTest.Member("5002", uid);
        members.add(member);
        until(() -> RoomSocket.member("5002", uid) != null);
        return member;
    }

    /** Alice in Bob's room, entered from its card on the main screen. */
    private SocialRoomViewModel alicesRoom() throws Exception {
        AppRun.signIn("1001");
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.frames(20);
        AppRun.tap(main, "Bob's room");
        // The main screen's room card fires the intent, and enter builds the room screen from it,
        // because Robolectric does not start it.
        return enter(shadowOf(app).getNextStartedActivity(), "1001");
    }

    /** Bob in his own room, as the prepare screen's "start" opens it. */
    private SocialRoomViewModel bobsRoom() throws Exception {
        AppRun.signIn("1002");
        // Bob's room is marked live before his screen opens, as the prepare screen's start would
        // do.
        ApiServer.store().hosting("5002").live = true;
        return enter(new Intent(app, SocialRoomActivity.class).putExtra(SocialRoomActivity.EXTRA_RID, "5002")
                .putExtra(SocialRoomActivity.EXTRA_ROLE, "Owner"), "1002");
    }

    private SocialRoomViewModel enter(Intent intent, String uid) throws Exception {
        roomScreen = Robolectric.buildActivity(SocialRoomActivity.class, intent).setup();
        until(() -> RoomSocket.member("5002", uid) != null);
        AppRun.frames(5);
        // The view model is read by reflection after the socket join and a few frames, so its role
        // and seat calls see the joined state.
        return ReflectionHelpers.getField(roomScreen.get(), "viewModel");
    }

    /** A POST of another user's app (its session cookie), the answer's body. */
    static String post(String uid, String path, String form) throws Exception {
        // The uid cookie makes the stub server treat the request as coming from that user. This
        // lets a test act as Alice or Bob while the screen belongs to the other one.
        Request request = new Request.Builder().url(Consts.BASE_URL_SERVER + path).header("Cookie", "uid=" + uid)
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form)).build();
        // try-with-resources closes the response once its body has been read as a string.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static Store.Seat seat(int position) {
        // The store's list starts with the host's seat at 0, so guest positions 1 and up index it
        // directly.
        return ApiServer.store().roomState("5002").seats.get(position);
    }

    private View seatView(int position) {
        // The guest seat container holds guest seats only, so position 1 is its child at index 0.
        return ((ViewGroup) roomScreen.get().findViewById(R.id.social_room_guest_seats)).getChildAt(position - 1);
    }

    /** A tap on the seat's circle when it is free, on its avatar when taken. */
    private void tapSeat(int position) {
        ViewGroup seat = (ViewGroup) seatView(position);
        for (int i = 0; i < seat.getChildCount(); i++) {
            if (seat.getChildAt(i).isClickable()) {
                seat.getChildAt(i).performClick();
                break;
            }
        }
        AppRun.frames(5);
    }

    private static void tapInLatestDialog(String text) {
        View view = SocialRoomUserCardTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The label found is usually a TextView inside a clickable row or button, so the search
        // climbs to the nearest clickable ancestor and taps that instead.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        AppRun.frames(5);
    }

    @Test
    public void theSeatTappedIsTakenSpokenOnAndLeft() throws Exception {
        SocialRoomAudienceTest.Member bob = member("1002");
        SocialRoomViewModel viewModel = alicesRoom();
        // The record-audio permission is granted before the seat tap, so the app's mic permission
        // check passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tapSeat(2);
        until(() -> viewModel.getRoomRole() == SocialRoomRole.Guest);
        // Bob's socket receives onSRMixSuccess when Alice takes a seat. Seat 1 is checked empty to
        // show that she got the seat she tapped, 2, rather than the first free one.
        assertTrue(bob.got("onSRMixSuccess"));
        assertEquals("1001", seat(2).uid);
        assertNull(seat(1).uid);
        assertNotNull(SocialRoomUserCardTest.find(seatView(2), "Alice"));
        View mic = roomScreen.get().findViewById(R.id.ivMic);
        assertEquals(View.VISIBLE, mic.getVisibility());

        // her mic off, and on again
        mic.performClick();
        // getAnchor(2) is the client's view of guest seat 2, and its isOpenVoice follows the
        // server's answer to the mic tap.
        until(() -> !LiveAnchorManager.getInstance().getAnchor(2).isOpenVoice);
        assertTrue(bob.got("onSRCloVoice"));
        mic.performClick();
        until(() -> LiveAnchorManager.getInstance().getAnchor(2).isOpenVoice);
        assertTrue(seat(2).voiceOpen);

        viewModel.leaveRoom();
        until(() -> viewModel.getRoomRole() == SocialRoomRole.User);
        assertEquals(View.GONE, mic.getVisibility());
        assertNull(seat(2).uid);
        // An emptied seat goes back to showing the "want to connect" label.
        assertNotNull(SocialRoomUserCardTest.find(seatView(2), app.getString(R.string.i_want_to_connect)));
    }

    @Test
    public void aSeatTheHostLockedIsRefusedWithTheServersMessage() throws Exception {
        // The lock is set in the store before Alice enters, so her screen loads seat 1 already
        // locked.
        seat(1).locked = true;
        alicesRoom();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tapSeat(1);
        // The toast carries the server's refusal text as it is.
        until(() -> "没有空麦位".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(seat(1).uid);
    }

    @Test
    public void aGuestMovesToAnotherFreeSeat() throws Exception {
        SocialRoomAudienceTest.Member bob = member("1002");
        SocialRoomViewModel viewModel = alicesRoom();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tapSeat(1);
        until(() -> viewModel.getRoomRole() == SocialRoomRole.Guest);
        tapSeat(3);
        // Moving seats goes through the client's seat map, so position 3 there, and then
        // onAudioPosChange at Bob, confirm the move.
        until(() -> LiveAnchorManager.getInstance().getPosition("1001") == 3);
        assertTrue(bob.got("onAudioPosChange"));
        assertEquals("1001", seat(3).uid);
        assertNull(seat(1).uid);
        assertNotNull(SocialRoomUserCardTest.find(seatView(3), "Alice"));
        assertNotNull(SocialRoomUserCardTest.find(seatView(1), app.getString(R.string.i_want_to_connect)));
    }

    @Test
    public void theHostsCardOfASeatedGuestShowsAndSetsHerAdminState() throws Exception {
        SocialRoomAudienceTest.Member alice = member("1001");
        bobsRoom();
        // Alice is seated through the server directly, with pos=1, so Bob's screen learns of it
        // only from the room socket.
        post("1001", "/socialRoom/applyChat", "rid=5002&pos=1");
        until(() -> LiveAnchorManager.getInstance().isOnSeat("1001"));
        tapSeat(1);
        // In the card Bob opens on a guest, the tv_user_home view holds the admin toggle. Its text
        // flips to "unset" only after the server has accepted the change.
        TextView admin = ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_home);
        assertEquals(app.getString(R.string.set_as_audio_admin), admin.getText().toString());
        admin.performClick();
        until(() -> app.getString(R.string.unset_as_audio_admin).equals(admin.getText().toString()));
        assertTrue(ApiServer.store().roomState("5002").admins.contains("1001"));
        until(() -> alice.got("setCtrlAdmin"));
    }

    @Test
    public void aGuestHasTheGuestsMenuAndLeavesTheRoom() throws Exception {
        SocialRoomViewModel viewModel = alicesRoom();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tapSeat(1);
        until(() -> viewModel.getRoomRole() == SocialRoomRole.Guest);
        roomScreen.get().findViewById(R.id.ivMore).performClick();
        AppRun.frames(5);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppRun.find(menu, app.getString(R.string.live_chat_tip)));
        // A guest's menu has the chat entry but not the PK entry.
        assertNull(AppRun.find(menu, app.getString(R.string.social_pk)));
        ShadowDialog.getLatestDialog().dismiss();

        roomScreen.get().findViewById(R.id.ivExit).performClick();
        AppRun.frames(2);
        // Leaving goes through the exit dialog's exit_room choice, and the guest's seat is freed
        // on the server as the screen finishes.
        AppRun.tapInDialog(app.getString(R.string.exit_room));
        until(roomScreen.get()::isFinishing);
        assertNull(seat(1).uid);
    }

    @Test
    public void anInvitationToTheMicIsRefusedThenAcceptedWithTheMicPermission() throws Exception {
        SocialRoomAudienceTest.Member bob = member("1002");
        SocialRoomViewModel viewModel = alicesRoom();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Bob invites Alice over HTTP, and the invitation reaches her screen as a dialog, which
        // the test waits for.
        post("1002", "/socialRoomAudio/invite", "rid=5002&uid=1001");
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapInLatestDialog(app.getString(R.string.social_audio_invite_refuse));
        until(() -> bob.got("onSRInvRefuse"));

        post("1002", "/socialRoomAudio/invite", "rid=5002&uid=1001");
        until(() -> ShadowDialog.getLatestDialog().isShowing());
        // Accepting the second invitation seats Alice on seat 1, the first free seat.
        tapInLatestDialog(app.getString(R.string.social_audio_invite_accept));
        until(() -> viewModel.getRoomRole() == SocialRoomRole.Guest);
        assertEquals("1001", seat(1).uid);
        assertTrue(bob.got("onSRInvAgreeSuss"));
    }

    @Test
    public void theHostLocksInvitesAcceptsFromTheListClosesAMicAndPutsAGuestOff() throws Exception {
        SocialRoomAudienceTest.Member alice = member("1001");
        member("1003");
        SocialRoomViewModel viewModel = bobsRoom();
        LiveAnchorManager seats = LiveAnchorManager.getInstance();
        tapSeat(1);
        tapInLatestDialog(app.getString(R.string.social_audio_lock_btn));
        until(() -> seats.getAnchor(1).isLock);
        assertNotNull(SocialRoomUserCardTest.find(seatView(1), app.getString(R.string.lock_position)));
        tapSeat(1);
        tapInLatestDialog(app.getString(R.string.social_audio_unlock_btn));
        until(() -> !seats.getAnchor(1).isLock);
        assertTrue(!seat(1).locked);

        // Alice invited from her card (as a tap on her name opens it) accepts: the first free seat is hers
        viewModel.checkUserIdentify("1001", null, "Alice", null);
        Dialog aliceCard = ShadowDialog.getLatestDialog();
        View invite = aliceCard.findViewById(R.id.btn_invite_join);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        aliceCard.dismiss();
        until(() -> alice.got("onSRInv"));
        // Alice answers the invite over HTTP with type=1, as acceptance, which seats her on the
        // first free seat.
        post("1001", "/socialRoomAudio/inviteResponse", "rid=5002&type=1&uid=1002");
        until(() -> seats.isOnSeat("1001"));

        // Carol waits in the list; the waiting sheet's "agree" puts her on the next seat
        post("1003", "/socialRoom/applyChat", "rid=5002");
        List<WaitingAnchor> waiting = new ArrayList<>();
        LiveRoomApi2.getInstance().getWaitingList("5002").subscribe(waiting::addAll);
        until(() -> !waiting.isEmpty());
        assertEquals("1003", waiting.get(0).mid);
        // Agreeing puts Carol on the next free seat, which is 2, because Alice already holds seat
        // 1.
        LiveRoomApi2.getInstance().agreeConnect("1003").subscribe();
        until(() -> seats.getPosition("1003") == 2);

        // Alice's card from her seat: the manage sheet closes her mic, then puts her off the seat
        tapSeat(1);
        Dialog card = ShadowDialog.getLatestDialog();
        View manage = card.findViewById(R.id.iv_tl_mananger);
        // The manage button on the card becomes enabled only after the card has loaded Alice's
        // state, so the test waits for it.
        until(manage::isEnabled);
        manage.performClick();
        tapInLatestDialog(app.getString(R.string.close_mic));
        until(() -> !seats.getAnchor(1).isOpenVoice);
        assertTrue(alice.got("onSRCloVoice") && !seat(1).voiceOpen);

        manage.performClick();
        // The ti_anchor label is tapped twice: once in the manage sheet, and once more in the
        // dialog that follows, which carries the same label.
        tapInLatestDialog(app.getString(R.string.ti_anchor));
        tapInLatestDialog(app.getString(R.string.ti_anchor));
        until(() -> !seats.isOnSeat("1001"));
        assertNull(seat(1).uid);
        assertTrue(alice.got("onSRULeave"));
    }
}
