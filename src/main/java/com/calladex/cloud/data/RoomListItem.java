/*
 * Carries one room entry as 23 strings and four lists. Three constructors fill different subsets
 * of the fields, and Parcel support passes the item between Android components. writeToParcel and
 * the Parcel constructor use the same sequence: strings first, then tags, Nara items, photos and
 * pictures, so a field added or moved must change in both. Unlike RoomItem, it keeps photo and
 * address strings and a view count, has no friend flag or reply list, and gives its lists no
 * initial value. Each list stays null until a constructor, setter or Parcel supplies one.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * All values, including those named as flags and counts, are held as strings with no parsing or
 * checks.
 */
public class RoomListItem implements Parcelable {

    private String strUserIdx;
    private String strUserName;
    private String strUserPhoto;
    private String strUserIntro;
    private String strRoomIdx;
    private String strRoomName;
    private String strRoomType;
    private String strTour_from;
    private String strTour_to;
    private String strEnterPrice;
    private String strDescription;
    private String strIs_like;
    private String strIs_scrap;
    private String strQty_photo;
    private String strQty_like;
    private String strQty_reply;
    private String strQty_friend;
    private String strQty_view;
    private String strAllowUse;
    private String strAllowDownload;
    private String strIsDefault;
    private String strAddress;
    private String strShortLink;

    /**
     * These have no initializer, so they start null. Each constructor assigns them from its
     * arguments, except that the first constructor leaves arrPicture null.
     */
    private ArrayList<RoomTagItem> arrRoomTag;
    private ArrayList<NaraItem>    arrRoomNara;
    private ArrayList<PhotosItem>   arrPhotos;
    private ArrayList<PictureItem>   arrPicture;

    /**
     * Leaves strQty_view and arrPicture null. The parameter order puts strShortLink before
     * strAddress, unlike the field declarations. Both are Strings, so arguments passed in swapped
     * order still compile and land in the wrong fields.
     */
    public RoomListItem(String strUserIdx, String strUserName, String strUserPhoto, String strUserIntro, String strRoomIdx, String strRoomName, String strRoomType, String strTour_from, String strTour_to, String strEnterPrice, String strDescription, String strIs_like, String strIs_scrap, String strQty_photo, String strQty_like, String strQty_reply, String strQty_friend, String strAllowUse, String strAllowDownload, String strIsDefault, String strShortLink, String strAddress, ArrayList<RoomTagItem> arrRoomTag, ArrayList<NaraItem> arrRoomNara, ArrayList<PhotosItem> arrPhotos) {
        this.strUserIdx = strUserIdx;
        this.strUserName = strUserName;
        this.strUserPhoto = strUserPhoto;
        this.strUserIntro = strUserIntro;
        this.strRoomIdx = strRoomIdx;
        this.strRoomName = strRoomName;
        this.strRoomType = strRoomType;
        this.strTour_from = strTour_from;
        this.strTour_to = strTour_to;
        this.strEnterPrice = strEnterPrice;
        this.strDescription = strDescription;
        this.strIs_like = strIs_like;
        this.strIs_scrap = strIs_scrap;
        this.strQty_photo = strQty_photo;
        this.strQty_like = strQty_like;
        this.strQty_reply = strQty_reply;
        this.strQty_friend = strQty_friend;
        this.strAllowUse = strAllowUse;
        this.strAllowDownload = strAllowDownload;
        this.strIsDefault = strIsDefault;
        this.strShortLink = strShortLink;
        this.strAddress = strAddress;
        this.arrRoomTag = arrRoomTag;
        this.arrRoomNara = arrRoomNara;
        this.arrPhotos = arrPhotos;
    }

