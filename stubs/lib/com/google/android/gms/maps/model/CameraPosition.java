// Stand-in for the Google Maps SDK's CameraPosition (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

/** Where the map camera looks: target, zoom level, tilt and bearing in degrees. */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		if (target == null) throw new NullPointerException("null camera target");
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
	}

	public static final class Builder {
		private LatLng mTarget;
		private float mZoom;
		private float mTilt;
		private float mBearing;

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public Builder tilt(float tilt) {
			mTilt = tilt;
			return this;
		}

		public Builder bearing(float bearing) {
			mBearing = bearing;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(mTarget, mZoom, mTilt, mBearing);
		}
	}
}
