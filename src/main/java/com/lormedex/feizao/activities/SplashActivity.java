/*
 * Fills in WelcomeActivity's hooks. initPresenter starts the app-config request, and the two jump
 * hooks choose where to go once the welcome screen is done. Both jump hooks return early if the
 * screen is already finishing, so a late call starts nothing.
 */
package com.lormedex.feizao.activities;

import android.os.Bundle;

import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.user.api.AppApi;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.settings.AppSettings;

import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * The welcome screen: loads the app config while it shows, then goes on to the main screen when
 * logged in, else to login. The ad picture opens its H5 page or its room.
 */
public class SplashActivity extends WelcomeActivity {

    @Override
    protected void initPresenter() {
        // The config response is not read here. The request runs on SchedulerTransformer's threads
        // and its errors go to ApiErrorObserver.
        AppApi.getInstance().fetchAppConfig().compose(new SchedulerTransformer<>()).subscribe(new ApiErrorObserver<>(false));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void jumpToMain() {
        // The countdown still fires after a failed signature check has finished the screen.
        if (isFinishing()) {
            return;
        }
        if (AppSettings.getInstance().logged) {
            Navigator.enterCurrentRoom(this);
        } else {
            Navigator.openLogin(this, false);
        }
        finish();
    }

    @Override
    protected void jumpToAdPage(int jumpType) {
        // Same guard as in jumpToMain.
        if (isFinishing()) {
            return;
        }
        String address = AppConfig.getInstance().adPicJumpAddr;
        // The main screen goes first so that back from the ad's target leads into the app.
        Navigator.enterCurrentRoom(this);
        // A jumpType of 1 treats the configured address as a room id; any other value opens it as
        // a web page.
        if (jumpType == 1) {
            Navigator.openLiveRoomByRid(this, address);
        } else {
            UrlActivity.start(this, address);
        }
        finish();
    }
}