    /**
     * Sets all 27 fields and is the only constructor that takes strQty_view, which comes right
     * after strQty_friend.
     */
    public RoomListItem(String strUserIdx, String strUserName, String strUserPhoto, String strUserIntro, String strRoomIdx, String strRoomName, String strRoomType, String strTour_from, String strTour_to, String strEnterPrice, String strDescription, String strIs_like, String strIs_scrap, String strQty_photo, String strQty_like, String strQty_reply, String strQty_friend, String strQty_view, String strAllowUse, String strAllowDownload, String strIsDefault, String strShortLink, String strAddress, ArrayList<RoomTagItem> arrRoomTag, ArrayList<NaraItem> arrRoomNara, ArrayList<PhotosItem> arrPhotos, ArrayList<PictureItem> arrPicture) {
        this.strUserIdx = strUserIdx;
        this.strUserName = strUserName;
        this.strUserPhoto = strUserPhoto;
        this.strUserIntro = strUserIntro;
        this.strRoomIdx = strRoomIdx;
        this.strRoomName = strRoomName;
        this.strRoomType = strRoomType;
        this.strTour_from = strTour_from;
        this.strTour_to = strTour_to;
        this.strEnterPrice = strEnterPrice;
        this.strDescription = strDescription;
        this.strIs_like = strIs_like;
        this.strIs_scrap = strIs_scrap;
        this.strQty_photo = strQty_photo;
        this.strQty_like = strQty_like;
        this.strQty_reply = strQty_reply;
        this.strQty_friend = strQty_friend;
        this.strQty_view = strQty_view;
        this.strAllowUse = strAllowUse;
        this.strAllowDownload = strAllowDownload;
        this.strIsDefault = strIsDefault;
        this.strShortLink = strShortLink;
        this.strAddress = strAddress;
        this.arrRoomTag = arrRoomTag;
        this.arrRoomNara = arrRoomNara;
        this.arrPhotos = arrPhotos;
        this.arrPicture = arrPicture;
    }

    /**
     * Same as the previous constructor but without strQty_view, which stays null. It differs from
     * the first constructor only by also taking arrPicture.
     */
    public RoomListItem(String strUserIdx, String strUserName, String strUserPhoto, String strUserIntro, String strRoomIdx, String strRoomName, String strRoomType, String strTour_from, String strTour_to, String strEnterPrice, String strDescription, String strIs_like, String strIs_scrap, String strQty_photo, String strQty_like, String strQty_reply, String strQty_friend, String strAllowUse, String strAllowDownload, String strIsDefault, String strShortLink, String strAddress, ArrayList<RoomTagItem> arrRoomTag, ArrayList<NaraItem> arrRoomNara, ArrayList<PhotosItem> arrPhotos, ArrayList<PictureItem> arrPicture) {
        this.strUserIdx = strUserIdx;
        this.strUserName = strUserName;
        this.strUserPhoto = strUserPhoto;
        this.strUserIntro = strUserIntro;
        this.strRoomIdx = strRoomIdx;
        this.strRoomName = strRoomName;
        this.strRoomType = strRoomType;
        this.strTour_from = strTour_from;
        this.strTour_to = strTour_to;
        this.strEnterPrice = strEnterPrice;
        this.strDescription = strDescription;
        this.strIs_like = strIs_like;
        this.strIs_scrap = strIs_scrap;
        this.strQty_photo = strQty_photo;
        this.strQty_like = strQty_like;
        this.strQty_reply = strQty_reply;
        this.strQty_friend = strQty_friend;
        this.strAllowUse = strAllowUse;
        this.strAllowDownload = strAllowDownload;
        this.strIsDefault = strIsDefault;
        this.strShortLink = strShortLink;
        this.strAddress = strAddress;
        this.arrRoomTag = arrRoomTag;
        this.arrRoomNara = arrRoomNara;
        this.arrPhotos = arrPhotos;
        this.arrPicture = arrPicture;
    }


