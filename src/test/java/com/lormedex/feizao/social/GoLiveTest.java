/*
 * Drives the go-live flow in Robolectric against the stub API server. Each test signs a user in,
 * opens a screen that has the live entry, taps it and advances frames so the server's replies
 * arrive. It then inspects the latest dialog and the next intent the screen started. The server
 * starts once per class. Before each test the store and app are reset and the theme type is set to
 * 4, and after each test it is put back to 0. The outcomes follow the stub store's users: 1002
 * hosts room 5002, and 1003 lacks live rights.
 */
package com.lormedex.feizao.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.app.theme.config.ThemeConfig;
import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.social.activity.UserActivity;
import com.lormedex.social.AppRun;
import com.lormedex.social.activity.ReadyToLiveActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "I want to go live" from the hub's menu (theme 4): the live-type chooser and the can-I-live checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the menu grid below the header
public class GoLiveTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class; the after-class hook stops it again.
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void reset() throws Exception {
        // Resetting first means each test starts from the store's seeded users and rooms, not from
        // what an earlier test changed.
        ApiServer.reset();
        AppRun.app();
        // This is set after AppRun.app so the screens this test opens read theme 4.
        ThemeConfig.getInstance().themeType = 4;
    }

    @After
    public void theme() {
        // ThemeConfig is a process-wide singleton, so leaving 4 here would change the screens of
        // later test classes.
        ThemeConfig.getInstance().themeType = 0;
    }

    /**
     * Returns the hub rather than the chooser: callers read the sheet or reason dialog through
     * ShadowDialog.getLatestDialog and the started intents through the hub's shadow.
     */
    private Activity tapLive(String uid) throws Exception {
        AppRun.signIn(uid);
        // The settings flag is set apart from AppRun.signIn, and both are done before the hub
        // opens.
        AppSettings.getInstance().setLogged(true);
        Activity hub = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class));
        AppRun.tap(hub, "我要直播");
        // Five frames let the can-I-live request answer and its sheet or dialog appear before the
        // caller looks.
        AppRun.frames(5);
        return hub;
    }

    @Test
    public void aSocialRoomHostChoosesMultiLiveAndGetsTheReadyScreen() throws Exception {
        Activity hub = tapLive("1002");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.llMultiLive).performClick();
        AppRun.frames(5);
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(ReadyToLiveActivity.class.getName(), started.getComponent().getClassName());
        // 5002 is the room the stub store gives user 1002, passed on as the room id extra.
        assertEquals("5002", started.getStringExtra("extra_rid"));
        assertTrue(started.getBooleanExtra("extra_is_multi_live", false));
    }

    @Test
    public void theMainScreensLiveButtonOpensTheChooser() throws Exception {
        // earlier tests' main screens, never destroyed, would answer the button too
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AppRun.signIn("1002");
        AppSettings.getInstance().setLogged(true);
        // The controller is kept, not just the activity, so the screen can be destroyed at the
        // end.
        ActivityController<CalMainActivity> controller = Robolectric.buildActivity(CalMainActivity.class).setup();
        Activity main = controller.get();
        // the hub loads my profile (a social room's host), then the home tabs' live button
        main.findViewById(R.id.tv_tab_me).performClick();
        // Ten frames give the profile request time to land before switching back to the home tab.
        AppRun.frames(10);
        main.findViewById(R.id.tv_tab_home).performClick();
        main.findViewById(R.id.iv_live).performClick();
        AppRun.frames(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.llMultiLive).performClick();
        AppRun.frames(5);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadyToLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5002", started.getStringExtra("extra_rid"));
        // its hub and the screen leave the message bus for the tests after
        controller.destroy();
    }

    @Test
    public void anAnchorChoosesLiveAndThePrepareScreenLoadsItsRoomsConfig() throws Exception {
        Activity hub = tapLive("1002");
        // The single-host row, unlike the multi-live row above, reaches the prepare screen without
        // the multi flag being checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.llNormalLive).performClick();
        AppRun.frames(5);
        // the system's sticky connectivity broadcast, on which the screen loads its config
        hub.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Activity ready = AppRun.next(hub);
        assertEquals(ReadyToLiveActivity.class, ready.getClass());
        // what the start shares: the room's title, notice and page
        ShareEntity share = ReflectionHelpers.getField(ReflectionHelpers.getField(ready, "shareHelper"), "entity");
        assertEquals("Bob's room", share.title);
        assertEquals(ApiServer.store().roomState("5002").notice, share.content);
        // The URL is passed as the assertion message so a failure prints the actual value.
        assertTrue(share.url, share.url.endsWith("/h5/room?rid=5002"));
    }

    @Test
    public void withoutASocialRoomTheSingleCheckShowsTheServersReason() throws Exception {
        // 1003 has a game room but may not go live: no chooser, the reason in a dialog, nothing opens
        Activity hub = tapLive("1003");
        // The hub finishing, with no intent started, shows the check ended the flow before any
        // live screen.
        assertTrue(hub.isFinishing());
        assertNull(shadowOf(hub).getNextStartedActivity());
        Dialog reason = ShadowDialog.getLatestDialog();
        assertTrue(reason.isShowing());
        // The text must equal the reason the stub server returns, word for word.
        assertEquals("暂未开通直播权限", ((TextView) reason.findViewById(android.R.id.message)).getText().toString());
    }
}
