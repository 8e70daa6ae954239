/*
 * Keeps runtime settings in one lazily created object loaded from the private SharedPreferences
 * file "cfg". Each setter updates its field and then writes one key with commit, which blocks
 * until the write is done. getAlternateDomain picks the other of the two app domains, and
 * endSession clears the stored user and cookies and tells listeners. AndroidUtils must be
 * initialised first, as BaseApp.onCreate does, because every read and write gets its context
 * through AndroidUtils.getContext.
 */
package com.gj.basemodule.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.NetworkManager;

import java.util.ArrayList;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * <p/>
 * App运行时配置信息
 * 提供读写app运行时配置信息，并且将信息持久化{@code SharedPreferences}
 */
public class AppSettings {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully loaded object to
     * other threads.
     */
    public static volatile AppSettings instance;

    public boolean logged = false;
    public boolean enabledByDefault = true;
    public String targetIp;             // 当前正在用的域名/IP
    public boolean cookieUpdated;       //  是否已经处理
    public boolean floatingWindowOpen = true;   //  悬浮窗开关，默认打开
    public boolean floatingHintShown;   //  提示弹框是否已经显示过

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                // The second check under the lock stops two threads that both saw null from
                // loading twice.
                if (instance == null) {
                    instance = load();
                }
            }
        }
        return instance;
    }

    /**
     * For example, if targetIp equals APP_DOMAIN_A it returns APP_DOMAIN_B, and for any other
     * value, B included, it returns A. targetIp itself is left unchanged, so the caller must call
     * setTargetIp to switch.
     */
    public static String getAlternateDomain() {
        final String current = getInstance().targetIp;
        if (current.equals(Consts.APP_DOMAIN_A)) {
            return Consts.APP_DOMAIN_B;
        } else {
            return Consts.APP_DOMAIN_A;
        }
    }

    private static AppSettings load() {
        AppSettings setting = new AppSettings();
        Context context = AndroidUtils.getContext();
        SharedPreferences spf = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        // logged is stored as the string form of a boolean, as setLogged writes it, so it is read
        // with getString and parsed; any text other than "true" (ignoring case) gives false.
        setting.logged = Boolean.parseBoolean(spf.getString("logged", "false"));
        // No method here writes this key, so it is only read.
        setting.cookieUpdated = spf.getBoolean("updateCookieToNew", false);
        // With no saved value the first domain is used, so targetIp is not null after loading.
        setting.targetIp = spf.getString("targetIP", Consts.APP_DOMAIN_A);
        setting.floatingWindowOpen = spf.getBoolean("isOpenFloatingWindow", true);
        // Before setFloatingHintShown is ever called, this key is missing and reads as true.
        setting.floatingHintShown = spf.getBoolean("isShowFloatingHint", true);
        return setting;
    }

    public void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
        Context context = AndroidUtils.getContext();
        SharedPreferences spf = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("targetIP", targetIp);
        editor.commit();
    }

    public void setLogged(boolean log) {
        this.logged = log;
        Context context = AndroidUtils.getContext();
        SharedPreferences spf = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("logged", String.valueOf(log));
        editor.commit();
    }

    /**
     * The session ends: the stored user and its cookies go, and the screens that listen to the
     * login status hear of it.
     */
    public void endSession() {
        // The logged flag is not changed here; ApiSubscriber calls setLogged(false) before this.
        UserInfoConfig.logout();
        NetworkManager.getInstance().saveCookies(new ArrayList<>(), Consts.getCookieDomain());
        Context context = AndroidUtils.getContext();
        // setPackage limits the broadcast to receivers inside this app.
        context.sendBroadcast(new Intent("login_status_change_action").setPackage(context.getPackageName()));
    }

    public void setFloatingWindowOpen(boolean open) {
        this.floatingWindowOpen = open;
        Context context = AndroidUtils.getContext();
        SharedPreferences spf = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("isOpenFloatingWindow", open);
        editor.commit();
    }

    public void setFloatingHintShown(boolean openHint) {
        this.floatingHintShown = openHint;
        Context context = AndroidUtils.getContext();
        SharedPreferences spf = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("isShowFloatingHint", openHint);
        editor.commit();
    }
}
