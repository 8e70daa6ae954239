/*
 * Robolectric tests of recorded videos against the test server. MyVideoListActivity lists the
 * signed-in user's videos in a RecyclerView; a tap starts VideoPlayActivity on that video, and the
 * player's share and delete act on it, delete also removing it from the server and the list. The
 * grid is measured and laid out by hand at 720×1280 so it has child views to click. The last test
 * calls UserApiService.getVideoList directly as another user, checking which videos a page returns
 * and that a page past the end comes back empty.
 */
package com.lormedex.feizao.live;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.activities.VideoPlayActivity;
import com.lormedex.feizao.social.activity.MyVideoListActivity;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recorded videos: my videos' grid opens the player on the tapped video, which shares and deletes mine. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /**
     * Set in setUp before every test and used to build intents and read strings.
     */
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        stub.server.ApiServer.reset();
        app = AppRun.app();
    }

    @Test
    public void myVideosOpenThePlayerOnTheTappedVideo() throws Exception {
        AppRun.signIn("1001");
        Activity list = AppRun.open(new Intent(app, MyVideoListActivity.class));
        AppRun.frames(10);
        RecyclerView grid = list.findViewById(R.id.recycler_view_videos);
        // mine, the newest first, the one under review too (and the footer)
        assertEquals(3, grid.getAdapter().getItemCount());
        // Measuring and laying out the grid gives it child views; getChildAt(0) is then the first
        // item, the newest video.
        grid.measure(720, 1280);
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(0).performClick();

        Activity player = AppRun.next(list);
        assertEquals(VideoPlayActivity.class, player.getClass());
        assertFalse(player.isFinishing());
        Object shown = player.findViewById(R.id.video_player);
        // The player view keeps the path in a field named videoPath, read by reflection; v2 is the
        // tapped, newest video.
        assertEquals("/videos/v2.mp4", ReflectionHelpers.getField(shown, "videoPath"));
    }

    @Test
    public void myVideoSharedThenDeletedFromThePlayerLeavesTheList() throws Exception {
        AppRun.signIn("1001");
        Activity list = AppRun.open(new Intent(app, MyVideoListActivity.class));
        RecyclerView grid = list.findViewById(R.id.recycler_view_videos);
        grid.measure(720, 1280);
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(0).performClick();
        Activity player = AppRun.next(list);

        // shared by the page the server's share config gives (the share stand-in reaches no app)
        AppRun.tap(player, app.getString(R.string.share));
        AppRun.tapInDialog(app.getString(R.string.share_wechat));
        // The share error toast is the outcome this test expects from the WeChat entry.
        assertEquals(app.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());

        AppRun.tap(player, app.getString(R.string.delete));
        // Deleting finishes the player and removes v2 from the server's stored videos.
        assertTrue(player.isFinishing());
        assertFalse(ApiServer.store().videos.stream().anyMatch(video -> video.id.equals("v2")));
        // v1 and the footer
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void othersSeeOnlyTheApprovedVideosAPageHolds() throws Exception {
        AppRun.signIn("1002");
        List<PersonVideo> videos = new ArrayList<>();
        // another user's videos (entry 2), as their profile's video tab asks
        UserApiService.getInstance().getVideoList(0, "1001", 2).subscribe(videos::addAll);
        AppRun.frames(2);
        // Page 0 of 1001's list holds one video, v1; the one under review is left out for another
        // user.
        assertEquals(1, videos.size());
        assertEquals("v1", videos.get(0).id);
        // a page past the last is empty
        videos.clear();
        // This second call asks for page 1 of 1002's list, which comes back empty.
        UserApiService.getInstance().getVideoList(1, "1002", 2).subscribe(videos::addAll);
        AppRun.frames(2);
        assertTrue(videos.isEmpty());
    }
}
