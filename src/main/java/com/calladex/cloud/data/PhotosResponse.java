/*
 * Wraps one list of PhotosItem, read and replaced whole through a getter and setter.
 */
package com.calladex.cloud.data;

import java.util.ArrayList;

public class PhotosResponse {

    private ArrayList<PhotosItem> Photos;

    public ArrayList<PhotosItem> getPhotos() {
        return Photos;
    }

    public void setPhotos(ArrayList<PhotosItem> photos) {
        this.Photos = photos;
    }
}
