/*
 * Carries one scrapped room entry: the owning user's id, name and photo, the room's id and name,
 * its tour start and end, a registration date, and the room's list of NaraItem entries. Values
 * arrive through the full constructor or the setters. Instances travel as a Parcelable, and the
 * Parcel constructor reads exactly what writeToParcel writes, in the same order.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScrapItem implements Parcelable{
    private String strUserIdx;
    private String strUserName;
    private String strUserPhoto;

    private String strRoomIdx;
    private String strRoomName;
    private String strTourFrom;
    private String strTourTo;
    private String strRegDate;
    /**
     * The constructor replaces this empty list with whatever it receives, so a null argument
     * leaves the field null.
     */
    private ArrayList<NaraItem> arrRoomNara = new ArrayList<>();

    public ScrapItem(String strUserIdx, String strUserName, String strUserPhoto, String strRoomIdx, String strRoomName, String strTourFrom, String strTourTo, String strRegDate, ArrayList<NaraItem> arrRoomNara) {
        this.strUserIdx = strUserIdx;
        this.strUserName = strUserName;
        this.strUserPhoto = strUserPhoto;
        this.strRoomIdx = strRoomIdx;
        this.strRoomName = strRoomName;
        this.strTourFrom = strTourFrom;
        this.strTourTo = strTourTo;
        this.strRegDate = strRegDate;
        this.arrRoomNara = arrRoomNara;
    }

    /**
     * Reads must follow the write order in writeToParcel; changing one method without the other
     * shifts every later field. A null list written by writeTypedList comes back as null, not as
     * an empty list.
     */
    protected ScrapItem(Parcel in) {
        strUserIdx = in.readString();
        strUserName = in.readString();
        strUserPhoto = in.readString();
        strRoomIdx = in.readString();
        strRoomName = in.readString();
        strTourFrom = in.readString();
        strTourTo = in.readString();
        strRegDate = in.readString();
        arrRoomNara = in.createTypedArrayList(NaraItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strUserIdx);
        dest.writeString(strUserName);
        dest.writeString(strUserPhoto);
        dest.writeString(strRoomIdx);
        dest.writeString(strRoomName);
        dest.writeString(strTourFrom);
        dest.writeString(strTourTo);
        dest.writeString(strRegDate);
        // The element count is written first, or -1 for a null list, followed by each NaraItem
        // through its own writeToParcel.
        dest.writeTypedList(arrRoomNara);
    }

    /**
     * Lets Parcel readers rebuild ScrapItem instances through the protected Parcel constructor.
     */
    public static final Creator<ScrapItem> CREATOR = new Creator<ScrapItem>() {
        @Override
        public ScrapItem createFromParcel(Parcel in) {
            return new ScrapItem(in);
        }

        @Override
        public ScrapItem[] newArray(int size) {
            return new ScrapItem[size];
        }
    };

    public String getStrUserIdx() {
        return strUserIdx;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public String getStrUserPhoto() {
        return strUserPhoto;
    }

    public String getStrRoomIdx() {
        return strRoomIdx;
    }

    public String getStrRoomName() {
        return strRoomName;
    }

    public String getStrTourFrom() {
        return strTourFrom;
    }

    public String getStrTourTo() {
        return strTourTo;
    }

    public String getStrRegDate() {
        return strRegDate;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this item and in a
     * later writeToParcel.
     */
    public ArrayList<NaraItem> getArrRoomNara() {
        return arrRoomNara;
    }

    public void setStrUserIdx(String strUserIdx) {
        this.strUserIdx = strUserIdx;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public void setStrUserPhoto(String strUserPhoto) {
        this.strUserPhoto = strUserPhoto;
    }

    public void setStrRoomIdx(String strRoomIdx) {
        this.strRoomIdx = strRoomIdx;
    }

    public void setStrRoomName(String strRoomName) {
        this.strRoomName = strRoomName;
    }

    public void setStrTourFrom(String strTourFrom) {
        this.strTourFrom = strTourFrom;
    }

    public void setStrTourTo(String strTourTo) {
        this.strTourTo = strTourTo;
    }

    public void setStrRegDate(String strRegDate) {
        this.strRegDate = strRegDate;
    }

    /**
     * Stores the caller's list reference without copying. Null is accepted and is parcelled as a
     * null list.
     */
    public void setArrRoomNara(ArrayList<NaraItem> arrRoomNara) {
        this.arrRoomNara = arrRoomNara;
    }
}
