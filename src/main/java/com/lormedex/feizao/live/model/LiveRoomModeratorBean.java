/*
 * Holds the host data of a live room, filled from JSON by Gson and carried between components as a
 * Parcelable. The field declarations are split around the parcel code. writeToParcel and the
 * Parcel constructor still share one fixed order over all seventeen fields, and that order differs
 * from declaration order. The three-argument constructor sets only id, nickName and headPic; every
 * other field stays at its default.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveRoomModeratorBean implements Parcelable {
    /**
     * 体重
     */
    public int weight;
    /**
     * 真实姓名
     */
    @SerializedName("true_name")
    public String trueName;

    /**
     * No SerializedName is set, so Gson binds this field to the JSON key "id"; the JSON key "uid"
     * goes to fuid below.
     */
    public String id;
    /** 交友房主持的用户id与房间收入 (the JSON key "fuid" is beautyId's) */
    @SerializedName("uid")
    public String fuid;
    public String earnCoinRoom;

    public String headPic;


    /***
     * 认证信息
     * */
    public String verified;

    /**
     * 认证详情
     */
    public String verifyInfo;

    /**
     * 头像框
     */
    public String headPicFrame;

    public LiveRoomModeratorBean() {
    }

    /**
     * The uid argument is stored in id, not in fuid, even though fuid is the field bound to JSON
     * "uid".
     */
    public LiveRoomModeratorBean(String uid, String nickName, String headPic) {
        this.id = uid;
        this.nickName = nickName;
        this.headPic = headPic;
    }

    // **********parcelable方法
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all seventeen fields in this order; the Parcel constructor reads them in the same
        // order, so the two must change together.
        dest.writeInt(this.weight);
        dest.writeInt(this.height);
        dest.writeInt(this.age);
        dest.writeString(this.trueName);
        dest.writeString(this.nickName);
        dest.writeString(this.id);
        dest.writeString(this.moderatorLevel);
        dest.writeInt(this.nextLevelNeed);
        dest.writeInt(this.levelEarnCoin);
        dest.writeString(this.headPic);
        dest.writeString(this.verified);
        dest.writeString(this.verifyInfo);
        // earnCoin is the only long; it must be written with writeLong and read with readLong, or
        // every later field shifts.
        dest.writeLong(this.earnCoin);
        dest.writeString(this.headPicFrame);
        dest.writeString(this.beautyId);
        dest.writeString(this.fuid);
        dest.writeString(this.earnCoinRoom);
    }

    /**
     * Mirrors writeToParcel line by line; reordering either side alone corrupts every field that
     * follows.
     */
    protected LiveRoomModeratorBean(Parcel in) {
        this.weight = in.readInt();
        this.height = in.readInt();
        this.age = in.readInt();
        this.trueName = in.readString();
        this.nickName = in.readString();
        this.id = in.readString();
        this.moderatorLevel = in.readString();
        this.nextLevelNeed = in.readInt();
        this.levelEarnCoin = in.readInt();
        this.headPic = in.readString();
        this.verified = in.readString();
        this.verifyInfo = in.readString();
        this.earnCoin = in.readLong();
        this.headPicFrame = in.readString();
        this.beautyId = in.readString();
        this.fuid = in.readString();
        this.earnCoinRoom = in.readString();
    }

    public static final Creator<LiveRoomModeratorBean> CREATOR = new Creator<LiveRoomModeratorBean>() {
        @Override
        public LiveRoomModeratorBean createFromParcel(Parcel source) {
            return new LiveRoomModeratorBean(source);
        }

        @Override
        public LiveRoomModeratorBean[] newArray(int size) {
            return new LiveRoomModeratorBean[size];
        }
    };
    /**
     * Held as a String here, while LiveRoomRankBean keeps a moderatorLevel as an int.
     */
    public String moderatorLevel;
    /**
     * 距离升级所需魅力值
     */
    public int nextLevelNeed;
    /**
     * 已赚取魅力值
     */
    public int levelEarnCoin;

    /**
     * 身高
     */
    public int height;

    /**
     * 年龄
     */
    public int age;
    public long earnCoin;

    /**
     * 昵称
     */
    @SerializedName("nickname")
    public String nickName;

    @SerializedName("fuid")
    public String beautyId;
}
