/*
 * Holds one room's data as strings plus four nested lists, and lets Android pass it between
 * components as a Parcel. writeToParcel writes 21 strings and then the four lists in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two must change together. Getters and setters hand out and store the fields directly,
 * including the list references. Code holding a returned list therefore shares it with the item.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Every field is a String, including those named like flags and counts, so any parsing into
 * booleans or numbers happens outside this class.
 */
public class RoomItem implements Parcelable{
    private String UserIdx;
    private String UserName;
    private String UserIntro;
    private String RoomIdx;
    private String RoomName;
    private String RoomType;
    private String Tour_from;
    private String Tour_to;
    private String EnterPrice;
    private String Description;
    private String is_like;
    private String is_scrap;
    private String is_friend;
    private String qty_photo;
    private String qty_like;
    private String qty_reply;
    private String qty_friend;
    private String AllowUse;
    private String AllowDownload;
    private String IsDefault;
    private String ShotLink;

    /**
     * These empty lists only last until a constructor runs. The Parcel constructor replaces them
     * with whatever createTypedArrayList returns, and the public constructor replaces them with
     * the caller's arguments, which may be null.
     */
    private ArrayList<RoomTagItem> arrRoomTag = new ArrayList<>();
    private ArrayList<NaraItem>    arrRoomNara = new ArrayList<>();
    private ArrayList<PhotosItem>   arrPhotos = new ArrayList<>();
    private ArrayList<ReplyItem>   arrReply = new ArrayList<>();

    /**
     * Reads values in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so swapping two lines on either side shifts every later value into the wrong field.
     */
    protected RoomItem(Parcel in) {
        UserIdx = in.readString();
        UserName = in.readString();
        UserIntro = in.readString();
        RoomIdx = in.readString();
        RoomName = in.readString();
        RoomType = in.readString();
        Tour_from = in.readString();
        Tour_to = in.readString();
        EnterPrice = in.readString();
        Description = in.readString();
        is_like = in.readString();
        is_scrap = in.readString();
        is_friend = in.readString();
        qty_photo = in.readString();
        qty_like = in.readString();
        qty_reply = in.readString();
        qty_friend = in.readString();
        AllowUse = in.readString();
        AllowDownload = in.readString();
        IsDefault = in.readString();
        ShotLink = in.readString();
        // A list written from null comes back as null here, not as the initializer's empty list.
        // For example, an item whose arrReply is null writes -1 for that list and reads back null.
        // Each element is rebuilt by its own type's CREATOR.
        arrRoomTag = in.createTypedArrayList(RoomTagItem.CREATOR);
        arrRoomNara = in.createTypedArrayList(NaraItem.CREATOR);
        arrPhotos = in.createTypedArrayList(PhotosItem.CREATOR);
        arrReply = in.createTypedArrayList(ReplyItem.CREATOR);
    }

    /**
     * Stores every argument as given. The lists are kept by reference, so later changes to the
     * caller's list show up in this item and in what it writes to a Parcel.
     */
    public RoomItem(String userIdx, String userName, String userIntro, String roomIdx, String roomName, String roomType, String tour_from, String tour_to, String enterPrice, String description, String is_like, String is_scrap, String is_friend, String qty_photo, String qty_like, String qty_reply, String qty_friend, String allowUse, String allowDownload, String isDefault, String shotLink, ArrayList<RoomTagItem> arrRoomTag, ArrayList<NaraItem> arrRoomNara, ArrayList<PhotosItem> arrPhotos, ArrayList<ReplyItem> arrReply) {
        UserIdx = userIdx;
        UserName = userName;
        UserIntro = userIntro;
        RoomIdx = roomIdx;
        RoomName = roomName;
        RoomType = roomType;
        Tour_from = tour_from;
        Tour_to = tour_to;
        EnterPrice = enterPrice;
        Description = description;
        this.is_like = is_like;
        this.is_scrap = is_scrap;
        this.is_friend = is_friend;
        this.qty_photo = qty_photo;
        this.qty_like = qty_like;
        this.qty_reply = qty_reply;
        this.qty_friend = qty_friend;
        AllowUse = allowUse;
        AllowDownload = allowDownload;
        IsDefault = isDefault;
        ShotLink = shotLink;
        this.arrRoomTag = arrRoomTag;
        this.arrRoomNara = arrRoomNara;
        this.arrPhotos = arrPhotos;
        this.arrReply = arrReply;
    }

