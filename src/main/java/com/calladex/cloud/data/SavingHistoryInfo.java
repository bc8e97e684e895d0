/*
 * Extends the base history record with a user name and a room name, both parcelled after the base
 * fields.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SavingHistoryInfo extends BaseHistoryInfo {
    /**
     * Empty defaults keep both names non-null unless a caller assigns null.
     */
    public String strUserName = "";
    public String strRoomName = "";


    public SavingHistoryInfo() {
    }

    /**
     * super(src) must run first because writeToParcel writes the base fields before these two
     * strings.
     */
    public SavingHistoryInfo(Parcel src) {
        super(src);
        strUserName = src.readString();
        strRoomName = src.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(strUserName);
        dest.writeString(strRoomName);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SavingHistoryInfo createFromParcel(Parcel in) {
            return new SavingHistoryInfo(in);
        }

        public SavingHistoryInfo[] newArray(int size) {
            return new SavingHistoryInfo[size];
        }
    };
}
