/*
 * Holds one user's profile as seven strings (id, name, photo, phone, age, intro and follow state),
 * all kept as raw text without parsing. The Parcel constructor and writeToParcel handle the fields
 * in constructor order, so any added field must be placed at the same position in both.
 * getThumbPhotoPath passes the stored photo value to ServerInfo to build a thumbnail address.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;
import com.calladex.cloud.net.ServerInfo;

//! FollowerItem
/*!
\ingroup Data
\~korean
*/
public class FollowerItem implements Parcelable {
    private String strUserIdx;
    private String strName;
    private String strPhoto;
    private String strPhone;
    private String strAge;
    private String strIntro;
    private String strIs_follow;

    /**
     * Fields are only set here, by the Parcel constructor or by the setters. No values are
     * checked, so any of them may be null.
     */
    public FollowerItem(String strUserIdx, String strName, String strPhoto, String strPhone, String strAge, String strIntro, String strIs_follow) {
        this.strUserIdx = strUserIdx;
        this.strName = strName;
        this.strPhoto = strPhoto;
        this.strPhone = strPhone;
        this.strAge = strAge;
        this.strIntro = strIntro;
        this.strIs_follow = strIs_follow;
    }

    /**
     * Reads the seven strings in the exact order writeToParcel writes them. A mismatch would shift
     * every later field.
     */
    protected FollowerItem(Parcel in) {
        this.strUserIdx = in.readString();
        this.strName = in.readString();
        this.strPhoto = in.readString();
        this.strPhone = in.readString();
        this.strAge = in.readString();
        this.strIntro = in.readString();
        this.strIs_follow = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strUserIdx);
        dest.writeString(strName);
        dest.writeString(strPhoto);
        dest.writeString(strPhone);
        dest.writeString(strAge);
        dest.writeString(strIntro);
        dest.writeString(strIs_follow);
    }

    public static final Creator<FollowerItem> CREATOR = new Creator<FollowerItem>() {
        @Override
        public FollowerItem createFromParcel(Parcel in) {
            return new FollowerItem(in);
        }

        @Override
        public FollowerItem[] newArray(int size) {
            return new FollowerItem[size];
        }
    };

    public String getStrUserIdx() {
        return strUserIdx;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrPhoto() {
        return strPhoto;
    }

    public String getStrPhone() {
        return strPhone;
    }

    public String getStrAge() {
        return strAge;
    }

    public String getStrIntro() {
        return strIntro;
    }

    /**
     * Returns the follow state string unchanged; callers interpret it.
     */
    public String getStrIs_follow() {
        return strIs_follow;
    }

    public void setStrUserIdx(String strUserIdx) {
        this.strUserIdx = strUserIdx;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public void setStrPhoto(String strPhoto) {
        this.strPhoto = strPhoto;
    }

    public void setStrPhone(String strPhone) {
        this.strPhone = strPhone;
    }

    public void setStrAge(String strAge) {
        this.strAge = strAge;
    }

    public void setStrIntro(String strIntro) {
        this.strIntro = strIntro;
    }

    public void setStrIs_follow(String strIs_follow) {
        this.strIs_follow = strIs_follow;
    }

    /**
     * Passes strPhoto and the flag true to ServerInfo.getDownloadThumbImageUrl. It builds a new
     * address on each call, and the result depends only on that method.
     */
    public String getThumbPhotoPath() {
        return ServerInfo.getDownloadThumbImageUrl(strPhoto, true);
    }
}
