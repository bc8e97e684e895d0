/*
 * Holds one photo's metadata in a single mutable bean. It covers both a picture found on the
 * device (path, bucket, MIME type, byte size, selection state) and a photo listed by the server
 * (id, description, like and reply counts, thumbnail URL). Each constructor fills only the fields
 * its source provides and leaves the rest null or zero. Items move between Android components as
 * Parcelables, so writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and strDateTag is not among them. Server image URLs are built on demand from strPhoto
 * through ServerInfo, and getGPSPosition turns a near-zero coordinate pair into null.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.net.ServerInfo;
import com.google.android.gms.maps.model.LatLng;

public class PictureItem implements Parcelable {
    /**
     * Starts as an empty string rather than null, so items built by constructors without an id
     * parameter still print and parcel a non-null id.
     */
    private String id = "";
    private String fileName;
    private String filePath;
    private String date;
    private double lat;
    private double lng;
    private String orientation;
    private int isSelect;
    private int isUpload;
    private String bucketDisplayName;
    /**
     * Set only by the device-side constructors; the server constructor fills the string fileSize
     * instead and leaves this at 0.
     */
    private long size;
    private String mine_type;   //mime type

    /**
     * Set only from constructor arguments and setSelectPos; nothing in this class reads it besides
     * the getter, the parcel and toString.
     */
    private int selectPos;
    /**
     * Has no constructor parameter and is not written to the parcel, so it is set only through
     * setStrDateTag and reads null on an item rebuilt from a Parcel.
     */
    private String strDateTag;
    private String strKeyword_1;
    private String strKeyword_2;
    private String strKeyword_3;
    private int isCheckBoxSelect;
    private int isPictureSelect;

    /**
     * Description and the like and reply fields are filled by the server constructor; of the
     * device-side constructors only the first takes a description, and the others leave all four
     * null.
     */
    private String description;
    private String qty_photo_like;
    private String is_photo_like;
    private String qty_photo_reply;

    /**
     * Kept as the strings they arrive as, together with width and height; nothing in this class
     * parses them.
     */
    private String fileSize;
    private String width;
    private String height;

    private String strDrm;
    /**
     * Key handed to ServerInfo by every photo URL getter; only the constructors that take
     * strPhoto, the parcel and setStrPhoto set it, so on other items those getters pass null.
     */
    private String strPhoto;

    public PictureItem() {}

    /**
     * Device-side item with selection state, keywords, DRM value and strPhoto; id stays empty and
     * isPictureSelect, isCheckBoxSelect and isUpload stay 0.
     */
    public PictureItem(String fileName, String filePath, String date, double lat, double lng, String orientation, String bucketDisplayName, long size, String mine_type, int isSelect, int selectPos, String strKeyword_1, String strKeyword_2, String strKeyword_3, String strDrm, String strPhoto, String description, String width, String height) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.date = date;
        this.lat = lat;
        this.lng = lng;
        this.orientation = orientation;
        this.bucketDisplayName = bucketDisplayName;
        this.size = size;
        this.mine_type = mine_type;
        this.isSelect = isSelect;
        this.selectPos = selectPos;
        this.strKeyword_1 = strKeyword_1;
        this.strKeyword_2 = strKeyword_2;
        this.strKeyword_3 = strKeyword_3;
        this.strDrm = strDrm;
        this.strPhoto = strPhoto;
        this.description = description;
        this.width = width;
        this.height = height;
    }

    /**
     * Like the constructor above but without selection state, strPhoto or description, so isSelect
     * and selectPos are 0 and the photo URL getters receive a null strPhoto.
     */
    public PictureItem(String fileName, String filePath, String date, double lat, double lng, String orientation, String bucketDisplayName, long size, String mine_type, String strKeyword_1, String strKeyword_2, String strKeyword_3, String strDrm, String width, String height) {

        this.fileName = fileName;
        this.filePath = filePath;
        this.date = date;
        this.lat = lat;
        this.lng = lng;
        this.orientation = orientation;
        this.bucketDisplayName = bucketDisplayName;
        this.size = size;
        this.mine_type = mine_type;
        this.strKeyword_1 = strKeyword_1;
        this.strKeyword_2 = strKeyword_2;
        this.strKeyword_3 = strKeyword_3;
        this.strDrm = strDrm;
        this.width = width;
        this.height = height;
    }

    /**
     * Device-side item with an id and both selection flags but no keywords, DRM value or strPhoto.
     */
    public PictureItem(String id, String fileName, String filePath, String date, double lat, double lng, String orientation, String bucketDisplayName, long size, String mine_type, int isSelect, int selectPos, int isPictureSelect, int isCheckBoxSelect, String width, String height) {

        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.date = date;
        this.lat = lat;
        this.lng = lng;
        this.orientation = orientation;
        this.bucketDisplayName = bucketDisplayName;
        this.size = size;
        this.mine_type = mine_type;
        this.isSelect = isSelect;
        this.selectPos = selectPos;
        this.isPictureSelect = isPictureSelect;
        this.isCheckBoxSelect = isCheckBoxSelect;

        this.width = width;
        this.height = height;
    }

    /**
     * Same as the previous constructor plus strPhoto, which the photo URL getters pass to
     * ServerInfo.
     */
    public PictureItem(String id, String fileName, String filePath, String date, double lat, double lng, String orientation, String bucketDisplayName, long size, String mine_type, int isSelect, int selectPos, int isPictureSelect, int isCheckBoxSelect, String strPhoto, String width, String height) {

        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.date = date;
        this.lat = lat;
        this.lng = lng;
        this.orientation = orientation;
        this.bucketDisplayName = bucketDisplayName;
        this.size = size;
        this.mine_type = mine_type;
        this.isSelect = isSelect;
        this.selectPos = selectPos;
        this.isPictureSelect = isPictureSelect;
        this.isCheckBoxSelect = isCheckBoxSelect;
        this.strPhoto = strPhoto;

        this.width = width;
        this.height = height;
    }

    // Server-side photo: the path points at the remote thumbnail, coordinates arrive as strings
    public PictureItem(String id, String fileName, String description, String qty_photo_like, String is_photo_like, String qty_photo_reply, String strKeyword_1, String latStr, String lngStr, String date, String fileSize, String width, String height) {

        this.id = id;
        // The fileName argument only feeds the thumbnail URL. The fileName field itself stays
        // null, so getFileName returns null for server items and filePath holds a URL rather than
        // a local path.
        this.filePath = ServerInfo.getDownloadThumbImageUrl(fileName, false);
        this.description = description;
        this.qty_photo_like = qty_photo_like;
        this.is_photo_like = is_photo_like;
        this.qty_photo_reply = qty_photo_reply;
        this.strKeyword_1 = strKeyword_1;
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null, so the server values must be plain decimal numbers such
        // as 37.5665.
        this.lat = Double.parseDouble(latStr);
        this.lng = Double.parseDouble(lngStr);
        this.date = date;
        this.fileSize = fileSize;
        this.width = width;
        this.height = height;
    }


    /**
     * Reads 27 values, from id to strKeyword_3, in exactly the order writeToParcel writes them.
     * Adding a field means inserting it at the same position in both methods; otherwise every
     * later value is read into the wrong field.
     */
    public PictureItem(Parcel in) {
        id = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        date = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        orientation = in.readString();
        bucketDisplayName = in.readString();
        size = in.readLong();
        mine_type = in.readString();
        isSelect = in.readInt();
        selectPos = in.readInt();
        isPictureSelect = in.readInt();
        isCheckBoxSelect = in.readInt();
        description = in.readString();
        qty_photo_like = in.readString();
        is_photo_like = in.readString();
        qty_photo_reply = in.readString();
        fileSize = in.readString();
        width = in.readString();
        height = in.readString();
        strDrm = in.readString();
        strPhoto = in.readString();
        isUpload = in.readInt();
        strKeyword_1 = in.readString();
        strKeyword_2 = in.readString();
        strKeyword_3 = in.readString();
    }

    /**
     * Returns 0 because the parcel holds only strings and primitives, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(date);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(orientation);
        dest.writeString(bucketDisplayName);
        dest.writeLong(size);
        dest.writeString(mine_type);
        dest.writeInt(isSelect);
        dest.writeInt(selectPos);
        dest.writeInt(isPictureSelect);
        dest.writeInt(isCheckBoxSelect);

        dest.writeString(description);
        dest.writeString(qty_photo_like);
        dest.writeString(is_photo_like);
        dest.writeString(qty_photo_reply);
        dest.writeString(fileSize);
        dest.writeString(width);
        dest.writeString(height);

        dest.writeString(strDrm);
        dest.writeString(strPhoto);
        // isUpload sits between strPhoto and the keywords here and in the reader, not beside
        // isSelect where it is declared; keep both methods in step if it moves.
        dest.writeInt(isUpload);

        dest.writeString(strKeyword_1);
        dest.writeString(strKeyword_2);
        dest.writeString(strKeyword_3);
    }

    /**
     * Android's Parcel machinery looks up this static CREATOR to rebuild items, for example when a
     * list of PictureItem is read back from an Intent extra; createFromParcel simply delegates to
     * the Parcel constructor.
     */
    public static Parcelable.Creator<PictureItem> CREATOR = new Parcelable.Creator<PictureItem>() {
        public PictureItem createFromParcel(Parcel in) {
            return new PictureItem(in);
        }

        // Only allocates a null-filled array of the requested length.
        public PictureItem[] newArray(int size) {
            return new PictureItem[size];
        }
    };

    public String getId() {
        return id;
    }
    public  String getFileName() { return fileName; }
    public String getFilePath() {
        return filePath;
    }
    public String getDate() {
        return date;
    }
    public double getLat() {
        return lat;
    }
    public double getLng() {
        return lng;
    }
    public String getOrientation() {
        return orientation;
    }
    public int getIsSelect() {
        return isSelect;
    }
    public int getIsUpload() {
        return isUpload;
    }
    public String getBucketDisplayName() {
        return bucketDisplayName;
    }
    public long getSize() {
        return size;
    }
    public String getMine_type() {
        return mine_type;
    }
    public int getSelectPos() {
        return selectPos;
    }
    public  String getStrDateTag() { return strDateTag; }
    public String getStrKeyword_1() {
        return strKeyword_1;
    }
    public String getStrKeyword_2() {
        return strKeyword_2;
    }
    public String getStrKeyword_3() {
        return strKeyword_3;
    }
    public int getIsPictureSelect() {
        return isPictureSelect;
    }
    public int getIsCheckBoxSelect() {
        return isCheckBoxSelect;
    }
    public String getStrDrm() {
        return strDrm;
    }


    public void setId(String id) {
        this.id = id;
    }

    public  void setFileName(String fileName) { this.fileName = fileName; }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }



    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMine_type(String mine_type) {this.mine_type = mine_type;}

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public  void setStrDateTag(String strDateTag) { this.strDateTag = strDateTag; }

    public void setStrKeyword_1(String strKeyword_1) {
        this.strKeyword_1 = strKeyword_1;
    }

    public void setStrKeyword_2(String strKeyword_2) {
        this.strKeyword_2 = strKeyword_2;
    }

    public void setStrKeyword_3(String strKeyword_3) {
        this.strKeyword_3 = strKeyword_3;
    }

    public void setIsPictureSelect(int isPictureSelect) {
        this.isPictureSelect = isPictureSelect;
    }

    public void setIsCheckBoxSelect(int isCheckBoxSelect) {
        this.isCheckBoxSelect = isCheckBoxSelect;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public void setStrPhoto(String strPhoto) {
        this.strPhoto = strPhoto;
    }

    public String getQty_photo_like() {
        return qty_photo_like;
    }

    public void setQty_photo_like(String qty_photo_like) {
        this.qty_photo_like = qty_photo_like;
    }

    public String getIs_photo_like() {
        return is_photo_like;
    }

    public void setIs_photo_like(String is_photo_like) {
        this.is_photo_like = is_photo_like;
    }

    public String getQty_photo_reply() {
        return qty_photo_reply;
    }

    public void setQty_photo_reply(String qty_photo_reply) {
        this.qty_photo_reply = qty_photo_reply;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public String getStrPhoto() {
        return strPhoto;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setStrDrm(String strDrm) {
        this.strDrm = strDrm;
    }

    /**
     * Treats a position within 0.0001 degrees of zero on both axes as no location and returns
     * null, so callers must check for null. For example, lat 0.00005 with lng -0.00002 gives null,
     * while lat 37.5 with lng 0 still gives a LatLng because only one axis is near zero.
     */
    public LatLng getGPSPosition() {
        if(Math.abs(lat) < 0.0001 && Math.abs(lng) < 0.0001) {
            return null;
        }

        return new LatLng(lat, lng);
    }

    /**
     * Small and large URLs differ only in the second boolean passed to ServerInfo; both start from
     * strPhoto, not from filePath or fileName.
     */
    public String getSmallPhotoPath() {
        return ServerInfo.getDownloadImageUrl(getStrPhoto(), false, false, false);
    }

    public String getThumbPhotoPath() {
        return ServerInfo.getDownloadThumbImageUrl(getStrPhoto(), false);
    }

    public String getLargePhotoPath() {
        return ServerInfo.getDownloadImageUrl(getStrPhoto(), false, true, false);
    }

    /**
     * Uses the separate original-image URL builder, again keyed by strPhoto.
     */
    public String getOriginalPhotoPath() {
        return ServerInfo.getDownloadOrgImageUrl(getStrPhoto(), false);
    }

    /**
     * Names the cache file after filePath's String.hashCode, so the same path always maps to the
     * same file. The hash can be negative, so a hash of -42 gives DRM-42.jpg under CACHE_DIR_FULL,
     * and distinct paths can share a hash. A null filePath throws NullPointerException.
     */
    public String getCacheFilePath() {
        return  GlobalConst.CACHE_DIR_FULL + "DRM" + getFilePath().hashCode() + ".jpg";
    }

    // Drops the 7-character scheme prefix of the stored path
    public String getRealFilePath() {
        return filePath.substring(7);
    }

    /**
     * Includes every field, strDateTag too, even though that one is not carried through a Parcel.
     */
    @Override
    public String toString() {
        return "PictureItem{" +
                "id='" + id + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", date='" + date + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", orientation='" + orientation + '\'' +
                ", isSelect=" + isSelect +
                ", isUpload=" + isUpload +
                ", bucketDisplayName='" + bucketDisplayName + '\'' +
                ", size=" + size +
                ", mine_type='" + mine_type + '\'' +
                ", selectPos=" + selectPos +
                ", strDateTag='" + strDateTag + '\'' +
                ", strKeyword_1='" + strKeyword_1 + '\'' +
                ", strKeyword_2='" + strKeyword_2 + '\'' +
                ", strKeyword_3='" + strKeyword_3 + '\'' +
                ", isCheckBoxSelect=" + isCheckBoxSelect +
                ", isPictureSelect=" + isPictureSelect +
                ", description='" + description + '\'' +
                ", qty_photo_like='" + qty_photo_like + '\'' +
                ", is_photo_like='" + is_photo_like + '\'' +
                ", qty_photo_reply='" + qty_photo_reply + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", strDrm='" + strDrm + '\'' +
                ", strPhoto='" + strPhoto + '\'' +
                '}';
    }
}
