/*
 * Holds a user's index, name, phone, photo name and age, passes them through a Parcel in one fixed
 * order, and turns the photo name into thumbnail and original image addresses through ServerInfo.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calladex.cloud.net.ServerInfo;

public class BaseFriendInfo implements Parcelable {
  public int nUserIdx = 0;
  public String strName = "";
  public String strPhone = "";
  public String strPhoto = "";
  public int nAge = 0;
  
  public BaseFriendInfo() { }
  
  /**
   * Reads the fields in exactly the order writeToParcel writes them; subclasses read their own
   * fields after this returns.
   */
  public BaseFriendInfo(Parcel in){
    nUserIdx = in.readInt();
    strName = in.readString();
    strPhone = in.readString();
    strPhoto = in.readString();
    nAge = in.readInt();
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel out, int flag) {
    out.writeInt(nUserIdx);
    out.writeString(strName);
    out.writeString(strPhone);
    out.writeString(strPhoto);
    out.writeInt(nAge);
  }
  
  public static final Creator CREATOR = new Creator (){
    public BaseFriendInfo createFromParcel(Parcel in){
      return new BaseFriendInfo(in);
    }
    public BaseFriendInfo[] newArray(int size){
      return new BaseFriendInfo[size];
    }
  };

  /**
   * Both addresses are built from strPhoto alone.
   */
  public String getThumbPhotoPath() { return ServerInfo.getDownloadThumbImageUrl(strPhoto, true); }
  public String getOrgPhotoPath() { return ServerInfo.getDownloadOrgImageUrl(strPhoto, true); }
}
