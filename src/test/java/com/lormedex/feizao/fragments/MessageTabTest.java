package com.lormedex.feizao.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.settings.AppSettings;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.IMCloud;
import io.rong.imlib.RongIMClient;
import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's message tab: after login the IM connects and lists conversations; logout disconnects. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    private static void loginStatusChanged(boolean logged) {
        AppSettings.getInstance().setLogged(logged);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("login_status_change_action"));
        AppRun.frames(12);
    }

    @Test
    public void afterLoginTheTabListsConversationsAndOpensOne() throws Exception {
        ApiServer.reset();
        IMCloud.reset();
        AppRun.app();
        CalMainActivity.start(RuntimeEnvironment.getApplication());
        Activity main = AppRun.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppRun.tap(main, main.getString(R.string.main_tab_message));

        // the login leaves the session and the user's IM token (from the user's info)
        AppRun.signIn("1001");
        UserInfoConfig.getInstance().ryToken = ApiServer.store().imTokens.get("1001");
        loginStatusChanged(true);
        assertEquals("1001", RongIMClient.getInstance().getCurrentUserId());
        String json = "{\"content\":\"hi Alice\",\"user\":{\"id\":\"1002\"}}";
        IMCloud.deliver("1002", "1001", "RC:TxtMsg", json.getBytes(StandardCharsets.UTF_8));
        AppRun.frames(5);

        RecyclerView list = main.findViewById(com.gj.rong.R.id.rv_conversations);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        AppRun.texts(main);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("hi Alice", ((TextView) row.findViewById(com.gj.rong.R.id.tv_content)).getText().toString());
        row.performClick();
        AppRun.frames(3);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());

        loginStatusChanged(false);
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }
}
