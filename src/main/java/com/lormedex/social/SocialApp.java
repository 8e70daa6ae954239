/*
 * Application class that runs FeizaoApp's startup and then calls initModules with this package
 * name.
 */
package com.lormedex.social;

import com.lormedex.feizao.FeizaoApp;

public class SocialApp extends FeizaoApp {
    @Override
    public void onCreate() {
        super.onCreate();
        initModules("com.lormedex.social");

    }
}
