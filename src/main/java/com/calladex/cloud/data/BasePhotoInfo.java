/*
 * Describes one photo: its server name, keyword, coordinates, taken and registration times and
 * file size. The fields travel through a Parcel in a fixed order, while helper methods turn the
 * date taken into several text forms, build server image addresses and a local cache path from the
 * photo name, and offer the location as a map coordinate.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.net.ServerInfo;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BasePhotoInfo implements Parcelable {
  public int nPhotoIdx = 0;
  public String strPhoto = "";
  public String strKeyword = "";
  public double dLatitude = 0.0;
  public double dLongitude = 0.0;
  public Date dateTaken = new Date();
  public Date regDate = new Date();
  public long lFilesize = 0;

  public static final int DRM_FOLDER = 0;
  public static final int DEFAULT_ROOM = 1;
  public static final int GALLERY = 2;
  
  public BasePhotoInfo() {}

  /**
   * Read order must match writeToParcel exactly, since subclasses append their own fields after
   * these.
   */
  public BasePhotoInfo(Parcel in) {
    nPhotoIdx = in.readInt();
    strPhoto = in.readString();
    strKeyword = in.readString();
    dLatitude = in.readDouble();
    dLongitude = in.readDouble();
    dateTaken = new Date(in.readLong());
    regDate = new Date(in.readLong());
    lFilesize = in.readLong();
  }

  @Override
  public int describeContents() { return 0; }

  @Override
  public void writeToParcel(Parcel out, int flag) {
    out.writeInt(nPhotoIdx);
    out.writeString(strPhoto);
    out.writeString(strKeyword);
    out.writeDouble(dLatitude);
    out.writeDouble(dLongitude);
    out.writeLong(dateTaken.getTime());
    out.writeLong(regDate.getTime());
    out.writeLong(lFilesize);
  }

  public static final Creator CREATOR = new Creator() {
    public BasePhotoInfo createFromParcel(Parcel in) { return new BasePhotoInfo(in); }
    public BasePhotoInfo[] newArray(int size) { return new BasePhotoInfo[size]; }
  };

  /**
   * Treats a point within 1e-4 of zero on both axes as no location, so (0.00005, -0.00003) gives
   * null while (37.5, 0.0) gives a coordinate.
   */
  public LatLng getGPSPosition() {
    if(Math.abs(dLatitude) < 1e-4 && Math.abs(dLongitude) < 1e-4)
      return null;
    return new LatLng(dLatitude, dLongitude);
  }

  /**
   * Date counts years from 1900 and months from 0, so (2020, 3, 15) becomes new Date(120, 2, 15),
   * midnight local time on March 15, 2020.
   */
  public void setPhotoTaken(int year, int month, int day) {
    dateTaken = new Date(year - 1900, month - 1, day);
  }

  public String getPhotoTaken() {
    return (dateTaken.getYear()+1900) + "년 " + (dateTaken.getMonth() + 1) + "월 " + dateTaken.getDate() + "일";
  }
  
  public String getPhotoTakenFullString() {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
    return fmt.format(dateTaken);
  }

  public String getPhotoTakenDateString() {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
    return fmt.format(dateTaken);
  }

  public String getRegDateFullString() {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
    return fmt.format(regDate);
  }
  
  /**
   * Fourteen digits with a 24-hour clock, so March 15, 2020 at midnight gives 20200315000000.
   */
  public String getPhotoTakenForNet() {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
    return fmt.format(dateTaken);
  }

  public String getSmallPhotoPath() {
    return ServerInfo.getDownloadImageUrl(strPhoto, false, false, false);
  }
  
  public String getLargePhotoPath() {
    return ServerInfo.getDownloadImageUrl(strPhoto, false, true, false);
  }
  
  public String getThumbPhotoPath() {
    return ServerInfo.getDownloadImageUrl(strPhoto, false, false, true);
  }

  public String getOriginalPhotoPath() {
    return ServerInfo.getDownloadOrgImageUrl(strPhoto, false);
  }

  /**
   * hashCode may be negative, giving a name such as DRM-12345.jpg.
   */
  public String getCacheFilePath() { return GlobalConst.CACHE_DIR_FULL + "DRM" + strPhoto.hashCode() + ".jpg"; }
  
  /**
   * Compares year, month and day in local time and ignores the time of day.
   */
  public boolean hasSameDate(BasePhotoInfo info) {
    return (dateTaken.getYear() == info.dateTaken.getYear() &&
        dateTaken.getMonth() == info.dateTaken.getMonth() &&
        dateTaken.getDate() == info.dateTaken.getDate());
  }
}
