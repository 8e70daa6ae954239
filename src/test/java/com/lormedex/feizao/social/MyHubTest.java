/*
 * Checks the main screen's user tab against the stub server. It covers the profile texts drawn
 * from the store, copying the id, and each entry's target screen. It also checks the anchor-only
 * entry for 1002 and that a dismissed bind-phone row stays hidden when the profile loads again.
 * Every test opens CalMainActivity, taps the me tab and advances ten frames so the profile request
 * answers before the view is read.
 */
package com.lormedex.feizao.social;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.fansmedal.activity.AnchorAboutActivity;
import com.lormedex.feizao.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.feizao.social.activity.EditUserInfoActivity;
import com.lormedex.feizao.social.activity.WatchHistoryActivity;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.lormedex.feizao.user.act.FollowingActivity;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user tab: my profile and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MyHubTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void reset() throws Exception {
        ApiServer.reset();
        AppRun.app();
        // 1001 is the default; a test may sign in again as another user, as the anchor test does
        // with 1002.
        AppRun.signIn("1001");
    }

    @Test
    public void theHubShowsMyProfile() throws Exception {
        Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CalMainActivity.class));
        main.findViewById(R.id.tv_tab_me).performClick();
        AppRun.frames(10);
        List<String> shown = AppRun.texts(main);
        // nickname, id, age and sign of 1995-07-20, bio, level (stored 3, shown 4), balance, fans and following
        for (String text : new String[]{"Alice", "ID：1001", "31", "巨蟹座", "Hello there", "4", "余额 500", "1"}) {
            // The message lists every shown text, so a failure says which value was missing.
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        // The copy button puts the user's id on the clipboard as plain text.
        main.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the entries open their screens
        Object[][] entries = {{R.id.tv_followers, FollowersActivity.class}, {R.id.tv_following, FollowingActivity.class},
                {R.id.group_settings, SettingsActivity.class}, {R.id.group_balance, UrlActivity.class},
                {R.id.group_history, WatchHistoryActivity.class}, {R.id.group_fans_medal, UserFansMedalActivity.class},
                {R.id.tv_edit, EditUserInfoActivity.class}};
        // Each click starts one screen, and getNextStartedActivity takes it off the application's
        // queue, so every check reads the intent of its own click.
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void anAnchorsHubOffersTheAnchorEntry() throws Exception {
        AppRun.signIn("1002");
        Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CalMainActivity.class));
        main.findViewById(R.id.tv_tab_me).performClick();
        AppRun.frames(10);
        assertEquals(View.VISIBLE, main.findViewById(R.id.group_anchor_about).getVisibility());
        main.findViewById(R.id.group_anchor_about).performClick();
        assertEquals(AnchorAboutActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDismissedBindPhoneRowStaysHiddenAfterARefresh() throws Exception {
        // an account with no mobile bound, which the hub asks to bind one
        ApiServer.store().mobiles.values().remove("1001");
        Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CalMainActivity.class));
        main.findViewById(R.id.tv_tab_me).performClick();
        AppRun.frames(10);
        assertEquals(View.VISIBLE, main.findViewById(R.id.group_bind_phone).getVisibility());
        // The close control hides the row; the rest of the test shows the hide survives a reload.
        main.findViewById(R.id.group_close_bind_phone).performClick();
        // back from the followers list the hub loads my profile again
        main.findViewById(R.id.tv_followers).performClick();
        // A cancelled result with no data is enough to bring the hub back and reload the profile.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppRun.frames(10);
        // The nickname confirms the reload has drawn before the row's visibility is checked.
        assertEquals("Alice", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.group_bind_phone).getVisibility());
    }
}
