/*
 * Adds photo and friend counts, use and download permission strings, a short link, a photo id
 * array and display settings on top of BaseRoomInfo. It can be copied field by field or passed
 * through an Android Parcel. Both Parcel paths handle BaseRoomInfo's fields first and then this
 * class's fields in one fixed order. bMyPhotoCloud, recommend, bExistUserInfo and roomDisplayType
 * are not written to the Parcel, so a read copy keeps their defaults.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

//! DRMRoomInfo
/*!
\ingroup Data
\~korean
\brief DRM룸 정보
*/
public class DRMRoomInfo extends BaseRoomInfo {
	/**
	 * Values for roomDisplayType; COL01 (0) is the starting value.
	 */
	public static int ROOM_DISPLAY_TYPE_COL01 = 0;
	public static int ROOM_DISPLAY_TYPE_COL03 = 1;
	
	public int nPhotoCount = 0;
	public int nFriendCount = 0;
	/**
	 * isAllowUse and isAllowDownload count only the exact, case-sensitive string "YES" as allowed.
	 */
	public String strAllowUse = "YES";
	public String strAllowDownload = "YES";
	public String strShortLink = "";
	public int[] listPhotos = new int[0];
	
	public int nDefaultRoomIdx = 0;
	public boolean bMyPhotoCloud = false;
	
	public boolean recommend = false;
	public boolean bExistUserInfo = false;
	public int roomDisplayType = ROOM_DISPLAY_TYPE_COL01;
	
	/**
	 * 생성자.
	*/
	
	public DRMRoomInfo() {
		
	}
	

	/**
	 * listPhotos is assigned, not cloned, so both objects share one array and an element changed
	 * in one shows in the other.
	 */
	public DRMRoomInfo(DRMRoomInfo other) {
		super(other);
		this.nPhotoCount = other.nPhotoCount;
		this.nFriendCount = other.nFriendCount;
		this.strAllowUse = other.strAllowUse;
		this.strAllowDownload = other.strAllowDownload;
		this.strShortLink = other.strShortLink;
		this.listPhotos = other.listPhotos;
		this.nDefaultRoomIdx = other.nDefaultRoomIdx;
		this.bMyPhotoCloud = other.bMyPhotoCloud;
		this.recommend = other.recommend;
		this.bExistUserInfo = other.bExistUserInfo;
		this.roomDisplayType = other.roomDisplayType;
	}
	
	/**
	 * Must read in exactly the order writeToParcel writes, after BaseRoomInfo's own fields.
	 */
	public DRMRoomInfo(Parcel src) {
		super(src);
		nPhotoCount = src.readInt();
		nFriendCount = src.readInt();
		strAllowUse = src.readString();
		strAllowDownload = src.readString();
		strShortLink = src.readString();
		listPhotos = src.createIntArray();
		
		nDefaultRoomIdx = src.readInt();
	}
	
	public int describeContents() { return 0; }
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeInt(nPhotoCount);
		dest.writeInt(nFriendCount);
		dest.writeString(strAllowUse);
		dest.writeString(strAllowDownload);
		dest.writeString(strShortLink);
		dest.writeIntArray(listPhotos);
		
		dest.writeInt(nDefaultRoomIdx);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DRMRoomInfo createFromParcel(Parcel in) {
			return new DRMRoomInfo(in);
		}
		 public DRMRoomInfo[] newArray(int size) {
			 return new DRMRoomInfo[size];
		 }
	};
	
	public boolean isAllowUse() { return strAllowUse.equals("YES"); }
	public boolean isAllowDownload() { return strAllowDownload.equals("YES"); }
}
