/*
 * Carries one chat message between a sender and a receiver with its registration time, passed
 * through a Parcel as epoch milliseconds. The time is parsed from server text and shown as a
 * Korean date with weekday plus a separate clock time.
 */
package com.calladex.cloud.data;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatMsgInfo implements Parcelable {
  public int nChatIdx = 0;
  public int nSenderIdx = 0;
  public int nReceiverIdx = 0;
  public String strMessage = "";
  public Date regDate = new Date();
  
  public ChatMsgInfo() { }
  
  /**
   * Reads fields in writeToParcel order.
   */
  public ChatMsgInfo(Parcel in){
    nChatIdx = in.readInt();
    nSenderIdx = in.readInt();
    nReceiverIdx = in.readInt();
    strMessage = in.readString();
    regDate = new Date(in.readLong());
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel out, int flag) {
    out.writeInt(nChatIdx);
    out.writeInt(nSenderIdx);
    out.writeInt(nReceiverIdx);
    out.writeString(strMessage);
    out.writeLong(regDate.getTime());
  }
  
  public static final Creator CREATOR = new Creator (){
    public ChatMsgInfo createFromParcel(Parcel in){
      return new ChatMsgInfo(in);
    }
    public ChatMsgInfo[] newArray(int size){
      return new ChatMsgInfo[size];
    }
  };
  
  @SuppressLint("SimpleDateFormat")
  public String getRegDateString() {
    // Date.getDay returns 0 for Sunday through 6 for Saturday, matching this array, so March 15,
    // 2021 gives 2021년 03월 15일 월요일.
    String []arrDay = { "일요일", "월요일","화요일", "수요일", "목요일", "금요일", "토요일" };
    String strDay = arrDay[regDate.getDay()];
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy년 MM월 dd일");
    return fmt.format(regDate) + " " + strDay;
  }

  @SuppressLint("SimpleDateFormat")
  public String getRegTimeString() {
    // hh is the 12-hour clock with no AM or PM marker, so 14:05 and 02:05 both show as 02:05.
    SimpleDateFormat fmt = new SimpleDateFormat("hh:mm");
    return fmt.format(regDate);
  }

  public void setRegDate(String _strRegDate) throws ParseException {
    // HH here is the 0-23 hour, unlike the kk pattern the other models parse with.
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    regDate = fmt.parse(_strRegDate);
  }
}
