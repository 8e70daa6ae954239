/*
 * Drives another user's profile screen under Robolectric against the API server and its store.
 * Each test resets the store, starts the app, makes network answers arrive late, signs in as 1001
 * and connects the IM client. It then opens a profile through OVOOtherActivity.startWithNewTask
 * and taps the profile's views. The public static helpers profile, click, imBlocks and
 * answersAfterAFrame can be reused elsewhere. Results are read back from the screen's texts, from
 * the store's follows, reports and blocks, and from the intents each tap starts.
 * answersAfterAFrame must be installed before any request is made, or answers would not take the
 * delayed path.
 */
package com.lormedex.feizao.onevone;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.ReportActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.activities.LiveMediaPlayerActivity;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.IMCloud;
import io.rong.imlib.RongIMClient;
import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile, opened as the app opens it (OVOOtherActivity). */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; stopServer below stops it after the last test.
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void signIn() throws Exception {
        // The store is reset before the app starts, so every test begins with the seeded follows
        // and no reports or blocks left by an earlier test.
        ApiServer.reset();
        AppRun.app();
        // Installed before signing in, so the sign-in's requests and every screen's requests all
        // go through the delayed main-looper path.
        answersAfterAFrame();
        // no profile of an earlier test's user stays (its sex would let a chat open unasked)
        UserInfoConfig.logout();
        AppRun.signIn("1001");
        // Uses the IM token the store holds for 1001. Blacklist checks in imBlocks and messages
        // from IMCloud.deliver go to this connection; the null callback means the connect result
        // is never checked.
        RongIMClient.connect(ApiServer.store().imTokens.get("1001"), null);
    }

    /** Whether the signed-in user's IM blacklist holds uid. */
    public static boolean imBlocks(String uid) {
        // A one-element array, because the anonymous callback can only write through an
        // effectively final local. The value is read right after the call, so it is true only if
        // onSuccess ran before the method returned; an error leaves false.
        boolean[] in = new boolean[1];
        RongIMClient.getInstance().getBlacklistStatus(uid, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus status) {
                in[0] = status == RongIMClient.BlacklistStatus.IN_BLACK_LIST;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return in[0];
    }

    /** Answers arrive a few frames later, as over a network: the pages have laid out by then. */
    public static void answersAfterAFrame() {
        Handler main = new Handler(Looper.getMainLooper());
        // The handler ignores the io scheduler it replaces. Every job scheduled on io() becomes a
        // main-looper post 50 ms ahead, so it runs on the main thread once the looper's clock has
        // passed that delay.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(work -> main.postDelayed(work, 50)));
    }

    public static Activity profile(String uid) throws Exception {
        // startWithNewTask only records an intent on the application. The test takes that intent
        // from the application's shadow and opens the screen itself through AppRun.open.
        OVOOtherActivity.startWithNewTask(RuntimeEnvironment.getApplication(), uid);
        return AppRun.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps the view with the id, past the double-tap guard (its last tap may be another test's). */
    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    public static void click(View view) {
        // The guard is called once first so that its last-tap time is now. The 17 frames that
        // follow carry the real tap past the double-tap window.
        Utils.isFastDoubleClick();
        AppRun.frames(17);
        // performClick returns false when the view has no click listener, so a wrong or unbound id
        // fails here. The 5 frames after the tap let its delayed answers land.
        assertTrue(view.performClick());
        AppRun.frames(5);
    }

    @Test
    public void theProfileFollowsChatsReportsAndBlocks() throws Exception {
        Activity screen = profile("1002");
        List<String> shown = AppRun.texts(screen);
        // The assertion message prints every text on the screen. "已关注" shows because 1001 already
        // follows 1002 in the seeded store.
        assertTrue(shown.toString(), shown.contains("Bob") && shown.contains("Bob sings at night") && shown.contains("已关注"));

        // The first tap unfollows: the store drops the follow and the label turns into "关注". The
        // second tap follows again, which restores the state for the block step below.
        click(screen, R.id.group_follow1);
        assertFalse(ApiServer.store().follows("1001", "1002"));
        assertTrue(AppRun.texts(screen).contains("关注"));
        click(screen, R.id.group_follow1);
        assertTrue(ApiServer.store().follows("1001", "1002"));

        click(screen, R.id.group_chat1);
        // Only the started intent is checked; the conversation screen is never opened here.
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());

        click(screen, R.id.iv_more);
        AppRun.tapInDialog("举报");
        // AppRun.next opens the screen the profile started. Submitting the abuse reason stores one
        // report against target 1002 with type 2.
        Activity report = AppRun.next(screen);
        assertTrue(report instanceof ReportActivity);
        AppRun.find(report.getWindow().getDecorView(), report.getString(R.string.report_reason_abuse)).performClick();
        AppRun.tap(report, report.getString(R.string.report_submit));
        Store.Report stored = ApiServer.store().userArea.reports.get(0);
        assertEquals("1002", stored.mid);
        assertEquals(2, stored.type);

        click(screen, R.id.iv_more);
        // Two taps with the same label: the menu entry, then the confirm dialog's button. Blocking
        // is checked in three places: the server records the block, the IM blacklist holds 1002,
        // and the follow is gone.
        AppRun.tapInDialog("拉黑");
        AppRun.tapInDialog("拉黑");
        assertTrue(ApiServer.store().blocks("1001", "1002"));
        assertTrue(imBlocks("1002"));
        assertFalse(ApiServer.store().follows("1001", "1002"));
    }

    @Test
    public void chatWithAUserWhoBlocksMeOpensThePayPage() throws Exception {
        Activity screen = profile("1003");
        // Opening the profile of 1003 shows no toast. Its chat tap starts UrlActivity instead of a
        // conversation.
        assertNull(ShadowToast.getTextOfLatestToast());
        click(screen, R.id.group_chat1);
        assertEquals(UrlActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bobsTagsIdealTypeAndDistanceShowAndNoGiftsNoHeading() throws Exception {
        // the ideal type, as the guide saves it; Bob's tag and both positions come from the seed
        ApiServer.store().profile("1002").partner = "A night owl";
        List<String> shown = AppRun.texts(profile("1002"));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Calm", "A night owl", "1.1km", "收到的礼物")));
        // Carol has received no gifts
        shown = AppRun.texts(profile("1003"));
        // 1003's distance is 11.1km, and the gift heading is absent because 1003 has no gifts.
        assertTrue(shown.toString(), shown.contains("11.1km") && !shown.contains("收到的礼物"));
    }

    /** A message from Bob to Alice, as the IM server delivers it. */
    private static void fromBob(String objectName, String json) {
        // The message is stored as if the IM server had sent it from 1002 to 1001; the JSON
        // becomes the UTF-8 content bytes.
        IMCloud.deliver("1002", "1001", objectName, json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theChatsTapsOpenBobsPageAWebPageAndHisRoom() throws Exception {
        // Clears earlier messages, so the conversation holds only the three delivered below.
        IMCloud.reset();
        fromBob("RC:TxtMsg", "{\"content\":\"hi Alice\",\"user\":{\"id\":\"1002\"}}");
        // The extra is a JSON string inside the content JSON, hence the double escaping. jumpKey
        // "url" carries a url field, and jumpKey "room" carries a rid.
        fromBob("GJ:TxtCustom", "{\"content\":\"Week star\",\"extra\":\"{\\\"formatType\\\":\\\"plain\\\","
                + "\\\"jumpKey\\\":\\\"url\\\",\\\"url\\\":\\\"http://127.0.0.1/m/week_star\\\"}\"}");
        fromBob("GJ:TxtCustom", "{\"content\":\"Come to my room\",\"extra\":\"{\\\"jumpKey\\\":\\\"room\\\",\\\"rid\\\":\\\"5002\\\"}\"}");
        Activity profile = profile("1002");
        click(profile, R.id.group_chat1);
        // Built from the intent the profile's chat tap started; setup() runs the screen up to
        // resumed.
        ActivityController<RongConversationActivity> screen = Robolectric.buildActivity(RongConversationActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        Activity chat = screen.get();
        AppRun.frames(10);
        RecyclerView list = chat.findViewById(com.gj.rong.R.id.recycler_view);
        // The list is measured and laid out by hand at 480×2000, so the RecyclerView creates and
        // binds a row for each message before any row is searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        // Bob's avatar: his page
        View row = AppRun.find(list, "hi Alice");
        // Climbs from the matched text view to the row that is a direct child of the list, so the
        // avatar lookup stays inside that message's row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertTrue(row.findViewById(com.gj.rong.R.id.iv_avatar).performClick());
        Intent user = shadowOf(chat).getNextStartedActivity();
        assertEquals(OVOOtherActivity.class.getName(), user.getComponent().getClassName());
        // The user page is started for sender 1002, passed as the USER_ID extra.
        assertEquals("1002", user.getStringExtra("USER_ID"));
        // a card with a page: the web page
        AppRun.tap(list, "Week star");
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/m/week_star", page.getStringExtra(UrlActivity.EXTRA_URL));
        // a card with his room: the room
        AppRun.tap(list, "Come to my room");
        Intent room = shadowOf(chat).getNextStartedActivity();
        assertEquals(LiveMediaPlayerActivity.class.getName(), room.getComponent().getClassName());
        // The room intent carries a serializable map whose "rid" is the card's 5002.
        assertEquals("5002", ((Map<?, ?>) room.getSerializableExtra("anchor_rid")).get("rid"));
        // out of the chat, which would read Bob's messages of the tests after
        screen.pause().stop().destroy();
    }
}
