/*
 * User profile record used by the chat code. Gson fills it from JSON, and it travels between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel use one fixed field
 * order, and the two must stay in step.
 */
package com.gj.rong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IMUserInfo implements Parcelable {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("attention")
    public boolean attention;
    @SerializedName("level")
    public String level;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("sex")
    public String sex;
    @SerializedName("locationCity")
    public String locationCity;
    @SerializedName("verified")
    public boolean verified;
    @SerializedName("moderatorLevel")
    public String moderatorLevel;
    @SerializedName("type")
    public int type;
    /**
     * An int, not a boolean, so it carries whatever number the JSON holds.
     */
    @SerializedName("isVip")
    public int isVip;
    @SerializedName("vipIcon")
    public String vipIcon;
    @SerializedName("messageCardAvailable")
    public boolean messageCardAvailable;

    /**
     * These two fields have no SerializedName, so Gson maps them by their field names. They are
     * still written to and read from the Parcel.
     */
    public boolean isOnline;
    public boolean isSilent;

    public IMUserInfo() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field on
     * one side only would shift every later value. Booleans come back from a byte, where any
     * nonzero value is true.
     */
    protected IMUserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        attention = in.readByte() != 0;
        level = in.readString();
        headPic = in.readString();
        sex = in.readString();
        locationCity = in.readString();
        verified = in.readByte() != 0;
        moderatorLevel = in.readString();
        type = in.readInt();
        isVip = in.readInt();
        vipIcon = in.readString();
        messageCardAvailable = in.readByte() != 0;
        isOnline = in.readByte() != 0;
        isSilent = in.readByte() != 0;
    }

    /**
     * Android uses this field to rebuild instances from a Parcel, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {
        @Override
        public IMUserInfo createFromParcel(Parcel in) {
            return new IMUserInfo(in);
        }

        @Override
        public IMUserInfo[] newArray(int size) {
            return new IMUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false, to match the readByte()
        // != 0 checks in the Parcel constructor.
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeByte((byte) (attention ? 1 : 0));
        dest.writeString(level);
        dest.writeString(headPic);
        dest.writeString(sex);
        dest.writeString(locationCity);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(moderatorLevel);
        dest.writeInt(type);
        dest.writeInt(isVip);
        dest.writeString(vipIcon);
        dest.writeByte((byte) (messageCardAvailable ? 1 : 0));
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeByte((byte) (isSilent ? 1 : 0));
    }
}
