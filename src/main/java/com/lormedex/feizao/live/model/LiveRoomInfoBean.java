/*
 * Describes a live room as parsed from server JSON and passes it between components as a
 * Parcelable. getTargetDomain and resetTargetDomain choose the message server address from msgIps.
 * They keep that choice in the private "LiveRoomInfoBean" SharedPreferences under "domain", so it
 * is shared by every instance and survives across rooms. resetTargetDomain calls getTargetDomain
 * first and then stores a different entry. level, showOnlineUser, the video and slide counts,
 * showCostRank, pkTimes and onlineNumber are not parceled, so they come back at default values
 * after a round trip.
 */
package com.lormedex.feizao.live.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lormedex.feizao.FeizaoApp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRoomInfoBean implements Parcelable {
    /**
     * Static, so one value is shared by all instances; it is never parceled and starts true.
     */
    public static boolean NORMAL_FIRST_PING = true;

    public String id;
    public boolean loved;
    /**
     * 消息服务器ip，改为从下面msgIps队列取值
     */
    public String msgIp;
    /**
     * Preferred source for the message address. getTargetDomain falls back to msgIp only when this
     * list is null or empty, or when its first entry is empty.
     */
    @SerializedName("msgIps")
    public List<String> msgIps;
    public int msgPort;
    public String flowerIp;
    public int flowerPort;

    // 视频流拉流地址
    public String videoPlayDomain;
    // 视频流推流地址
    public String videoPublishDomain;
    /**
     * 视频流path
     */
    public String videoPath;
    /**
     * 视频流sn
     */
    public String videoStreamName;
    // flv播放地址
    @SerializedName("videoPlayFlv")
    public String videoPlayUrl;
    /**
     * 是否点过喜欢 1 点过喜欢  0 没有点过喜欢
     */
    public String love;

    public long flowerNumber;  //花费数量
    public boolean isPlaying;   //是否开播
    //主播信息
    public LiveRoomModeratorBean moderator;
    public int onlineNum; //在线人数
    public int userType; //1主播，2游客，3会员',

    public DanmuBgBean danmuBg;//弹幕样式
    public String barragePrice;

    /**
     * 是否为守护
     */
    public boolean isGuard;
    public int seats; // 直播时选定的pk场次
    public int showCostRank;
    public int[] pkTimes;
    /**
     * 是否加入家族
     */
    public boolean hasFamily;
    /**
     * 是否关注了主播
     */
    public boolean hasFans;

    public boolean isHot;

    public int fansMedalGiftId;  //粉丝勋章的掉落礼物的id
    public String fansGift;
    public boolean isPk;

    /**
     * Returns the stored domain if it is non-empty and still present in msgIps. Otherwise it takes
     * the first msgIps entry, or msgIp when the list gives nothing, and stores that choice.
     * Example: stored "b" with msgIps [a, b] returns "b"; stored "c" returns "a" and saves "a".
     */
    public String getTargetDomain() {
        SharedPreferences preferences = FeizaoApp.appContext
                .getSharedPreferences("LiveRoomInfoBean", Context.MODE_PRIVATE);
        // The "" default makes a missing key look like an empty value, so the isEmpty check below
        // treats both the same way.
        String lastDomain = preferences.getString("domain", "");

        // The contains check stops a domain saved for another room's list from being reused when
        // this room's msgIps does not include it.
        if (!lastDomain.isEmpty() && msgIps != null && msgIps.contains(lastDomain)) {
            return lastDomain;
        }

        String result;
        if (msgIps == null || msgIps.isEmpty() || TextUtils.isEmpty(msgIps.get(0))) {
            result = msgIp;
        } else {
            result = msgIps.get(0);
        }

        // Saving the choice makes the next call return it straight from preferences; apply writes
        // asynchronously.
        preferences.edit().putString("domain", result).apply();

        return result;
    }

    /**
     * Stores the first msgIps entry that differs from the current domain. For example, current "a"
     * with [a, b, c] stores "b". It returns without any change when the list is null or has fewer
     * than two entries.
     */
    public void resetTargetDomain() {
        if (null == msgIps || msgIps.size() < 2) {
            return;
        }

        String lastDomain = getTargetDomain();
        // Stays empty when every entry equals the current domain, as in [a, a]. The stored empty
        // value then fails getTargetDomain's non-empty check, so the next call falls back to the
        // first entry.
        String targetDomain = "";
        for (String domain : msgIps) {
            if (!lastDomain.equals(domain)) {
                targetDomain = domain;
                break;
            }
        }

        SharedPreferences preferences = FeizaoApp.appContext
                .getSharedPreferences("LiveRoomInfoBean", Context.MODE_PRIVATE);
        preferences.edit().putString("domain", targetDomain).apply();
    }

    @SerializedName("level")
    public int level;

    /**
     * 默认true在线用户，false关注用户
     */
    @SerializedName("showOlU")
    public boolean showOnlineUser;

    @SerializedName("videoMaxNum")
    public int videoMaxNum;
    @SerializedName("videoUploadNum")
    public int videoUploadNum;

    @SerializedName("slideCacheNum")
    public int slideCacheNum;
    /**
     * 是否为私密直播间
     */
    @SerializedName("private")
    public boolean privateX;

    public LiveRoomOnlineInfoBean onlineInfo;

    @SerializedName("oln")
    public String onlineNumber;

    public List<String> adminUids;

    public LiveRoomInfoBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans travel as one byte
     * each, and any non-zero byte reads as true.
     */
    protected LiveRoomInfoBean(Parcel in) {
        id = in.readString();
        loved = in.readByte() != 0;
        msgIp = in.readString();
        // A null list written with writeStringList comes back as null, not as an empty list.
        msgIps = in.createStringArrayList();
        msgPort = in.readInt();
        flowerIp = in.readString();
        flowerPort = in.readInt();
        videoPlayDomain = in.readString();
        videoPublishDomain = in.readString();
        videoPath = in.readString();
        videoStreamName = in.readString();
        videoPlayUrl = in.readString();
        love = in.readString();
        flowerNumber = in.readLong();
        isPlaying = in.readByte() != 0;
        // Nested beans are read with their own class loader; a null written by writeParcelable
        // reads back as null.
        moderator = in.readParcelable(LiveRoomModeratorBean.class.getClassLoader());
        onlineNum = in.readInt();
        userType = in.readInt();
        danmuBg = in.readParcelable(DanmuBgBean.class.getClassLoader());
        barragePrice = in.readString();
        isGuard = in.readByte() != 0;
        hasFamily = in.readByte() != 0;
        hasFans = in.readByte() != 0;
        privateX = in.readByte() != 0;
        onlineInfo = in.readParcelable(LiveRoomOnlineInfoBean.class.getClassLoader());
        adminUids = in.createStringArrayList();
        isHot = in.readByte() != 0;
        fansMedalGiftId = in.readInt();
        fansGift = in.readString();
        isPk = in.readByte() != 0;
        // seats is the last field on both sides; a newly parceled field must be added at the same
        // position in both methods.
        seats = in.readInt();
    }

    public static final Creator<LiveRoomInfoBean> CREATOR = new Creator<LiveRoomInfoBean>() {
        @Override
        public LiveRoomInfoBean createFromParcel(Parcel in) {
            return new LiveRoomInfoBean(in);
        }

        @Override
        public LiveRoomInfoBean[] newArray(int size) {
            return new LiveRoomInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format shared with the Parcel constructor, which has no field
        // tags to recover from a mismatch.
        dest.writeString(id);
        dest.writeByte((byte) (loved ? 1 : 0));
        dest.writeString(msgIp);
        dest.writeStringList(msgIps);
        dest.writeInt(msgPort);
        dest.writeString(flowerIp);
        dest.writeInt(flowerPort);
        dest.writeString(videoPlayDomain);
        dest.writeString(videoPublishDomain);
        dest.writeString(videoPath);
        dest.writeString(videoStreamName);
        dest.writeString(videoPlayUrl);
        dest.writeString(love);
        dest.writeLong(flowerNumber);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeParcelable(moderator, flags);
        dest.writeInt(onlineNum);
        dest.writeInt(userType);
        dest.writeParcelable(danmuBg, flags);
        dest.writeString(barragePrice);
        dest.writeByte((byte) (isGuard ? 1 : 0));
        dest.writeByte((byte) (hasFamily ? 1 : 0));
        dest.writeByte((byte) (hasFans ? 1 : 0));
        dest.writeByte((byte) (privateX ? 1 : 0));
        dest.writeParcelable(onlineInfo, flags);
        dest.writeStringList(adminUids);
        dest.writeByte((byte) (isHot ? 1 : 0));
        dest.writeInt(fansMedalGiftId);
        dest.writeString(fansGift);
        dest.writeByte((byte) (isPk ? 1 : 0));
        dest.writeInt(seats);
    }
}
