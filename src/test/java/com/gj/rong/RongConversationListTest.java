/*
 * Checks the conversation list after user 1001 logs in and four messages arrive: three from 1003
 * and one from 1002. The list must show one row per sender, with the latest message or an unread
 * summary, and the unread count in a badge.
 */
package com.gj.rong;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.activity.RongConversationListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.gj.rong.ChatTestSupport.idle;
import static com.gj.rong.ChatTestSupport.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RongConversationListTest {

    /**
     * Destroys the opened screens, so they stop listening before the next test logs in.
     */
    @After
    public void leave() {
        ChatTestSupport.leave();
    }

    /**
     * The id must name a TextView inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirUsersLatestMessagesAndUnreadBadges() throws Exception {
        ChatTestSupport.login("1001");
        ChatTestSupport.deliver("1003", "1001", "c1");
        ChatTestSupport.deliver("1003", "1001", "c2");
        ChatTestSupport.deliver("1003", "1001", "c3");
        ChatTestSupport.deliver("1002", "1001", "b1");

        Activity activity = ChatTestSupport.open(RongConversationListActivity.class, null);
        idle();
        RecyclerView list = activity.findViewById(R.id.rv_conversations);
        // Two senders give two rows, however many messages each one sent.
        assertEquals(2, list.getAdapter().getItemCount());
        View bob = row(list, R.id.tv_nickname, "Bob");
        assertEquals("b1", text(bob, R.id.tv_content));
        // The badge counts the single unread message from 1002.
        assertEquals("1", text(bob, R.id.tv_unread_count));
        // Carol is offline: her row counts what she sent instead
        View carol = row(list, R.id.tv_nickname, "Carol");
        assertEquals("[3条未读]", text(carol, R.id.tv_content));
        assertEquals("3", text(carol, R.id.tv_unread_count));
        // The badge is shown, not only filled in.
        assertEquals(View.VISIBLE, carol.findViewById(R.id.tv_unread_count).getVisibility());
    }
}
