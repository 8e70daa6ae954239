/*
 * Drives the social room screen as an audience member entering room 5002 from a room card on the
 * main screen, against the in-process server and its room socket. The member is uid 1001 by
 * default and 1004 in some tests. enterBobsRoom opens the main screen, taps the card, builds the
 * room activity from the started intent and waits until the socket lists the user. until() pumps
 * frames while polling, because socket replies arrive on other threads. Member opens a second raw
 * socket to watch broadcast frames or to send commands as another user, and leave() destroys any
 * room screen still open.
 */
package com.lormedex.social.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.listener.OnChatUserClickListener;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.model.UserInfoConfig;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stub.server.ApiServer;
import stub.server.RoomSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
    /**
     * Set by enterBobsRoom. leave() reads it after every test, so every test must enter the room.
     */
    private ActivityController<SocialRoomActivity> roomScreen;

    @Before
    public void signIn() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
        AppRun.signIn("1001");
        // Sets the app settings' login flag as well, beside AppRun's sign-in.
        AppSettings.getInstance().setLogged(true);
    }

    /** The room screen goes (a screen left open would go on acting in the tests after). */
    @After
    public void leave() {
        // Skips screens a test already destroyed itself, as the exit test does.
        if (!roomScreen.get().isDestroyed()) {
            roomScreen.pause().stop().destroy();
        }
    }

    /** Frames until the condition holds: the room socket answers on its own threads. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of a 20 ms sleep plus one frame, about 2 s of wall time, before the
        // final assert fails with the condition still false. A condition that already holds costs
        // no sleep.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppRun.frames(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Activity enterBobsRoom() throws Exception {
        // Twenty frames let the home list load its room cards; tap finds the card by its visible
        // text.
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.frames(20);
        AppRun.tap(main, "Bob's room");
        // The tap only records the start intent. The activity is built from that same intent so it
        // gets the extras the card put in.
        roomScreen = Robolectric.buildActivity(SocialRoomActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Entry is complete only when the server's socket lists the signed-in id in 5002. The id
        // comes from UserInfoConfig because some tests sign in as 1004 first.
        until(() -> RoomSocket.member("5002", UserInfoConfig.getInstance().id) != null);
        AppRun.frames(5);
        return roomScreen.get();
    }

    /** A second member of the room, joined as the app joins: its frames are kept. */
    static class Member extends WebSocketListener {
        /**
         * A copy-on-write list, because OkHttp calls onMessage on its reader thread while the test
         * thread streams the list in got().
         */
        final List<String> frames = new CopyOnWriteArrayList<>();
        final WebSocket socket;

        /**
         * newWebSocket returns at once and the handshake finishes on OkHttp's threads. Tests
         * create a member before the app enters, which gives it time to join before the frames
         * they wait for.
         */
        Member(String rid, String uid) {
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url("ws://127.0.0.1:" + RoomSocket.port() + "/room?rid=" + rid + "&uid=" + uid).build(), this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(text);
        }

        boolean got(String text) {
            // A substring match over every frame received so far, so a test can look for a command
            // name or a chat text without parsing the JSON.
            return frames.stream().anyMatch(frame -> frame.contains(text));
        }
    }

    @Test
    public void enterShowsTheRoomAndLeaveGoesOut() throws Exception {
        Activity room = enterBobsRoom();
        // The welcome line arrives over the socket, so the wait comes before the text dump and the
        // screenshot named social-room.
        until(() -> AppRun.shows(room, "欢迎来到Bob's room"));
        List<String> shown = AppRun.texts(room);
        AppRun.png(room, "social-room");
        // the notice, the online count, the welcome line of the chat
        assertTrue(shown.toString(), shown.contains("Be nice in Bob's room"));
        // A plain text match, so any visible "36" would pass.
        assertTrue(shown.toString(), shown.contains("36"));
        // the owner's id, as the room info gives it
        assertTrue(shown.toString(), shown.contains("ID：1002"));

        // The exit tap is followed by the controller's own teardown. The last wait shows the
        // server dropped member 1001, and leave() then finds the screen already destroyed.
        room.findViewById(R.id.ivExit).performClick();
        AppRun.frames(5);
        assertTrue(room.isFinishing());
        roomScreen.pause().stop().destroy();
        until(() -> RoomSocket.member("5002", "1001") == null);
    }

    @Test
    public void aChatMessageReachesEveryMember() throws Exception {
        // This socket joins before the app enters, so it is a member when the message is
        // broadcast.
        Member bob = new Member("5002", "1002");
        Activity room = enterBobsRoom();
        room.findViewById(R.id.ivChat).performClick();
        AppRun.frames(2);
        EditText input = room.findViewById(R.id.etInput);
        // A send with the input still empty comes first: the store's count of 1 below shows it was
        // not sent.
        room.findViewById(R.id.btnSend).performClick();
        input.setText("hello Bob");
        room.findViewById(R.id.btnSend).performClick();
        until(() -> bob.got("hello Bob"));
        // Both ends are checked: the other member's frame, and the sender's own chat line shown as
        // nickname, full-width colon, text.
        until(() -> AppRun.shows(room, "Alice：hello Bob"));
        // the empty send before went nowhere; the room keeps the message for who comes later
        assertEquals(1, ApiServer.store().roomState("5002").chat.size());

        // an emoji picked from the panel shows in the line as its picture, not its marker
        room.findViewById(R.id.ivEmoji).performClick();
        AppRun.frames(2);
        ViewPager pager = room.findViewById(R.id.viewpager_emoji);
        ((GridView) IntStream.range(0, pager.getChildCount()).mapToObj(pager::getChildAt)
                .filter(page -> page instanceof GridView).findFirst().get()).performItemClick(null, 0, 0);
        room.findViewById(R.id.btnSend).performClick();
        // the panel closes again, to give the chat its room
        room.findViewById(R.id.ivEmoji).performClick();
        until(() -> AppRun.shows(room, "Alice：[/u1F600]"));
        Spanned line = (Spanned) ((TextView) AppRun.find(room.getWindow().getDecorView(), "Alice：[/u1F600]")).getText();
        // The line's text holds the marker, and exactly one ImageSpan over it makes it draw as a
        // picture.
        assertEquals(1, line.getSpans(0, line.length(), ImageSpan.class).length);
        // A normal closure (code 1000) ends the extra member's connection before the next test.
        bob.socket.close(1000, "");
    }

    @Test
    public void theEmojiPanelsDeleteTakesALoneClosingBracket() throws Exception {
        Activity room = enterBobsRoom();
        room.findViewById(R.id.ivChat).performClick();
        AppRun.frames(2);
        EditText input = room.findViewById(R.id.etInput);
        input.setText("ok]");
        // The cursor goes at 3, after the bracket, so the delete acts on "]".
        input.setSelection(3);
        room.findViewById(R.id.ivEmoji).performClick();
        AppRun.frames(2);
        ViewPager pager = room.findViewById(R.id.viewpager_emoji);
        GridView page = (GridView) IntStream.range(0, pager.getChildCount()).mapToObj(pager::getChildAt)
                .filter(child -> child instanceof GridView).findFirst().get();
        // the page's last key deletes: the bracket, as it opens no emoji
        page.performItemClick(null, page.getAdapter().getCount() - 1, 0);
        assertEquals("ok", input.getText().toString());
    }

    @Test
    public void backClosesTheChatInputFirstAndThenLeaves() throws Exception {
        // Replaces the @Before sign-in, so enterBobsRoom waits for 1004's id and not 1001's.
        AppRun.signIn("1004");
        Activity room = enterBobsRoom();
        room.findViewById(R.id.ivChat).performClick();
        AppRun.frames(2);
        View input = room.findViewById(R.id.constraintInputRoot);
        // isShown also needs every parent to be visible, so a hidden container counts as closed
        // here as well.
        assertTrue(input.isShown());

        // the phone's back key: the input closes, Dave stays in the room
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.frames(2);
        assertFalse(room.isFinishing());
        assertFalse(input.isShown());
        // With the input closed, the chat button is back on the bar.
        assertTrue(room.findViewById(R.id.ivChat).isShown());

        // back again: he leaves
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.frames(2);
        assertTrue(room.isFinishing());
    }

    @Test
    public void aGiftToTheHostIsPaidAndShownToTheRoom() throws Exception {
        Member bob = new Member("5002", "1002");
        // my info (the balance too), as the login fetches it
        UserApiService.getInstance().fetchUserInfoConfig().subscribe();
        Activity room = enterBobsRoom();
        room.findViewById(R.id.ivGift).performClick();
        AppRun.frames(5);
        // Only prints the panel's texts to the log.
        AppRun.texts(room);
        // 500 is the balance that the fetch above loaded from the seed store.
        assertTrue(AppRun.shows(room, "余额：500"));
        AppRun.tap(room, "Rose");
        // With only the host seated, the all-receivers choice sends one Rose.
        AppRun.tap(room, "全麦");
        room.findViewById(R.id.btn_send).performClick();
        // The store is checked only after the broadcast reaches the other member: 500 minus one
        // Rose's 10 is 490, and the panel text waits for the same number.
        until(() -> bob.got("onSendGift"));
        assertEquals(490, ApiServer.store().users.get("1001").coin);
        until(() -> AppRun.shows(room, "余额：490"));
        bob.socket.close(1000, "");
    }

    @Test
    public void aGiftSentAgainRunsOnInOneBanner() throws Exception {
        AppRun.signIn("1004");
        UserApiService.getInstance().fetchUserInfoConfig().subscribe();
        Activity room = enterBobsRoom();
        room.findViewById(R.id.ivGift).performClick();
        AppRun.frames(5);
        AppRun.tap(room, "Rose");
        // the host, the first of the receivers
        ((RecyclerView) room.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The three banner slots, filtered to those present and on screen. A supplier is used so
        // that each poll looks again.
        Supplier<List<View>> banners = () -> IntStream.of(R.id.item_gift_group1, R.id.item_gift_group2, R.id.item_gift_group3)
                .mapToObj(room::<View>findViewById).filter(slot -> slot != null && slot.isShown()).collect(Collectors.toList());
        // Two sends in a row of the same gift to the same receiver. The wait below needs one
        // visible banner showing x2, so the second send extends the first banner instead of
        // filling another slot.
        room.findViewById(R.id.btn_send).performClick();
        room.findViewById(R.id.btn_send).performClick();
        until(() -> banners.get().size() == 1 && AppRun.find(banners.get().get(0), "x2") != null);
        // one banner: Dave's, with the Rose's picture, and the run of 2
        assertEquals(1, banners.get().size());
        View banner = banners.get().get(0);
        assertNotNull(AppRun.find(banner, "Dave"));
        // Glide keeps its request target as a view tag under its own id. The target's model field
        // holds what it loads, here the gift's relative path.
        Object picture = banner.findViewById(R.id.iv_gift_icon).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals("/gifts/rose.png", ReflectionHelpers.getField(picture, "model"));
    }

    @Test
    public void aGiftRefusedForTooFewCoinsAsksToRecharge() throws Exception {
        // Five coins is below a Rose's price. Seat 1 gets uid 1003, so there is a second receiver
        // besides the host.
        ApiServer.store().users.get("1001").coin = 5;
        ApiServer.store().roomState("5002").seats.get(1).uid = "1003";
        Activity room = enterBobsRoom();
        room.findViewById(R.id.ivGift).performClick();
        AppRun.frames(5);
        // the host's receiver and Carol's, side by side, each seat number within the row
        RecyclerView receivers = room.findViewById(R.id.recyclerView);
        assertTrue(receivers.getChildCount() > 1);
        View seat = receivers.getChildAt(1).findViewById(R.id.tvNickname);
        // The second receiver's nickname must lie inside the list's height: its bottom is above 0,
        // and the row's top plus that bottom is no more than the list height, so the row is not
        // cut off.
        assertTrue(seat.getBottom() > 0 && receivers.getChildAt(1).getTop() + seat.getBottom() <= receivers.getHeight());
        AppRun.tap(room, "Rose");
        AppRun.tap(room, "全麦");
        room.findViewById(R.id.btn_send).performClick();
        // The refusal comes as a dialog with the low-balance text. It is polled because the reply
        // arrives asynchronously.
        until(() -> ShadowDialog.getLatestDialog() != null && AppRun.find(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), app.getString(R.string.live_blance_lack_tip_for_gift)) != null);
        // The store still holds 5, so nothing was charged.
        assertEquals(5, ApiServer.store().users.get("1001").coin);
    }

    @Test
    public void theMoreMenusShareOpensTheShareDialog() throws Exception {
        // Set in the store before entering, so the room loads with it.
        ApiServer.store().shareOnLive = true;
        Activity room = enterBobsRoom();
        room.findViewById(R.id.ivMore).performClick();
        AppRun.frames(2);
        // Taps the entry by its text in the open menu dialog. The latest dialog afterwards is the
        // share dialog, which holds the share_wechat entry.
        AppRun.tapInDialog(app.getString(R.string.share));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.share_wechat)));
    }

    @Test
    public void anAdminPutsMeOutOfTheRoom() throws Exception {
        Member bob = new Member("5002", "1002");
        Activity room = enterBobsRoom();
        // A ti command for uid 1001, sent from member 1002's socket; the app answers by finishing
        // the room screen.
        bob.socket.send("{\"cmd\":\"ti\",\"uid\":\"1001\"}");
        until(room::isFinishing);
        // Frames after finishing let the toast be posted before it is read.
        AppRun.frames(3);
        assertEquals(app.getString(R.string.on_social_ti), ShadowToast.getTextOfLatestToast());
        bob.socket.close(1000, "");
    }

    @Test
    public void aWebLinkAndARoomLinkInTheChatOpen() throws Exception {
        Activity room = enterBobsRoom();
        FragmentManager fragments = ((SocialRoomActivity) room).getSupportFragmentManager();
        // The chat fragment sits two levels down: the room's chat container, then its child
        // containerChatReal.
        LiveChatFragment chat = (LiveChatFragment) fragments.findFragmentById(R.id.social_room_chat_container)
                .getChildFragmentManager().findFragmentById(R.id.containerChatReal);
        Spanned line = chat.buildSystemMessage(false, "more", "", "", "http://127.0.0.1/activity", null);
        // The message's first ClickableSpan is the link, clicked here with a null view.
        line.getSpans(0, line.length(), ClickableSpan.class)[0].onClick(null);
        AppRun.frames(5);
        // The web link opens a dialog fragment, tagged LiveActivityDialogFragment, in the room's
        // own fragment manager.
        assertNotNull(fragments.findFragmentByTag("LiveActivityDialogFragment"));

        // a room link goes to the room, this one left
        OnChatUserClickListener links = ReflectionHelpers.getField(chat, "clickListener");
        links.onNameClick("5004");
        AppRun.frames(5);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The new room's intent carries 5004, and EXTRA_LAST_RID carries the room being left.
        assertEquals("5004", next.getStringExtra(SocialRoomActivity.EXTRA_RID));
        assertEquals("5002", next.getStringExtra(SocialRoomActivity.EXTRA_LAST_RID));
        assertTrue(room.isFinishing());
    }
}
