/*
 * Groups three keyword strings with a list of PictureItem and passes them between components as a
 * Parcelable. The list goes through writeTypedList and createTypedArrayList with
 * PictureItem.CREATOR, so each element is written and rebuilt as a PictureItem. The three strings
 * and the list are written and read in one fixed order.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//! DrmKeywordItem
/*!
\ingroup Data
\~korean
*/
public class DrmKeywordItem implements Parcelable {
    private String strKeyword_1;
    private String strKeyword_2;
    private String strKeyword_3;
    private ArrayList<PictureItem> arrPicture = new ArrayList<PictureItem>();

    /**
     * Stores the caller's list itself, not a copy. Passing null replaces the default empty list
     * with null.
     */
    public DrmKeywordItem(String strKeyword_1, String strKeyword_2, String strKeyword_3, ArrayList<PictureItem> mArrPicture) {
        this.strKeyword_1 = strKeyword_1;
        this.strKeyword_2 = strKeyword_2;
        this.strKeyword_3 = strKeyword_3;
        this.arrPicture = mArrPicture;
    }

    /**
     * Reads in the same order writeToParcel writes: the three keywords, then the typed list.
     */
    protected DrmKeywordItem(Parcel in) {
        this.strKeyword_1 = in.readString();
        this.strKeyword_2 = in.readString();
        this.strKeyword_3 = in.readString();
        this.arrPicture = in.createTypedArrayList(PictureItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.strKeyword_1);
        dest.writeString(this.strKeyword_2);
        dest.writeString(this.strKeyword_3);
        dest.writeTypedList(this.arrPicture);
    }

    public static final Creator<DrmKeywordItem> CREATOR = new Creator<DrmKeywordItem>() {
        @Override
        public DrmKeywordItem createFromParcel(Parcel in) {
            return new DrmKeywordItem(in);
        }

        @Override
        public DrmKeywordItem[] newArray(int size) {
            return new DrmKeywordItem[size];
        }
    };

    public String getStrKeyword_1() {
        return strKeyword_1;
    }

    public String getStrKeyword_2() {
        return strKeyword_2;
    }

    public String getStrKeyword_3() {
        return strKeyword_3;
    }

    /**
     * Returns the live list, so a caller's changes alter this item.
     */
    public ArrayList<PictureItem> getArrPicture() {
        return arrPicture;
    }

    public void setStrKeyword_1(String strKeyword_1) {
        this.strKeyword_1 = strKeyword_1;
    }

    public void setStrKeyword_2(String strKeyword_2) {
        this.strKeyword_2 = strKeyword_2;
    }

    public void setStrKeyword_3(String strKeyword_3) {
        this.strKeyword_3 = strKeyword_3;
    }

    /**
     * Like the constructor, keeps the given reference, including null.
     */
    public void setArrPicture(ArrayList<PictureItem> arrPicture) {
        this.arrPicture = arrPicture;
    }
}
