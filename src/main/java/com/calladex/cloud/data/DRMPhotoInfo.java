/*
 * Extends the photo record with user and room indexes, room name, description, like and comment
 * counts and pixel size, writing these after the base photo fields in a Parcel. Owner index, list
 * position and selection are kept only in memory.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DRMPhotoInfo extends BasePhotoInfo {
  public int nUserIdx = 0;
  public int nRoomIdx = 0;
  public int nOwnerUserIdx = 0;			//어떤 회원의 사진이냐?
  public String strRoomName = "";
  public String strDescription = "";
  public int nLikeCount = 0;
  public int nCommentCount = 0;
  public int nWidth = 1;
  public int nHeight = 1;
  public int nPosition = 0;
  public int isSelect;
  public DRMPhotoInfo(){
    super();
  }
  public DRMPhotoInfo(Parcel in){
    // Base fields come first, then these in writeToParcel's order; nOwnerUserIdx, nPosition and
    // isSelect are not read and keep their defaults.
    super(in);
    nUserIdx = in.readInt();
    nRoomIdx = in.readInt();
    strRoomName = in.readString();
    strDescription = in.readString();
    nLikeCount = in.readInt();
    nCommentCount = in.readInt();
    nWidth = in.readInt();
    nHeight = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel out, int flag) {
    super.writeToParcel(out, flag);
    out.writeInt(nUserIdx);
    out.writeInt(nRoomIdx);
    out.writeString(strRoomName);
    out.writeString(strDescription);
    out.writeInt(nLikeCount);
    out.writeInt(nCommentCount);
    out.writeInt(nWidth);
    out.writeInt(nHeight);
  }

  /**
   * Shadows the base CREATOR so unparcelling here builds a DRMPhotoInfo.
   */
  public static final Creator CREATOR = new Creator (){
    public DRMPhotoInfo createFromParcel(Parcel in){
      return new DRMPhotoInfo(in);
    }
    public DRMPhotoInfo[] newArray(int size){
      return new DRMPhotoInfo[size];
    }
  };

  @Override
  public String toString() {
    // Lists only this class's fields except isSelect; base photo fields such as strPhoto are left
    // out.
    return "DRMPhotoInfo{" +
        "nUserIdx=" + nUserIdx +
        ", nRoomIdx=" + nRoomIdx +
        ", nOwnerUserIdx=" + nOwnerUserIdx +
        ", strRoomName='" + strRoomName + '\'' +
        ", strDescription='" + strDescription + '\'' +
        ", nLikeCount=" + nLikeCount +
        ", nCommentCount=" + nCommentCount +
        ", nWidth=" + nWidth +
        ", nHeight=" + nHeight +
        ", nPosition=" + nPosition +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
