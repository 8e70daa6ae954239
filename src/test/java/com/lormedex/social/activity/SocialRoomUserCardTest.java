/*
 * Checks the user card that a room screen opens for a chat sender, against the stub server with
 * user 1001 signed in. Each test calls openDavesCard. It joins 1004 to room 5002 over his own
 * socket, opens the room from the main screen, has 1004 send a line, and fires the clickable span
 * on his name. tapDavesName can then reopen the card from that same line. leave closes his socket,
 * exits the room and waits until the server lists nobody in 5002, so the next test starts with an
 * empty room. The tests cover follow, private chat and report, banning as an admin, and the manage
 * button following admin changes made while the room is open.
 */
package com.lormedex.social.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.ReportActivity;
import com.lormedex.feizao.live.activities.LiveConversationAboutActivity;
import com.lormedex.feizao.live.api.LiveAnchorManager;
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

import stub.server.ApiServer;
import stub.server.RoomSocket;

import static com.lormedex.social.activity.SocialRoomAudienceTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user card a room opens when a name in its chat is tapped. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomUserCardTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    private Application app;
    /**
     * Set by openDavesCard and used by leave, as is dave, so every test must open the card before
     * leave runs.
     */
    private ActivityController<SocialRoomActivity> roomScreen;
    private SocialRoomAudienceTest.Member dave;
    /**
     * Dave's chat line in the room; tapDavesName reads its clickable span.
     */
    private TextView davesLine;

    @Before
    public void signIn() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
        AppRun.signIn("1001");
        AppSettings.getInstance().setLogged(true);
    }

    @After
    public void leave() throws Exception {
        // Close code 1000 is a normal WebSocket closure.
        dave.socket.close(1000, "");
        // The room is left through its own exit button before the controller is destroyed, as a
        // user would leave it.
        roomScreen.get().findViewById(R.id.ivExit).performClick();
        roomScreen.pause().stop().destroy();
        // Waits until the server has dropped both Alice and Dave, so the next test's room starts
        // empty.
        until(() -> RoomSocket.members("5002").isEmpty());
    }

    /** Alice in Bob's room, where Dave has said something; Dave's name in the chat is tapped. */
    private Dialog openDavesCard() throws Exception {
        dave = new SocialRoomAudienceTest.Member("5002", "1004");
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.frames(20);
        AppRun.tap(main, "Bob's room");
        // The room controller is built from the intent the tap started and kept in roomScreen so
        // leave can destroy it.
        roomScreen = Robolectric.buildActivity(SocialRoomActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity room = roomScreen.get();
        // Dave speaks only after Alice is a member; otherwise his line could reach the room before
        // her screen joined it.
        until(() -> RoomSocket.member("5002", "1001") != null);
        dave.socket.send("{\"cmd\":\"sendMsg\",\"msg\":\"hi all\"}");
        // The assignment inside the condition keeps the view that was found for tapDavesName. The
        // line shows the name and message joined by the room's colon.
        until(() -> (davesLine = find(room.getWindow().getDecorView(), "Dave：hi all")) != null);
        return tapDavesName();
    }

    private Dialog tapDavesName() {
        ((Spanned) davesLine.getText()).getSpans(0, 4, ClickableSpan.class)[0].onClick(davesLine);
        // Frames let the card's dialog be built and shown before it is fetched as the latest
        // dialog.
        AppRun.frames(5);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theCardFollowsReportsAndOpensThePrivateChat() throws Exception {
        Dialog card = openDavesCard();
        // Dave starts with no followers in the seed, so the count must read 0 before the follow.
        assertEquals("0", ((TextView) card.findViewById(R.id.tv_followers_count)).getText().toString());
        assertEquals("ID：1004", ((TextView) card.findViewById(R.id.tv_user_id)).getText().toString());
        card.findViewById(R.id.btn_follow).performClick();
        AppRun.frames(5);
        // The follow is checked both in the server's store and in the card's count, which must go
        // from 0 to 1.
        assertTrue(ApiServer.store().follows("1001", "1004"));
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_followers_count)).getText().toString());

        card.findViewById(R.id.tv_private_msg).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveConversationAboutActivity.class.getName(), chat.getComponent().getClassName());
        // Opening the private chat also dismisses the card, which is why it is shown again before
        // the report button is pressed.
        assertFalse(card.isShowing());

        card.show();
        card.findViewById(R.id.iv_report).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals("1004", report.getStringExtra(ReportActivity.EXTRA_NICK));
        assertEquals("1", report.getStringExtra(ReportActivity.EXTRA_RID));
    }

    @Test
    public void anAdminBansFromTheCard() throws Exception {
        // The admin entry goes into the server's room state before the room opens, so the room
        // learns it while loading.
        ApiServer.store().roomState("5002").admins.add("1001");
        Dialog card = openDavesCard();
        View manage = card.findViewById(R.id.iv_tl_mananger);
        // The manage button becomes enabled only after a delay, so the test waits for it before
        // checking visibility.
        until(manage::isEnabled);
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        // The manage button opens a popup; its ban item leads to a confirm dialog, whose
        // tv_common_dialog_negative button carries out the ban.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.dialog_tv_banned).performClick();
        AppRun.frames(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_negative).performClick();
        // The ban is confirmed twice: Dave's socket receives onBan, and the store lists 1004 as
        // banned in 5002.
        until(() -> dave.got("onBan"));
        assertTrue(ApiServer.store().roomState("5002").banned.contains("1004"));
    }

    @Test
    public void madeAdminInTheRoomTheCardGetsAndLosesTheManageButtonAtOnce() throws Exception {
        Dialog card = openDavesCard();
        assertEquals(View.INVISIBLE, card.findViewById(R.id.iv_tl_mananger).getVisibility());
        card.dismiss();
        // Host 1002 makes 1001 an admin through the server while the room is open. adminList
        // reaching one entry shows the app heard of it.
        SocialRoomSeatsTest.post("1002", "/socialRoomAudio/setControl", "rid=5002&uid=1001");
        until(() -> LiveAnchorManager.getInstance().adminList.size() == 1);
        // The card is reopened from the same chat line, so it reads the admin state again.
        card = tapDavesName();
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_tl_mananger).getVisibility());
        card.dismiss();
        SocialRoomSeatsTest.post("1002", "/socialRoomAudio/unsetControl", "rid=5002&uid=1001");
        until(() -> LiveAnchorManager.getInstance().adminList.isEmpty());
        assertEquals(View.INVISIBLE, tapDavesName().findViewById(R.id.iv_tl_mananger).getVisibility());
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given text.
     * It returns the first match in child order, or null if there is none. Views that are not
     * ViewGroups end the loop at once.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
