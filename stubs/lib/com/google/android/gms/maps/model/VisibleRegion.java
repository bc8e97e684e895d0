// Stand-in for the Google Maps SDK's VisibleRegion (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

/** The four corners of the map view and the bounds around them. */
public final class VisibleRegion {
	public final LatLng nearLeft;
	public final LatLng nearRight;
	public final LatLng farLeft;
	public final LatLng farRight;
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
		this.nearLeft = nearLeft;
		this.nearRight = nearRight;
		this.farLeft = farLeft;
		this.farRight = farRight;
		this.latLngBounds = latLngBounds;
	}
}
