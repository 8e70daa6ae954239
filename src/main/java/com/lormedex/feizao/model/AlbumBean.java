/*
 * Carries one album photo between screens as a Parcelable. writeToParcel flattens its five fields,
 * and the Parcel constructor, reached through CREATOR, reads them back in the same order. Getters
 * expose the fields, status is also public, and only extraCount can be changed after the bean is
 * built.
 */
package com.lormedex.feizao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a user's album: its server address, or its local path while not yet uploaded.
 */
public class AlbumBean implements Parcelable {

    private int id;
    private String url;
    private String path;
    /** -1 once deleted */
    public int status;
    /** how many more photos there are than the list shows */
    private int extraCount;

    public AlbumBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, url, path, status,
     * extraCount); reordering either side shifts every later value into the wrong field.
     */
    protected AlbumBean(Parcel in) {
        id = in.readInt();
        url = in.readString();
        path = in.readString();
        status = in.readInt();
        extraCount = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public int getExtraCount() {
        return extraCount;
    }

    /**
     * The only setter, so this count can be filled in after the bean is built; it is parcelled
     * like the other fields.
     */
    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeInt(status);
        dest.writeInt(extraCount);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special parcel handling is
        // flagged.
        return 0;
    }

    /**
     * Android rebuilds an AlbumBean from a Parcel through this static field; newArray sizes the
     * typed array that a Parcel fills when it carries a list of beans.
     */
    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
}
