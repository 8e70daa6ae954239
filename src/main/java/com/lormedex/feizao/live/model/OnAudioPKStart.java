/*
 * Holds both sides' nicknames and pictures, the right side's rid, an animation flag and pkTime as
 * a long.
 */
package com.lormedex.feizao.live.model;

public class OnAudioPKStart {
    public String leftNickname;
    public String rightNickname;
    public String rightRid;
    public String leftHeadPic;
    public String rightHeadPic;
    public boolean isPlayAnim;
    public long pkTime;
}