    /**
     * Writes 21 strings, then four typed lists. Each list goes out as its count followed by its
     * elements, each written by that element's own writeToParcel. For example, two tags become a
     * count of 2, then each tag's tagIdx and nameTag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserIdx);
        dest.writeString(UserName);
        dest.writeString(UserIntro);
        dest.writeString(RoomIdx);
        dest.writeString(RoomName);
        dest.writeString(RoomType);
        dest.writeString(Tour_from);
        dest.writeString(Tour_to);
        dest.writeString(EnterPrice);
        dest.writeString(Description);
        dest.writeString(is_like);
        dest.writeString(is_scrap);
        dest.writeString(is_friend);
        dest.writeString(qty_photo);
        dest.writeString(qty_like);
        dest.writeString(qty_reply);
        dest.writeString(qty_friend);
        dest.writeString(AllowUse);
        dest.writeString(AllowDownload);
        dest.writeString(IsDefault);
        dest.writeString(ShotLink);
        // The list order here, tags, Nara items, photos, replies, must match the
        // createTypedArrayList order in the Parcel constructor.
        dest.writeTypedList(arrRoomTag);
        dest.writeTypedList(arrRoomNara);
        dest.writeTypedList(arrPhotos);
        dest.writeTypedList(arrReply);
    }

    /**
     * Returns 0 because nothing written here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild items from a Parcel. createFromParcel delegates to
     * the protected constructor, and newArray returns an array of the requested size filled with
     * nulls.
     */
    @SuppressWarnings("unused")
    public static final Creator<RoomItem> CREATOR = new Creator<RoomItem>() {
        @Override
        public RoomItem createFromParcel(Parcel in) {
            return new RoomItem(in);
        }

        @Override
        public RoomItem[] newArray(int size) {
            return new RoomItem[size];
        }
    };

    public String getUserIdx() {
        return UserIdx;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserIntro() {
        return UserIntro;
    }

    public String getRoomIdx() {
        return RoomIdx;
    }

    public String getRoomName() {
        return RoomName;
    }

    public String getRoomType() {
        return RoomType;
    }

    public String getTour_from() {
        return Tour_from;
    }

    public String getTour_to() {
        return Tour_to;
    }

    public String getEnterPrice() {
        return EnterPrice;
    }

    public String getDescription() {
        return Description;
    }

    public String getIs_like() {
        return is_like;
    }

    public String getIs_scrap() {
        return is_scrap;
    }

    public String getIs_friend() {
        return is_friend;
    }

    public String getQty_photo() {
        return qty_photo;
    }

    public String getQty_like() {
        return qty_like;
    }

    public String getQty_reply() {
        return qty_reply;
    }

    public String getQty_friend() {
        return qty_friend;
    }

    public String getAllowUse() {
        return AllowUse;
    }

    public String getAllowDownload() {
        return AllowDownload;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public String getShotLink() {
        return ShotLink;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this item and what
     * writeToParcel later writes. It is null if the item was built, set or unparcelled with null.
     */
    public ArrayList<RoomTagItem> getArrRoomTag() {
        return arrRoomTag;
    }

    public ArrayList<NaraItem> getArrRoomNara() {
        return arrRoomNara;
    }

    public ArrayList<PhotosItem> getArrPhotos() {
        return arrPhotos;
    }

    public ArrayList<ReplyItem> getArrReply() {
        return arrReply;
    }

    public void setUserIdx(String userIdx) {
        UserIdx = userIdx;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserIntro(String userIntro) {
        UserIntro = userIntro;
    }

    public void setRoomIdx(String roomIdx) {
        RoomIdx = roomIdx;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public void setRoomType(String roomType) {
        RoomType = roomType;
    }

    public void setTour_from(String tour_from) {
        Tour_from = tour_from;
    }

    public void setTour_to(String tour_to) {
        Tour_to = tour_to;
    }

    public void setEnterPrice(String enterPrice) {
        EnterPrice = enterPrice;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public void setIs_scrap(String is_scrap) {
        this.is_scrap = is_scrap;
    }

    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public void setQty_photo(String qty_photo) {
        this.qty_photo = qty_photo;
    }

    public void setQty_like(String qty_like) {
        this.qty_like = qty_like;
    }

    public void setQty_reply(String qty_reply) {
        this.qty_reply = qty_reply;
    }

    public void setQty_friend(String qty_friend) {
        this.qty_friend = qty_friend;
    }

    public void setAllowUse(String allowUse) {
        AllowUse = allowUse;
    }

    public void setAllowDownload(String allowDownload) {
        AllowDownload = allowDownload;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }

    public void setShotLink(String shotLink) {
        ShotLink = shotLink;
    }

    /**
     * Replaces the list reference without copying. Null is accepted, and writeToParcel then writes
     * it as an absent list.
     */
    public void setArrRoomTag(ArrayList<RoomTagItem> arrRoomTag) {
        this.arrRoomTag = arrRoomTag;
    }

    public void setArrRoomNara(ArrayList<NaraItem> arrRoomNara) {
        this.arrRoomNara = arrRoomNara;
    }

    public void setArrPhotos(ArrayList<PhotosItem> arrPhotos) {
        this.arrPhotos = arrPhotos;
    }

    public void setArrReply(ArrayList<ReplyItem> arrReply) {
        this.arrReply = arrReply;
    }
}
