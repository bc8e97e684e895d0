// Stand-in for the Google Maps SDK's BitmapDescriptorFactory (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image, 0, null, 0f);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId, null, 0f);
	}

	public static BitmapDescriptor fromPath(String absolutePath) {
		return new BitmapDescriptor(null, 0, absolutePath, 0f);
	}

	/** The default marker in the given hue (0-360). */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(null, 0, null, hue);
	}
}
