/*
 * Holds one map marker's id, position and count, and builds its overlay bitmap from the id and
 * count through Utils.getOverLayBitmap, either storing it in _overlay or returning a fresh one on
 * each call.
 */
package com.bramerel.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

public class PhotoMapData {
	public int _id = 0;
	public LatLng _latlng = null;
	public int _count = 0;
	public Bitmap _overlay = null;
	
	public PhotoMapData(int id, LatLng latlng, int count) {
		_id = id;
		_latlng = latlng;
		_count = count;
	}
	
	public void setOverLayBitmap(Activity act) {
		_overlay = Utils.getOverLayBitmap( _id, _count, act);
	}
	
	public Bitmap getOverLayBitmap(Activity act) {
		return Utils.getOverLayBitmap( _id, _count, act);
	}
}
