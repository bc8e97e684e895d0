/*
 * Holds one reply entry, tied to a room and a photo by their index strings, along with its own
 * index, the writing user's index and name, the text and a registration date, all kept as strings.
 * It moves between components as a Parcelable whose constructor reads the seven strings in the
 * order writeToParcel writes them.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyItem implements Parcelable {

    /**
     * Field names start with a capital letter, so the setters can assign them without this.
     * because the lowercase parameter names do not shadow them.
     */
    private String Idx;
    private String UserIdx;
    private String UserName;
    private String RoomIdx;
    private String PhotoIdx;
    private String Text;
    private String RegDate;

    public ReplyItem(String Idx, String UserIdx, String UserName, String RoomIdx, String PhotoIdx, String Text, String RegDate) {
        this.Idx = Idx;
        this.UserIdx = UserIdx;
        this.UserName = UserName;
        this.RoomIdx = RoomIdx;
        this.PhotoIdx = PhotoIdx;
        this.Text = Text;
        this.RegDate = RegDate;
    }

    /**
     * Reads the same seven strings in the same sequence as writeToParcel. Because every field is a
     * String, swapping two lines in either method raises no error and simply moves values between
     * fields, for example Text into RegDate.
     */
    protected ReplyItem(Parcel in) {
        Idx = in.readString();
        UserIdx = in.readString();
        UserName = in.readString();
        RoomIdx = in.readString();
        PhotoIdx = in.readString();
        Text = in.readString();
        RegDate = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Idx);
        dest.writeString(UserIdx);
        dest.writeString(UserName);
        dest.writeString(RoomIdx);
        dest.writeString(PhotoIdx);
        dest.writeString(Text);
        dest.writeString(RegDate);
    }

    /**
     * The unused warning is suppressed because nothing in the code references CREATOR directly;
     * Android's Parcel machinery locates it by reflection to rebuild replies.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ReplyItem> CREATOR = new Parcelable.Creator<ReplyItem>() {
        @Override
        public ReplyItem createFromParcel(Parcel in) {
            return new ReplyItem(in);
        }

        @Override
        public ReplyItem[] newArray(int size) {
            return new ReplyItem[size];
        }
    };

    public String getIdx() {
        return Idx;
    }

    public String getUserIdx() {
        return UserIdx;
    }

    public String getUserName() {
        return UserName;
    }

    public String getRoomIdx() {
        return RoomIdx;
    }

    public String getPhotoIdx() {
        return PhotoIdx;
    }

    public String getText() {
        return Text;
    }

    public String getRegDate() {
        return RegDate;
    }

    public void setIdx(String idx) {
        Idx = idx;
    }

    public void setUserIdx(String userIdx) {
        UserIdx = userIdx;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setRoomIdx(String roomIdx) {
        RoomIdx = roomIdx;
    }

    public void setPhotoIdx(String photoIdx) {
        PhotoIdx = photoIdx;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setRegDate(String regDate) {
        RegDate = regDate;
    }
}
