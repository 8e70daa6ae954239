package com.lormedex.feizao.social;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        AppRun.signIn("1001");
    }

    @Test
    public void theHubShowsMyProfile() throws Exception {
        Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CalMainActivity.class));
        main.findViewById(R.id.tv_tab_me).performClick();
        AppRun.frames(10);
        List<String> shown = AppRun.texts(main);
        AppRun.png(main, "hub");
        assertTrue(shown.toString(), shown.contains("Alice"));
    }
}
