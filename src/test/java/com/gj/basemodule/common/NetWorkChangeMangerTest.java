/*
 * Drives NetWorkChangeManger through three faked connectivity changes: wifi, then none, then
 * mobile. It checks the manager's flags after each one, and checks that the same event types reach
 * both EventBus subscribers and the Rx stream in order. After unregistering, a further change must
 * post nothing.
 */
package com.gj.basemodule.common;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.util.AndroidUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeMangerTest {

    /**
     * Collects the netType of each posted event, in order of arrival.
     */
    private final List<Integer> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(NetWorkChangeManger.NetWorkChangeEvent event) {
        posted.add(event.netType);
    }

    private void change(Application app, int type, NetworkInfo.DetailedState state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null state means there is no active network. Otherwise the info is available, with
        // subtype 0, and counts as connected only for CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(state == null ? null
                : ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper for 300 ms lets the broadcast receiver run, along with anything
        // it posts to that looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aConnectivityChangeIsPostedAndStreamed() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidUtils.init(app);
        // a screen of an earlier test built the manager on its own application
        ReflectionHelpers.setStaticField(NetWorkChangeManger.class, "mNetWorkChangeManger", null);
        NetWorkChangeManger manager = NetWorkChangeManger.build(app);
        List<Integer> streamed = new ArrayList<>();
        // Subscribing before registering the receiver makes sure the stream sees all three
        // changes.
        Disposable d = manager.getNetworkChangeObserve().subscribe(streamed::add);
        EventBus.getDefault().register(this);
        manager.registerNetWorkChange();
        try {
            change(app, ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
            assertTrue(manager.isWifiNetwork());
            // A null active network has to set the no-network flag.
            change(app, ConnectivityManager.TYPE_MOBILE, null);
            assertTrue(manager.isNoNetworkFlag());
            // A connected mobile network clears both the no-network flag and the wifi flag.
            change(app, ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTED);
            assertFalse(manager.isNoNetworkFlag());
            assertFalse(manager.isWifiNetwork());

            List<Integer> expected = new ArrayList<>();
            expected.add(NetWorkChangeManger.NetWorkChangeEvent.NET_WIFI);
            expected.add(NetWorkChangeManger.NetWorkChangeEvent.NET_NO_CONNECTED);
            expected.add(NetWorkChangeManger.NetWorkChangeEvent.NET_GPRS);
            // The event types must be WIFI, then NO_CONNECTED, then GPRS, on both channels.
            assertEquals(expected, posted);
            assertEquals(expected, streamed);

            manager.unRegisterNetWorkChange();
            change(app, ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
            // After unRegisterNetWorkChange, the wifi broadcast must not add a fourth event.
            assertEquals(3, posted.size());
        } finally {
            // Unregistering and disposing in finally keeps this test object from staying
            // subscribed to the process-wide EventBus after a failure.
            EventBus.getDefault().unregister(this);
            d.dispose();
        }
    }
}
