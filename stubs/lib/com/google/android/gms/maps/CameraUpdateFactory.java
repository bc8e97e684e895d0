// Stand-in for the Google Maps SDK's CameraUpdateFactory (com.google.android.gms.maps), which needs Google Play services.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(final LatLng latLng) {
		return new CameraUpdate((cur, w, h, d) -> new CameraPosition(latLng, cur.zoom, cur.tilt, cur.bearing));
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate((cur, w, h, d) -> new CameraPosition(latLng, zoom, cur.tilt, cur.bearing));
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate((cur, w, h, d) -> new CameraPosition(cur.target, zoom, cur.tilt, cur.bearing));
	}

	/** Fits the bounds into the map view less padding; throws IllegalStateException while the view has no size. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate((cur, w, h, d) -> {
			if (w <= 0 || h <= 0)
				throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
			return fit(bounds, w, h, padding, d);
		});
	}

	/** Fits the bounds into a width x height area less padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
		return new CameraUpdate((cur, w, h, d) -> fit(bounds, width, height, padding, d));
	}

	private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
		double west = Projection.worldX(bounds.southwest.longitude);
		double east = Projection.worldX(bounds.northeast.longitude);
		if (east < west) east += 1; // across the 180th meridian
		double north = Projection.worldY(bounds.northeast.latitude);
		double south = Projection.worldY(bounds.southwest.latitude);
		double unit = Projection.worldSize(0, density);
		double scaleX = Math.max(1, width - 2 * padding) / ((east - west) * unit);
		double scaleY = Math.max(1, height - 2 * padding) / ((south - north) * unit);
		// a single point gives infinite scales: the map clamps to its largest zoom
		float zoom = (float) (Math.log(Math.min(scaleX, scaleY)) / Math.log(2));
		LatLng center = Projection.toLatLng(((west + east) / 2) % 1.0, (north + south) / 2);
		return new CameraPosition(center, zoom, 0, 0);
	}
}
