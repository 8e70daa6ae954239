/*
 * Tracks connectivity through one shared manager. registerNetWorkChange attaches a
 * ConnectionChangeReceiver for CONNECTIVITY_ACTION. Each of its three callbacks updates the
 * no-network and Wi-Fi flags, posts a NetWorkChangeEvent on the default EventBus and pushes the
 * same type code into a relay exposed as an Observable. unRegisterNetWorkChange detaches the
 * receiver so it can be registered again.
 */
package com.gj.basemodule.common;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jakewharton.rxrelay2.PublishRelay;
import com.gj.basemodule.receiver.ConnectionChangeReceiver;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 检测网络状态变化的管理器
 */

public class NetWorkChangeManger {
	private static final String TAG = NetWorkChangeManger.class.getSimpleName();

	private static NetWorkChangeManger mNetWorkChangeManger;

	private Context mContext;

	private ConnectionChangeReceiver mConnectionChangeReceiver;

	protected boolean mNoNetworkFlag = false;

	private boolean isWifiNetwork = false;

	/**
	 * A PublishRelay sends only later changes to subscribers, with no replay of the current state,
	 * and never ends with an error.
	 */
	private PublishRelay<Integer> mNetworkChange = PublishRelay.create();

	private NetWorkChangeManger(Context context) {
		// Keeping the application context lets the singleton outlive whatever activity was passed
		// to build without holding on to it.
		this.mContext = context.getApplicationContext();
	}

	/**
	 * Only the first call's context is used; later calls return the existing manager whatever
	 * context they pass.
	 */
	public static NetWorkChangeManger build(Context context) {

		if (mNetWorkChangeManger == null) {
			synchronized (NetWorkChangeManger.class) {
				if (mNetWorkChangeManger == null)
					mNetWorkChangeManger = new NetWorkChangeManger(context);
			}
		}
		return mNetWorkChangeManger;
	}

	public void registerNetWorkChange() {
		// Already registered: returning here keeps repeated calls from attaching a second
		// receiver.
		if (mConnectionChangeReceiver != null) return;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mConnectionChangeReceiver = new ConnectionChangeReceiver();
		mConnectionChangeReceiver.setOnNetworkChangeListener(new ConnectionChangeReceiver.NetworkChangeListener() {
			@Override
			public void wifiConnected() {
				LogUtils.log(TAG, "ConnectionChangeReceiver wifiConnected", true);
				mNoNetworkFlag = false;
				isWifiNetwork = true;

				EventBus.getDefault().post(NetWorkChangeEvent.build(NetWorkChangeEvent.NET_WIFI));
				mNetworkChange.accept(NetWorkChangeEvent.NET_WIFI);
			}

			@Override
			public void noConnected() {
				LogUtils.log(TAG, "ConnectionChangeReceiver noConnected", true);

				AndroidUtils.showToast("网络不给力");
				// These flags change only in these callbacks, so they stay false until the first
				// broadcast arrives.
				mNoNetworkFlag = true;
				isWifiNetwork = false;

				EventBus.getDefault().post(NetWorkChangeEvent.build(NetWorkChangeEvent.NET_NO_CONNECTED));
				mNetworkChange.accept(NetWorkChangeEvent.NET_NO_CONNECTED);
			}

			@Override
			public void gprsConnected() {
				LogUtils.log(TAG, "ConnectionChangeReceiver gprsConnected", true);
				mNoNetworkFlag = false;
				isWifiNetwork = false;

				EventBus.getDefault().post(NetWorkChangeEvent.build(NetWorkChangeEvent.NET_GPRS));
				mNetworkChange.accept(NetWorkChangeEvent.NET_GPRS);
			}
		});

		mContext.registerReceiver(mConnectionChangeReceiver, filter);
	}

	public Observable<Integer> getNetworkChangeObserve() {
		return mNetworkChange;
	}


	public void unRegisterNetWorkChange() {
		// The null check keeps a second call from passing an already unregistered receiver to
		// unregisterReceiver, which would throw.
		if (mConnectionChangeReceiver != null) {
			mContext.unregisterReceiver(mConnectionChangeReceiver);
			mConnectionChangeReceiver = null;
		}
	}


	public boolean isNoNetworkFlag() {
		return mNoNetworkFlag;
	}

	public boolean isWifiNetwork() {
		return isWifiNetwork;
	}



	/**
	 * Carries one of the three type codes. Relay subscribers get the same numbers, so Wi-Fi
	 * arrives as 2 on both channels.
	 */
	public static class NetWorkChangeEvent {
		public static final int NET_GPRS = 1;
		public static final int NET_WIFI = 2;
		public static final int NET_NO_CONNECTED = 3;
		public int netType;

		private NetWorkChangeEvent(int netType) {
			this.netType = netType;
		}

		public static NetWorkChangeEvent build(int netType) {
			return new NetWorkChangeEvent(netType);
		}
	}
}
