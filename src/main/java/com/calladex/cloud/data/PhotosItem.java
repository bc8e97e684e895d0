/*
 * Holds one photo's name, index and metadata as strings, makes it Parcelable, and builds the
 * photo's download URLs and cache file path from its name. The four URL getters all pass strPhoto
 * to ServerInfo. getCacheFilePath joins GlobalConst.CACHE_DIR_FULL with a name derived from
 * strPhoto's hash. Thirteen strings travel through the parcel in declaration order, while isSelect
 * is kept only in memory.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.net.ServerInfo;

public class PhotosItem implements Parcelable {

    public static final Creator<PhotosItem> CREATOR = new Creator<PhotosItem>() {
        @Override
        public PhotosItem createFromParcel(Parcel in) {
            return new PhotosItem(in);
        }

        @Override
        public PhotosItem[] newArray(int size) {
            return new PhotosItem[size];
        }
    };
    /**
     * Not written to the parcel, so any copy rebuilt from one starts at 0 whatever the source
     * held.
     */
    private int isSelect; // 0: 선택해제, 1: 선택상태
    private String strPhotoIdx; //사진고유번호
    private String strPhoto; //사진명
    private String strDescription; //상세설명
    private String strQty_photo_like; //좋아요개수
    private String strIs_photo_like; //내가좋아요
    private String strQty_photo_reply; //댓글개수
    private String strKeyword; //키워드
    private String strLat; //위도
    private String strLng; //경도
    private String strPhotoDate; //촬영일
    private String strFileSize; //파일사이즈
    private String strWidth; //사진가로
    private String strHeight; //사진세로

    /**
     * Sets only index, name, size and coordinates. The other seven strings stay null until set,
     * and a parcel round trip keeps them null.
     */
    public PhotosItem(String photoIdx, String photo, String width, String height, String lat, String lng){
        strPhotoIdx =   photoIdx;
        strPhoto    =   photo;
        strWidth    =   width;
        strHeight   =   height;
        strLat  =   lat;
        strLng  =   lng;
    }

    /**
     * Fills all thirteen parcelled strings and leaves isSelect at 0.
     */
    public PhotosItem(String photoIdx, String photo, String description, String qty_photo_like, String is_photo_like
                    , String qty_photo_reply, String keyword, String lat, String lng, String photoDate, String filesize, String width, String height){
        strPhotoIdx =   photoIdx;
        strPhoto    =   photo;
        strDescription  =   description;
        strQty_photo_like   =   qty_photo_like;
        strIs_photo_like    =   is_photo_like;
        strQty_photo_reply  =   qty_photo_reply;
        strKeyword  =   keyword;
        strLat  =   lat;
        strLng  =   lng;
        strPhotoDate    =   photoDate;
        strFileSize =   filesize;
        strWidth    =   width;
        strHeight   =   height;
    }

    /**
     * Reads the thirteen strings in the order writeToParcel writes them. PhotoInfoItem's typed
     * list rebuilds its elements through this same path, so changing the order here breaks both.
     */
    protected PhotosItem(Parcel in) {
        strPhotoIdx =  in.readString();
        strPhoto    =   in.readString();
        strDescription  =   in.readString();
        strQty_photo_like   =   in.readString();
        strIs_photo_like    =   in.readString();
        strQty_photo_reply  =   in.readString();
        strKeyword  =   in.readString();
        strLat  =   in.readString();
        strLng  =   in.readString();
        strPhotoDate    =   in.readString();
        strFileSize =   in.readString();
        strWidth    =   in.readString();
        strHeight   =   in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strPhotoIdx);
        dest.writeString(strPhoto);
        dest.writeString(strDescription);
        dest.writeString(strQty_photo_like);
        dest.writeString(strIs_photo_like);
        dest.writeString(strQty_photo_reply);
        dest.writeString(strKeyword);
        dest.writeString(strLat);
        dest.writeString(strLng);
        dest.writeString(strPhotoDate);
        dest.writeString(strFileSize);
        dest.writeString(strWidth);
        dest.writeString(strHeight);
    }

    public String getStrPhotoIdx() {
        return strPhotoIdx;
    }

    public String getStrPhoto() {
        return strPhoto;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public String getStrQty_photo_like() {
        return strQty_photo_like;
    }

    public String getStrIs_photo_like() {
        return strIs_photo_like;
    }

    public String getStrQty_photo_reply() {
        return strQty_photo_reply;
    }

    public String getStrKeyword() {
        return strKeyword;
    }

    public String getStrLat() {
        return strLat;
    }

    public String getStrLng() {
        return strLng;
    }

    public String getStrPhotoDate() {
        return strPhotoDate;
    }

    public String getStrFileSize() {
        return strFileSize;
    }

    public String getStrWidth() {
        return strWidth;
    }

    public String getStrHeight() {
        return strHeight;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setStrPhotoIdx(String strPhotoIdx) {
        this.strPhotoIdx = strPhotoIdx;
    }

    public void setStrPhoto(String strPhoto) {
        this.strPhoto = strPhoto;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public void setStrQty_photo_like(String strQty_photo_like) {
        this.strQty_photo_like = strQty_photo_like;
    }

    public void setStrIs_photo_like(String strIs_photo_like) {
        this.strIs_photo_like = strIs_photo_like;
    }

    public void setStrQty_photo_reply(String strQty_photo_reply) {
        this.strQty_photo_reply = strQty_photo_reply;
    }

    public void setStrKeyword(String strKeyword) {
        this.strKeyword = strKeyword;
    }

    public void setStrLat(String strLat) {
        this.strLat = strLat;
    }

    public void setStrLng(String strLng) {
        this.strLng = strLng;
    }

    public void setStrPhotoDate(String strPhotoDate) {
        this.strPhotoDate = strPhotoDate;
    }

    public void setStrFileSize(String strFileSize) {
        this.strFileSize = strFileSize;
    }

    public void setStrWidth(String strWidth) {
        this.strWidth = strWidth;
    }

    public void setStrHeight(String strHeight) {
        this.strHeight = strHeight;
    }

    /**
     * Passes strPhoto with all three flags false. getLargePhotoPath differs only in setting the
     * second flag, and the URL itself is built inside ServerInfo.
     */
    public String getSmallPhotoPath(){
        return ServerInfo.getDownloadImageUrl(strPhoto, false, false, false);
    }

    /**
     * Uses ServerInfo's thumbnail variant with its one flag false.
     */
    public String getThumbPhotoPath(){
        return ServerInfo.getDownloadThumbImageUrl(strPhoto, false);
    }

    public String getLargePhotoPath(){
        return ServerInfo.getDownloadImageUrl(strPhoto, false, true, false);
    }

    /**
     * Uses ServerInfo's original-image variant with its flag false.
     */
    public String getOriginalPhotoPath(){
        return ServerInfo.getDownloadOrgImageUrl(strPhoto, false);
    }

    /**
     * Builds the file name from strPhoto's String hash, so the same photo name always maps to the
     * same cache file. strPhoto must be non-null or hashCode throws. A name whose hash is -42
     * gives CACHE_DIR_FULL followed by DRM-42.jpg, since a negative hash keeps its minus sign.
     */
    public String getCacheFilePath(){
        return GlobalConst.CACHE_DIR_FULL + "DRM" + strPhoto.hashCode() + ".jpg";
    }

    /**
     * No range check: any int is stored, though the field comment defines only 0 and 1.
     */
    public void setIsSelect(int isSelect){
        this.isSelect = isSelect;
    }
}
