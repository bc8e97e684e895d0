/*
 * Holds one comment on a photo with its author's index, name and photo name, the text and a
 * registration time, carried through a Parcel in a fixed order. The time is parsed from server
 * text and shown in a short month-day form, and the author photo becomes a thumbnail address.
 */
package com.calladex.cloud.data;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.calladex.cloud.net.ServerInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentInfo implements Parcelable {
  public int mIdx = -1;
  public int mPhotoIdx = -1;
  public int nUserIdx = 0;
  public String strName = "";
  public String strPhoto = "";
  public String strComment = "";
  public Date regDate = new Date();
  
  public CommentInfo() { }
  
  public CommentInfo(Parcel in){
    mIdx = in.readInt();
    mPhotoIdx = in.readInt();
    nUserIdx = in.readInt();
    strName = in.readString();
    strPhoto = in.readString();
    strComment = in.readString();
    regDate = new Date(in.readLong());
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel out, int flag) {
    out.writeInt(mIdx);
    out.writeInt(mPhotoIdx);
    out.writeInt(nUserIdx);
    out.writeString(strName);
    out.writeString(strPhoto);
    out.writeString(strComment);
    out.writeLong(regDate.getTime());
  }
  
  public static final Creator CREATOR = new Creator (){
    public CommentInfo createFromParcel(Parcel in){
      return new CommentInfo(in);
    }
    public CommentInfo[] newArray(int size){
      return new CommentInfo[size];
    }
  };
  
  /**
   * Builds the address the same way BaseFriendInfo.getThumbPhotoPath does.
   */
  public String getPhotoPath() {
    return ServerInfo.getDownloadThumbImageUrl(strPhoto, true);
  }
  
  @SuppressLint("SimpleDateFormat")
  public String getRegDateString() {
    // kk runs 1 to 24, so a comment at 00:30 on March 5 shows as 03.05 24:30.
    SimpleDateFormat fmt = new SimpleDateFormat("MM.dd kk:mm");
    return fmt.format(regDate);
  }

  public void setRegDate(String _strRegDate) throws ParseException {
    // Unparseable text throws ParseException and leaves regDate unchanged.
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    regDate = fmt.parse(_strRegDate);
  }
}
