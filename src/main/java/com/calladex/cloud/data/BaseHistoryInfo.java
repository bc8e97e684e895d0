/*
 * Records one history entry of type, amount, price and registration time, carried through a Parcel
 * with the time as epoch milliseconds. The time is parsed from server text and shown as a dotted
 * date.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseHistoryInfo implements Parcelable {
  public String strType = "";
  public int nAmount = 0;
  public int nPrice = 0;
  public Date regDate = new Date();
  
  public BaseHistoryInfo() { }
  
  public BaseHistoryInfo(Parcel in){
    strType = in.readString();
    nAmount = in.readInt();
    nPrice = in.readInt();
    regDate = new Date(in.readLong());
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel out, int flag) {
    out.writeString(strType);
    out.writeInt(nAmount);
    out.writeInt(nPrice);
    out.writeLong(regDate.getTime());
  }
  
  public static final Creator CREATOR = new Creator (){
    public BaseHistoryInfo createFromParcel(Parcel in){
      return new BaseHistoryInfo(in);
    }
    public BaseHistoryInfo[] newArray(int size){
      return new BaseHistoryInfo[size];
    }
  };

  /**
   * Exact, case-sensitive match, so any other spelling or an empty type counts as not a ticket.
   */
  public boolean isTicket() { return strType.equals("TICKET"); }

  public void setRegDate(String _strRegDate) throws ParseException {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    regDate = fmt.parse(_strRegDate);
  }

  /**
   * A March 5, 2021 entry comes out as 2021.03.05, with the time dropped.
   */
  public String getRegDateString() {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
    return fmt.format(regDate);
  }
}
