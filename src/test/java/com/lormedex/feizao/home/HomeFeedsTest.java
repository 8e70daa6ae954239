package com.lormedex.feizao.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.AuditModeTabBean;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.adapters.HomePagerAdapter;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feeds of the main screen, with the tabs the app config names (hot, new, recommend).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
        // ARouter started before its route tables were in place: its interceptors start now, and
        // it navigates from this test's application
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        ReflectionHelpers.setStaticField(router, "mContext", app);
        ReflectionHelpers.callStaticMethod(router, "afterInit");
        AuditModeTabBean tabs = new AuditModeTabBean();
        tabs.showTabs = Arrays.asList("hot", "new", "recommend");
        tabs.defaultTab = "hot";
        AppConfig.getInstance().tabs = tabs;
    }

    private Activity openMain() throws Exception {
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.frames(20);
        return main;
    }

    /** The visible texts of the main screen's current home tab. */
    private static List<String> page(Activity main) {
        ViewPager pager = main.findViewById(R.id.vp_home);
        Fragment page = ((HomePagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        List<String> shown = new ArrayList<>();
        texts(page.requireView(), shown);
        return shown;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theHotTabListsTheLiveRoomsAndATapOpensTheRoom() throws Exception {
        Activity main = openMain();
        List<String> shown = page(main);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.hot_anchors)));
        assertTrue(shown.toString(), shown.contains("Bob's room"));
        // Carol is not online: her room is not live
        assertFalse(shown.toString(), shown.contains("Carol plays"));

        AppRun.tap(main, "Bob's room");
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals("5002", room.getStringExtra("EXTRA_RID"));
    }
}
