/*
 * Checks three chat rules under Robolectric. It checks how TimeFormatter labels a message or
 * conversation time by its age, how MaxLengthWatcher and RichTextUtils cut text to a limit, and
 * how a message the server refuses shows in the conversation. The first two tests call the
 * utilities directly on the application context. The third logs in and opens a conversation
 * through ChatTestSupport, and leave() runs after every test so that session does not carry into
 * the next.
 */
package com.gj.rong;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.utils.MaxLengthWatcher;
import com.gj.rong.utils.RichTextUtils;
import com.gj.rong.utils.TimeFormatter;

import io.rong.imlib.IMCloud;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.gj.rong.ChatTestSupport.idle;
import static com.gj.rong.ChatTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the chat: time labels, the length limit, and a message the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class RongRulesTest {

    /**
     * Runs after every test, including the two that never log in, so each test starts from the
     * state ChatTestSupport.leave sets.
     */
    @After
    public void leave() {
        ChatTestSupport.leave();
    }

    /**
     * Builds a local time daysAgo days before now at hour:minute; for example at(1, 9, 5) is
     * yesterday at 09:05. Only the day, hour and minute are set, so the seconds and milliseconds
     * carry over from the moment of the call.
     */
    private static long at(int daysAgo, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void timesAreFormattedByHowLongAgoTheyAre() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("09:05", TimeFormatter.formatMessageTime(at(0, 9, 5), context));
        assertEquals("昨天 09:05", TimeFormatter.formatMessageTime(at(1, 9, 5), context));
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.setTimeInMillis(at(3, 9, 5));
        // The weekday label is computed from the same instant rather than written in, so the
        // expectation holds whatever day the test runs. DAY_OF_WEEK runs from 1 (Sunday) to 7,
        // hence the minus one into the array.
        assertEquals(weekdays[threeDaysAgo.get(Calendar.DAY_OF_WEEK) - 1] + " 09:05", TimeFormatter.formatMessageTime(at(3, 9, 5), context));
        Calendar lastYear = Calendar.getInstance();
        // Set to March 4 of the previous calendar year, so the instant is always in an earlier
        // year and the full date form is expected.
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.MARCH, 4, 9, 5);
        assertEquals((lastYear.get(Calendar.YEAR)) + "-03-04 09:05", TimeFormatter.formatMessageTime(lastYear.getTimeInMillis(), context));

        assertEquals("09:05", TimeFormatter.formatConversationTime(at(0, 9, 5), context));
        assertEquals("昨天", TimeFormatter.formatConversationTime(at(1, 9, 5), context));
        assertEquals(lastYear.get(Calendar.YEAR) + "-03-04", TimeFormatter.formatConversationTime(lastYear.getTimeInMillis(), context));

        // With an interval of 3 * 60 * 1000 = 180000 ms, 09:05 against 09:01 is 4 minutes apart
        // and over it, while 09:05 against 09:03 is 2 minutes and not.
        assertTrue(TimeFormatter.isOverInterval(at(0, 9, 5), at(0, 9, 1), 3 * 60 * 1000));
        assertFalse(TimeFormatter.isOverInterval(at(0, 9, 5), at(0, 9, 3), 3 * 60 * 1000));
    }

    @Test
    public void textIsKeptWithinTheMaximumLength() {
        Context context = RuntimeEnvironment.getApplication();
        EditText input = new EditText(context);
        MaxLengthWatcher watcher = new MaxLengthWatcher(input, 5);
        // Setting eight characters into a field watched with a limit of 5 leaves only the first
        // five.
        input.setText("abcdefgh");
        assertEquals("abcde", input.getText().toString());
        // The same watcher's limit of 5 also applies to text passed through toSpannable: seven
        // digits come back as the first five, and three come back unchanged.
        assertEquals("12345", RichTextUtils.toSpannable(context, "1234567", watcher, null).toString());
        assertEquals("123", RichTextUtils.toSpannable(context, "123", watcher, null).toString());
    }

    @Test
    public void aMessageTheServerRefusesIsMarkedFailedWithItsReason() throws Exception {
        ChatTestSupport.login("1001");
        Activity activity = ChatTestSupport.openConversation("1002", "Bob");
        ((EditText) activity.findViewById(R.id.et_input)).setText("buy spam now");
        activity.findViewById(R.id.btn_send).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // After the send, the list must hold a row whose content view shows the refusal reason.
        assertNotNull(row(list, R.id.tv_content, "消息含有违规内容"));
        // The refused message's own row is found by its text, and its error icon must be visible.
        assertEquals(android.view.View.VISIBLE, row(list, R.id.tv_message, "buy spam now").findViewById(R.id.iv_error).getVisibility());
        // Nothing refused is kept in the message store for the conversation with 1002.
        assertTrue(IMCloud.messagesOf("1002").isEmpty());
    }
}
