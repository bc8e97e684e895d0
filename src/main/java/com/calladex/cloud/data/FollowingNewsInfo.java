/*
 * Holds one news item about a followed user: a type, text, related photo and room ids, a
 * registration time and the user's name and photo. The is* checks compare strType with six fixed
 * type strings. setRegDate parses server text into regDate, and getRegDateString formats it for
 * display. Everything except isRead goes through the Parcel.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calladex.cloud.net.ServerInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

//! FollowingNewsInfo
/*!
\ingroup Data
\~korean
\brief 추가소식 정보
*/
public class FollowingNewsInfo implements Parcelable {
	/**
	 * Compared with equals, so matching is case-sensitive. A null strType makes every is* check
	 * return false.
	 */
	static final String TYPE_COMMENT = "COMMENT";
	static final String TYPE_LIKE = "LIKE";
	static final String TYPE_MEMO = "MEMO";
	static final String TYPE_APPLY = "APPLY";
	static final String TYPE_ACCEPT = "ACCEPT";
	static final String TYPE_SCRAP = "SCRAP";
	
	public int nUserIdx = 0;
	public String strType;
	public String strNews= "";
	public int nPhotoIdx = 0;
	public String photoStatus = "";
	public int nRoomIdx = 0;
	public Date regDate = new Date();
	
	public String strMemo;
	public String strUserName;
	public String strUserPhoto;
	
	/**
	 * Not written to the Parcel, so an unparceled copy always starts as unread.
	 */
	private boolean isRead = false;
	
	/**
	 * 생성자.
	*/
	
	public FollowingNewsInfo() {
		
	}
	
	public FollowingNewsInfo(Parcel src) {
		nUserIdx = src.readInt();
		strType = src.readString();
		strNews = src.readString();
		nPhotoIdx = src.readInt();
		photoStatus = src.readString();
		nRoomIdx = src.readInt();
		// regDate travels as epoch milliseconds from getTime() and is rebuilt from them.
		regDate = new Date(src.readLong());
		strMemo = src.readString();
		strUserName = src.readString();
		strUserPhoto = src.readString();
	}
	
	public int describeContents() { return 0; }
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nUserIdx);
		dest.writeString(strType);
		dest.writeString(strNews);
		dest.writeInt(nPhotoIdx);
		dest.writeString(photoStatus);
		dest.writeInt(nRoomIdx);
		dest.writeLong(regDate.getTime());
		dest.writeString(strMemo);
		dest.writeString(strUserName);
		dest.writeString(strUserPhoto);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public FollowingNewsInfo createFromParcel(Parcel in) {
			return new FollowingNewsInfo(in);
		}
		 public FollowingNewsInfo[] newArray(int size) {
			 return new FollowingNewsInfo[size];
		 }
	};
	
	/**
	 * Builds the address from nUserIdx; strUserPhoto is not used here.
	 */
	public String getUserPhotoPath() {
		return ServerInfo.getDownloadImageUrl(nUserIdx, true, false, true);
	}
	
	public String getImagePhotoPath() {
		return ServerInfo.getDownloadImageUrl(nPhotoIdx, false, false, true);
	}
	
	public String getRegDateString() {
		// Uses the default locale. hh is the 12-hour clock (01–12), so an hour of 14 prints as
		// "02".
		String photoDateFormat = "MM월 dd일 hh시 mm분";
		 
		SimpleDateFormat photoDate = new SimpleDateFormat(photoDateFormat);
				
		return photoDate.format(regDate); 
	}
	
	/**
	 * Expects 24-hour text such as "yyyy-MM-dd HH:mm:ss" and throws ParseException when the start
	 * of the text doesn't match, leaving regDate unchanged.
	 */
	public void setRegDate(String stringDate) throws ParseException {
		
		String dateFormat = "yyyy-MM-dd HH:mm:ss";
		
		SimpleDateFormat date = new SimpleDateFormat(dateFormat);
		
		regDate = date.parse(stringDate);
		
	}

	public boolean isComment() {
		return TYPE_COMMENT.equals(strType);
	}
	
	public boolean isLike() {
		return TYPE_LIKE.equals(strType);
	}
	
	public boolean isMemo() {
		return TYPE_MEMO.equals(strType);
	}
	
	public boolean isApply() {
		return TYPE_APPLY.equals(strType);
	}
	
	public boolean isAccept() {
		return TYPE_ACCEPT.equals(strType);
	}
	
	public boolean isScrap() {
		return TYPE_SCRAP.equals(strType);
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
