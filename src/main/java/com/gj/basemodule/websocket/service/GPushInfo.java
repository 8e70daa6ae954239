/*
 * Holds one push record of three strings and flattens it into an Android Parcel and back.
 */
package com.gj.basemodule.websocket.service;

import android.os.Parcel;
import android.os.Parcelable;

public class GPushInfo implements Parcelable {
    
    public String pushId;
    
    public String pushType;
    
    public String pushData;
    
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in the order id, type, data; the Parcel constructor reads them in this
        // same order, and changing either side alone would put values in the wrong fields.
        dest.writeString(this.pushId);
        dest.writeString(this.pushType);
        dest.writeString(this.pushData);
    }
    
    public GPushInfo() {
    }
    
    protected GPushInfo(Parcel in) {
        this.pushId = in.readString();
        this.pushType = in.readString();
        this.pushData = in.readString();
    }
    
    /**
     * Parcelable requires this field; the system uses it to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<GPushInfo> CREATOR = new Parcelable.Creator<GPushInfo>() {
        @Override
        public GPushInfo createFromParcel(Parcel source) {
            return new GPushInfo(source);
        }
        
        @Override
        public GPushInfo[] newArray(int size) {
            return new GPushInfo[size];
        }
    };
}