    /**
     * Reads in the order writeToParcel writes, with strShortLink before strAddress to match the
     * writes rather than the field declarations. A null string or list written on the other side
     * reads back as null. So arrPicture from an item built with the first constructor is still
     * null after a round trip.
     */
    protected RoomListItem(Parcel in) {
        strUserIdx = in.readString();
        strUserName = in.readString();
        strUserPhoto = in.readString();
        strUserIntro = in.readString();
        strRoomIdx = in.readString();
        strRoomName = in.readString();
        strRoomType = in.readString();
        strTour_from = in.readString();
        strTour_to = in.readString();
        strEnterPrice = in.readString();
        strDescription = in.readString();
        strIs_like = in.readString();
        strIs_scrap = in.readString();
        strQty_photo = in.readString();
        strQty_like = in.readString();
        strQty_reply = in.readString();
        strQty_friend = in.readString();
        // strQty_view is read and written even when a constructor left it null. Parcel stores a
        // null string in its own slot, so the fields after it stay aligned.
        strQty_view = in.readString();
        strAllowUse = in.readString();
        strAllowDownload = in.readString();
        strIsDefault = in.readString();
        strShortLink = in.readString();
        strAddress = in.readString();
        // Each list is rebuilt element by element with its type's CREATOR. These four calls must
        // stay in the order tags, Nara items, photos, pictures to mirror the writes.
        arrRoomTag = in.createTypedArrayList(RoomTagItem.CREATOR);
        arrRoomNara = in.createTypedArrayList(NaraItem.CREATOR);
        arrPhotos = in.createTypedArrayList(PhotosItem.CREATOR);
        arrPicture = in.createTypedArrayList(PictureItem.CREATOR);
    }

    /**
     * Writes 23 strings, then four typed lists. A null list is written as an absent-list marker
     * rather than skipped, which keeps the reader in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strUserIdx);
        dest.writeString(strUserName);
        dest.writeString(strUserPhoto);
        dest.writeString(strUserIntro);
        dest.writeString(strRoomIdx);
        dest.writeString(strRoomName);
        dest.writeString(strRoomType);
        dest.writeString(strTour_from);
        dest.writeString(strTour_to);
        dest.writeString(strEnterPrice);
        dest.writeString(strDescription);
        dest.writeString(strIs_like);
        dest.writeString(strIs_scrap);
        dest.writeString(strQty_photo);
        dest.writeString(strQty_like);
        dest.writeString(strQty_reply);
        dest.writeString(strQty_friend);
        dest.writeString(strQty_view);
        dest.writeString(strAllowUse);
        dest.writeString(strAllowDownload);
        dest.writeString(strIsDefault);
        dest.writeString(strShortLink);
        dest.writeString(strAddress);
        dest.writeTypedList(arrRoomTag);
        dest.writeTypedList(arrRoomNara);
        dest.writeTypedList(arrPhotos);
        dest.writeTypedList(arrPicture);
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
    public static final Creator<RoomListItem> CREATOR = new Creator<RoomListItem>() {
        @Override
        public RoomListItem createFromParcel(Parcel in) {
            return new RoomListItem(in);
        }

        @Override
        public RoomListItem[] newArray(int size) {
            return new RoomListItem[size];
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

    public String getStrUserIntro() {
        return strUserIntro;
    }

    public String getStrRoomIdx() {
        return strRoomIdx;
    }

    public String getStrRoomName() {
        return strRoomName;
    }

    public String getStrRoomType() {
        return strRoomType;
    }

    public String getStrTour_from() {
        return strTour_from;
    }

    public String getStrTour_to() {
        return strTour_to;
    }

    public String getStrEnterPrice() {
        return strEnterPrice;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public String getStrIs_like() {
        return strIs_like;
    }

    public String getStrIs_scrap() {
        return strIs_scrap;
    }

    public String getStrQty_photo() {
        return strQty_photo;
    }

    public String getStrQty_like() {
        return strQty_like;
    }

    public String getStrQty_reply() {
        return strQty_reply;
    }

    /**
     * Null unless the value came from the 27-argument constructor, setStrQty_view, or a Parcel
     * that carried one.
     */
    public String getStrQty_view() {
        return strQty_view;
    }

    public String getStrQty_friend() {
        return strQty_friend;
    }

