/*
 * Carries one ranking result (three lists of ranked users, two RankPkBean summaries and a
 * moderator flag) and flattens it into an Android Parcel so it can be passed between components.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
 * because a Parcel is read back by position, not by name.
 */
package com.lormedex.feizao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RankBean implements Parcelable {

    public boolean isModerator;
    public ArrayList<RankUserBean> all;
    public ArrayList<RankUserBean> last;
    public ArrayList<RankUserBean> week;
    public RankPkBean myWeek;
    public RankPkBean myAll;

    public RankBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.all);
        dest.writeTypedList(this.last);
        dest.writeTypedList(this.week);
        dest.writeParcelable(this.myWeek, flags);
        dest.writeParcelable(this.myAll, flags);
        // The boolean is stored as one byte, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte(this.isModerator ? (byte) 1 : (byte) 0);
    }

    protected RankBean(Parcel in) {
        this.all = in.createTypedArrayList(RankUserBean.CREATOR);
        this.last = in.createTypedArrayList(RankUserBean.CREATOR);
        this.week = in.createTypedArrayList(RankUserBean.CREATOR);
        this.myWeek = in.readParcelable(RankPkBean.class.getClassLoader());
        this.myAll = in.readParcelable(RankPkBean.class.getClassLoader());
        this.isModerator = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RankBean> CREATOR = new Parcelable.Creator<RankBean>() {
        @Override
        public RankBean createFromParcel(Parcel source) {
            return new RankBean(source);
        }

        @Override
        public RankBean[] newArray(int size) {
            return new RankBean[size];
        }
    };
}
