/*
 * Holds three strings: a count, a target pid and a tag.
 */
package com.lormedex.feizao.live.model;

public class LiveGiftNum {
    public String num;
    public String targetPid;
    public String tag;
}
