/*
 * Extends the friend record with a room index, room name and registration time, and carries all of
 * them across a Parcel by writing the base fields first and then its own. Registration time enters
 * as server text and leaves as a Korean-labelled date.
 */
package com.calladex.cloud.data;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppliedFriendInfo extends BaseFriendInfo {
  public int nRoomIdx = 0;
  public String strRoomName = "";
  public Date regDate = new Date();
  
  public AppliedFriendInfo() { }
  
  public AppliedFriendInfo(Parcel in){
    super(in);
    // The base fields are read first, then regDate, in the order writeToParcel writes them.
    // nRoomIdx and strRoomName follow regDate in the parcel.
    this.regDate = new Date(in.readLong()); 
    this.nRoomIdx = in.readInt();
    this.strRoomName = in.readString();
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel out, int flag) {
    super.writeToParcel(out, flag);
    out.writeLong(regDate.getTime());
    out.writeInt(nRoomIdx);
    out.writeString(strRoomName);
  }
  
  /**
   * Shadows the base CREATOR so unparcelling through this class builds an AppliedFriendInfo and
   * reads the extra fields.
   */
  public static final Creator CREATOR = new Creator (){
    public AppliedFriendInfo createFromParcel(Parcel in){
      return new AppliedFriendInfo(in);
    }
    public AppliedFriendInfo[] newArray(int size){
      return new AppliedFriendInfo[size];
    }
  };

  @SuppressLint("SimpleDateFormat")
  public void setRegDate(String _strRegDate) throws ParseException {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    regDate = fmt.parse(_strRegDate);
  }
  
  @SuppressLint("SimpleDateFormat")
  public String getRegDateString() {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy년 MM월 dd일");
    return fmt.format(regDate);
  }
}
