/*
 * Holds an int status, one SocialPKUser and a mod string.
 */
package com.lormedex.feizao.live.model;

public class OnAudioPkResult {
    public int status;
    public SocialPKUser user;
    public String mod;
}
