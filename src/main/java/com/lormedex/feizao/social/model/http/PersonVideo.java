/*
 * Describes one video in a user's list, which can be passed between Android components as a
 * Parcelable and is exposed through VideoListData by getType. Review state comes from the status
 * string, while downLoadStatus is a local marker that takes one of the three DOWNLOAD_STATUS
 * constants and starts at DOWNLOAD_STATUS_NO.
 */
package com.lormedex.feizao.social.model.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormedex.feizao.social.model.VideoListData;

public class PersonVideo implements Parcelable, VideoListData {

    /** 未下载 */
    public static final int DOWNLOAD_STATUS_NO = 0;
    /** 下载中 */
    public static final int DOWNLOAD_STATUS_ING = 1;
    /** 已下载 */
    public static final int DOWNLOAD_STATUS_HAVE = 2;

    public static final String STATUS_NO_AUDIT = "0";
    public static final String STATUS_ACCESS = "1";

    public String id;
    public String cover;
    public String status;
    public String url;// 下载url
    public int downLoadStatus = DOWNLOAD_STATUS_NO;//下载状态

    private int type;
    public String code;
    public String mid;
    public String recorderUid;

    /**
     * A null status or any value other than "0" counts as not under review, because the constant
     * is the receiver of equals.
     */
    public boolean isUnderReview() {
        return STATUS_NO_AUDIT.equals(status);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        // Returns whatever setType stored, or 0 if it was never called.
        return type != 0 ? type : 0;
    }

    public PersonVideo() {
    }

    public static final Creator<PersonVideo> CREATOR = new Creator<PersonVideo>() {
        @Override
        public PersonVideo createFromParcel(Parcel in) {
            return new PersonVideo(in);
        }

        @Override
        public PersonVideo[] newArray(int size) {
            return new PersonVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field by field;
        // cover is written after url, not in declaration order.
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.url);
        dest.writeString(this.cover);
        dest.writeInt(this.downLoadStatus);
        dest.writeInt(this.type);
        dest.writeString(this.code);
        dest.writeString(this.mid);
        dest.writeString(this.recorderUid);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must be added at
     * the same position in both methods.
     */
    protected PersonVideo(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.url = in.readString();
        this.cover = in.readString();
        this.downLoadStatus = in.readInt();
        this.type = in.readInt();
        this.code = in.readString();
        this.mid = in.readString();
        this.recorderUid = in.readString();
    }
}
