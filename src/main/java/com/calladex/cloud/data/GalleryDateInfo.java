/*
 * Holds a photo count, a start and end index, a selection count and two date strings for one
 * gallery date. These are passed through a Parcel as four ints and then two strings, in
 * declaration order.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

//! GalleryDateInfo
/*!
\ingroup Data
\~korean
\brief 갤러리 날짜별 사진 정보
*/

public class GalleryDateInfo implements Parcelable {
	public int nPhotoCount = 0;
	public int nStartIndex = 0;
	public int nEndIndex = 0;
	public int nSelected = 0;
	public String strDate = "";
	public String strDateTaken = "";
	
	/**
	 * 생성자.
	*/
	public GalleryDateInfo() {
		
	}
	
	
	/**
	 * Read order must match writeToParcel exactly: four ints, then strDate and strDateTaken.
	 */
	public GalleryDateInfo(Parcel src) {
		nPhotoCount = src.readInt();
		nStartIndex = src.readInt();
		nEndIndex = src.readInt();
		nSelected = src.readInt();
		strDate = src.readString();
		strDateTaken = src.readString();
	}
	
	public int describeContents() { return 0; }
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nPhotoCount);
		dest.writeInt(nStartIndex);
		dest.writeInt(nEndIndex);
		dest.writeInt(nSelected);
		dest.writeString(strDate);
		dest.writeString(strDateTaken);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public GalleryDateInfo createFromParcel(Parcel in) {
			return new GalleryDateInfo(in);
		}
		 public GalleryDateInfo[] newArray(int size) {
			 return new GalleryDateInfo[size];
		 }
	};
	
}
