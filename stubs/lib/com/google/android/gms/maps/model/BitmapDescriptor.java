// Stand-in for the Google Maps SDK's BitmapDescriptor (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image: a bitmap, a drawable resource, a file path or a default marker hue (kept, not drawn). */
public final class BitmapDescriptor {
	final Bitmap bitmap;
	final int resourceId;
	final String path;
	final float hue;

	BitmapDescriptor(Bitmap bitmap, int resourceId, String path, float hue) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
		this.path = path;
		this.hue = hue;
	}
}
