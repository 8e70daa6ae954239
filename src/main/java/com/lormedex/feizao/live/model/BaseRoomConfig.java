/*
 * Plain public fields only; shareMp nests a LiveMiniAppBean beside the four strings.
 */
package com.lormedex.feizao.live.model;

/**
 * 房间配置的分享部分
 */
public class BaseRoomConfig {
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String sharePic;
    public LiveMiniAppBean shareMp;
}
