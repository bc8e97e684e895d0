// Stand-in for the Google Maps SDK's PolylineOptions (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** What GoogleMap.addPolyline makes a line from. */
public final class PolylineOptions {
	/**
	 * Only points and visible reach this stub's Polyline; color, width, zIndex, clickable and
	 * geodesic change nothing, unlike the Maps SDK, which draws with them.
	 */
	private final List<LatLng> mPoints = new ArrayList<LatLng>();
	private int mColor = 0xff000000;
	private float mWidth = 10f;
	private float mZIndex;
	private boolean mClickable;
	private boolean mGeodesic;
	private boolean mVisible = true;

	public PolylineOptions add(LatLng... points) {
		for (LatLng point : points) mPoints.add(point);
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) mPoints.add(point);
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions width(float width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions zIndex(float zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public PolylineOptions clickable(boolean clickable) {
		mClickable = clickable;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		mGeodesic = geodesic;
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		mVisible = visible;
		return this;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public int getColor() {
		return mColor;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getZIndex() {
		return mZIndex;
	}

	public boolean isClickable() {
		return mClickable;
	}

	public boolean isGeodesic() {
		return mGeodesic;
	}

	public boolean isVisible() {
		return mVisible;
	}
}
