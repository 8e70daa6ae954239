/*
 * A Parcelable with no state: nothing is written or read.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The room's barrage (danmu) style. Carried in LiveRoomInfoBean's parcel; no screen reads its fields yet.
 */
public class DanmuBgBean implements Parcelable {

    public DanmuBgBean() {
    }

    /**
     * Must read exactly what writeToParcel writes, in the same order. A field added to one but not
     * the other would misread every later value in the parcel.
     */
    protected DanmuBgBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DanmuBgBean> CREATOR = new Creator<DanmuBgBean>() {
        @Override
        public DanmuBgBean createFromParcel(Parcel in) {
            return new DanmuBgBean(in);
        }

        @Override
        public DanmuBgBean[] newArray(int size) {
            return new DanmuBgBean[size];
        }
    };
}
