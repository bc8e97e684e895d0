/*
 * Holds a user entry as strings for index, name, photo, intro and follow flag, plus a list of
 * NaraItem, and passes it between components as a Parcelable. The six-argument constructor sets
 * every field, while the four-argument one leaves strIsFollow and arrTourNara null. Parceling
 * writes the five strings and then the typed list, and the protected Parcel constructor reads them
 * back in that same order.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserItem implements Parcelable {
    private String strUserIdx;
    private String strUserName;
    private String strUserPhoto;
    private String strUserIntro;
    private String strIsFollow;
    private ArrayList<NaraItem> arrTourNara;

    public UserItem(String strUserIdx, String strUserName, String strUserPhoto, String strUserIntro, String strIsFollow, ArrayList<NaraItem> arrTourNara) {
        this.strUserIdx = strUserIdx;
        this.strUserName = strUserName;
        this.strUserPhoto = strUserPhoto;
        this.strUserIntro = strUserIntro;
        this.strIsFollow = strIsFollow;

        this.arrTourNara = arrTourNara;
    }

    /**
     * strIsFollow and arrTourNara stay null; parceling still works because Parcel writes a null
     * list as a marker and createTypedArrayList turns it back into null.
     */
    public UserItem(String strUserIdx, String strUserName, String strUserPhoto, String strUserIntro) {
        this.strUserIdx = strUserIdx;
        this.strUserName = strUserName;
        this.strUserPhoto = strUserPhoto;
        this.strUserIntro = strUserIntro;
    }

    protected UserItem(Parcel in) {
        strUserIdx = in.readString();
        strUserName = in.readString();
        strUserPhoto = in.readString();
        strUserIntro = in.readString();
        strIsFollow = in.readString();
        arrTourNara = in.createTypedArrayList(NaraItem.CREATOR);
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
        dest.writeString(strUserIntro);
        dest.writeString(strIsFollow);

        // Must stay after the five strings to match the read order in the Parcel constructor.
        dest.writeTypedList(arrTourNara);
    }

    public static final Parcelable.Creator<UserItem> CREATOR = new Parcelable.Creator<UserItem>() {
        @Override
        public UserItem createFromParcel(Parcel in) {
            return new UserItem(in);
        }

        @Override
        public UserItem[] newArray(int size) {
            return new UserItem[size];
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

    public String getStrIsFollow() {
        return strIsFollow;
    }
    
    /**
     * Can return null for items from the four-argument constructor or from a parcel written with a
     * null list.
     */
    public ArrayList<NaraItem> getArrTourNara() {
            return arrTourNara;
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

    public void setStrUserIntro(String strUserIntro) {
        this.strUserIntro = strUserIntro;
    }

    public void setStrIsFollow(String strIsFollow) {
        this.strIsFollow = strIsFollow;
    }
    

    public void setArrTourNara(ArrayList<NaraItem> arrTourNara) {
            // A null argument is replaced by a new empty list, so getArrTourNara is non-null after
            // this call.
            if(arrTourNara == null)
                this.arrTourNara = new ArrayList<NaraItem>();
            else
                this.arrTourNara = arrTourNara;
    }
}
