/*
 * Carries one user's summary (index, name, intro text and photo value) plus a list of NaraItem
 * entries, and passes it between Android components as a Parcelable. The four strings and then the
 * list are written and read in the same order. The list goes through writeTypedList and
 * createTypedArrayList with NaraItem.CREATOR, so NaraItem must itself be Parcelable with a
 * CREATOR.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PopUsersItem implements Parcelable {
    private String strUserIdx;
    private String strUserName;
    private String strUserIntro;
    private String strUserPhoto;
    /**
     * The constructor and setter replace this with the caller's own list rather than a copy. A
     * null list is written as a null marker by writeTypedList and comes back as null from
     * createTypedArrayList.
     */
    private ArrayList<NaraItem> arrTourNara = new ArrayList<>();

    public PopUsersItem(String strUserIdx, String strUserName, String strUserIntro, String strUserPhoto, ArrayList<NaraItem> arrTourNara) {

        this.strUserIdx = strUserIdx;
        this.strUserName = strUserName;
        this.strUserIntro = strUserIntro;
        this.strUserPhoto = strUserPhoto;
        this.arrTourNara = arrTourNara;
    }

    /**
     * Must read in writeToParcel's order; the list comes last and is rebuilt element by element by
     * NaraItem.CREATOR.
     */
    protected PopUsersItem(Parcel in) {
        strUserIdx = in.readString();
        strUserName = in.readString();
        strUserIntro = in.readString();
        strUserPhoto = in.readString();
        arrTourNara = in.createTypedArrayList(NaraItem.CREATOR);
    }

    /**
     * Static CREATOR that the framework uses to rebuild instances, for example when a parcelled
     * list of these users is read back.
     */
    public static final Creator<PopUsersItem> CREATOR = new Creator<PopUsersItem>() {
        @Override
        public PopUsersItem createFromParcel(Parcel in) {
            return new PopUsersItem(in);
        }

        @Override
        public PopUsersItem[] newArray(int size) {
            return new PopUsersItem[size];
        }
    };

    public String getStrUserIdx() {
        return strUserIdx;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public String getStrUserIntro() {
        return strUserIntro;
    }

    public String getStrUserPhoto() {
        return strUserPhoto;
    }

    public ArrayList<NaraItem> getArrTourNara() {
        return arrTourNara;
    }

    public void setStrUserIdx(String strUserIdx) {
        this.strUserIdx = strUserIdx;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public void setStrUserIntro(String strUserIntro) {
        this.strUserIntro = strUserIntro;
    }

    public void setStrUserPhoto(String strUserPhoto) {
        this.strUserPhoto = strUserPhoto;
    }

    public void setArrTourNara(ArrayList<NaraItem> arrTourNara) {
        this.arrTourNara = arrTourNara;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and parcelable list items, no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strUserIdx);
        dest.writeString(strUserName);
        dest.writeString(strUserIntro);
        dest.writeString(strUserPhoto);
        dest.writeTypedList(arrTourNara);
    }
}
