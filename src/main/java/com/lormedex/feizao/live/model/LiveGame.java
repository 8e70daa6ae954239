/*
 * A game entry that can cross Parcel boundaries. writeToParcel writes the ten fields in a fixed
 * order, and CREATOR rebuilds the object through the Parcel constructor, which reads them back in
 * that same order.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveGame implements Parcelable {
    /** 2 shows the game in portrait, any other value in landscape. */
    public int direction;
    public boolean isThird;
    public String referer;
    public String url;
    public float widthHeight;
    public boolean isRedPoint;
    public String type;
    public boolean isUnread;
    public String name;
    public String icon;

    public LiveGame() {
    }

    /**
     * Every read must mirror writeToParcel field for field. If a read is added, removed or
     * swapped, every later field takes the wrong bytes.
     */
    protected LiveGame(Parcel in) {
        direction = in.readInt();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        isThird = in.readByte() != 0;
        referer = in.readString();
        url = in.readString();
        // widthHeight is read as a float, to match writeFloat; reading it as an int would shift
        // the fields after it.
        widthHeight = in.readFloat();
        isRedPoint = in.readByte() != 0;
        type = in.readString();
        isUnread = in.readByte() != 0;
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(direction);
        // The byte is 1 for true and 0 for false, which the Parcel constructor turns back with !=
        // 0.
        dest.writeByte((byte) (isThird ? 1 : 0));
        dest.writeString(referer);
        dest.writeString(url);
        dest.writeFloat(widthHeight);
        dest.writeByte((byte) (isRedPoint ? 1 : 0));
        dest.writeString(type);
        dest.writeByte((byte) (isUnread ? 1 : 0));
        dest.writeString(name);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field that Android's Parcel looks up to rebuild LiveGame objects and
     * arrays.
     */
    public static final Creator<LiveGame> CREATOR = new Creator<LiveGame>() {
        @Override
        public LiveGame createFromParcel(Parcel in) {
            return new LiveGame(in);
        }

        @Override
        public LiveGame[] newArray(int size) {
            return new LiveGame[size];
        }
    };
}
