/*
 * Describes one user in a ranking list and is Parcelable so that RankBean can store lists of it
 * with writeTypedList. writeToParcel and the Parcel constructor walk the same eleven fields in the
 * same order; a field added to one and not the other would shift every later read.
 */
package com.lormedex.feizao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RankUserBean implements Parcelable {

    public String headPic;
    public int moderatorLevel;
    public int level;
    public int hot_count = 0;
    public String nickname;
    public String mid;
    public String uid;
    public boolean verified;
    public String verifyInfo;
    /**
     * winCount is a String, unlike the int counts, so it is parcelled with writeString rather than
     * writeInt.
     */
    public String winCount;
    public int rid;

    public RankUserBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headPic);
        dest.writeInt(this.moderatorLevel);
        dest.writeInt(this.level);
        dest.writeInt(this.hot_count);
        dest.writeString(this.nickname);
        dest.writeString(this.mid);
        dest.writeString(this.uid);
        // verified goes out as byte 1 or 0 and comes back true for any nonzero byte.
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeString(this.verifyInfo);
        dest.writeString(this.winCount);
        dest.writeInt(this.rid);
    }

    protected RankUserBean(Parcel in) {
        this.headPic = in.readString();
        this.moderatorLevel = in.readInt();
        this.level = in.readInt();
        this.hot_count = in.readInt();
        this.nickname = in.readString();
        this.mid = in.readString();
        this.uid = in.readString();
        this.verified = in.readByte() != 0;
        this.verifyInfo = in.readString();
        this.winCount = in.readString();
        this.rid = in.readInt();
    }

    public static final Creator<RankUserBean> CREATOR = new Creator<RankUserBean>() {
        @Override
        public RankUserBean createFromParcel(Parcel source) {
            return new RankUserBean(source);
        }

        @Override
        public RankUserBean[] newArray(int size) {
            return new RankUserBean[size];
        }
    };
}
