/*
 * Checks how SilentSubscriber handles API errors that arrive wrapped in a NetworkException. Error
 * code -100 signs the user out, stores that in preferences and starts the activity routed at
 * "/login/LoginActivity". Error code -300 posts a ShowCheckCodeEvent and leaves the login state
 * alone. setUp must run first, because it puts ARouter's interceptor service, its context and the
 * login route in place by reflection. Each test pushes one error through fail, which idles the
 * main looper, then inspects the settings, the started activities, the events and the onNext list.
 */
package com.gj.basemodule.subscriber;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.event.ShowCheckCodeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ApiSubscriberTest {

    /** stands for the login screen that the route "/login/LoginActivity" leads to */
    public static class LoginActivity extends Activity {
    }

    /**
     * Holds the ShowCheckCodeEvents that onEvent catches while this instance is registered on the
     * default EventBus.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Holds the values passed to onNext; an error-only stream emits none, so the list stays empty.
     */
    private final List<Object> received = new ArrayList<>();
    private Application app;

    /**
     * This is only called while the check-code test has registered this instance.
     */
    @Subscribe
    public void onEvent(ShowCheckCodeEvent event) {
        events.add(event);
    }

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // BaseApp has started ARouter, but Robolectric has no dex files for it to find its routes
        // in: its interceptor service and the login route are put in place by hand.
        InterceptorServiceImpl interceptors = new InterceptorServiceImpl();
        interceptors.init(app);
        // Without this the navigation would find no interceptor service to pass through before it
        // starts the activity.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "interceptorService", interceptors);
        // ARouter keeps the context of its first init, an earlier test's application
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        // Warehouse.routes is the static map in which ARouter looks up paths. Adding the entry
        // makes "/login/LoginActivity" resolve to the nested LoginActivity.
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        java.lang.reflect.Field routes = warehouse.getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put("/login/LoginActivity",
                RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/LoginActivity", "login", null, -1, Integer.MIN_VALUE));
    }

    private void fail(int code, String msg) {
        // The ApiException carries the code and message, and the NetworkException wraps it with
        // the same code; the subscriber's error handling chooses its reaction from these.
        Observable.<String>error(new NetworkException(new ApiException(code, msg, null), code))
                .subscribe(new SilentSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        received.add(s);
                    }
                });
        // 300 ms of main-looper time lets posted or delayed reactions run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void loggedOutErrorSignsOutAndOpensTheLogin() {
        // The user starts logged in, so that a change to false can be seen.
        AppSettings.getInstance().setLogged(true);
        fail(-100, "请先登录");
        assertFalse(AppSettings.getInstance().logged);
        // The flag is also checked in the "cfg" preferences, where it is stored as the string
        // "false".
        assertEquals("false", app.getSharedPreferences("cfg", 0).getString("logged", null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The error path never reaches onNext.
        assertTrue(received.isEmpty());
    }

    @Test
    public void checkCodeErrorAsksForTheCheckCode() {
        // The instance registers here and unregisters in finally, so it never receives events from
        // other tests.
        EventBus.getDefault().register(this);
        try {
            AppSettings.getInstance().setLogged(true);
            fail(-300, "请输入验证码");
            assertEquals(1, events.size());
            // A check-code error neither signs the user out nor starts any screen.
            assertTrue(AppSettings.getInstance().logged);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
