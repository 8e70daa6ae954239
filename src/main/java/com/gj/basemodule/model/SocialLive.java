/*
 * Plain data holder of three public strings: two messages and dUrl.
 */
package com.gj.basemodule.model;

/**
 * The social live part of the app config.
 */
public class SocialLive {
    public String applyMsg;
    public String dUrl;
    public String startLiveMsg;
}
