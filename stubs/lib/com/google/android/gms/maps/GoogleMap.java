// Stand-in for the Google Maps SDK's GoogleMap (com.google.android.gms.maps), which needs Google Play services.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map behind a SupportMapFragment: keeps markers, lines, camera, map type and listeners; nothing is drawn.
 * Camera moves apply at once and the camera-change listener hears of them on the next main-loop turn.
 * On the fragment's view a tap clicks the marker under it (else the my-location dot), a long press
 * drags a draggable marker, and a drag pans the camera.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;
	/** How near (dp) a tap must be to a marker's point. */
	private static final float TOUCH_RADIUS_DP = 24f;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationClickListener {
		void onMyLocationClick(Location location);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mMyLocationEnabled;
	private boolean mCameraChangePending;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMarkerDragListener mOnMarkerDragListener;
	private OnCameraChangeListener mOnCameraChangeListener;
	private OnMyLocationClickListener mOnMyLocationClickListener;
	private OnMyLocationChangeListener mOnMyLocationChangeListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private Marker mInfoWindowMarker;
	private View mView;
	private GestureDetector mGestures;
	private Marker mDragged;

	GoogleMap(Context context) {
		mContext = context;
	}

	public final void setMapType(int type) {
		mMapType = type;
	}

	public final int getMapType() {
		return mMapType;
	}

	/** Turned on, the listener hears the device location known then, as the first fix. */
	public final void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		final Location location = getMyLocation();
		if (location != null && mOnMyLocationChangeListener != null)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mOnMyLocationChangeListener.onMyLocationChange(location);
				}
			});
	}

	public final boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	/** The newest last-known device location while my-location is on; null without one. */
	public final Location getMyLocation() {
		if (!mMyLocationEnabled || mContext == null) return null;
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) return null;
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	public final UiSettings getUiSettings() {
		return mUiSettings;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, mMarkers, options);
		mMarkers.add(marker);
		return marker;
	}

	public final Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(mPolylines, options);
		mPolylines.add(polyline);
		return polyline;
	}

	/** Removes every marker and line. */
	public final void clear() {
		mMarkers.clear();
		mPolylines.clear();
	}

	public final CameraPosition getCameraPosition() {
		return mCamera;
	}

	public final void moveCamera(CameraUpdate update) {
		CameraPosition next = update.move.apply(mCamera, width(), height(), density());
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
		mCamera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
		if (!mCameraChangePending) {
			mCameraChangePending = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCameraChangePending = false;
					if (mOnCameraChangeListener != null) mOnCameraChangeListener.onCameraChange(mCamera);
				}
			});
		}
	}

	/** Moves at once (no animation). */
	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public final void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFinish();
			}
		});
	}

	public final Projection getProjection() {
		return new Projection(mCamera, width(), height(), density());
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
		mOnMarkerDragListener = listener;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}

	public final void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		mOnMyLocationClickListener = listener;
	}

	public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		mOnMyLocationChangeListener = listener;
	}

	/** Kept; Marker.showInfoWindow asks it for the window's view. */
	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/** For Marker.showInfoWindow: the one open window, its view taken from the adapter once (not drawn). */
	public final void showInfoWindow(Marker marker) {
		mInfoWindowMarker = marker;
		if (mInfoWindowAdapter != null && mInfoWindowAdapter.getInfoWindow(marker) == null)
			mInfoWindowAdapter.getInfoContents(marker);
	}

	/** For Marker.isInfoWindowShown: the marker's window is the open one and the marker is still on the map. */
	public final boolean isInfoWindowShown(Marker marker) {
		return marker == mInfoWindowMarker && mMarkers.contains(marker);
	}

	// --- the fragment's view ---

	void attach(View view) {
		mView = view;
		mGestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				Marker marker = markerAt(e.getX(), e.getY());
				if (marker == null || !marker.isDraggable()) return;
				mDragged = marker;
				if (mOnMarkerDragListener != null) mOnMarkerDragListener.onMarkerDragStart(marker);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				moveCamera(CameraUpdateFactory.newLatLng(getProjection().fromScreen(width() / 2.0 + dx, height() / 2.0 + dy)));
				return true;
			}
		});
	}

	boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (mDragged != null && action == MotionEvent.ACTION_MOVE) {
			mDragged.setPosition(getProjection().fromScreen(event.getX(), event.getY()));
			if (mOnMarkerDragListener != null) mOnMarkerDragListener.onMarkerDrag(mDragged);
			return true;
		}
		if (mDragged != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			Marker marker = mDragged;
			mDragged = null;
			if (mOnMarkerDragListener != null) mOnMarkerDragListener.onMarkerDragEnd(marker);
			return true;
		}
		return mGestures.onTouchEvent(event);
	}

	/** A tap: the marker under it gets the click (unhandled, the camera centres on it), else the my-location dot. */
	private void tap(float x, float y) {
		Marker marker = markerAt(x, y);
		if (marker != null) {
			if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker))
				animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
			return;
		}
		if (mOnMyLocationClickListener == null) return;
		Location location = getMyLocation();
		if (location != null && isNear(new LatLng(location.getLatitude(), location.getLongitude()), x, y))
			mOnMyLocationClickListener.onMyLocationClick(location);
	}

	/** The topmost (last added) visible marker within reach of view pixel (x, y). */
	private Marker markerAt(float x, float y) {
		List<Marker> markers = new ArrayList<Marker>(mMarkers);
		Collections.reverse(markers);
		for (Marker marker : markers) {
			if (marker.isVisible() && isNear(marker.getPosition(), x, y)) return marker;
		}
		return null;
	}

	private boolean isNear(LatLng position, float x, float y) {
		android.graphics.Point p = getProjection().toScreenLocation(position);
		return Math.hypot(p.x - x, p.y - y) <= TOUCH_RADIUS_DP * density();
	}

	private int width() {
		return mView == null ? 0 : mView.getWidth();
	}

	private int height() {
		return mView == null ? 0 : mView.getHeight();
	}

	private float density() {
		if (mView != null) return mView.getResources().getDisplayMetrics().density;
		return mContext != null ? mContext.getResources().getDisplayMetrics().density : 1f;
	}
}
