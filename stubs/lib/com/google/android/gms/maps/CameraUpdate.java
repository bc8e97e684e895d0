// Stand-in for the Google Maps SDK's CameraUpdate (com.google.android.gms.maps), which needs Google Play services.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move made by CameraUpdateFactory, applied by GoogleMap.moveCamera/animateCamera. */
public final class CameraUpdate {
	interface Move {
		/** The new camera from the current one and the map view's size in pixels. */
		CameraPosition apply(CameraPosition current, int width, int height, float density);
	}

	final Move move;

	CameraUpdate(Move move) {
		this.move = move;
	}
}
