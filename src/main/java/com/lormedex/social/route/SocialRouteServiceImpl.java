/*
 * Implements the social router service registered with ARouter: it initializes the Zego SDK with
 * the application and logs the result, and opens the social room activity from whichever activity
 * is current. init does nothing.
 */
package com.lormedex.social.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.social.activity.SocialRoomActivity;
import com.lormedex.social.zego.ZegoSdkHolder;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.route.service.SocialRouterService;

@Route(path = "/socialservice/SocialRouteService")
public class SocialRouteServiceImpl implements SocialRouterService {

    @Override
    public void initZego(Application application) {
        Logger.d((Object) ("初始化Zego:" + ZegoSdkHolder.getInstance().initSdk(application)));
    }

    @Override
    public void openSocialRoom() {
        // Returns quietly when the current-activity reference yields null, so no room is opened.
        Activity currentActivity = (Activity) FeizaoApp.getCurrentActivity().get();
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, SocialRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // An existing room activity in the task is brought to the front instead of a new one being
        // stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        currentActivity.startActivity(intent);
    }

    @Override
    public void init(Context context) {

    }
}
