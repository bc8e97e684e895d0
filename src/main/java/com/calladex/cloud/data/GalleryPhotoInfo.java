/*
 * Describes one photo by adding a storage code to BasePhotoInfo. The Cursor constructor fills it
 * from a media row (file path, date taken, location) plus the file's EXIF UserComment. isInSDCard
 * decides whether getFilePath and getRealFilePath return a local path or a server or original
 * path. getKeyword decodes the stored keyword text.
 */
package com.calladex.cloud.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.calladex.cloud.net.ServerInfo;
import com.bramerel.util.Encrypt;
import com.bramerel.util.Utils;

import java.util.Date;

//! GalleryPhotoInfo
/*!
\ingroup Data
\~korean
\brief 갤러리에 있는 모든 사진파일의 정보
*/

public class GalleryPhotoInfo extends BasePhotoInfo {
	public int nStorage = 0;
	
	/**
	 * 생성자.
	*/
	public GalleryPhotoInfo() {
		
	}
	
	public GalleryPhotoInfo(Cursor cur, long filesize, int storage) {
		nStorage = storage;
		
		String strFullPath = cur.getString(cur.getColumnIndex("_data"));
		strPhoto = "file://" + cur.getString(cur.getColumnIndex("_data"));
				
		long timeStamp = cur.getLong(cur.getColumnIndex("datetaken"));
		dateTaken = new Date(timeStamp);
		
		// Any exception while reading the location columns sets both coordinates to 0.
		try {
			int latitudeIdx = cur.getColumnIndex("latitude");
			dLatitude = cur.getDouble(latitudeIdx);
			int longitudeIdx = cur.getColumnIndex("longitude");
			dLongitude = cur.getDouble(longitudeIdx);
		} catch(Exception e) {
			dLatitude = 0;
			dLongitude = 0;
		}
		strKeyword = Utils.getExif(strFullPath, "UserComment");
		lFilesize = filesize;
	}
	
	public GalleryPhotoInfo(Parcel src) {
		super(src);
		nStorage = src.readInt();
	}
	
	public int describeContents() { return 0; }
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeInt(nStorage);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public GalleryPhotoInfo createFromParcel(Parcel in) {
			return new GalleryPhotoInfo(in);
		}
		 public GalleryPhotoInfo[] newArray(int size) {
			 return new GalleryPhotoInfo[size];
		 }
	};
	
	public String getFilePath() {
		if(isInSDCard() == true)
			return strPhoto;
		else
			return ServerInfo.getDownloadImageUrl(strPhoto, false, false, true);
				
	}
	
	public String getRealFilePath() {
		if(isInSDCard() == true)
			return strPhoto.substring(7);
		else
			return getOriginalPhotoPath();
	}
	
	/**
	 * Decrypts strKeyword and keeps only the text after the "MRD::" prefix; otherwise it returns
	 * "". Each space then becomes an underscore, one at a time, so "MRD::sea sunset" gives
	 * "sea_sunset".
	 */
	public String getKeyword() {
		String keyword = Encrypt.decrypt(strKeyword,"ISO-8859-1");
		int idx = 0;
		String str_keyword ="";

		if(keyword.startsWith("MRD::"))
		{
			str_keyword = keyword.substring(5);
		}
		else
		{
			str_keyword = "";
		}

		while( (idx = str_keyword.indexOf(" "))>-1 )
		{
			str_keyword = str_keyword.substring(0,idx) + "_" + str_keyword.substring(idx+1);
		}

		return str_keyword;
	}
	
	/**
	 * True only for the two local storage codes, DRM_FOLDER and GALLERY, from the base class.
	 */
	public boolean isInSDCard() {
		return (nStorage == DRM_FOLDER || nStorage == GALLERY);
	}
	
	/**
	 * Hash comes only from strPhoto, so it throws when strPhoto is null.
	 */
	@Override
	public int hashCode() {
		return strPhoto.hashCode();
	}
}
