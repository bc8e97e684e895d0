/*
 * Holds one story room for display: the owner's profile, follow state, room details and tour
 * dates, like, scrap and friend flags with their counts, permission flags, a default marker, a
 * short link, and four lists of tags, NaraItem entries, photos and comments. The shorter
 * constructor sets only part of this state; the longer one sets all of it. The object crosses
 * component boundaries as a Parcelable, and the Parcel constructor mirrors writeToParcel field for
 * field.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StoryRoomItem implements Parcelable {

    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly without the accessors.
     */
    String strUserIdx;
    String strUserName;
    String strUserIntro;
    String strUserPhoto;

    /**
     * The follow, like, scrap and friend flags and the qty counts are kept as strings exactly as
     * supplied; nothing in this class parses or checks them.
     */
    String is_follow;

    String strRoomIdx;
    String strRoomName;
    String strRoomType;
    String strTour_from;
    String strTour_to;
    String strEnterPrice;
    String strDescription;
    String stris_like;
    String stris_scrap;
    String stris_friend;
    String strqty_photo;
    String strqty_like;
    String strqty_reply;
    String strqty_friend;
    String strAllowUse;
    String strAllowDownload;
    String strIsDefault; // 대표여부
    String strShortLink; //커스텀 링크


    /**
     * These lists are stored by reference. Any of them can be null, and writeTypedList and
     * createTypedArrayList carry a null list through as null.
     */
    ArrayList<RoomTagItem> mArrRoomTag;
    ArrayList<NaraItem> mArrRoomNara;
    ArrayList<PhotosItem> mArrPhotos;
    ArrayList<CommentItem> mArrComment;


    /**
     * Sets only the room's name, type, tour dates, entry price, description, default marker, tags
     * and NaraItem entries. The user fields, strRoomIdx, flags, counts, permissions, short link,
     * photos and comments stay null until assigned.
     */
    public StoryRoomItem(String strRoomName, String strRoomType, String strTour_from, String strTour_to, String strEnterPrice, String strDescription, String isDefault, ArrayList<RoomTagItem> mArrRoomTag, ArrayList<NaraItem> mArrRoomNara) {
        this.strRoomName = strRoomName;
        this.strRoomType = strRoomType;
        this.strTour_from = strTour_from;
        this.strTour_to = strTour_to;
        this.strEnterPrice = strEnterPrice;
        this.strIsDefault = isDefault;
        this.strDescription = strDescription;
        this.mArrRoomTag = mArrRoomTag;
        this.mArrRoomNara = mArrRoomNara;
    }

    /**
     * Sets every field. The arguments follow the field order, with isDefault stored into
     * strIsDefault and the four lists last.
     */
    public StoryRoomItem(String strUserIdx, String strUserName, String strUserIntro, String strUserPhoto, String is_follow, String strRoomIdx, String strRoomName, String strRoomType, String strTour_from, String strTour_to, String strEnterPrice, String strDescription, String stris_like, String stris_scrap, String stris_friend, String strqty_photo, String strqty_like, String strqty_reply, String strqty_friend, String strAllowUse, String strAllowDownload, String isDefault, String strShortLink, ArrayList<RoomTagItem> mArrRoomTag, ArrayList<NaraItem> mArrRoomNara, ArrayList<PhotosItem> mArrPhotos, ArrayList<CommentItem> mArrComment) {
        this.strUserIdx = strUserIdx;
        this.strUserName = strUserName;
        this.strUserIntro = strUserIntro;
        this.strUserPhoto = strUserPhoto;
        this.is_follow = is_follow;
        this.strRoomIdx = strRoomIdx;
        this.strRoomName = strRoomName;
        this.strRoomType = strRoomType;
        this.strTour_from = strTour_from;
        this.strTour_to = strTour_to;
        this.strEnterPrice = strEnterPrice;
        this.strDescription = strDescription;
        this.stris_like = stris_like;
        this.stris_scrap = stris_scrap;
        this.stris_friend = stris_friend;
        this.strqty_photo = strqty_photo;
        this.strqty_like = strqty_like;
        this.strqty_reply = strqty_reply;
        this.strqty_friend = strqty_friend;
        this.strAllowUse = strAllowUse;
        this.strAllowDownload = strAllowDownload;
        this.strIsDefault = isDefault;
        this.strShortLink = strShortLink;
        this.mArrRoomTag = mArrRoomTag;
        this.mArrRoomNara = mArrRoomNara;
        this.mArrPhotos = mArrPhotos;
        this.mArrComment = mArrComment;
    }

    /**
     * Each read must match the write at the same position in writeToParcel: 23 strings first, then
     * the tag, NaraItem, photo and comment lists. A new field must go into both methods at the
     * same position, or every later value is read from the wrong place.
     */
    protected StoryRoomItem(Parcel in) {
        strUserIdx = in.readString();
        strUserName = in.readString();
        strUserIntro = in.readString();
        strUserPhoto = in.readString();
        is_follow = in.readString();
        strRoomIdx = in.readString();
        strRoomName = in.readString();
        strRoomType = in.readString();
        strTour_from = in.readString();
        strTour_to = in.readString();
        strEnterPrice = in.readString();
        strDescription = in.readString();
        stris_like = in.readString();
        stris_scrap = in.readString();
        stris_friend = in.readString();
        strqty_photo = in.readString();
        strqty_like = in.readString();
        strqty_reply = in.readString();
        strqty_friend = in.readString();
        strAllowUse = in.readString();
        strAllowDownload = in.readString();
        strIsDefault = in.readString();
        strShortLink = in.readString();
        // Each list is rebuilt with its element type's CREATOR; a list written as null comes back
        // as null.
        mArrRoomTag = in.createTypedArrayList(RoomTagItem.CREATOR);
        mArrRoomNara = in.createTypedArrayList(NaraItem.CREATOR);
        mArrPhotos = in.createTypedArrayList(PhotosItem.CREATOR);
        mArrComment = in.createTypedArrayList(CommentItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null markers and read back as null, so an item from the shorter
     * constructor keeps its null fields across a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strUserIdx);
        dest.writeString(strUserName);
        dest.writeString(strUserIntro);
        dest.writeString(strUserPhoto);
        dest.writeString(is_follow);
        dest.writeString(strRoomIdx);
        dest.writeString(strRoomName);
        dest.writeString(strRoomType);
        dest.writeString(strTour_from);
        dest.writeString(strTour_to);
        dest.writeString(strEnterPrice);
        dest.writeString(strDescription);
        dest.writeString(stris_like);
        dest.writeString(stris_scrap);
        dest.writeString(stris_friend);
        dest.writeString(strqty_photo);
        dest.writeString(strqty_like);
        dest.writeString(strqty_reply);
        dest.writeString(strqty_friend);
        dest.writeString(strAllowUse);
        dest.writeString(strAllowDownload);
        dest.writeString(strIsDefault);
        dest.writeString(strShortLink);
        // List order must match the reads: tags, NaraItem entries, photos, then comments.
        dest.writeTypedList(mArrRoomTag);
        dest.writeTypedList(mArrRoomNara);
        dest.writeTypedList(mArrPhotos);
        dest.writeTypedList(mArrComment);
    }

    /**
     * Typed Creator that lets createTypedArrayList or readParcelable rebuild this class through
     * the protected Parcel constructor.
     */
    public static final Creator<StoryRoomItem> CREATOR = new Creator<StoryRoomItem>() {
        @Override
        public StoryRoomItem createFromParcel(Parcel in) {
            return new StoryRoomItem(in);
        }

        @Override
        public StoryRoomItem[] newArray(int size) {
            return new StoryRoomItem[size];
        }
    };

    public String getStrUserIdx() {
        return strUserIdx;
    }

    public void setStrUserIdx(String strUserIdx) {
        this.strUserIdx = strUserIdx;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getStrUserIntro() {
        return strUserIntro;
    }

    public void setStrUserIntro(String strUserIntro) {
        this.strUserIntro = strUserIntro;
    }

    public String getStrUserPhoto() {
        return strUserPhoto;
    }

    /**
     * Returns the raw follow value as stored; callers decide how to interpret it.
     */
    public String getIs_follow() {
        return is_follow;
    }

    /**
     * Null for rooms built with the shorter constructor until setStrRoomIdx or direct field access
     * assigns it.
     */
    public String getStrRoomIdx() {
        return strRoomIdx;
    }

    public void setStrRoomIdx(String strRoomIdx) {
        this.strRoomIdx = strRoomIdx;
    }

    public String getStrRoomName() {
        return strRoomName;
    }

    public void setStrRoomName(String strRoomName) {
        this.strRoomName = strRoomName;
    }

    public String getStrRoomType() {
        return strRoomType;
    }

    public void setStrRoomType(String strRoomType) {
        this.strRoomType = strRoomType;
    }

    /**
     * Returns the tour start as given; no date parsing or ordering check against strTour_to
     * happens here.
     */
    public String getStrTour_from() {
        return strTour_from;
    }

    public void setStrTour_from(String strTour_from) {
        this.strTour_from = strTour_from;
    }

    public String getStrTour_to() {
        return strTour_to;
    }

    public void setStrTour_to(String strTour_to) {
        this.strTour_to = strTour_to;
    }

    /**
     * The entry price is kept as text, so any number formatting is left to the caller.
     */
    public String getStrEnterPrice() {
        return strEnterPrice;
    }

    public void setStrEnterPrice(String strEnterPrice) {
        this.strEnterPrice = strEnterPrice;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public String getStris_like() {
        return stris_like;
    }

    public void setStris_like(String stris_like) {
        this.stris_like = stris_like;
    }

    public String getStris_scrap() {
        return stris_scrap;
    }

    public void setStris_scrap(String stris_scrap) {
        this.stris_scrap = stris_scrap;
    }

    public String getStris_friend() {
        return stris_friend;
    }

    public void setStris_friend(String stris_friend) {
        this.stris_friend = stris_friend;
    }

    public String getStrqty_photo() {
        return strqty_photo;
    }

    public void setStrqty_photo(String strqty_photo) {
        this.strqty_photo = strqty_photo;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getStrqty_like() {
        return strqty_like;
    }

    public void setStrqty_like(String strqty_like) {
        this.strqty_like = strqty_like;
    }

    public String getStrqty_reply() {
        return strqty_reply;
    }

    public void setStrqty_reply(String strqty_reply) {
        this.strqty_reply = strqty_reply;
    }

    public String getStrqty_friend() {
        return strqty_friend;
    }

    public void setStrqty_friend(String strqty_friend) {
        this.strqty_friend = strqty_friend;
    }

    /**
     * Permission flag kept as a string; it is null after the shorter constructor.
     */
    public String getStrAllowUse() {
        return strAllowUse;
    }

    public void setStrAllowUse(String strAllowUse) {
        this.strAllowUse = strAllowUse;
    }

    public String getStrAllowDownload() {
        return strAllowDownload;
    }

    public void setStrAllowDownload(String strAllowDownload) {
        this.strAllowDownload = strAllowDownload;
    }

    public void setStrUserPhoto(String strUserPhoto) {
        this.strUserPhoto = strUserPhoto;
    }


    /**
     * Returns the default marker as given to either constructor, stored unparsed.
     */
    public String getStrIsDefault() {
        return strIsDefault;
    }

    public void setStrIsDefault(String strIsDefault) {
        this.strIsDefault = strIsDefault;
    }

    /**
     * Within this class, only the longer constructor, the Parcel constructor and setStrShortLink
     * assign this value.
     */
    public String getStrShortLink() {
        return strShortLink;
    }

    public void setStrShortLink(String strShortLink) {
        this.strShortLink = strShortLink;
    }

    /**
     * Returns the live photo list, or null, since the shorter constructor never sets it.
     */
    public ArrayList<PhotosItem> getmArrPhotos() {
        return mArrPhotos;
    }

    /**
     * After this call the field holds the caller's list reference, null included.
     */
    public void setmArrPhotos(ArrayList<PhotosItem> mArrPhotos) {
        if (this.mArrPhotos == null) {
            this.mArrPhotos = new ArrayList<>();
        }

        this.mArrPhotos = mArrPhotos;
    }

    public ArrayList<CommentItem> getmArrComent() {
        return mArrComment;
    }

    /**
     * Replaces the comment list with the caller's reference; getmArrComent then returns that same
     * list.
     */
    public void setmArrComent(ArrayList<CommentItem> mArrComent) {

        if(mArrPhotos == null){
            this.mArrComment = new ArrayList<>();
        }
        this.mArrComment = mArrComent;
    }

    /**
     * Returns the tag list as passed to either constructor; it may be null if the caller passed
     * null.
     */
    public ArrayList<RoomTagItem> getmArrRoomTag() {
        return mArrRoomTag;
    }

    public void setmArrRoomTag(ArrayList<RoomTagItem> mArrRoomTag) {
        if(this.mArrRoomTag == null){
            this.mArrRoomTag = new ArrayList<>();
        }
        this.mArrRoomTag = mArrRoomTag;
    }

    /**
     * Returns the NaraItem list shared with whoever passed it in; edits through either reference
     * affect the next writeToParcel.
     */
    public ArrayList<NaraItem> getmArrRoomNara() {
        return mArrRoomNara;
    }

    public void setmArrRoomNara(ArrayList<NaraItem> mArrRoomNara) {
        if(this.mArrRoomNara == null){
            this.mArrRoomNara = new ArrayList<>();
        }

        this.mArrRoomNara = mArrRoomNara;
    }
}
