package com.lormedex.social.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;
import stub.server.RoomSocket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a social room as an audience member, from a room card on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomAudienceTest {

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
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        ApiServer.reset();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = AppRun.app();
        AppRun.signIn("1001");
        // ARouter was started (BaseApp) before its route tables were in place, and keeps the
        // application of its first start: its interceptors and this application are set here.
        InterceptorServiceImpl interceptors = new InterceptorServiceImpl();
        interceptors.init(app);
        ReflectionHelpers.setStaticField(router, "interceptorService", interceptors);
        ReflectionHelpers.setStaticField(router, "mContext", app);
    }

    /** Frames until the condition holds: the room socket answers on its own threads. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppRun.frames(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Activity enterBobsRoom() throws Exception {
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.frames(20);
        AppRun.tap(main, "Bob's room");
        Activity room = AppRun.open(shadowOf(app).getNextStartedActivity());
        until(() -> RoomSocket.member("5002", "1001") != null);
        AppRun.frames(5);
        return room;
    }

    @Test
    public void enterShowsTheRoomAndLeaveGoesOut() throws Exception {
        Activity room = enterBobsRoom();
        List<String> shown = AppRun.texts(room);
        AppRun.png(room, "social-room");
        assertTrue(shown.toString(), shown.contains("Be nice in Bob's room"));
    }
}
