/*
 * Robolectric tests of push handling. A JPush broadcast shows a notification, and a tap routes by
 * message type, login state and whether the app is in front. The clickPush flag is true when the
 * tap comes inside the app and false when it comes from the background. The stub server starts
 * once for the class. Each test resets activityCount so the app counts as backgrounded. Screens
 * are checked through the queue of started activity intents that nextScreen drains. Vendor-channel
 * clicks are driven through SystemPushJumpActivity, with the lifecycle and new intents delivered
 * by the test.
 */
package com.lormedex.feizao.receiver;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.settings.AppSettings;
import com.gj.rong.activity.RongConversationListActivity;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.SplashActivity;
import com.lormedex.feizao.activities.SystemPushJumpActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.common.push.PushMessage;
import com.lormedex.feizao.common.push.PushMessageDelegate;
import com.lormedex.feizao.common.push.PushType;
import com.lormedex.feizao.live.activities.LiveMediaPlayerActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: a JPush message shows a notification; tapping it routes by the message's type. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    /**
     * Runs once before all tests, so every test shares one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void start() throws Exception {
        app = AppRun.app();
        // the app in the background: the screens of the tests before are gone
        FeizaoApp.activityCount = 0;
    }

    /** What JPush hands the app's receiver for a custom message. */
    private void push(String extra, String title, String message) {
        // The explicit target class delivers the broadcast straight to JPushReceiver. The intent
        // carries the title, message and JSON extra the way JPush would, with a fixed message id.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setClass(app, JPushReceiver.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_MSG_ID, "m1");
        app.sendBroadcast(intent);
        // Lets the app run two frames, so work the receiver posts is done before the test inspects
        // notifications.
        AppRun.frames(2);
    }

    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Each call removes the intent it returns, so repeated calls walk down the queue; null
        // means nothing is left. The class name is compared against Class.getName() in the
        // assertions.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aMessagePushShowsANotificationThatOpensTheConversations() throws Exception {
        // Logged in, so the type 6 push routes straight to the conversations and skips login.
        AppSettings.getInstance().setLogged(true);
        push("{\"type\":6}", "Bob", "hi Alice");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Bob", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("hi Alice", shadowOf(shown.get(0)).getContentText().toString());

        // tapped with the app in the background: the main screen, the conversations over it
        shown.get(0).contentIntent.send();
        // Three frames let the PendingIntent's start, and any screen started after it, go through.
        AppRun.frames(3);
        // (the last started first)
        assertEquals(RongConversationListActivity.class.getName(), nextScreen());
        assertEquals(CalMainActivity.class.getName(), nextScreen());
    }

    private PushMessage message(int type) {
        PushMessage message = new PushMessage();
        message.type = type;
        // Every built message carries the same url. Only the URL-type route reads it, and the
        // tests check it arrives as UrlActivity's extra.
        message.url = "http://127.0.0.1/m/week_star";
        return message;
    }

    @Test
    public void aTapRoutesByTypeAskingForLoginInTheApp() throws Exception {
        PushMessageDelegate delegate = new PushMessageDelegate();
        AppSettings.getInstance().setLogged(false);
        // Logged out, a default push tapped in the app starts nothing. From the background the
        // same push starts the splash screen, and an IM push does too. An IM push tapped in the
        // app asks for login instead.
        delegate.clickPush(app, message(PushType.DEFAULT), true);
        assertNull(nextScreen());
        delegate.clickPush(app, message(PushType.DEFAULT), false);
        assertEquals(SplashActivity.class.getName(), nextScreen());
        delegate.clickPush(app, message(PushType.IM), false);
        assertEquals(SplashActivity.class.getName(), nextScreen());
        delegate.clickPush(app, message(PushType.IM), true);
        assertEquals(LoginActivity.class.getName(), nextScreen());

        // Once logged in, the same IM tap goes to the conversations without the login step.
        AppSettings.getInstance().setLogged(true);
        delegate.clickPush(app, message(PushType.IM), true);
        assertEquals(RongConversationListActivity.class.getName(), nextScreen());
        // a web page push, tapped with the app in the background: the page over the main screen
        delegate.clickPush(app, message(PushType.URL), false);
        AppRun.frames(2);
        // The intent is read directly rather than by class name, because its url extra is checked
        // too.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/m/week_star", page.getStringExtra(UrlActivity.EXTRA_URL));
        assertEquals(CalMainActivity.class.getName(), nextScreen());
    }

    @Test
    public void aPrivateRoomPushOpensTheLivePlayer() throws Exception {
        AppSettings.getInstance().setLogged(true);
        PushMessage message = message(PushType.LIVE);
        message.rid = "5002";
        message.isPrivate = true;
        new PushMessageDelegate().clickPush(app, message, false);
        AppRun.frames(2);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveMediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The room arrives as a serializable Map under "anchor_rid". Its privacy flag is the
        // string "true", not a boolean.
        assertEquals("true", ((Map<?, ?>) player.getSerializableExtra("anchor_rid")).get("anchor_private"));
        assertEquals(CalMainActivity.class.getName(), nextScreen());
    }

    /** A room push tapped in the app with no screen current (a cleared reference) opens the player. */
    @Test
    public void aRoomPushTappedInTheAppWithNoCurrentScreenOpensThePlayer() throws Exception {
        AppSettings.getInstance().setLogged(true);
        // A WeakReference to null makes get() return null, as if the current screen had been
        // collected. The in-app tap must still open the player.
        ReflectionHelpers.setStaticField(BaseApp.class, "currentActivity", new WeakReference<Activity>(null));
        PushMessage message = message(PushType.LIVE);
        message.rid = "5002";
        message.isPrivate = true;
        new PushMessageDelegate().clickPush(app, message, true);
        AppRun.frames(2);
        assertEquals(LiveMediaPlayerActivity.class.getName(), nextScreen());
    }

    /** JPush's extra of a chat push, as a vendor channel's click hands it to SystemPushJumpActivity. */
    private static final String CHAT_PUSH = "{\"msg_id\":\"m2\",\"rom_type\":2,\"n_title\":\"Bob\",\"n_content\":\"hi\","
                + "\"n_extras\":\"{\\\"type\\\":6}\"}";

    /**
     * setup() takes the jump screen through create, start and resume with JPush's extra under
     * "JMessageExtra", the way a vendor click delivers it. Three frames then let it route.
     */
    private ActivityController<SystemPushJumpActivity> vendorClick(String extra) {
        ActivityController<SystemPushJumpActivity> jump = Robolectric.buildActivity(SystemPushJumpActivity.class,
                new Intent(app, SystemPushJumpActivity.class).putExtra("JMessageExtra", extra)).setup();
        AppRun.frames(3);
        return jump;
    }

    /** A vendor channel's click opens SystemPushJumpActivity with JPush's extra; it routes the same. */
    @Test
    public void aVendorClickRoutesThePush() throws Exception {
        AppSettings.getInstance().setLogged(true);
        ActivityController<SystemPushJumpActivity> jump = vendorClick(CHAT_PUSH);
        // The jump screen finishes itself once it has routed.
        assertTrue(jump.get().isFinishing());
        // Destroyed so the screen is not left alive into later tests.
        jump.pause().stop().destroy();
        assertEquals(RongConversationListActivity.class.getName(), nextScreen());
        assertEquals(CalMainActivity.class.getName(), nextScreen());
    }

    /** A second vendor click reaching the open SystemPushJumpActivity routes the second push, not the first again. */
    @Test
    public void aSecondVendorClickRoutesTheSecondPush() throws Exception {
        // The second push is type 2 and carries a url, so its route, a web page, differs from the
        // first push's conversations.
        AppSettings.getInstance().setLogged(true);
        String second = "{\"msg_id\":\"m3\",\"rom_type\":2,\"n_title\":\"Week star\",\"n_content\":\"on now\","
                + "\"n_extras\":\"{\\\"type\\\":2,\\\"url\\\":\\\"http://127.0.0.1/m/week_star\\\"}\"}";
        ActivityController<SystemPushJumpActivity> jump = vendorClick(CHAT_PUSH);
        assertEquals(RongConversationListActivity.class.getName(), nextScreen());
        assertEquals(CalMainActivity.class.getName(), nextScreen());

        // newIntent reaches the same open instance. UrlActivity being started shows the screen
        // read the new intent's extra and not the one it was created with.
        jump.newIntent(new Intent(app, SystemPushJumpActivity.class).putExtra("JMessageExtra", second));
        AppRun.frames(3);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/m/week_star", page.getStringExtra(UrlActivity.EXTRA_URL));
        jump.pause().stop().destroy();
    }
}
