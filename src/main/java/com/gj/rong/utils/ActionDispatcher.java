/*
 * Gives callers one shared instance that posts every chat action as a ClickMessage on EventBus's
 * default bus, where registered subscribers such as the app's Application open the matching
 * screen.
 */
package com.gj.rong.utils;

import com.gj.rong.bean.ClickMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands the chat's actions (open a user, a url, a room, an image, a private live, the login ...)
 * to the host app, which subscribes to ClickMessage on EventBus.
 */
public class ActionDispatcher {

    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(ClickMessage message) {
        EventBus.getDefault().post(message);
    }
}
