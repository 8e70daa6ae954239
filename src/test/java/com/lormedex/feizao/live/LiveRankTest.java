/*
 * Checks the live room's rank pages and the rank API against gift records placed directly in the
 * store. given adds one gift to host 1002 in room 5002 with a cost and a time, which the server
 * ranks by period. The first test opens the room as Alice, then the rank screen, taps a giver and
 * the fans page, and leaves the room at the end, waiting until the room socket drops her. The
 * other tests check the empty rank page and, through LiveRoomApi, that day and all-time periods
 * sum and order the costs.
 */
package com.lormedex.feizao.live;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.live.activities.LiveMediaPlayerActivity;
import com.lormedex.feizao.live.activities.LiveRankActivity;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveRoomRankBean;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;
import stub.server.RoomSocket;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room's rank pages (day, week, total, fans) after gifts given in the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveRankTest {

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
        ApiServer.reset();
        app = AppRun.app();
        // Every test is signed in as Alice, 1001, which the fans page and the room membership
        // below depend on.
        AppRun.signIn("1001");
    }

    @Test
    public void theRankPagesShowWhoGaveAndTheFansWithMyPlace() throws Exception {
        // Dave gave Bob a rocket in Bob's live room
        given("1004", 1000, System.currentTimeMillis());
        Navigator.openLiveRoomByRid(app, "5002");
        // The room is built with a controller so it can be destroyed at the end of the test.
        ActivityController<LiveMediaPlayerActivity> screen = Robolectric.buildActivity(LiveMediaPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Activity room = screen.get();
        AppRun.frames(10);

        LiveRankActivity.start(room, 1, "5002");
        Activity rank = AppRun.next(room);
        List<String> shown = AppRun.texts(rank);
        assertTrue(shown.toString(), shown.contains(rank.getString(R.string.rank_dayP)) && shown.contains(rank.getString(R.string.rank_totalP)));
        assertTrue(shown.toString(), shown.contains("Dave"));
        // a row opens the giver's page
        AppRun.tap(rank, "Dave");
        Intent user = shadowOf(rank).getNextStartedActivity();
        assertEquals(OVOOtherActivity.class.getName(), user.getComponent().getClassName());
        // The started intent for the giver's page must carry Dave's id, 1004, in its extras.
        assertTrue(user.getExtras().toString(), user.getExtras().toString().contains("1004"));

        // Alice wears Bob's fans medal: the fans page shows her, first of one
        AppRun.tap(rank, rank.getString(R.string.rank_fansP));
        AppRun.frames(5);
        shown = AppRun.texts(rank);
        assertTrue(shown.toString(), shown.contains("Alice") && shown.contains("我的排名：1"));
        // out of the room, for the tests after
        screen.pause().stop().destroy();
        for (int i = 0; i < 100 && RoomSocket.member("5002", "1001") != null; i++) {
            Thread.sleep(20);
            AppRun.frames(1);
        }
        assertNull(RoomSocket.member("5002", "1001"));
    }

    @Test
    public void aRankWithNoGiftsShowsItsEmptyPage() throws Exception {
        // nobody gave anything in Bob's room
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LiveRankActivity.start(from, 1, "5002");
        Activity rank = AppRun.next(from);
        List<String> shown = AppRun.texts(rank);
        assertTrue(shown.toString(), shown.contains(rank.getString(R.string.rank_no_data)));
        // With no gifts the page shows its no-data text, not the loading error.
        assertFalse(shown.toString(), shown.contains(rank.getString(R.string.base_loading_error)));
    }

    /** A gift given in the room to its host by uid, at a time. */
    public static void given(String uid, long cost, long time) {
        Store.GiftRecord gift = new Store.GiftRecord();
        gift.fromUid = uid;
        gift.toUid = "1002";
        gift.giftId = "11";
        gift.num = 1;
        gift.cost = cost;
        gift.time = time;
        ApiServer.store().roomState("5002").gifts.add(gift);
    }

    @Test
    public void aPeriodRanksTheGiftsOfItsTimeTheMostFirst() throws Exception {
        given("1004", 10, System.currentTimeMillis());
        // 40L makes the product a long: 40 × 24 × 3600 × 1000 = 3,456,000,000 ms, too big for an
        // int.
        given("1003", 20, System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        given("1004", 5, System.currentTimeMillis());
        List<List<LiveRoomRankBean>> ranks = new ArrayList<>();
        // Each result list is appended as it arrives; index 0 is expected to hold the day rank,
        // which was requested first.
        LiveRoomApi.getInstance().fetchRoomRankList("5002", "day", 0).subscribe(ranks::add);
        LiveRoomApi.getInstance().fetchRoomRankList("5002", "all", 0).subscribe(ranks::add);
        AppRun.frames(2);
        assertEquals(1, ranks.get(0).size());
        // Today only Dave gave, so he is the single row with 10 + 5 = 15.
        assertEquals(15, ranks.get(0).get(0).cost);
        // in all time Carol's older gift comes first
        assertEquals("Carol", ranks.get(1).get(0).nickname);
        assertEquals("Dave", ranks.get(1).get(1).nickname);
    }
}
