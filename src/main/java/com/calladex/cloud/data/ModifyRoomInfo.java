/*
 * Adds to DRMRoomInfo a map of selected GalleryPhotoInfo, keyed by an int the caller supplies. In
 * a Parcel the map follows all DRMRoomInfo fields as one Gson JSON string, which
 * GlobalFunc.getHashMapFromString turns back into a map. The put, remove and clear helpers change
 * only this map.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calladex.cloud.common.GlobalFunc;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

//! ModifyRoomInfo
/*!
\ingroup Data
\~korean
\brief 이동페이지의 기본 사진정보
*/
public class ModifyRoomInfo extends DRMRoomInfo {
	public HashMap<Integer, GalleryPhotoInfo> selectedPhotos = new HashMap<Integer, GalleryPhotoInfo>();
	
	public ModifyRoomInfo() {
		
	}
	
	/**
	 * Builds a new map so later puts or removes on the copy leave the original's map alone, though
	 * both maps hold the same GalleryPhotoInfo objects.
	 */
	public ModifyRoomInfo(ModifyRoomInfo info) {
		super(info);
		selectedPhotos = new HashMap<Integer, GalleryPhotoInfo>();
		selectedPhotos.putAll(info.selectedPhotos);
	}
	
	public ModifyRoomInfo(Parcel src) {
		super(src);
		selectedPhotos = GlobalFunc.getHashMapFromString(src.readString());
	}
	
	public int describeContents() { return 0; }
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(new Gson().toJson(selectedPhotos));
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ModifyRoomInfo createFromParcel(Parcel in) {
			return new ModifyRoomInfo(in);
		}
		 public ModifyRoomInfo[] newArray(int size) {
			 return new ModifyRoomInfo[size];
		 }
	};
	
	public void putPhotoAll(ModifyRoomInfo info) { selectedPhotos.putAll(info.selectedPhotos); }
	public void putPhotoAll(HashMap<Integer, GalleryPhotoInfo> all) { selectedPhotos.putAll(all); }
	/**
	 * A duplicate key replaces the earlier photo.
	 */
	public void putPhoto(int photoHash, GalleryPhotoInfo info) { selectedPhotos.put(photoHash, info); }
	public void removePhoto(int photoHash) { selectedPhotos.remove(photoHash); }
	public void clearPhoto() { 
		selectedPhotos.clear(); 
	}
	
	/**
	 * Order follows HashMap key iteration, not insertion order. An empty map gives an empty list.
	 */
	public ArrayList<GalleryPhotoInfo> getPhotoList() {
		ArrayList<GalleryPhotoInfo> list = new ArrayList<GalleryPhotoInfo>();
		for(Integer key : selectedPhotos.keySet()) {
			list.add(selectedPhotos.get(key));
		}
		
		return list;
	}
}
