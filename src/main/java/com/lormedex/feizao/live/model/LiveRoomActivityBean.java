/*
 * Holds one live-room activity entry and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle fields in the same order, and that order is
 * not the declaration order: targetNum comes right after logoJumpUrl. CREATOR rebuilds instances
 * through that constructor. Equality and hashing look at activityId alone.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomActivityBean implements Parcelable {

    public String activityId;
    public String logo;
    /**
     * The constants TYPE_OLD_BLOW and TYPE_NEW_BLOW name values 2 and 4 of this field.
     */
    public int activityType; //1 宝箱 2 老打打 3 活动 4 新打打
    public String boxOpenUrl;
    public String logoJumpKey;
    public String logoJumpUrl;
    public String progressBarColor;
    public String progressFontColor;
    public String progressBgColor;
    public List<PairInfo> pairInfos;
    public int activityPropertyCount; //活动道具标识数量 用于过滤动画
    public int targetNum; //挑战队列中目标数量
    public String pIColorL;//挑战队列进度条颜色 左侧
    public String pIColorR;//挑战队列进度条颜色 右侧

    public static final int TYPE_OLD_BLOW = 2;
    public static final int TYPE_NEW_BLOW = 4;
    public static final int SAME_TARGET = -1;

    public LiveRoomActivityBean() {
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is checked first, so a bean is always equal to itself, even with a null
        // activityId.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LiveRoomActivityBean that = (LiveRoomActivityBean) obj;
        // Two distinct beans whose activityId is null are unequal, yet both hash to 0. Beans with
        // the same non-null id are equal whatever their other fields hold.
        return activityId != null && activityId.equals(that.activityId);
    }

    @Override
    public int hashCode() {
        // Matches equals: only activityId feeds the hash, and a null id gives 0.
        return activityId == null ? 0 : activityId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityId);
        dest.writeString(logo);
        dest.writeInt(activityType);
        dest.writeString(boxOpenUrl);
        dest.writeString(logoJumpKey);
        dest.writeString(logoJumpUrl);
        // targetNum is written between logoJumpUrl and the colour strings, and the constructor
        // reads it at the same point. Any reorder must be made on both sides, or every later field
        // is misread.
        dest.writeInt(targetNum);
        dest.writeString(progressBarColor);
        dest.writeString(progressFontColor);
        dest.writeString(progressBgColor);
        dest.writeInt(activityPropertyCount);
        dest.writeList(pairInfos);
        dest.writeString(pIColorL);
        dest.writeString(pIColorR);
    }

    protected LiveRoomActivityBean(Parcel in) {
        activityId = in.readString();
        logo = in.readString();
        activityType = in.readInt();
        boxOpenUrl = in.readString();
        logoJumpKey = in.readString();
        logoJumpUrl = in.readString();
        targetNum = in.readInt();
        progressBarColor = in.readString();
        progressFontColor = in.readString();
        progressBgColor = in.readString();
        activityPropertyCount = in.readInt();
        // The list is allocated before readList, because readList appends into the list it is
        // given rather than returning a new one.
        pairInfos = new ArrayList<>();
        in.readList(pairInfos, PairInfo.class.getClassLoader());
        pIColorL = in.readString();
        pIColorR = in.readString();
    }

    public static final Creator<LiveRoomActivityBean> CREATOR = new Creator<LiveRoomActivityBean>() {
        @Override
        public LiveRoomActivityBean createFromParcel(Parcel in) {
            return new LiveRoomActivityBean(in);
        }

        @Override
        public LiveRoomActivityBean[] newArray(int size) {
            return new LiveRoomActivityBean[size];
        }
    };
}
