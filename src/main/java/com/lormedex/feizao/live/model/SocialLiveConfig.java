/*
 * Social room configuration: texts, share settings, tags, background, the last-used type and
 * message lists. The static sCloseConnMsg and sLeaveRoomMsg are separate from the instance
 * closeConnMsg and leaveRoomMsg. Nothing here copies one into the other, so the statics stay null
 * until some code assigns them.
 */
package com.lormedex.feizao.live.model;

import com.lormedex.feizao.model.AudioTag;

import java.util.List;

/**
 * 交友房配置（开播前与进房时）
 */
public class SocialLiveConfig {
    /** 下麦、离开房间的提示语，进房时取到后供各界面读取 */
    public static String sCloseConnMsg;
    public static String sLeaveRoomMsg;

    public String closeConnMsg;
    public String leaveRoomMsg;
    public String roomNotice;
    public String welcomeWords;
    public Share share;
    public LiveMiniAppBean shareMp;
    public String sharePic;
    public boolean isPaoPao;
    public int socialType;
    public boolean funRoom;
    public List<AudioTag> tags;
    public String bgImg;
    /** 上次开播的语音房类型，-1 为没有 */
    public int lastAudioType;
    public String lastTagId;
    public String playDomain;
    public List<OnSendMsgBean> msgList;
    public LiveSocialRoomInfoMessageBean messages;

    public static class Share {
        public boolean isShowShare;
        public String shareTitle;
        public String shareContent;
        public String shareUrl;
        /**
         * Share.sharePic is a separate field from the outer sharePic, and each is filled on its
         * own.
         */
        public String sharePic;
    }
}
