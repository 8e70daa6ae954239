/*
 * Exercises RongConversationActivity from end to end against ApiServer and IMCloud, logged in as
 * 1001 by setUp and cleaned up by leave. Each test works the screen through its views: the input,
 * the send button, the emoji pager, the image sheet, the long-press menu, pull-to-refresh and
 * back. It then checks three places: the server's stored private messages, the messages IMCloud
 * holds per uid, and the rows the RecyclerView shows. Some steps read private fields by reflection
 * (SwipeRefreshLayout's mListener, the fragment's popupWindow) to trigger what a gesture would.
 */
package com.gj.rong;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.gj.rong.activity.RongConversationListActivity;
import com.gj.rong.emoji.ViewPagerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import io.rong.imlib.IMCloud;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.server.ApiServer;
import stub.server.Store;

import static com.gj.rong.ChatTestSupport.idle;
import static com.gj.rong.ChatTestSupport.openConversation;
import static com.gj.rong.ChatTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen, used as Alice (1001) would use it.
 */
@RunWith(RobolectricTestRunner.class)
public class RongConversationTest {

    @After
    public void leave() {
        ChatTestSupport.leave();
    }

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.login("1001");
    }

    /**
     * Sets the text, clicks send and idles, so the server check and the IM send finish before the
     * caller asserts anything.
     */
    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        idle();
    }

    @Test
    public void aTextIsCheckedByTheServerShownAndReachesTheOtherSide() {
        Activity activity = openConversation("1002", "Bob");
        send(activity, "hello bob");

        // The first stored message; the server records the sender, receiver, type and content of
        // each message it checks.
        Store.PrivateMessage seen = ApiServer.store().privateMessages.get(0);
        assertEquals("1001>1002 TxtMsg hello bob", seen.fromUid + ">" + seen.toUid + " " + seen.type + " " + seen.content);
        // The receiver holds its copy as a RECEIVE message.
        List<Message> bobs = IMCloud.messagesOf("1002");
        assertEquals("hello bob", ((TextMessage) bobs.get(0).getContent()).getContent());
        assertEquals(Message.MessageDirection.RECEIVE, bobs.get(0).getMessageDirection());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertNotNull(row(list, R.id.tv_message, "hello bob"));
        // The sender's copy is marked SENT once the send has gone through.
        assertEquals(Message.SentStatus.SENT, IMCloud.messagesOf("1001").get(0).getSentStatus());
        // The input is cleared after a successful send.
        assertTrue(((EditText) activity.findViewById(R.id.et_input)).getText().toString().isEmpty());
    }

    @Test
    public void anEmojiAndAnImageAreSent() throws Exception {
        Activity activity = openConversation("1002", "Bob");
        activity.findViewById(R.id.iv_emoji).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager_emoji);
        // instantiateItem builds the page at index 1 without a swipe; clicking its item 0 puts
        // that emoji's code text into the input.
        GridView firstPage = (GridView) ((ViewPagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);
        firstPage.performItemClick(null, 0, 0);
        assertEquals("[/u1F600]", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());
        activity.findViewById(R.id.btn_send).performClick();
        idle();
        // The server stores the same code text that the input held.
        assertEquals("[/u1F600]", ApiServer.store().privateMessages.get(0).content);

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Storage permissions are granted up front, so the permission check passes without a
        // prompt.
        shadowOf(activity.getApplication()).grantPermissions(storage);
        // AndPermission checks granted permissions once more in an AsyncTask: here in place
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.iv_choose_img).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.lLayout_content);
        // The sheet's second item leads to the ACTION_PICK request checked below.
        items.getChildAt(1).performClick();
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result comes back with the temp file's URI as its data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        // This is index 1 because the emoji was message 0.
        Store.PrivateMessage image = ApiServer.store().privateMessages.get(1);
        assertEquals("ImgMsg", image.type);
        ImageMessage received = (ImageMessage) IMCloud.messagesOf("1002").get(1).getContent();
        // The receiver's image points at the URL that the server stored for it.
        assertEquals(image.picUrl, received.getRemoteUri().toString());
        assertEquals(Message.SentStatus.SENT, IMCloud.messagesOf("1001").get(1).getSentStatus());
    }

    @Test
    public void pullingDownLoadsOlderHistory() throws Exception {
        // Delivers 25 messages from 1002, m1 to m25, in order.
        for (int i = 1; i <= 25; i++) {
            ChatTestSupport.deliver("1002", "1001", "m" + i);
        }
        Activity activity = openConversation("1002", "Bob");
        MultiTypeAdapter adapter = (MultiTypeAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        // The first load shows 20 messages, so the oldest one shown is m6 (25 - 20 + 1).
        assertEquals(20, adapter.getItems().size());
        assertEquals("m6", text(adapter.getItems().get(0)));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // The refresh listener is read from the private field mListener and called directly, as a
        // pull-down gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        // The refresh puts the remaining five older messages in front: m1 at index 0 and m25 at
        // index 24.
        assertEquals(25, adapter.getItems().size());
        assertEquals("m1", text(adapter.getItems().get(0)));
        assertEquals("m25", text(adapter.getItems().get(24)));
    }

    private static String text(Object message) {
        return ((TextMessage) ((Message) message).getContent()).getContent();
    }

    @Test
    public void aBlockedMessageFailsWithANoticeAndIsResentByTappingItsErrorIcon() {
        // In the server's store, 1003's blacklist holds 1001, so the send is refused.
        Activity activity = openConversation("1003", "Carol");
        send(activity, "hi carol");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View failed = row(list, R.id.tv_message, "hi carol");
        // The failed row shows its error icon, a notice row is added, and nothing reaches 1003.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_error).getVisibility());
        assertNotNull(row(list, R.id.tv_content, "对方已拒收你的消息"));
        assertTrue(IMCloud.messagesOf("1003").isEmpty());

        // Removing 1001 from 1003's blacklist lets the retry through.
        ApiServer.store().blacklist.get("1003").remove("1001");
        failed.findViewById(R.id.iv_error).performClick();
        idle();
        View resent = row(list, R.id.tv_message, "hi carol");
        assertEquals(View.GONE, resent.findViewById(R.id.iv_error).getVisibility());
        assertEquals("hi carol", ((TextMessage) IMCloud.messagesOf("1003").get(0).getContent()).getContent());
        // The resend reuses the same message, so the sender still holds only one.
        assertEquals(1, IMCloud.messagesOf("1001").size());
    }

    @Test
    public void aLongPressCopiesAndDeletesAMessage() throws Exception {
        ChatTestSupport.deliver("1002", "1001", "copy me");
        Activity activity = openConversation("1002", "Bob");
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // The row is looked up again before each press, because a layout pass can rebind the
        // views.
        row(list, R.id.tv_message, "copy me").findViewById(R.id.tv_message).performLongClick();
        // Menu item 0 copies the message text to the clipboard.
        menu(activity).performItemClick(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(list, R.id.tv_message, "copy me").findViewById(R.id.tv_message).performLongClick();
        // Menu item 1 deletes the message from the screen and from 1001's IM store.
        menu(activity).performItemClick(1);
        idle();
        assertNull(row(list, R.id.tv_message, "copy me"));
        assertTrue(IMCloud.messagesOf("1001").isEmpty());
    }

    /** The message menu the long press opened. */
    private static ListPopupWindow menu(Activity activity) throws Exception {
        // The fragment in rong_container keeps the popup in its private field popupWindow.
        // isShowing confirms that the long press opened it.
        Object fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.rong_container);
        Field popup = fragment.getClass().getDeclaredField("popupWindow");
        popup.setAccessible(true);
        ListPopupWindow menu = (ListPopupWindow) popup.get(fragment);
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void leavingKeepsADraftThatTheListShows() {
        ChatTestSupport.deliver("1002", "1001", "are you there");
        Activity activity = openConversation("1002", "Bob");
        ((EditText) activity.findViewById(R.id.et_input)).setText("half written");
        // Leaving with text still in the input makes the list row show that text after the draft
        // prefix the test asserts, instead of the last message.
        activity.onBackPressed();
        idle();

        Activity listScreen = ChatTestSupport.open(RongConversationListActivity.class, null);
        idle();
        RecyclerView rows = listScreen.findViewById(R.id.rv_conversations);
        View bob = row(rows, R.id.tv_nickname, "Bob");
        assertEquals("[草稿]half written", ((TextView) bob.findViewById(R.id.tv_content)).getText().toString());
    }
}
