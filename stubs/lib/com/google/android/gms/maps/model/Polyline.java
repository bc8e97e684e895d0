// Stand-in for the Google Maps SDK's Polyline (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A line on a GoogleMap (kept, not drawn); remove() takes it off the map that made it. */
public final class Polyline {
	private final Collection<Polyline> mOwner;
	private final List<LatLng> mPoints;
	private boolean mVisible;

	/** Made by GoogleMap.addPolyline; owner is the map's line list. */
	public Polyline(Collection<Polyline> owner, PolylineOptions options) {
		mOwner = owner;
		mPoints = new ArrayList<LatLng>(options.getPoints());
		mVisible = options.isVisible();
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(mPoints);
	}

	public void remove() {
		mOwner.remove(this);
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}
}
