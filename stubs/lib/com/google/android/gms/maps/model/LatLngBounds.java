// Stand-in for the Google Maps SDK's LatLngBounds (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A latitude/longitude rectangle; it crosses the 180th meridian when southwest.longitude > northeast.longitude. */
public final class LatLngBounds implements Parcelable {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		if (northeast.latitude < southwest.latitude)
			throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
					+ southwest.latitude + " > " + northeast.latitude + ")");
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static Builder builder() {
		return new Builder();
	}

	public boolean contains(LatLng point) {
		return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
				&& containsLongitude(southwest.longitude, northeast.longitude, point.longitude);
	}

	/** The smallest bounds holding these and the point (the shorter way round in longitude). */
	public LatLngBounds including(LatLng point) {
		double south = Math.min(southwest.latitude, point.latitude);
		double north = Math.max(northeast.latitude, point.latitude);
		double west = southwest.longitude;
		double east = northeast.longitude;
		double lng = point.longitude;
		if (!containsLongitude(west, east, lng)) {
			// degrees to go west or east to reach the point
			if (((west - lng) + 360.0) % 360.0 < ((lng - east) + 360.0) % 360.0)
				west = lng;
			else
				east = lng;
		}
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}

	private static boolean containsLongitude(double west, double east, double lng) {
		if (west <= east) return west <= lng && lng <= east;
		return west <= lng || lng <= east;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LatLngBounds)) return false;
		LatLngBounds other = (LatLngBounds) o;
		return southwest.equals(other.southwest) && northeast.equals(other.northeast);
	}

	@Override
	public int hashCode() {
		return 31 * southwest.hashCode() + northeast.hashCode();
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The two corners go out as four raw doubles, southwest before northeast, and CREATOR reads
	 * them back in the same order; the Maps SDK's LatLngBounds writes a safe-parcel record with
	 * field headers instead, so parcels from the two can't be read by each other.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		southwest.writeToParcel(dest, flags);
		northeast.writeToParcel(dest, flags);
	}

	public static final Creator<LatLngBounds> CREATOR = new Creator<LatLngBounds>() {
		@Override
		public LatLngBounds createFromParcel(Parcel src) {
			LatLng sw = LatLng.CREATOR.createFromParcel(src);
			return new LatLngBounds(sw, LatLng.CREATOR.createFromParcel(src));
		}

		@Override
		public LatLngBounds[] newArray(int size) {
			return new LatLngBounds[size];
		}
	};

	/** Grows a bounds point by point; build() throws while no point was included. */
	public static final class Builder {
		private LatLngBounds mBounds;

		public Builder include(LatLng point) {
			mBounds = mBounds == null ? new LatLngBounds(point, point) : mBounds.including(point);
			return this;
		}

		public LatLngBounds build() {
			if (mBounds == null) throw new IllegalStateException("no included points");
			return mBounds;
		}
	}
}
