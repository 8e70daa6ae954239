/*
 * A gift of the gift panel that can be passed through a Parcel. writeToParcel writes twelve fields
 * in a fixed order: eight strings, two ints and two booleans stored as bytes. The Parcel
 * constructor, which CREATOR calls, reads them back in exactly that order.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift of the room's gift panel, handed to the panel's pages as a parcelable list.
 */
public class LiveGift implements Parcelable {
    public String id;
    public String pid;
    public String pkgItemsetId;
    public String name;
    public String cornerMark;
    public int num;
    public String price;
    public String imgPreview;
    public int type;
    public boolean isYear;
    public String description;
    public boolean isSelected;

    public LiveGift() {
    }

    /**
     * This must mirror writeToParcel. A new field has to be added at the same position in both
     * methods, or every field after it decodes wrong.
     */
    protected LiveGift(Parcel in) {
        id = in.readString();
        pid = in.readString();
        pkgItemsetId = in.readString();
        name = in.readString();
        cornerMark = in.readString();
        // num and type are ints, but price is carried as a string, both here and in writeToParcel.
        num = in.readInt();
        price = in.readString();
        imgPreview = in.readString();
        type = in.readInt();
        isYear = in.readByte() != 0;
        description = in.readString();
        // isSelected is parcelled as well, so a selected gift is still selected in the rebuilt
        // copy.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pid);
        dest.writeString(pkgItemsetId);
        dest.writeString(name);
        dest.writeString(cornerMark);
        dest.writeInt(num);
        dest.writeString(price);
        dest.writeString(imgPreview);
        dest.writeInt(type);
        dest.writeByte((byte) (isYear ? 1 : 0));
        dest.writeString(description);
        // The boolean is stored as 1 or 0, and the Parcel constructor reads it back with != 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcel uses this static CREATOR to rebuild single gifts and LiveGift arrays.
     */
    public static final Creator<LiveGift> CREATOR = new Creator<LiveGift>() {
        @Override
        public LiveGift createFromParcel(Parcel in) {
            return new LiveGift(in);
        }

        @Override
        public LiveGift[] newArray(int size) {
            return new LiveGift[size];
        }
    };
}
