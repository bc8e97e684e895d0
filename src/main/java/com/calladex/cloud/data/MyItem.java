/*
 * A marker item for map clustering: a fixed position, a title, a snippet and an optional list of
 * PictureItem. getPosition is the method ClusterItem requires.
 */
package com.calladex.cloud.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;

public class MyItem implements ClusterItem {
    private final LatLng mPosition;

    private String strTitle;
    private String strSnippet;

    private ArrayList<PictureItem> arrPicture = new ArrayList<PictureItem>();


    /**
     * Leaves arrPicture as its default empty list.
     */
    public MyItem(double lat, double lng, String title, String snippet) {
        mPosition = new LatLng(lat, lng);
        strTitle = title;
        strSnippet = snippet;

    }

    /**
     * Stores the caller's list reference, so a null argument leaves getArrPicture returning null.
     */
    public MyItem(double lat, double lng, String title, String snippet, ArrayList<PictureItem> mArrPicture) {
        mPosition = new LatLng(lat, lng);
        strTitle = title;
        strSnippet = snippet;
        arrPicture = mArrPicture;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrSnippet() {
        return strSnippet;
    }

    public ArrayList<PictureItem> getArrPicture() {
        return arrPicture;
    }
}
