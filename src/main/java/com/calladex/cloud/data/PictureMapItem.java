/*
 * Groups the pictures that share one map position, together with a date, an optional address and
 * countryIcon, and a selection flag. The first constructor fills address and countryIcon and
 * leaves strFilepath null and isSelect false. The second fills strFilepath and isSelect and leaves
 * strAddress null and countryIcon 0.
 */
package com.calladex.cloud.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PictureMapItem {

    private String strFilepath;
    private String strDate;
    private double lat;
    private double lng;
    private String strAddress;
    private int countryIcon;

    private boolean isSelect = false;
    /**
     * Starts as an empty list, but both constructors and setArrPicture replace it with the
     * caller's own list rather than a copy. Later changes by the caller therefore show here, and a
     * null argument leaves the field null.
     */
    private ArrayList<PictureItem> arrPicture = new ArrayList<>();

    public PictureMapItem(String strDate, double lat, double lng, String strAddress, int countryIcon, ArrayList<PictureItem> arrPicture) {

        this.strDate = strDate;
        this.lat = lat;
        this.lng = lng;
        this.strAddress = strAddress;
        this.countryIcon = countryIcon;
        this.arrPicture = arrPicture;
    }

    public PictureMapItem(String strFilepath, String strDate, double lat, double lng, ArrayList<PictureItem> arrPicture, boolean isSelect) {
        this.strFilepath = strFilepath;
        this.strDate = strDate;
        this.lat = lat;
        this.lng = lng;
        this.arrPicture = arrPicture;
        this.isSelect = isSelect;
    }

    /**
     * Builds a new LatLng on each call and, unlike PictureItem.getGPSPosition, never returns null,
     * so a group at (0, 0) still yields a position.
     */
    public LatLng getLocation() {
        return new LatLng(lat, lng);
    }

    public String getStrFilepath() {
        return strFilepath;
    }

    public String getStrDate() {
        return strDate;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public int getCountryIcon() {
        return countryIcon;
    }

    public ArrayList<PictureItem> getArrPicture() {
        return arrPicture;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setStrFilepath(String strFilepath) {
        this.strFilepath = strFilepath;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public void setCountryIcon(int countryIcon) {
        this.countryIcon = countryIcon;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setArrPicture(ArrayList<PictureItem> arrPicture) {
        this.arrPicture = arrPicture;
    }
}
