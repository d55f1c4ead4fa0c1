/*
 * Login user that carries only an id and writes it to and reads it from a Parcel, so it can travel
 * inside Intents or Bundles.
 */
package com.belratro.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户信息
 */
public class UserInfo implements Parcelable {
    private String id;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        // Fields must be read in the order writeToParcel writes them; a new field goes at the same
        // place in both methods.
        id = in.readString();
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
