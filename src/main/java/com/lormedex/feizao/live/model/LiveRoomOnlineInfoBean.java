/*
 * A Parcelable that holds no state: writeToParcel writes nothing, and the Parcel constructor reads
 * nothing. Any new field has to be written and read in both methods, in the same order.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The room's online info. Carried in LiveRoomInfoBean's parcel; no screen reads its fields yet.
 */
public class LiveRoomOnlineInfoBean implements Parcelable {

    public LiveRoomOnlineInfoBean() {
    }

    /**
     * This reads nothing because writeToParcel writes nothing. A read here would consume bytes
     * that belong to whatever LiveRoomInfoBean parcels next.
     */
    protected LiveRoomOnlineInfoBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveRoomOnlineInfoBean> CREATOR = new Creator<LiveRoomOnlineInfoBean>() {
        @Override
        public LiveRoomOnlineInfoBean createFromParcel(Parcel in) {
            return new LiveRoomOnlineInfoBean(in);
        }

        @Override
        public LiveRoomOnlineInfoBean[] newArray(int size) {
            return new LiveRoomOnlineInfoBean[size];
        }
    };
}
