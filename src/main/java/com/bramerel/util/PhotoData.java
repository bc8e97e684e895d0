/*
 * Holds one image's file path, capture time, location and orientation, filled from a MediaStore
 * cursor row or by hand, and passes through Android Parcels. writeToParcel and the private Parcel
 * constructor must keep the same field order: string, long, two doubles, int. getGPSPosition turns
 * the stored coordinates into a map LatLng or null.
 */
package com.bramerel.util;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.google.android.gms.maps.model.LatLng;

public class PhotoData implements Parcelable {

	public String filename;
	public long date;
	public double latitude;
	public double longitude;
	public int orientation;
	
	public PhotoData() {
		filename = "";
		date = 0;
		latitude = 0;
		longitude = 0;
		orientation = 0;
	}
	private PhotoData(Parcel p) {
		filename = p.readString();
		date = p.readLong();
		latitude = p.readDouble();
		longitude = p.readDouble();
		orientation = p.readInt();
	}
	public PhotoData(Cursor c) {
		// The cursor must already sit on a row; any exception while reading the two location
		// columns sets both to 0, which getGPSPosition then treats as no position.
		filename = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
		date = c.getLong(c.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
		try {
			latitude = c.getDouble(c.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE));
			longitude = c.getDouble(c.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE));
		} catch(Exception e) {
			latitude = 0;
			longitude = 0;
		}

		orientation = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
	}
	
	public LatLng getGPSPosition() {
		// A coordinate within 0.0001 of zero on either axis counts as missing, so points on the
		// equator or the prime meridian also give null; for example (37.5, 0.00005) returns null.
		if (Math.abs(latitude) < 0.0001 || Math.abs(longitude) < 0.0001) return null;
		return new LatLng(latitude, longitude);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeLong(date);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(orientation);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Lets Parcel readers rebuild instances through the private constructor and allocate typed
	 * arrays.
	 */
	public static final Creator<PhotoData> CREATOR = new Creator<PhotoData>() {
		@Override
		public PhotoData createFromParcel(Parcel p) {
			return new PhotoData(p);
		}
		@Override
		public PhotoData[] newArray(int size) {
			return new PhotoData[size];
		}
	};
}
