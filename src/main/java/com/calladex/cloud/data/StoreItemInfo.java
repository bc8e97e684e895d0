/*
 * A store item record holding an index, a type text, an amount and a price, parcelled as int,
 * string, int, int in that order.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreItemInfo implements Parcelable {
    public int nItemIdx = 0;
    /**
     * Empty by default, so isTicket returns false for a new item.
     */
    public String strType = "";
    public int nAmount = 0;
    public int nPrice = 0;

    public StoreItemInfo() {
    }

    public StoreItemInfo(Parcel src) {
        nItemIdx = src.readInt();
        strType = src.readString();
        nAmount = src.readInt();
        nPrice = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nItemIdx);
        dest.writeString(strType);
        dest.writeInt(nAmount);
        dest.writeInt(nPrice);
    }

    /**
     * Exact, case-sensitive match against TICKET. A null strType, possible only if null was
     * assigned or read from a parcel, makes equals throw NullPointerException.
     */
    public boolean isTicket() {
        return strType.equals("TICKET");
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public StoreItemInfo createFromParcel(Parcel in) {
            return new StoreItemInfo(in);
        }

        public StoreItemInfo[] newArray(int size) {
            return new StoreItemInfo[size];
        }
    };
}
