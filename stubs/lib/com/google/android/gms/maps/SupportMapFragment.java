// Stand-in for the Google Maps SDK's SupportMapFragment (com.google.android.gms.maps), which needs Google Play services.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** A fragment whose view is an empty map surface; getMapAsync hands over its one GoogleMap on the main thread. */
public class SupportMapFragment extends Fragment {
	private GoogleMap mMap;
	private MapSurface mSurface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSurface = new MapSurface(inflater.getContext());
		if (mMap != null) link();
		return mSurface;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		if (mMap == null) {
			Context context = getContext();
			mMap = new GoogleMap(context == null ? null : context.getApplicationContext());
			if (mSurface != null) link();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(mMap);
			}
		});
	}

	private void link() {
		mSurface.mMap = mMap;
		mMap.attach(mSurface);
	}

	/** The map's view: draws nothing, passes touches to the map. */
	static class MapSurface extends FrameLayout {
		GoogleMap mMap;

		MapSurface(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (mMap == null) return super.onTouchEvent(event);
			return mMap.onTouchEvent(event);
		}
	}
}
