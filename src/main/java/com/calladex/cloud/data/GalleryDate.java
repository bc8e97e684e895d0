/*
 * Pairs a date string with a list of PictureItem; the setter turns null into an empty list, but
 * the getter returns null until the setter has been called.
 */
package com.calladex.cloud.data;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryDate {
    private String strDate;

    private ArrayList<PictureItem> mArrSet;

    private HashMap<String,ArrayList<PictureItem>> mHashSet;

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }


    public ArrayList<PictureItem> getmArrSet() {
        return mArrSet;
    }

    public void setmArrSet(ArrayList<PictureItem> mArrSet) {
        this.mArrSet = mArrSet!=null ? mArrSet : new ArrayList<PictureItem>();
    }
}
