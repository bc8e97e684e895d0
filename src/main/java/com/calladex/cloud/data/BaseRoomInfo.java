/*
 * Holds a room's index, owner, name, visibility, entry price, description and default flag, with
 * visibility and default kept as text constants behind boolean accessors. A copy constructor and
 * Parcel support duplicate rooms, and setDefault ties the default flag to private, free entry.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("CanBeFinal")
public class BaseRoomInfo implements Parcelable {
  public String strOwnerName;
  public String strOwnerPhotoLink;
  public String strRegDate;
  public int nRoomIdx = 0;
  public int nOwnerIdx = 0;
  public String strRoomName = "";
  public String strRoomType = ROOM_PUBLIC;
  public int nEnterPrice = 0;
  public String strDescription = "";
  public String strIsDefault = ROOM_NO;

  static final String ROOM_PUBLIC = "PUBLIC";
  static final String ROOM_PRIVATE = "PRIVATE";
  static final String ROOM_YES = "YES";
  static final String ROOM_NO = "NO";
  
  public BaseRoomInfo() {
  }

  public BaseRoomInfo(BaseRoomInfo another) {
    nRoomIdx = another.nRoomIdx;
    strRoomName = another.strRoomName;
    strRoomType = another.strRoomType;
    nEnterPrice = another.nEnterPrice;
    strDescription = another.strDescription;
    strIsDefault = another.strIsDefault;
  }
  
  /**
   * Reads in writeToParcel order; the owner name, photo link and registration text are not in the
   * parcel, so they come back null.
   */
  public BaseRoomInfo(Parcel in){
    nRoomIdx = in.readInt();
    nOwnerIdx = in.readInt();
    strRoomName = in.readString();
    strRoomType = in.readString();
    nEnterPrice = in.readInt();
    strDescription = in.readString();
    strIsDefault = in.readString();
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel out, int flag) {
    out.writeInt(nRoomIdx);
    out.writeInt(nOwnerIdx);
    out.writeString(strRoomName);
    out.writeString(strRoomType);
    out.writeInt(nEnterPrice);
    out.writeString(strDescription);
    out.writeString(strIsDefault);
  }
  
  public static final Creator CREATOR = new Creator (){
    public BaseRoomInfo createFromParcel(Parcel in){
      return new BaseRoomInfo(in);
    }
    public BaseRoomInfo[] newArray(int size){
      return new BaseRoomInfo[size];
    }
  };

  /**
   * Any type text other than exactly PUBLIC counts as not public.
   */
  public boolean isPublic() {
    return strRoomType.equals(ROOM_PUBLIC);
  }
  
  public void setPublic(boolean _isPublic) {
    strRoomType = _isPublic ? ROOM_PUBLIC : ROOM_PRIVATE;
  }
  
  public boolean isDefault() {
    return strIsDefault.equals(ROOM_YES);
  }

  /**
   * Setting true also makes the room private and free; setting false leaves type and price as they
   * were, so a former default room stays private until setPublic is called.
   */
  public void setDefault(boolean _isDefault) {
    strIsDefault = _isDefault ? ROOM_YES : ROOM_NO;
    if(_isDefault) {
      strRoomType = ROOM_PRIVATE;
      nEnterPrice = 0;
    }
  }

  public boolean isFree() {
    return nEnterPrice == 0;
  }
}
