/*
 * Declares the two calls the provider exposes: initZego, which takes the Application, and
 * openSocialRoom.
 */
package com.gj.basemodule.route.service;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The social room module's services, reached through ARouter (Routers.Social.SOCIAL_ROUTE_SERVICE).
 */
public interface SocialRouterService extends IProvider {

    void initZego(Application application);

    void openSocialRoom();
}
