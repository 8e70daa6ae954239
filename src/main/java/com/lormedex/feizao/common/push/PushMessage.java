/*
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
 * because values in a Parcel are read back by position. Adding a field therefore means adding it
 * at the same place in both. CREATOR is the static factory that Android uses to rebuild the
 * message from the notification intent.
 */
package com.lormedex.feizao.common.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push: what kind it is (PushType), what the notification shows and where a click leads. It
 * rides in the notification intent, so it is Parcelable.
 */
public class PushMessage implements Parcelable {

    public int type;
    public String title;
    public String content;
    public String imageUrl;
    public String rid;
    public boolean isPrivate;
    public String url;
    public String link;
    public String msgId;
    public String registrationId;

    public PushMessage() {
    }

    /**
     * Reads in the order writeToParcel writes. Null strings come back as null.
     */
    protected PushMessage(Parcel in) {
        type = in.readInt();
        title = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        rid = in.readString();
        // isPrivate travels as a single byte, and any nonzero byte reads back as true.
        isPrivate = in.readByte() != 0;
        url = in.readString();
        link = in.readString();
        msgId = in.readString();
        registrationId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(rid);
        // Written as 1 or 0, which the constructor turns back into a boolean.
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeString(url);
        dest.writeString(link);
        dest.writeString(msgId);
        dest.writeString(registrationId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
