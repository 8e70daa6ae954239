/*
 * Checks the social room's rank pages and its bottom-bar menu from the audience's side, as Alice
 * (1001). A gift is first given through a raw socket member, or seeded directly, so that the rank
 * pages have a contributor to show. The room is entered from its card on the main screen, and its
 * star value opens SocialLiveRankActivity. The screen's texts are then read in order, so each name
 * can be matched to the amount shown right after it. The second test recreates the rank screen and
 * checks that its pages load again.
 */
package com.lormedex.social.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.live.LiveRankTest;
import com.lormedex.feizao.live.activities.GameActivity;
import com.lormedex.feizao.social.activity.SocialLiveRankActivity;
import com.lormedex.social.AppRun;
import com.lormedex.social.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stub.server.ApiServer;
import stub.server.RoomSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The social room's rank pages, from the room's star value, after gifts given in the room; its menus. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomRankTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    private Application app;

    @Before
    public void signIn() throws Exception {
        // The stub server's store is reset before each test, so gift totals start from nothing.
        ApiServer.reset();
        app = AppRun.app();
        AppRun.signIn("1001");
        AppSettings.getInstance().setLogged(true);
    }

    @Test
    public void theStarOpensTheRoomRankWithWhoGaveTodayAndTheMoreMenuAGame() throws Exception {
        // Dave gives Bob a rose in Bob's room
        SocialRoomAudienceTest.Member dave = new SocialRoomAudienceTest.Member("5002", "1004");
        SocialRoomAudienceTest.until(() -> RoomSocket.member("5002", "1004") != null);
        // Dave sends gift 11, quantity 1, to Bob (1002) over the room socket. The ranks then show
        // 10 for both the giver and the receiver.
        dave.socket.send("{\"cmd\":\"sendGift\",\"rid\":\"5002\",\"giftId\":\"11\",\"num\":1,\"toUid\":\"1002\"}");
        // The onSendGift echo means the server has recorded the gift before any rank page asks for
        // it.
        SocialRoomAudienceTest.until(() -> dave.got("onSendGift"));

        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.frames(20);
        AppRun.tap(main, "Bob's room");
        // Robolectric records the intent fired by the room card without starting it, so the room
        // screen is built from that recorded intent.
        ActivityController<SocialRoomActivity> screen = Robolectric.buildActivity(SocialRoomActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity room = screen.get();
        AppRun.frames(10);
        room.findViewById(R.id.ll_star).performClick();
        Activity rank = AppRun.next(room);
        assertEquals(SocialLiveRankActivity.class, rank.getClass());
        // the pages load half a second (on the clock) after they show
        SocialRoomAudienceTest.until(() -> AppRun.shows(rank, "Dave"));
        List<String> shown = AppRun.texts(rank);
        // the contribution page by day: Dave with what he gave; the star page: Bob with what he got
        assertTrue(shown.toString(), shown.indexOf("Dave") + 1 == shown.indexOf("贡献：10"));
        assertTrue(shown.toString(), shown.indexOf("Bob") + 1 == shown.indexOf("收入：10"));
        dave.socket.close(1000, "");

        // the more menu of the bottom bar: the audience's menus and the room's games
        room.findViewById(R.id.ivMore).performClick();
        AppRun.frames(5);
        // The bottom container's fragment shows the more sheet as a child DialogFragment, and it
        // is the first of its children.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager()
                .findFragmentById(R.id.social_room_bottom_container).getChildFragmentManager().getFragments().get(0);
        RecyclerView menus = sheet.getDialog().findViewById(R.id.recycler_view_menus);
        RecyclerView games = sheet.getDialog().findViewById(R.id.recycler_view_games);
        // the audience's menus end with the chat and the effects switch
        TextView chat = menus.getChildAt(menus.getChildCount() - 2).findViewById(R.id.tv_menu);
        assertEquals(room.getString(R.string.live_chat_tip), chat.getText().toString());
        assertEquals("Fishing", ((TextView) games.getChildAt(0).findViewById(R.id.tvGameName)).getText().toString());
        // Tapping the first game starts GameActivity from the room, checked through the next
        // started activity.
        games.getChildAt(0).performClick();
        AppRun.frames(2);
        assertEquals(GameActivity.class, AppRun.next(room).getClass());
        // out of the room, for the tests after
        screen.pause().stop().destroy();
        SocialRoomAudienceTest.until(() -> RoomSocket.member("5002", "1001") == null);
    }

    @Test
    public void theRankPagesLoadAgainWhenTheScreenIsRecreated() throws Exception {
        // Dave gave Bob a rose in Bob's room
        LiveRankTest.given("1004", 10, System.currentTimeMillis());
        Intent intent = new Intent(app, SocialLiveRankActivity.class).putExtra(SocialLiveRankActivity.EXTRA_RID, "5002");
        ActivityController<SocialLiveRankActivity> screen = Robolectric.buildActivity(SocialLiveRankActivity.class, intent).setup();
        SocialRoomAudienceTest.until(() -> AppRun.shows(screen.get(), "Dave"));
        // as on a turn of the phone: the pages come back from the saved state and load again
        screen.recreate();
        SocialRoomAudienceTest.until(() -> AppRun.shows(screen.get(), "Dave"));
        List<String> shown = AppRun.texts(screen.get());
        assertTrue(shown.toString(), shown.indexOf("Dave") + 1 == shown.indexOf("贡献：10"));
    }
}
