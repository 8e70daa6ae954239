/*
 * Checks the followers, following and blacklist screens, and the list endpoints behind them, for
 * user 1001 against the in-process ApiServer. Setup always resets the store, prepares the app and
 * signs in before any screen is opened; some tests then sign in again as 1003. Rows are found by
 * the text they show, through row() and shows(), which other test classes also call. The IM
 * blacklist is driven through RongIMClient next to the server's blacklist, so that removing a row
 * can be seen in both. rows() reads list endpoints over plain HTTP to check paging and the follow
 * flag without any screen.
 */
package com.lormedex.feizao.user.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.Consts;
import com.google.gson.Gson;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.onevone.OtherProfileTest;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import okhttp3.HttpUrl;
import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The followers and following lists, and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void signIn() throws Exception {
        // The order matters: the store is reset first, then the app is built, and only then is the
        // session set up.
        ApiServer.reset();
        AppRun.app();
        OtherProfileTest.answersAfterAFrame();
        AppRun.signIn("1001");
    }

    /** The row of the list showing the text. */
    public static View row(Activity screen, String text) {
        return row((RecyclerView) screen.findViewById(R.id.recyclerView), text);
    }

    /**
     * Searches only the children attached to the RecyclerView right now, so a row that is not laid
     * out is never found. A miss fails with the text in the message.
     */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Unlike AppRun.find, this ignores visibility, so a row counts even when its matching text
     * view is hidden.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFollowersOfAProfileListAndFollowFromARow() throws Exception {
        // Makes 1003 a follower of 1002, so the followers list shows 1001 and 1003.
        // computeIfAbsent creates 1003's set if the seed has none.
        ApiServer.store().follows.computeIfAbsent("1003", uid -> new HashSet<>()).add("1002");
        Activity profile = OtherProfileTest.profile("1002");
        OtherProfileTest.click(profile, R.id.tv_followers_count);
        Activity followers = AppRun.next(profile);
        List<String> shown = AppRun.texts(followers);
        assertTrue(shown.toString(), shown.contains("Alice") && shown.contains("Carol"));

        View follow = row(followers, "Carol").findViewById(R.id.btnFollow);
        // Before the tap the button reads 关注. Afterwards the store has 1001 following 1003, and
        // the same row's button reads 已关注.
        assertEquals("关注", ((TextView) follow).getText().toString());
        OtherProfileTest.click(follow);
        assertTrue(ApiServer.store().follows("1001", "1003"));
        assertEquals("已关注", ((TextView) row(followers, "Carol").findViewById(R.id.btnFollow)).getText().toString());
    }

    @Test
    public void unblockingRemovesTheRowAndTheImBlacklistEntry() throws Exception {
        // Switches the session from setup's 1001 to 1003, whose blacklist is shown below.
        AppRun.signIn("1003");
        // Connects the IM client with 1003's token from the store, so the blacklist calls below
        // act on that account.
        RongIMClient.connect(ApiServer.store().imTokens.get("1003"), null);
        // Puts 1001 on the IM blacklist by hand, so the test can see that unblocking removes it
        // there too.
        RongIMClient.getInstance().addToBlacklist("1001", null);
        // from the settings screen's entry
        Activity settings = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        AppRun.tap(settings, settings.getString(R.string.me_setting_black_list));
        Activity screen = AppRun.next(settings);
        assertTrue(AppRun.texts(screen).contains("Alice"));

        OtherProfileTest.click(row(screen, "Alice").findViewById(R.id.btnRemove));
        assertFalse(ApiServer.store().blocks("1003", "1001"));
        assertFalse(OtherProfileTest.imBlocks("1001"));
        assertFalse(AppRun.texts(screen).contains("Alice"));
    }

    @Test
    public void unblockingTwoRowsBeforeTheAnswersRemovesThoseTwo() throws Exception {
        AppRun.signIn("1003");
        RongIMClient.connect(ApiServer.store().imTokens.get("1003"), null);
        // Each uid goes on both blacklists. The store must already hold a set for 1003, or get()
        // returns null here.
        for (String uid : Arrays.asList("1001", "1002", "1004")) {
            ApiServer.store().blacklist.get("1003").add(uid);
            RongIMClient.getInstance().addToBlacklist(uid, null);
        }
        Activity screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), BlackListActivity.class));
        AppRun.frames(5);
        assertTrue(AppRun.texts(screen).containsAll(Arrays.asList("Alice", "Bob", "Dave")));

        // Both taps run before any frame, so the second request goes out before the first is
        // answered. After ten frames, exactly those two rows must be gone and the third stays.
        row(screen, "Alice").findViewById(R.id.btnRemove).performClick();
        row(screen, "Bob").findViewById(R.id.btnRemove).performClick();
        AppRun.frames(10);
        assertFalse(ApiServer.store().blocks("1003", "1002"));
        List<String> shown = AppRun.texts(screen);
        assertTrue(shown.toString(), shown.contains("Dave") && !shown.contains("Alice") && !shown.contains("Bob"));
    }

    @Test
    public void theListsPageFromZeroAndMarkWhomIFollow() throws Exception {
        // Adds 25 users, all followed by 1002. With the one from the seed that makes 26: page 0
        // returns 20 and page 1 the remaining 6, whose last entry is fan24.
        for (int i = 0; i < 25; i++) {
            Store.User user = new Store.User();
            user.uid = "fan" + i;
            ApiServer.store().users.put(user.uid, user);
            ApiServer.store().follows.get("1002").add(user.uid);
        }
        assertEquals(20, rows("/user/getUserAttentions?uid=1002&page=0").size());
        List<Map<String, Object>> last = rows("/user/getUserAttentions?uid=1002&page=1");
        assertEquals(6, last.size());
        assertEquals("fan24", last.get(5).get("id"));
        // Bob's fans: Alice, whom Alice does not follow herself; Alice's fans: Bob, whom she does
        assertEquals(false, rows("/user/getUserFans?uid=1002&page=0").get(0).get("isAttention"));
        assertEquals(true, rows("/user/getUserFans?uid=1001&page=0").get(0).get("isAttention"));
    }

    /** A list endpoint's rows as the signed-in Alice gets them. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rows(String path) throws Exception {
        // Calls the server directly on the loopback address, at the port Consts.BASE_URL_SERVER
        // names, bypassing the app's network stack.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + HttpUrl.parse(Consts.BASE_URL_SERVER).port() + path).openConnection();
        // The uid cookie makes the server answer as user 1001, whatever session the app holds.
        connection.setRequestProperty("Cookie", "uid=1001");
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The body's data field is cast to rows without a check. Gson parses its JSON numbers
            // as Double.
            return (List<Map<String, Object>>) new Gson().fromJson(in, Map.class).get("data");
        }
    }
}
