/*
 * Holds a winner, a loser and a win rate, and writes them to a Parcel as two strings and then a
 * float; the Parcel constructor reads them back in that same order, so adding a field means
 * changing both methods alike.
 */
package com.lormedex.feizao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RankPkBean implements Parcelable {

    public String winner;
    public String loser;
    public float winRate;

    public RankPkBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.winner);
        dest.writeString(this.loser);
        dest.writeFloat(this.winRate);
    }

    protected RankPkBean(Parcel in) {
        this.winner = in.readString();
        this.loser = in.readString();
        this.winRate = in.readFloat();
    }

    public static final Parcelable.Creator<RankPkBean> CREATOR = new Parcelable.Creator<RankPkBean>() {
        @Override
        public RankPkBean createFromParcel(Parcel source) {
            return new RankPkBean(source);
        }

        @Override
        public RankPkBean[] newArray(int size) {
            return new RankPkBean[size];
        }
    };
}
