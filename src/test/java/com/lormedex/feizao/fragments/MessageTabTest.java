/*
 * Drives Carol's message tab end to end against the stub server and the stub IM cloud. A text
 * message from 1002 to 1003 is put in the cloud before anyone logs in, so it is waiting when Carol
 * connects. The test then logs in through the real login screen, opens the tab, lays out the
 * conversation list by hand and opens the one row. Finally logout from the settings screen must
 * leave the IM client without a current user. The server starts once for the class, and the stores
 * are reset at the start of the test.
 */
package com.lormedex.feizao.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.social.AppRun;
import com.lormedex.user.api.AppApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.IMCloud;
import io.rong.imlib.RongIMClient;
import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's message tab: after login the IM connects and lists conversations; logout disconnects. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /**
     * Starts the stub server once for every test in the class; the matching stop runs after the
     * last one.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void afterLoginTheTabListsConversationsAndOpensOne() throws Exception {
        // Both resets come first, so no user, room or queued IM message from an earlier test can
        // show in the list.
        ApiServer.reset();
        IMCloud.reset();
        Application app = AppRun.app();
        String json = "{\"content\":\"hi Carol\",\"user\":{\"id\":\"1002\"}}";
        // The message goes in before login, so the conversation list has one entry the moment the
        // IM connects as 1003.
        IMCloud.deliver("1002", "1003", "RC:TxtMsg", json.getBytes(StandardCharsets.UTF_8));

        // Carol logs in on the login screen the start opens, and opens the message tab of the main screen
        AppApi.getInstance().fetchAppConfig().subscribe(new ApiErrorObserver<>(false));
        // The app config fetch above runs first; the login screen is then opened the way the app's
        // start opens it, and its intent is taken from the application's started activities.
        Navigator.openLogin(app, false);
        Activity login = AppRun.open(shadowOf(app).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_et_account)).setText("13800001003");
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("carol123");
        // Tapping the button with this text logs in; AppRun.next then gives the screen that the
        // login starts, the main screen.
        AppRun.tap(login, "登录");
        Activity main = AppRun.next(login);
        AppRun.tap(main, main.getString(R.string.main_tab_message));
        // The IM client runs as Carol only if opening the tab connected it with her account.
        assertEquals("1003", RongIMClient.getInstance().getCurrentUserId());

        RecyclerView list = main.findViewById(com.gj.rong.R.id.rv_conversations);
        // The list is measured and laid out at a fixed 480 by 2000 so that it creates its rows;
        // without this getChildAt(0) has no row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        AppRun.texts(main);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("hi Carol", ((TextView) row.findViewById(com.gj.rong.R.id.tv_content)).getText().toString());
        row.performClick();
        // Gives the click's work a few frames to run before the started intent is read.
        AppRun.frames(3);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());

        // Settings is opened directly from an intent instead of through the main screen's
        // navigation.
        Activity settings = AppRun.open(new Intent(app, SettingsActivity.class));
        AppRun.tap(settings, app.getString(R.string.settings_logout));
        // A null current user shows that logout disconnected the IM as well as the app session.
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }
}
