/*
 * Holds a flat record of seventeen strings plus a list of PhotosItem entries, and makes the whole
 * record Parcelable. writeToParcel writes the strings in declaration order and then the list with
 * writeTypedList. The Parcel constructor reads them back in that order, using PhotosItem.CREATOR
 * to rebuild each list element. Number-like values such as counts, coordinates, file size and
 * dimensions are kept as Strings, so callers parse them themselves.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoInfoItem implements Parcelable {

    public static final Creator<PhotoInfoItem> CREATOR = new Creator<PhotoInfoItem>() {
        @Override
        public PhotoInfoItem createFromParcel(Parcel in) {
            return new PhotoInfoItem(in);
        }

        @Override
        public PhotoInfoItem[] newArray(int size) {
            return new PhotoInfoItem[size];
        }
    };
    private String RtCode;
    private String RtMsg;
    private String UserIdx;
    private String RoomIdx;
    private String RoomName;
    private String Description;
    private String PhotoTaken;
    private String RegDate;
    private String LikeCount;
    private String CommentCount;
    private String Keyword;
    private String Latitude;
    private String Longitude;
    private String FileSize;
    private String Width;
    private String Height;
    private String Photo;
    /**
     * Starts as an empty list, but both constructors replace it: the Parcel one with a freshly
     * built list, the other with whatever list the caller passes, including null.
     */
    private ArrayList<PhotosItem> arrPhotos = new ArrayList<PhotosItem>();

    /**
     * Reading order must match writeToParcel exactly: the seventeen strings, then the typed list.
     * Parcels carry no field names, so a new field needs its read and write at the same position
     * on both sides, or every later field shifts by one.
     */
    protected PhotoInfoItem(Parcel in) {
        RtCode = in.readString();
        RtMsg = in.readString();
        UserIdx = in.readString();
        RoomIdx = in.readString();
        RoomName = in.readString();
        Description = in.readString();
        PhotoTaken = in.readString();
        RegDate = in.readString();
        LikeCount = in.readString();
        CommentCount = in.readString();
        Keyword = in.readString();
        Latitude = in.readString();
        Longitude = in.readString();
        FileSize = in.readString();
        Width = in.readString();
        Height = in.readString();
        Photo = in.readString();
        // createTypedArrayList rebuilds each element with PhotosItem.CREATOR, so this round trip
        // also depends on PhotosItem's own read and write order matching. A null list written by
        // writeTypedList comes back as null here rather than empty.
        arrPhotos = in.createTypedArrayList(PhotosItem.CREATOR);
    }

    /**
     * Stores every argument as given. The list argument becomes the field itself, so later changes
     * made through the caller's reference show up in getArrPhotos.
     */
    public PhotoInfoItem(String rtCode, String rtMsg, String userIdx, String roomIdx, String roomName, String description
                        ,String photoTaken, String regDate, String likeCount, String commentCount, String keyword
                        ,String latitude, String longitude, String fileSize, String width, String height, String photo, ArrayList<PhotosItem> arr_photo){
        RtCode  =   rtCode;
        RtMsg   =   rtMsg;
        UserIdx =   userIdx;
        RoomIdx =   roomIdx;
        RoomName    =   roomName;
        Description =   description;
        PhotoTaken  =   photoTaken; 
        RegDate =   regDate;
        LikeCount   =   likeCount;
        CommentCount    =   commentCount;
        Keyword =   keyword;
        Latitude    =   latitude;
        Longitude   =   longitude;
        FileSize    =   fileSize;
        Width   =   width;
        Height  =   height;
        Photo   =   photo;
        arrPhotos   =   arr_photo;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RtCode);
        dest.writeString(RtMsg);
        dest.writeString(UserIdx);
        dest.writeString(RoomIdx);
        dest.writeString(RoomName);
        dest.writeString(Description);
        dest.writeString(PhotoTaken);
        dest.writeString(RegDate);
        dest.writeString(LikeCount);
        dest.writeString(CommentCount);
        dest.writeString(Keyword);
        dest.writeString(Latitude);
        dest.writeString(Longitude);
        dest.writeString(FileSize);
        dest.writeString(Width);
        dest.writeString(Height);
        dest.writeString(Photo);
        // Each element goes through PhotosItem.writeToParcel, and only what that method writes
        // survives, so an element's isSelect value is not carried over.
        dest.writeTypedList(arrPhotos);
    }

    public String getRtCode() {
        return RtCode;
    }

    public String getRtMsg() {
        return RtMsg;
    }

    public String getUserIdx() {
        return UserIdx;
    }

    public String getRoomIdx() {
        return RoomIdx;
    }

    public String getRoomName() {
        return RoomName;
    }

    public String getDescription() {
        return Description;
    }

    public String getPhotoTaken() {
        return PhotoTaken;
    }

    public String getRegDate() {
        return RegDate;
    }

    public String getLikeCount() {
        return LikeCount;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public String getKeyword() {
        return Keyword;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getFileSize() {
        return FileSize;
    }

    public String getWidth() {
        return Width;
    }

    public String getHeight() {
        return Height;
    }

    public String getPhoto() {
        return Photo;
    }

    /**
     * Returns the stored list itself, so adding or removing through the result changes this
     * record.
     */
    public ArrayList<PhotosItem> getArrPhotos() {
        return arrPhotos;
    }

    public void setRtCode(String rtCode) {
        RtCode = rtCode;
    }

    public void setRtMsg(String rtMsg) {
        RtMsg = rtMsg;
    }

    public void setUserIdx(String userIdx) {
        UserIdx = userIdx;
    }

    public void setRoomIdx(String roomIdx) {
        RoomIdx = roomIdx;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setPhotoTaken(String photoTaken) {
        PhotoTaken = photoTaken;
    }

    public void setRegDate(String regDate) {
        RegDate = regDate;
    }

    public void setLikeCount(String likeCount) {
        LikeCount = likeCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public void setWidth(String width) {
        Width = width;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    /**
     * Replaces the list reference without copying; null is accepted and is later written as a null
     * list.
     */
    public void setArrPhotos(ArrayList<PhotosItem> arrPhotos) {
        this.arrPhotos = arrPhotos;
    }
}
