/*
 * Pairs an IM Conversation with an IMUserInfo so both travel together as one Parcelable. Either
 * part may be null, and both are written and read through writeParcelable and readParcelable in
 * the same order.
 */
package com.gj.rong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import io.rong.imlib.model.Conversation;

public class RongModel implements Parcelable {
    @Nullable
    public Conversation conversation;
    @Nullable
    public IMUserInfo userInfo;
    public RongModel() {
    }
    public RongModel(@Nullable Conversation conversation, @Nullable IMUserInfo userInfo) {
        this.conversation = conversation;
        this.userInfo = userInfo;
    }

    /**
     * Reads conversation first and then userInfo, matching writeToParcel. A part written as null
     * comes back as null.
     */
    protected RongModel(Parcel in) {
        conversation = in.readParcelable(Conversation.class.getClassLoader());
        userInfo = in.readParcelable(IMUserInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeParcelable(conversation, flags);
        dest.writeParcelable(userInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RongModel> CREATOR = new Creator<RongModel>() {
        @Override
        public RongModel createFromParcel(Parcel in) {
            return new RongModel(in);
        }

        @Override
        public RongModel[] newArray(int size) {
            return new RongModel[size];
        }
    };
}
