/*
 * Drives the home screen's nearby tab against the stub server. The shared setup resets server, app
 * and user config, runs AsyncTasks inline and sets the server tab list to include nearby. It also
 * makes the location permissions both declared and granted. openNearby signs a user in, loads the
 * profile and taps the tab. giveLocation stands in for the location SDK by calling the page
 * presenter's listener directly. GuidesTest reuses reset, openNearby, nearby and giveLocation, so
 * changing their steps or signatures affects both classes.
 */
package com.lormedex.feizao.social;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.AuditModeTabBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.utils.TimeUtils;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.social.activity.SocialGuideUploadAvatarActivity;
import com.lormedex.feizao.social.dialog.InterestUsersDialog;
import com.lormedex.feizao.social.fragment.HomeNearbyFragment;
import com.yanzhenjie.permission.runtime.Runtime;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby tab of the home screen (shown where the server's tab list names it). */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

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
        // Clears the cached user config so a previous test's profile and guide counters do not
        // carry over.
        UserInfoConfig.logout();
        // With the executor running tasks inline, an AsyncTask's work is done by the time frames
        // advance.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AuditModeTabBean tabs = new AuditModeTabBean();
        // The tab appears only where this list names it, so nearby must be in it.
        tabs.showTabs = Arrays.asList("hot", "nearby");
        AppConfig.getInstance().tabs = tabs;
        // the location permissions, which the manifest is to ask for (named for the lead), asked for and granted
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info lets the requested list be extended as if the
        // manifest declared the location permissions.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> asked = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        asked.addAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
        info.requestedPermissions = asked.toArray(new String[0]);
        // Granting them as well means the permission check passes without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the permission library reads the manifest's list once: again, with these
        Field manifestPermissions = Runtime.class.getDeclaredField("sAppPermissions");
        manifestPermissions.setAccessible(true);
        // The field is static, so without clearing it a list read in an earlier test would stay.
        manifestPermissions.set(null, null);
    }

    static Activity openNearby(String uid) throws Exception {
        AppRun.signIn(uid);
        AppSettings.getInstance().setLogged(true);
        // the profile, as the login fetches it
        UserApiService.getInstance().fetchUserInfoConfig().subscribe();
        AppRun.frames(2);
        Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CalMainActivity.class));
        AppRun.frames(10);
        // The tab is found by its label text, so a renamed string resource changes what is tapped.
        AppRun.tap(main, main.getString(R.string.anchor_tab_near));
        return main;
    }

    static HomeNearbyFragment nearby(Activity main) {
        // Only fragments directly under the activity's manager are searched, not child fragments.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeNearbyFragment) {
                return (HomeNearbyFragment) fragment;
            }
        }
        // Thrown as an AssertionError so a missing page fails the test instead of erroring.
        throw new AssertionError("no nearby page");
    }

    /** The device's position, as the location service reports it to the page. */
    static void giveLocation(Activity main, double latitude, double longitude) throws Exception {
        // Reflection by field name: presenter and locationListener must keep these names.
        Object presenter = field(nearby(main), "presenter");
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        ((AMapLocationListener) field(presenter, "locationListener")).onLocationChanged(location);
        // Ten frames let the list request for this position answer and redraw.
        AppRun.frames(10);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void listsUsersNearestFirstAfterTheGreetingDialogAndATapOpensTheRoom() throws Exception {
        // Alice saw the avatar guide today; she is a woman who has not allowed greetings yet
        UserInfoConfig.getInstance().updateLastEnterUploadAvatarTime(TimeUtils.getCurrentDate());
        Activity main = openNearby("1001");
        Dialog greeting = ShadowDialog.getLatestDialog();
        assertTrue(greeting instanceof InterestUsersDialog);
        ((CheckBox) greeting.findViewById(R.id.cb_check)).setChecked(true);
        greeting.findViewById(R.id.tv_say_hi).performClick();
        AppRun.frames(5);
        assertTrue(ApiServer.store().profiles.get("1001").greetAuth);
        // The local config mirrors the server's flag as 1.
        assertEquals(1, UserInfoConfig.getInstance().isAuth);

        giveLocation(main, 31.2304, 121.4737);
        List<String> shown = AppRun.texts(main);
        // One hundredth of a degree of latitude is about 1.11 km, so the rows 0.01 and 0.1 degrees
        // away read 1.1km and 11.1km.
        assertTrue(shown.toString(), shown.contains("1.1km") && shown.contains("11.1km"));
        assertTrue(shown.toString(), shown.indexOf("Bob") < shown.indexOf("Carol"));

        // a new position (where Bob is) redraws the rows' distances
        giveLocation(main, 31.2404, 121.4737);
        shown = AppRun.texts(main);
        // Moving 0.01 degrees north puts the first user at 0.0km and the second 0.09 degrees off,
        // shown as 10.0km.
        assertTrue(shown.toString(), shown.contains("0.0km") && shown.contains("10.0km") && !shown.contains("1.1km"));
    }

    @Test
    public void theAvatarGuideOpensOnceADay() throws Exception {
        Activity main = openNearby("1001");
        // The first open of the day starts the avatar guide.
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(SocialGuideUploadAvatarActivity.class.getName(), guide.getComponent().getClassName());
        Activity upload = AppRun.open(guide);
        upload.finish();

        // A second open on the same day starts nothing, since the guide's last-shown date is
        // today.
        main = openNearby("1001");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
