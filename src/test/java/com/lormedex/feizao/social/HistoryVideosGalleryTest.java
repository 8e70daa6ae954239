/*
 * Covers three list screens against the stub server as user 1001: watch history, the user's own
 * videos, and another user's photo gallery. Each screen is opened by a direct intent or through
 * OtherProfileTest.profile. It is checked by the texts and child views it draws, and by what its
 * taps change in the store. The server starts once per class, and before each test the store is
 * reset, the app rebuilt and 1001 signed in.
 */
package com.lormedex.feizao.social;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.onevone.OtherProfileTest;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.social.activity.MyVideoListActivity;
import com.lormedex.feizao.social.activity.WatchHistoryActivity;
import com.lormedex.feizao.user.act.UserListsTest;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch history, my videos, another user's gallery. */
@RunWith(RobolectricTestRunner.class)
public class HistoryVideosGalleryTest {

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
        ApiServer.reset();
        AppRun.app();
        // Uses OtherProfileTest's own setup, whose click and profile helpers this class calls.
        OtherProfileTest.answersAfterAFrame();
        AppRun.signIn("1001");
    }

    @Test
    public void watchHistoryListsByDayFollowsAndClears() throws Exception {
        // the intent of WatchHistoryActivity.start, which the my-hub screens call
        Activity screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), WatchHistoryActivity.class));
        // AppRun.texts keeps on-screen order, so index comparisons test the list order.
        List<String> shown = AppRun.texts(screen);
        // the latest first, each under its day
        assertTrue(shown.toString(), shown.indexOf("Carol") < shown.indexOf("Bob"));

        // The row is found by the name it shows, through UserListsTest's helper.
        View carol = UserListsTest.row((RecyclerView) screen.findViewById(R.id.recycler_history_list), "Carol");
        assertEquals(View.VISIBLE, carol.findViewById(R.id.tv_follow).getVisibility());
        OtherProfileTest.click(carol.findViewById(R.id.tv_follow));
        // 1003 is the fixture id of the user shown in that row.
        assertTrue(ApiServer.store().follows("1001", "1003"));
        // The row is looked up again because the adapter rebinds its views after the follow.
        assertEquals(View.GONE, UserListsTest.row((RecyclerView) screen.findViewById(R.id.recycler_history_list), "Carol").findViewById(R.id.tv_follow).getVisibility());

        // The title bar's right text opens the clear prompt, confirmed by the dialog tap below.
        OtherProfileTest.click(screen, R.id.rlRightText);
        AppRun.tapInDialog("删除");
        // Clearing removes the user's whole entry from the store map, not just its items.
        assertNull(ApiServer.store().userArea.watchHistory.get("1001"));
        assertFalse(AppRun.texts(screen).contains("Bob"));
    }

    @Test
    public void myVideosShowWhichAreUnderReview() throws Exception {
        // the intent of MyVideoListActivity.start, which the profile editor calls
        Activity screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MyVideoListActivity.class));
        RecyclerView grid = screen.findViewById(R.id.recycler_view_videos);
        // the newest first: v2, under review, then v1, passed
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.tv_my_video_under_review).getVisibility());
        // INVISIBLE, not GONE, so the label keeps its space in the cell.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.tv_my_video_under_review).getVisibility());
        // another user sees only the videos that passed review
        ApiServer.store().videos.removeIf(video -> video.id.equals("v1"));
        // With v1 gone, only the under-review v2 is left, and the other-user listing query returns
        // no rows.
        assertEquals(0, UserListsTest.rows("/videoRecord/videoList?recorderUid=1001&entryType=2&page=0").size());
    }

    @Test
    public void aProfilesGalleryOpensTheImageBrowser() throws Exception {
        Activity screen = OtherProfileTest.profile("1002");
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The gallery sits on the pager's second page; the frames let its request answer and its
        // grid fill.
        pager.setCurrentItem(1);
        AppRun.frames(5);
        RecyclerView grid = pager.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getChildCount());
        OtherProfileTest.click(grid.getChildAt(1));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser opens at the tapped position, 1 here, with -1 as the default if the extra
        // were absent.
        assertEquals(1, browser.getIntExtra("init_show_position", -1));
        // Index 1 of the URL list is the second gallery picture, matching the opening position.
        assertTrue(browser.getStringArrayListExtra("image_url").get(1).endsWith("/gallery/bob_2.png"));
    }
}
