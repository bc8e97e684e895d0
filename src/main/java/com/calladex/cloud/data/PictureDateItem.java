/*
 * Groups a list of PictureItem under one date string with a selection flag. It is held in memory
 * only, with no Parcelable support.
 */
package com.calladex.cloud.data;

import java.util.ArrayList;

public class PictureDateItem {

    private String date;
    private ArrayList<PictureItem> arrPicture = new ArrayList<>();
    private boolean isSelect = false;

    /**
     * Stores the given list as is, replacing the empty default, so a null argument leaves the
     * field null.
     */
    public PictureDateItem(String date, ArrayList<PictureItem> arrPicture, boolean isS){
        this.date = date;
        this.arrPicture = arrPicture;
        this.isSelect = isS;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<PictureItem> getArrPicture() {
        return arrPicture;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setArrPicture(ArrayList<PictureItem> arrPicture) {
        this.arrPicture = arrPicture;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
