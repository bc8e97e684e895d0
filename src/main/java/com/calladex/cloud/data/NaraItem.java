/*
 * Holds four strings, a code, a flag and two more, and lets Android pass the object between
 * components as a Parcel. The CREATOR rebuilds each object through the Parcel constructor, which
 * reads the fields back in the order writeToParcel writes them.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NaraItem implements Parcelable {

    public static final Creator<NaraItem> CREATOR = new Creator<NaraItem>() {
        @Override
        public NaraItem createFromParcel(Parcel item) {
            return new NaraItem(item);
        }

        @Override
        public NaraItem[] newArray(int size) {
            return new NaraItem[size];
        }
    };
    private String naraCode;
    private String naraFlag;
    private String naraKr;
    private String naraEn;

    /**
     * Leaves the other two strings null; writeToParcel still writes them, and the Parcel
     * constructor reads them back as null.
     */
    public NaraItem(String code, String flag){
        naraCode = code;
        naraFlag = flag;
    }

    public NaraItem(String code, String flag, String kr, String en){
        naraCode = code;
        naraFlag = flag;
        naraKr = kr;
        naraEn = en;
    }

    /**
     * Must read the strings in the same order writeToParcel writes them: code, flag, then the
     * other two. Reordering either side swaps fields in the rebuilt copy.
     */
    protected NaraItem(Parcel in) {
        naraCode = in.readString();
        naraFlag = in.readString();
        naraKr = in.readString();
        naraEn = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(naraCode);
        dest.writeString(naraFlag);
        dest.writeString(naraKr);
        dest.writeString(naraEn);
    }

    public String getNaraCode() { return naraCode; }
    public String getNaraFlag() { return naraFlag; }
    public String getNaraKr() { return naraKr; }
    public String getNaraEn() { return naraEn; }

    public void setNaraCode(String code) {naraCode = code;}
    public void setNaraFlag(String flag) {naraFlag = flag;}
    public void setNaraKr(String kr) {naraKr = kr;}
    public void setNaraEn(String en) {naraEn = en;}


}
