// Stand-in for the Google Maps SDK's UiSettings (com.google.android.gms.maps), which needs Google Play services.
package com.google.android.gms.maps;

/** The map's control settings (kept; no controls are drawn). */
public final class UiSettings {
	private boolean mMyLocationButtonEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return mMyLocationButtonEnabled;
	}
}
