/*
 * Carries one notification record of five strings and a selection flag, and serializes it through
 * Parcelable so it can move between Android components. The CREATOR calls the Parcel constructor,
 * which mirrors writeToParcel field for field. lineCount sits outside that pair and is only set
 * and read through its accessors.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationsItem implements Parcelable {

    public static final Creator<NotificationsItem> CREATOR = new Creator<NotificationsItem>() {
        @Override
        public NotificationsItem createFromParcel(Parcel item) {
            return new NotificationsItem(item);
        }

        @Override
        public NotificationsItem[] newArray(int size) {
            return new NotificationsItem[size];
        }
    };
    private String Idx;
    private String Title;
    private String Content;
    private String RegDate;
    private String BigPictureUrl;
    /**
     * Written to the parcel as one byte, 1 for true and 0 for false, and read back as true for any
     * nonzero byte.
     */
    private boolean isSelect;
    /**
     * Neither the constructor nor the parcel sets it, so it starts at 0. A copy restored from a
     * parcel is 0 again until setLineCount is called.
     */
    private int lineCount;

    public NotificationsItem(String idx, String title, String content, String regDate, String url, boolean isClick){
        Idx     =   idx;
        Title   =   title;
        Content =   content;
        RegDate =   regDate;
        BigPictureUrl   =   url;
        isSelect    =   isClick;
    }

    /**
     * Reads in writeToParcel's order, with the boolean last as a byte; a true flag written as 1
     * comes back true.
     */
    protected NotificationsItem(Parcel in) {
        Idx =   in.readString();
        Title =   in.readString();
        Content =   in.readString();
        RegDate =   in.readString();
        BigPictureUrl =   in.readString();
        isSelect =   in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Idx);
        dest.writeString(Title);
        dest.writeString(Content);
        dest.writeString(RegDate);
        dest.writeString(BigPictureUrl);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    public String getIdx() {
        return Idx;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getRegDate() {
        return RegDate;
    }

    public String getBigPictureUrl() {
        return BigPictureUrl;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setIdx(String idx) {
        Idx = idx;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setRegDate(String regDate) {
        RegDate = regDate;
    }

    public void setBigPictureUrl(String bigPictureUrl) {
        BigPictureUrl = bigPictureUrl;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }
}
