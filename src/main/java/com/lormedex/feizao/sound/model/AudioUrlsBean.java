/*
 * Carries one voice clip between screens as a Parcelable. The Parcel constructor reads the six
 * fields in the order writeToParcel writes them, and CREATOR rebuilds instances from a Parcel.
 */
package com.lormedex.feizao.sound.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recorded voice clip of a voice card: its id, url, voice type and length in seconds.
 */
public class AudioUrlsBean implements Parcelable {
    public int id;
    public String url;
    public int typeId;
    public String typeName;
    public int length;
    public int status;

    public AudioUrlsBean() {
    }

    /**
     * The read order must match writeToParcel exactly, because a Parcel holds values by position.
     * Adding a field means adding it in both places at the same position.
     */
    protected AudioUrlsBean(Parcel in) {
        id = in.readInt();
        url = in.readString();
        typeId = in.readInt();
        typeName = in.readString();
        length = in.readInt();
        status = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeInt(typeId);
        dest.writeString(typeName);
        dest.writeInt(length);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        // 0 here means no field is a file descriptor.
        return 0;
    }

    public static final Creator<AudioUrlsBean> CREATOR = new Creator<AudioUrlsBean>() {
        @Override
        public AudioUrlsBean createFromParcel(Parcel in) {
            return new AudioUrlsBean(in);
        }

        @Override
        public AudioUrlsBean[] newArray(int size) {
            return new AudioUrlsBean[size];
        }
    };
}
