// Stand-in for the Google Maps SDK's Marker (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.Collection;

/**
 * A marker on a GoogleMap (kept, not drawn). One object per marker, so equals/hashCode are its identity;
 * remove() takes it off the map that made it.
 */
public final class Marker {
	private final GoogleMap mMap;
	private final Collection<Marker> mOwner;
	private LatLng mPosition;
	private String mTitle;
	private String mSnippet;
	private BitmapDescriptor mIcon;
	private boolean mDraggable;
	private boolean mVisible;

	/** Made by GoogleMap.addMarker: map is that map, owner its marker list. */
	public Marker(GoogleMap map, Collection<Marker> owner, MarkerOptions options) {
		if (options.getPosition() == null) throw new IllegalArgumentException("no position in MarkerOptions");
		mMap = map;
		mOwner = owner;
		mPosition = options.getPosition();
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
		mIcon = options.getIcon();
		mDraggable = options.isDraggable();
		mVisible = options.isVisible();
	}

	public void remove() {
		mOwner.remove(this);
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		if (position == null) throw new IllegalArgumentException("latlng cannot be null");
		mPosition = position;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setSnippet(String snippet) {
		mSnippet = snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	public boolean isDraggable() {
		return mDraggable;
	}

	public void setDraggable(boolean draggable) {
		mDraggable = draggable;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public void showInfoWindow() {
		mMap.showInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return mMap.isInfoWindowShown(this);
	}
}
