/*
 * Holds one eagerly created ZegoSdkManager shared by every caller of getInstance.
 */
package com.lormedex.social.zego;

public class ZegoSdkHolder {
    private static final ZegoSdkManager instance = new ZegoSdkManager();

    public static ZegoSdkManager getInstance() {
        return instance;
    }
}
