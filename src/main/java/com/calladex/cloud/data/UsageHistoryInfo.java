/*
 * Adds a room name to the base history record and carries it through a Parcel after the parent's
 * fields, which super handles first on both the write and the read side.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UsageHistoryInfo extends BaseHistoryInfo {
	public String strRoomName;
	
	public UsageHistoryInfo() {
		// Starts with an empty room name rather than null.
		this.strRoomName = "";
	}
	
	public UsageHistoryInfo(Parcel src) {
		super(src);
		this.strRoomName = src.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(strRoomName);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public UsageHistoryInfo createFromParcel(Parcel in) {
	        return new UsageHistoryInfo(in);
	    }

	    public UsageHistoryInfo[] newArray(int size) {
	        return new UsageHistoryInfo[size];
	    }
	};
}
