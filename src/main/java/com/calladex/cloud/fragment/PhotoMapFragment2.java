/*
 * Shows photos on a Google map as grouped markers. When the CHANGE_GPS argument is true, the user
 * can also drag a marker to move every photo in its group to a new GPS position. Pages of photos
 * arrive through onLoadedPhotoList. While more pages follow, the listener is asked for the next
 * page. After the last page, setUpMarkers clears the map and starts DrawPictureOnMap, which groups
 * photos sharing a GPSIdentifier in the background. It then publishes mGroups and starts
 * AddMarkerTask batches, which render overlay bitmaps, add markers and record each marker's group
 * index in mHashMarkers for the drag handler.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.net.ChangePhotoGPSTask;
import com.calladex.cloud.net.RequestTask;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bramerel.util.GPSIdentifier;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PhotoMapFragment2 extends DRMMapFragment implements GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraChangeListener {
	DRMActivity mActivity;
	/**
	 * When true, onActivityCreated asks the listener for the first page on a fresh creation.
	 */
	boolean mIsRemain = true;
	int nTotalCount = 0;

	ArrayList<DRMPhotoInfo> mPhotos = new ArrayList<DRMPhotoInfo>();

	/**
	 * GPS identifier to index in mGroups; replaced as a whole by each DrawPictureOnMap run.
	 */
	HashMap<GPSIdentifier, Integer> mapData = new HashMap<GPSIdentifier, Integer>();
	/**
	 * Photos grouped by identical GPSIdentifier; every inner list holds at least one photo, and
	 * its first photo gives the marker position.
	 */
	ArrayList<ArrayList<DRMPhotoInfo>> mGroups = new ArrayList<ArrayList<DRMPhotoInfo>>();
	/**
	 * Marker hashCode to absolute index in mGroups, read back by onMarkerDragEnd.
	 */
	HashMap<Integer, Integer> mHashMarkers = new HashMap<Integer, Integer>();

	/**
	 * Written by DrawPictureOnMap in the background: bounds around all located photos, or null
	 * when no photo has a position.
	 */
	CameraUpdate mCameraUpdate = null;
	public interface onLoadMoreListener {
		public void onLoadMore(int nStartPosition);
	}
	boolean mEnableChangeGPS = false;

	/**
	 * isAdded false replaces the list and true appends. With bLoadMore the next page is requested
	 * from the new size, e.g. two pages of 20 ask from 40.
	 */
	public void onLoadedPhotoList(ArrayList<DRMPhotoInfo> _DRMPhotoInfos, boolean isAdded, boolean bLoadMore) {
		if (mPhotos == null || !isAdded) {
			mPhotos = _DRMPhotoInfos;
		} else {
			mPhotos.addAll(_DRMPhotoInfos);
		}

		// Markers are redrawn once the last page is in, as more pages would clear them again.
		if (mGoogleMap != null && !bLoadMore)
			setUpMarkers();

		if (bLoadMore && mOnLoadMoreListener != null)
			mOnLoadMoreListener.onLoadMore(mPhotos.size());
	}

	onLoadMoreListener mOnLoadMoreListener;

	public void setOnLoadMoreListener(onLoadMoreListener _onLoadMoreListener) {
		mOnLoadMoreListener = _onLoadMoreListener;
	}

	LatLng mMyLocation = null;

    public void onMapClick(LatLng point) {
    	Projection proj = mGoogleMap.getProjection();
    	Point coord = proj.toScreenLocation(point);
    	LatLng latLngPos = proj.fromScreenLocation(coord);
    }

	/**
	 * The map is cleared before regrouping so markers for old groups are not left beside the new
	 * ones.
	 */
	private void setUpMarkers() {
		mGoogleMap.clear();
		new DrawPictureOnMap().execute();
	}

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mActivity = (DRMActivity)activity;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without a map nothing below runs, not even the first page request.
		if(null == mGoogleMap) return;
		
		Location location = mGoogleMap.getMyLocation();
		if(location != null) {
			mMyLocation = new LatLng(location.getLatitude(), location.getLongitude());
		}
		Bundle bundle = getArguments();
		if(bundle != null) {
			mEnableChangeGPS = bundle.getBoolean("CHANGE_GPS");
		}

		// Listeners and the first page request happen only on a fresh creation; markers are set up
		// in either case from the photos already held.
		if (savedInstanceState == null) {
			if(mEnableChangeGPS) {
				mGoogleMap.setOnMarkerDragListener(this);
			}
			mGoogleMap.setOnCameraChangeListener(this);
			if (mPhotos == null)
				mPhotos = new ArrayList<DRMPhotoInfo>();
			if (mIsRemain && mOnLoadMoreListener != null) {
				mOnLoadMoreListener.onLoadMore(mPhotos.size());
			}
		}
		setUpMarkers();
	}
	/**
	 * Adds markers for groups [_start, _end): bitmaps are built in doInBackground, and map calls
	 * are made on the UI thread in onPostExecute.
	 */
	private class AddMarkerTask extends AsyncTask<Void, Void, Void> {
		int _start = 0, _end = 0;
		Bitmap _overlay[];
		/**
		 * Taken at construction, so a later regrouping that replaces mGroups does not shift the
		 * indexes this batch reads.
		 */
		ArrayList<ArrayList<DRMPhotoInfo>> _groups = mGroups;
		public AddMarkerTask(int start, int end) {
			_start = start;
			_end = end;
			_overlay = new Bitmap[_end - _start];
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			for(int a = _start; a < _end; a++) {
				ArrayList<DRMPhotoInfo> photoInfoGroup = _groups.get(a);
				// Only the group's first photo and its size are used; a null bitmap makes
				// onPostExecute skip that group.
				_overlay[a - _start] = mActivity.getOverLayBitmap(photoInfoGroup.get(0), photoInfoGroup.size());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			for(int a = _start; a < _end; a++) {
				if(_overlay[a - _start] == null) continue;

				ArrayList<DRMPhotoInfo> photoInfoGroup = _groups.get(a);

				// Anchor fractions are of icon width and height, so (0.43, 0.95) puts a point
				// slightly left of centre near the bottom on the group's position.
				Marker marker = mGoogleMap.addMarker(
					new MarkerOptions().anchor(
						0.42857143F, 0.9496403F).position(
						(photoInfoGroup.get(0)).getGPSPosition()
		                ).icon(BitmapDescriptorFactory.fromBitmap(_overlay[a - _start])
		        )
		    );
				// The map keeps one click listener, so this is replaced once per added marker. It
				// returns true, consuming the click, when the marker is within 0.0001 degrees on
				// both axes of any group's first photo, and false otherwise.
				mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker _marker) {
						int numOfItems = mGroups.size();

						for(int a = 0; a < mGroups.size(); a++) {
							LatLng latLng = _marker.getPosition();
							LatLng tempMatch = (mGroups.get(a).get(0)).getGPSPosition();

							if(Math.abs(latLng.latitude - tempMatch.latitude) < 0.0001 &&
									Math.abs(latLng.longitude - tempMatch.longitude) < 0.0001) {
								return true;
							}
						}
						return false;
					}
				});

				// The value is the absolute group index, e.g. 12 for the third marker of the batch
				// starting at 10.
				mHashMarkers.put(marker.hashCode(), a);
				marker.setDraggable(mEnableChangeGPS);
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
	private class DrawPictureOnMap extends AsyncTask<Void, Void, String> {
		ArrayList<DRMPhotoInfo> photos;
		// Built in the background and published in onPostExecute.
		HashMap<GPSIdentifier, Integer> _mapData = new HashMap<GPSIdentifier, Integer>();
		ArrayList<ArrayList<DRMPhotoInfo>> _groups = new ArrayList<ArrayList<DRMPhotoInfo>>();

		DrawPictureOnMap() {
			super();
			// A copy, so pages appended to mPhotos during grouping do not change the list being
			// walked.
			photos = new ArrayList<DRMPhotoInfo>(mPhotos);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			int cnt = photos.size();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			int realcnt = 0;
			// Photos without a position get no marker. E.g. photos at A, A, B give groups
			// [[p0,p1],[p2]] and map {A:0, B:1}.
			for (int a = 0; a < cnt; a++) {
				LatLng latLng = photos.get(a).getGPSPosition();
				if (latLng != null) {
					realcnt++;
					builder.include(latLng);

					GPSIdentifier gpsIdentifier = new GPSIdentifier(latLng);

					if (_mapData.containsKey(gpsIdentifier)) { // stacking on an existing group
						Log.i("Map", "background Markers contain");
						int idx = _mapData.get(gpsIdentifier);
						ArrayList<DRMPhotoInfo> pInfos = _groups.get(idx);
						pInfos.add(photos.get(a));
					} else {
						ArrayList<DRMPhotoInfo> stacking = new ArrayList<DRMPhotoInfo>();
						stacking.add(photos.get(a));
						_groups.add(stacking);
						_mapData.put(gpsIdentifier, _groups.size() - 1);
					}
				}
			}

			// LatLngBounds.Builder.build needs at least one point, so the bounds are only built
			// when a photo had a position; padding is 50 pixels.
			if (realcnt > 0) {
				LatLngBounds bounds = builder.build();
				
				int padding = 50;
				mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			} else {
				mCameraUpdate = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The fields are assigned here on the UI thread, where the click and drag handlers
			// read them.
			mapData = _mapData;
			mGroups = _groups;
			int groupCount = mGroups.size();

			if(mGoogleMap == null) {
				return;
			}
			// add markers in batches of 10
			for (int a = 0; a < groupCount; a += 10) {
				// The last batch is cut at the group count, e.g. 23 groups give [0,10), [10,20),
				// [20,23).
				int end = a + 10 > mGroups.size() ? mGroups.size() : a + 10;
				new AddMarkerTask(a, end).execute();
			}
			// With no bounds, the camera centres on the device location at zoom 15 when one is
			// known; exceptions from these camera calls are caught and ignored.
			try {
				if(mCameraUpdate != null) {
					mGoogleMap.animateCamera(mCameraUpdate);
				} else {
					Location location = mGoogleMap.getMyLocation();
					if(location != null) {
						mMyLocation = new LatLng(location.getLatitude(), location.getLongitude());
						mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mMyLocation));
						mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
					}
				}
			} catch (Exception ex) {

			}
		}

		@Override
		protected void onCancelled() {

		}
	}

	@Override public void onMarkerDragStart(Marker marker) { }
	@Override public void onMarkerDrag(Marker marker) { }
	@Override
	public void onMarkerDragEnd(Marker marker) {
		// The hashCode recorded in AddMarkerTask leads back to the dragged marker's group.
		int groupIdx = mHashMarkers.get(marker.hashCode());
		ArrayList<DRMPhotoInfo> photoInfoList = mGroups.get(groupIdx);

		for(int a = 0; a < photoInfoList.size(); a++) {
			final DRMPhotoInfo photoInfo = photoInfoList.get(a);
			// One request per photo in the group; on a non-null response its callback copies the
			// marker's final position into that photo, and a null response leaves the photo
			// unchanged.
			new ChangePhotoGPSTask(
				mActivity, photoInfoList.get(a).nPhotoIdx,
				marker.getPosition().latitude,
				marker.getPosition().longitude, false,
				new RequestTask.onExecuteListener() {
					@Override
					public void onExecute(JSONObject json) {
						if(json == null) return;
						photoInfo.dLatitude = marker.getPosition().latitude;
						photoInfo.dLongitude = marker.getPosition().longitude;
					};
				}
			).execute();
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
    }
}
