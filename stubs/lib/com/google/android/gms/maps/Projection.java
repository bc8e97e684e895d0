// Stand-in for the Google Maps SDK's Projection (com.google.android.gms.maps), which needs Google Play services.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen pixels <-> LatLng for one camera over a view of width x height: Web Mercator, 256dp world at zoom 0,
 * camera target at the view's centre (tilt and bearing are not applied).
 */
public final class Projection {
	private final double mCenterX;
	private final double mCenterY;
	private final double mScale;
	private final int mWidth;
	private final int mHeight;

	Projection(CameraPosition camera, int width, int height, float density) {
		mCenterX = worldX(camera.target.longitude);
		mCenterY = worldY(camera.target.latitude);
		mScale = worldSize(camera.zoom, density);
		mWidth = width;
		mHeight = height;
	}

	/** Pixels across the whole world at this zoom. */
	static double worldSize(float zoom, float density) {
		return 256.0 * density * Math.pow(2, zoom);
	}

	/** Longitude -> 0..1 from west to east. */
	static double worldX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	/** Latitude -> 0..1 from north to south. */
	static double worldY(double latitude) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static LatLng toLatLng(double x, double y) {
		y = Math.max(0, Math.min(1, y));
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(lat, x * 360.0 - 180.0);
	}

	public Point toScreenLocation(LatLng location) {
		double dx = worldX(location.longitude) - mCenterX;
		// the nearer copy of the world
		if (dx > 0.5) dx -= 1;
		if (dx < -0.5) dx += 1;
		double dy = worldY(location.latitude) - mCenterY;
		return new Point((int) Math.round(mWidth / 2.0 + dx * mScale), (int) Math.round(mHeight / 2.0 + dy * mScale));
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	LatLng fromScreen(double x, double y) {
		return toLatLng(mCenterX + (x - mWidth / 2.0) / mScale, mCenterY + (y - mHeight / 2.0) / mScale);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng farLeft = fromScreenLocation(new Point(0, 0));
		LatLng farRight = fromScreenLocation(new Point(mWidth, 0));
		LatLng nearLeft = fromScreenLocation(new Point(0, mHeight));
		LatLng nearRight = fromScreenLocation(new Point(mWidth, mHeight));
		LatLngBounds bounds;
		if (mWidth >= mScale) {
			// the view is wider than the world: every longitude shows
			bounds = new LatLngBounds(new LatLng(nearLeft.latitude, -180), new LatLng(farRight.latitude, Math.nextDown(180.0)));
		} else {
			bounds = new LatLngBounds(nearLeft, farRight);
		}
		return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
	}
}
