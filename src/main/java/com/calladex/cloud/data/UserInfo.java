/*
 * Holds a user's account, profile, storage figures and counters, plus a list of NaraItem, and
 * carries them between Android components as a Parcelable. The no-argument constructor fills most
 * fields with neutral defaults through initUserInfo, and the Parcel constructor restores every
 * field in the order writeToParcel emits them. Flags stored as text are read through boolean
 * helpers: ON or OFF for push, YES or NO for contact visibility and profile completion. Photo URLs
 * are built by ServerInfo from strPhoto.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calladex.cloud.net.ServerInfo;

import java.util.ArrayList;

public class UserInfo implements Parcelable {
    public int nUserIdx;
    public String strEmail;
    public String strPassword;
    public String strSns_Id;
    public String strSns;
    public String strSns_Email;
    public String strName;
    public String strSex;
    public String strPhone;
    public String strBirthday;
    public String strIntro;
    public int nTicketCount;
    public long lUsedSize;
    public long lAvailableSize;
    public String strPhoto;
    public String strShortLink;
    public String strPushSetting;               // ON, OFF
    public String strContactPublic = "";        // YES, NO
    public String strStatus = "";               // YES, NO [ 로그인후 추가로 회원 정보를 입력하였는가에 대한 정보 ]
    public String strUserNara = "";
    public String strQtyRoom = "";
    public String strQtyFollowing = "";
    public String strQtyScrap = "";
    public String strQtyLike = "";
    public String strMyCloudRoomIdx;
    public ArrayList<NaraItem> arrTourNara;
    public String strGlobalPhone;
    public String strUserPhone;
    
	public UserInfo() {
		
		// initUserInfo leaves strContactPublic, strStatus, strUserNara and the quantity strings at
		// their empty-string initializers and never touches the list, so the list is created here.
		initUserInfo();

        arrTourNara = new ArrayList<NaraItem>();
	}


    /**
     * Mirrors writeToParcel exactly: 25 scalar and string values, then the typed NaraItem list,
     * then the two phone strings; a new field must go in at the same position on both sides.
     */
    public UserInfo(Parcel src) {
		this.nUserIdx = src.readInt();
		this.strEmail = src.readString();
		this.strPassword = src.readString();
		this.strSns_Id = src.readString();
        this.strSns = src.readString();
        this.strSns_Email = src.readString();
		this.strName = src.readString();
		this.strSex = src.readString();
		this.strPhone = src.readString();
		this.strBirthday = src.readString();
		this.strIntro = src.readString();
		this.nTicketCount = src.readInt();
		this.lUsedSize = src.readLong();
		this.lAvailableSize = src.readLong();
		this.strPhoto = src.readString();
		this.strShortLink = src.readString();
		this.strPushSetting = src.readString();
        this.strContactPublic = src.readString();
        this.strStatus = src.readString();
        this.strUserNara = src.readString();
        this.strQtyRoom = src.readString();
        this.strQtyFollowing = src.readString();
        this.strQtyScrap = src.readString();
        this.strQtyLike = src.readString();
        this.strMyCloudRoomIdx = src.readString();

        // A list written as null comes back null from createTypedArrayList, so arrTourNara can be
        // null after unparcelling.
        this.arrTourNara = src.createTypedArrayList(NaraItem.CREATOR);

        this.strGlobalPhone = src.readString();
        this.strUserPhone = src.readString();
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nUserIdx);
		dest.writeString(strEmail);
		dest.writeString(strPassword);
		dest.writeString(strSns_Id);
        dest.writeString(strSns);
        dest.writeString(strSns_Email);
		dest.writeString(strName);
		dest.writeString(strSex);
		dest.writeString(strPhone);
		dest.writeString(strBirthday);
		dest.writeString(strIntro);
		dest.writeInt(nTicketCount);
		dest.writeLong(lUsedSize);
		dest.writeLong(lAvailableSize);
		dest.writeString(strPhoto);
		dest.writeString(strShortLink);
		dest.writeString(strPushSetting);
        dest.writeString(strContactPublic);
        dest.writeString(strStatus);
        dest.writeString(strUserNara);
        dest.writeString(strQtyRoom);
        dest.writeString(strQtyFollowing);
        dest.writeString(strQtyScrap);
        dest.writeString(strQtyLike);
        dest.writeString(strMyCloudRoomIdx);

        // The list sits between the scalar fields and the two phone strings, and the Parcel
        // constructor relies on that exact position.
        dest.writeTypedList(arrTourNara);

        dest.writeString(strGlobalPhone);
        dest.writeString(strUserPhone);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

	/**
	 * Sets the index to -1 and the other fields it names to empty strings or zero, so isRegistered
	 * returns false afterwards; fields not listed here and the list keep their current values.
	 */
	public void initUserInfo() {
		this.nUserIdx = -1;
		this.strEmail = "";
		this.strPassword = "";
		this.strSns_Id = "";
        this.strSns_Email = "";
        this.strSns = "";
		this.strName = "";
		this.strSex = "";
		this.strPhone = "";
		this.strBirthday = "";
		this.strIntro = "";
		this.nTicketCount = 0;
		this.lUsedSize = 0;
		this.lAvailableSize = 0;
		this.strPhoto = "";
		this.strShortLink = "";
		this.strPushSetting = "";
        this.strMyCloudRoomIdx = "";
        this.strGlobalPhone = "";
        this.strUserPhone = "";
	}

    public boolean isEnablePush() {
        // Only the exact string ON counts as enabled; the empty default reads as disabled, and
        // strPushSetting must be non-null here.
        if(strPushSetting.equals("ON")) {
            return true;
        } else {
            return false;
        }
    }

    public void setEnablePush(boolean isEnable) {
        strPushSetting = isEnable ? "ON" : "OFF";
    }

    public boolean isContactPublic() {
        // Only YES counts as public; the empty default and NO both give false.
        if(strContactPublic.equals("YES")) {
            return true;
        } else {
            return false;
        }
    }

    public void setContactPublic(boolean isPublic) {
        strContactPublic = isPublic ? "YES" : "NO";
    }
    
    public boolean isValidUser() {
    	// Needs both a positive index and strStatus set to YES; a fresh UserInfo fails both
    	// checks.
    	if(isRegistered() && isCompleted()) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public boolean isRegistered() {
    	// Index 0 and the -1 set by initUserInfo both count as unregistered.
    	if(nUserIdx > 0) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public boolean isCompleted() {
        if(strStatus.equals("YES")) {
            return true;
        } else {
            return false;
        }
    }

    public String getThumbPath() {
        return ServerInfo.getDownloadThumbImageUrl(strPhoto, true);
    }

    public String getOrgPhotoPath() {
        return ServerInfo.getDownloadOrgImageUrl(strPhoto, true);
    }
    
    /**
     * Makes the same call as getThumbPath with the same arguments, so both return the same URL.
     */
    public String getThumbPhotoPath() {
        return ServerInfo.getDownloadThumbImageUrl(strPhoto, true);
    }

    public ArrayList<NaraItem> getArrTourNara() {
        // Returns the held list itself, so changes made by the caller show up in this object.
        return arrTourNara;
    }

    public void setArrTourNara(ArrayList<NaraItem> arrTourNara) {
        this.arrTourNara = arrTourNara;
    }

}
