/*
 * Keeps a comment as ten raw text fields, from its own index through author, room, photo, text,
 * type, registration time and like state, with no parsing or conversion. Values enter through the
 * positional constructor or setters, travel through a Parcel in one fixed order, and are read back
 * by getters exactly as stored.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentItem implements Parcelable {
    /**
     * Fields are package-private, so other classes in this package can read and change them
     * without the accessors.
     */
    String strIdx;
    String strUserIdx;
    String strUserName;
    String strUserPhoto;
    String strRoomIdx;
    String strPhotoIdx;
    String strText;
    String strType;
    String strRegDate;
    String strIsLike;

    /**
     * Every argument is a String, so the compiler cannot catch two swapped arguments; keep callers
     * in this exact order.
     */
    public CommentItem (String strIdx, String strUserIdx, String strUserName, String strUserPhoto,
                        String strRoomIdx, String strPhotoIdx, String strText, String strType,
                        String strRegDate, String strIsLike) {
        this.strIdx = strIdx;
        this.strUserIdx = strUserIdx;
        this.strUserName = strUserName;
        this.strUserPhoto = strUserPhoto;
        this.strRoomIdx = strRoomIdx;
        this.strPhotoIdx = strPhotoIdx;
        this.strText = strText;
        this.strType = strType;
        this.strRegDate = strRegDate;
        this.strIsLike = strIsLike;
    }

    /**
     * Reads the ten strings in the same order writeToParcel writes them; a null written for any
     * field reads back as null.
     */
    public CommentItem(Parcel in){
        strIdx = in.readString();
        strUserIdx = in.readString();
        strUserName = in.readString();
        strUserPhoto = in.readString();
        strRoomIdx = in.readString();
        strPhotoIdx = in.readString();
        strText = in.readString();
        strType = in.readString();
        strRegDate = in.readString();
        strIsLike = in.readString();
    }

    /**
     * Rebuilds items through the Parcel constructor, and newArray gives a typed array for lists
     * read from a Parcel.
     */
    public static Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        public CommentItem createFromParcel(Parcel in){
            return new CommentItem(in);
        }

        public CommentItem[] newArray(int size){
            return new CommentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(strIdx);
        out.writeString(strUserIdx);
        out.writeString(strUserName);
        out.writeString(strUserPhoto);
        out.writeString(strRoomIdx);
        out.writeString(strPhotoIdx);
        out.writeString(strText);
        out.writeString(strType);
        out.writeString(strRegDate);
        out.writeString(strIsLike);

    }

    /**
     * Getters and setters below pass values through unchanged, with no trimming or checks, so
     * empty or null text stays as given.
     */
    public String getStrIdx() {
        return strIdx;
    }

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

    public String getStrPhotoIdx() {
        return strPhotoIdx;
    }

    public String getStrText() {
        return strText;
    }

    public String getStrType() {
        return strType;
    }

    public String getStrRegDate() {
        return strRegDate;
    }

    public String getStrIsLike() {
        return strIsLike;
    }

    public void setStrIdx(String strIdx) {
        this.strIdx = strIdx;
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

    public void setStrPhotoIdx(String strPhotoIdx) {
        this.strPhotoIdx = strPhotoIdx;
    }

    public void setStrText(String strText) {
        this.strText = strText;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public void setStrRegDate(String strRegDate) {
        this.strRegDate = strRegDate;
    }

    public void setStrIsLike(String strIsLike) {
        this.strIsLike = strIsLike;
    }
}
