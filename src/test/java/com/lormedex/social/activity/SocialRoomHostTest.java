/*
 * Runs the room screen as its owner, Bob (uid 1002), against the stub server, and checks what each
 * action changes both on screen and in the server's store. Each test signs in fresh and opens room
 * 5002 with the Owner role through openOwnRoom, which waits until the room socket lists Bob as a
 * member. Other users join as raw socket members, so the tests can read the broadcasts the server
 * sends them. The first test covers closing the room, and the others cover the host's mic, the
 * notice and admins.
 */
package com.lormedex.social.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.settings.AppSettings;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.lormedex.social.AppRun;
import com.lormedex.social.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ApiServer;
import stub.server.RoomSocket;
import stub.server.Store;

import static com.lormedex.social.activity.SocialRoomAudienceTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Running a social room as its host: the room screen as the prepare screen's "start" opens it. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomHostTest {

    @BeforeClass
    public static void server() throws Exception {
        // The stub server starts once for the whole class, and its state is wiped before each test
        // by ApiServer.reset in signIn.
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    private Application app;

    @Before
    public void signIn() throws Exception {
        // Reset comes first, so seats, notices and admins left by an earlier test cannot leak into
        // the next one.
        ApiServer.reset();
        app = AppRun.app();
        AppRun.signIn("1002");
        AppSettings.getInstance().setLogged(true);
        // The room is marked live on the server before the screen opens, as it would be once the
        // prepare screen has started it.
        ApiServer.store().hosting("5002").live = true;
    }

    private Activity openOwnRoom() throws Exception {
        // The Owner role extra is what makes the screen act as the host. Without it, as in the
        // viewer part of the notice test, the same room opens as an audience member.
        Intent intent = new Intent(app, SocialRoomActivity.class).putExtra(SocialRoomActivity.EXTRA_RID, "5002")
                .putExtra(SocialRoomActivity.EXTRA_ROLE, "Owner");
        Activity room = Robolectric.buildActivity(SocialRoomActivity.class, intent).setup().get();
        // The screen joins the room socket in the background, so the test waits until the server
        // lists 1002 as a member, then runs a few frames for the UI to settle.
        until(() -> RoomSocket.member("5002", "1002") != null);
        AppRun.frames(5);
        return room;
    }

    @Test
    public void closingTheRoomTellsTheMembersAndTakesItOffAir() throws Exception {
        Store store = ApiServer.store();
        // Carol (1003) is put on guest seat 1 directly in the store, so the test can check that
        // closing the room empties the seat.
        store.roomState("5002").seats.get(1).uid = "1003";
        SocialRoomAudienceTest.Member alice = new SocialRoomAudienceTest.Member("5002", "1001");
        Activity room = openOwnRoom();
        // Alice's socket must be registered before Bob's screen acts, or she could miss the
        // broadcasts the test asserts on.
        until(() -> RoomSocket.member("5002", "1001") != null);
        // no earlier room to go back to; the notice entry has its word
        assertFalse(AppRun.shows(room, app.getString(R.string.room_go_back)));
        assertEquals(app.getString(R.string.room_announcement), ((TextView) room.findViewById(R.id.tv_announcement)).getText().toString());

        room.findViewById(R.id.ivExit).performClick();
        AppRun.frames(2);
        // The exit button opens a dialog, and only its host_offline choice closes the room; the
        // frames before it let the dialog show.
        AppRun.tapInDialog(app.getString(R.string.host_offline));
        // Alice must receive onSROfflineClo before the screen finishes, since the close is
        // broadcast before the owner's screen goes away.
        until(() -> alice.got("onSROfflineClo"));
        until(room::isFinishing);
        assertFalse(store.hosting("5002").live);
        assertFalse(store.users.get("1002").online);
        assertTrue(store.roomState("5002").seats.get(1).uid == null);
        assertTrue(alice.got("onSRULeave"));
        // Code 1000 is a normal WebSocket closure, so Alice's socket does not stay open on the
        // server for later tests.
        alice.socket.close(1000, "");
    }

    @Test
    public void theHostsMicButtonShowsHisVoiceClosedAndOpen() throws Exception {
        Activity room = openOwnRoom();
        View mic = room.findViewById(R.id.ivMic);
        // Seat 0 is the host's seat in the store. Each tap flips its voiceOpen flag, and the
        // button's background follows that flag only after the server has answered, hence the two
        // waits per tap.
        mic.performClick();
        until(() -> !ApiServer.store().roomState("5002").seats.get(0).voiceOpen);
        until(() -> shadowOf(mic.getBackground()).getCreatedFromResId() == R.drawable.btn_voice_close_selector);
        mic.performClick();
        until(() -> ApiServer.store().roomState("5002").seats.get(0).voiceOpen);
        until(() -> shadowOf(mic.getBackground()).getCreatedFromResId() == R.drawable.btn_voice_open_selector);
    }

    @Test
    public void theHostsNewNoticeIsWhatTheNextViewerReads() throws Exception {
        Activity room = openOwnRoom();
        room.findViewById(R.id.tv_announcement).performClick();
        AppRun.frames(2);
        ((EditText) AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Be nice in Bob's room"))
                .setText("Songs only tonight");
        AppRun.tapInDialog(app.getString(R.string.save));
        // Saving is checked on the server straight away, before anyone else reads the notice.
        assertEquals("Songs only tonight", ApiServer.store().roomState("5002").notice);

        // Signing in as Alice and opening the room without a role extra gives a plain viewer, who
        // must read the new notice.
        AppRun.signIn("1001");
        Activity viewer = Robolectric.buildActivity(SocialRoomActivity.class, new Intent(app, SocialRoomActivity.class)
                .putExtra(SocialRoomActivity.EXTRA_RID, "5002")).setup().get();
        until(() -> AppRun.shows(viewer, "Songs only tonight"));
    }

    @Test
    public void theHostSetsAndUnsetsAnAdmin() throws Exception {
        Activity room = openOwnRoom();
        // The screen's view model is read by reflection, so the admin calls can be made as the
        // user card and controller list would make them.
        SocialRoomViewModel viewModel = ReflectionHelpers.getField(room, "viewModel");
        Store store = ApiServer.store();
        // as the user card's "set admin" and the controller list's "cancel" do
        viewModel.ownerManageControl(true, "1001");
        // getSetAsControl becomes TRUE only after the server call returns, so the wait comes
        // before the store and list checks.
        until(() -> Boolean.TRUE.equals(viewModel.getSetAsControl().getValue()));
        assertTrue(store.roomState("5002").admins.contains("1001"));
        assertEquals("1001", viewModel.getControlList().get(0).uid);

        viewModel.ownerManageControl(false, "1001");
        until(() -> Boolean.FALSE.equals(viewModel.getSetAsControl().getValue()));
        assertFalse(store.roomState("5002").admins.contains("1001"));
        assertTrue(viewModel.getControlList().isEmpty());
    }
}
