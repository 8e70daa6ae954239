/*
 * Holds one id and name pair that can travel between screens as a Parcelable and is compared by
 * content.
 */
package com.lormedex.feizao.sound.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A dictionary entry: the key is the id sent to the server, the value the name shown.
 */
public class KeyValueBean implements Parcelable {
    public String key;
    public String value;

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Reads key and then value, the same order writeToParcel writes them.
     */
    protected KeyValueBean(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Two beans are equal only when both key and value match. TextUtils.equals treats two nulls as
     * equal, so two beans built as new KeyValueBean(null, "a") are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KeyValueBean)) {
            return false;
        }
        KeyValueBean other = (KeyValueBean) o;
        return TextUtils.equals(key, other.key) && TextUtils.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by counting a null field as 0. For example, key null and value null
        // give 0, so equal beans always hash alike.
        return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeyValueBean> CREATOR = new Creator<KeyValueBean>() {
        @Override
        public KeyValueBean createFromParcel(Parcel in) {
            return new KeyValueBean(in);
        }

        @Override
        public KeyValueBean[] newArray(int size) {
            return new KeyValueBean[size];
        }
    };
}
