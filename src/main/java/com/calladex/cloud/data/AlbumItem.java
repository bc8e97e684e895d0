/*
 * Groups a named folder with the pictures in it and a selected flag, as a plain holder whose
 * fields are set through its constructors or setters and read back through getters.
 */
package com.calladex.cloud.data;

import java.util.ArrayList;

public class AlbumItem {

    private String folderName;                                  //폴더이름
    private boolean isSelect;                                   //선택상태.

    private ArrayList<PictureItem> arrPicture = new ArrayList<PictureItem>(); //폴더안의 사진들

    public AlbumItem() {}

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show here;
     * isSelect stays false.
     */
    public AlbumItem(String folderName, ArrayList<PictureItem> _arrPicture) {
        this.folderName = folderName;
        this.arrPicture = _arrPicture;
    }

    public AlbumItem(String folderName, boolean selected, ArrayList<PictureItem> _arrPicture) {
        this.folderName = folderName;
        this.isSelect = selected;
        this.arrPicture = _arrPicture;
    }

    public String getFolderName() { return folderName; }

    public ArrayList<PictureItem> getArrPicture() { return arrPicture; }

    public boolean isSelect() { return isSelect; }

    public void setFolderName(String folderName) { this.folderName = folderName; }

    public void setArrPicture(ArrayList<PictureItem> arrPicture) { this.arrPicture = arrPicture; }

    public void setSelect(boolean selected) { isSelect = selected; }
}