    public String getStrAllowUse() {
        return strAllowUse;
    }

    public String getStrAllowDownload() {
        return strAllowDownload;
    }

    public String getStrIsDefault() {
        return strIsDefault;
    }

    public String getStrShortLink() {
        return strShortLink;
    }

    public String getStrAddress() {
        return strAddress;
    }

    /**
     * Returns the internal list, not a copy, and it may be null because nothing here guarantees a
     * list exists. Changes made through the result alter this item.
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

    public ArrayList<PictureItem> getArrPicture() {
        return arrPicture;
    }

    /**
     * The String setters store the value as given, with no trimming or validation. Null is allowed
     * and survives a Parcel round trip as null.
     */
    public void setStrUserIdx(String strUserIdx) {
        this.strUserIdx = strUserIdx;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public void setStrUserPhoto(String strUserPhoto) {
        this.strUserPhoto = strUserPhoto;
    }

    public void setStrUserIntro(String strUserIntro) {
        this.strUserIntro = strUserIntro;
    }

    public void setStrRoomIdx(String strRoomIdx) {
        this.strRoomIdx = strRoomIdx;
    }

    public void setStrRoomName(String strRoomName) {
        this.strRoomName = strRoomName;
    }

    public void setStrRoomType(String strRoomType) {
        this.strRoomType = strRoomType;
    }

    public void setStrTour_from(String strTour_from) {
        this.strTour_from = strTour_from;
    }

    public void setStrTour_to(String strTour_to) {
        this.strTour_to = strTour_to;
    }

    public void setStrEnterPrice(String strEnterPrice) {
        this.strEnterPrice = strEnterPrice;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public void setStrIs_like(String strIs_like) {
        this.strIs_like = strIs_like;
    }

    public void setStrIs_scrap(String strIs_scrap) {
        this.strIs_scrap = strIs_scrap;
    }

    public void setStrQty_photo(String strQty_photo) {
        this.strQty_photo = strQty_photo;
    }

    public void setStrQty_like(String strQty_like) {
        this.strQty_like = strQty_like;
    }

    public void setStrQty_reply(String strQty_reply) {
        this.strQty_reply = strQty_reply;
    }

    public void setStrQty_friend(String strQty_friend) {
        this.strQty_friend = strQty_friend;
    }

    public void setStrQty_view(String strQty_view) {
        this.strQty_view = strQty_view;
    }

    public void setStrAllowUse(String strAllowUse) {
        this.strAllowUse = strAllowUse;
    }

    public void setStrAllowDownload(String strAllowDownload) {
        this.strAllowDownload = strAllowDownload;
    }

    public void setStrIsDefault(String strIsDefault) {
        this.strIsDefault = strIsDefault;
    }

    public void setStrShortLink(String strShortLink) {
        this.strShortLink = strShortLink;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    /**
     * After the call the field holds the passed reference itself, null included. The list is not
     * copied, so the caller and this item share it.
     */
    public void setArrRoomTag(ArrayList<RoomTagItem> arrRoomTag) {
        if(this.arrRoomTag == null) this.arrRoomTag = new ArrayList<>();
        this.arrRoomTag = arrRoomTag;
    }

    public void setArrRoomNara(ArrayList<NaraItem> arrRoomNara) {
        if(this.arrRoomNara == null) this.arrRoomNara = new ArrayList<>();
        this.arrRoomNara = arrRoomNara;
    }

    public void setArrPhotos(ArrayList<PhotosItem> arrPhotos) {
        if(this.arrPhotos == null) this.arrPhotos = new ArrayList<>();
        this.arrPhotos = arrPhotos;
    }

    /**
     * Behaves like the other list setters: the stored value is exactly the argument, so passing
     * null leaves arrPicture null for later reads and Parcel writes.
     */
    public void setArrPicture(ArrayList<PictureItem> arrPicture) {
        if(this.arrPicture == null) this.arrPicture = new ArrayList<>();
        this.arrPicture = arrPicture;
    }


}
