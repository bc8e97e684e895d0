/*
 * Shows photos as markers on a Google map, with photos sharing one GPSIdentifier grouped under one
 * marker. Pages of photos arrive through onLoadedPhotoList, which keeps asking the
 * onLoadMoreListener for more while isRemain is true and draws once the last page is in. Drawing
 * has two stages: DrawPictureOnMap groups positions and computes camera bounds in the background,
 * then AddMarkerTask batches build overlay bitmaps off the UI thread and add markers on it. With
 * the "CHANGE_GPS" argument set, a dragged marker sends its new position for every photo in its
 * group through ChangePhotoGPSTask.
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

public class PhotoMapFragment extends DRMMapFragment implements GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraChangeListener{
	DRMActivity mActivity;
	/**
	 * Starts true, so onActivityCreated requests the first page.
	 */
	boolean mIsRemain = true;
	int nTotalCount = 0;
    ArrayList<DRMPhotoInfo> mPhotos = new ArrayList<DRMPhotoInfo>();
    /**
     * Maps a grouped position to its index in mGroups.
     */
    HashMap<GPSIdentifier, Integer> mapData = new HashMap<GPSIdentifier, Integer>();
    ArrayList<ArrayList<DRMPhotoInfo>> mGroups = new ArrayList<ArrayList<DRMPhotoInfo>>();
    /**
     * Maps a marker's hashCode to its group index in mGroups; onMarkerDragEnd uses it to find the
     * dragged group.
     */
    HashMap<Integer, Integer> mHashMarkers = new HashMap<Integer, Integer>();
    CameraUpdate mCameraUpdate = null;
    /**
     * Set from the "CHANGE_GPS" argument; it decides whether the drag listener is set and whether
     * markers can be dragged.
     */
    boolean mEnableChangeGPS = false;
    LatLng mMyLocation = null;

	/**
	 * A page is appended when bUpdated is true and a list exists, and replaces the list otherwise;
	 * the next request passes the count held, e.g. 40 after two pages of 20.
	 */
	public void onLoadedPhotoList(ArrayList<DRMPhotoInfo> list, boolean bUpdated, boolean isRemain) {
		if(mPhotos != null && bUpdated)
			mPhotos.addAll(list);
		else
			mPhotos = list;
		
		if(isRemain && mOnLoadMoreListener != null){
			mOnLoadMoreListener.onLoadMore(mPhotos.size());
		}
		// Markers are drawn only after the last page, each time from the full list.
		if(!isRemain){
			setUpMarkers();
		}
	}
	
    onLoadMoreListener mOnLoadMoreListener;

	private void setUpMarkers() {
		// Clearing first keeps a redraw from leaving the previous markers on the map.
		mGoogleMap.clear();
		new DrawPictureOnMap().execute();
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DRMActivity)activity;
	}
	
	// The map is handed over after onActivityCreated, so the set-up there runs again once it is here.
	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);
		onActivityCreated(null);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // This returns early until the map exists; onMapReady then calls again with null so the
        // setup below runs.
        if (mGoogleMap == null)
        {
            return;
        }

        Location myLocation = this.mGoogleMap.getMyLocation();
        if (myLocation != null)
        {
            this.mMyLocation = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }
        
        if (this.getArguments() != null)
        {
            this.mEnableChangeGPS = this.getArguments().getBoolean("CHANGE_GPS");
        }

        // When state is being restored, the listeners and the first page request are skipped.
        if (savedInstanceState == null)
        {
			if(mEnableChangeGPS)
				mGoogleMap.setOnMarkerDragListener(this);
			mGoogleMap.setOnCameraChangeListener(this);

			if (mPhotos == null)
				mPhotos = new ArrayList<DRMPhotoInfo>();
			
			if (mIsRemain && mOnLoadMoreListener != null) {
				mOnLoadMoreListener.onLoadMore(mPhotos.size());
			}
        }
    }
		
	public void onMapClick(LatLng latLng) {
		Point s = mGoogleMap.getProjection().toScreenLocation(latLng);                
		LatLng point = mGoogleMap.getProjection().fromScreenLocation(s);
	}
	
	/**
	 * nCount is the number of photos already held, which the listener can use as the offset of the
	 * next page.
	 */
	public interface onLoadMoreListener{
		public void onLoadMore(int nCount);
	}

	public void setOnLoadMoreListener(onLoadMoreListener l){
		mOnLoadMoreListener = l;
	}

	private class DrawPictureOnMap extends AsyncTask<Void, Void, String> {
		// Copied on the UI thread; the groups built here are published in onPostExecute.
		ArrayList<DRMPhotoInfo> _photos = new ArrayList<DRMPhotoInfo>(mPhotos);
		/**
		 * Maps each distinct position to its index in _groups.
		 */
		HashMap<GPSIdentifier, Integer> _mapData = new HashMap<GPSIdentifier, Integer>();
		ArrayList<ArrayList<DRMPhotoInfo>> _groups = new ArrayList<ArrayList<DRMPhotoInfo>>();

		protected void onPreExecute() {
			super.onPreExecute();
        }
		
		protected String doInBackground(Void... voids) {
			int nSize = _photos.size();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			DRMPhotoInfo item;
			int nCount = 0;
			// Photos without a position are skipped. Example: A and B share a position and C has
			// another, giving _groups [[A,B],[C]] and _mapData {AB:0, C:1}.
			for(int i = 0; i < nSize; i++){
				LatLng latlng = _photos.get(i).getGPSPosition();
				if(latlng != null){
					nCount++;
					builder.include(latlng);
					GPSIdentifier id = new GPSIdentifier(latlng);
					if(_mapData.containsKey(id)){
						Log.i("Map", "background Markers contain");
						int index = _mapData.get(id).intValue();
						item = _photos.get(i);
						ArrayList<DRMPhotoInfo> otherGroups = _groups.get(index);
						otherGroups.add(item);
					}else{
						ArrayList<DRMPhotoInfo> list = new ArrayList<DRMPhotoInfo>();
						item = _photos.get(i);
						list.add(item);
						_groups.add(list);
						_mapData.put(id, _groups.size()-1);
					}
				}
			}
			// LatLngBounds.Builder.build throws when no point was included, so bounds are built
			// only when at least one photo has a position; the padding is in pixels.
			if(nCount > 0){
				LatLngBounds bounds = builder.build();
			    int padding = 50;
			    mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			} else {
				mCameraUpdate = null;
			}
			return null;
		}

        protected void onPostExecute(String str) {
	        super.onPostExecute(str);
	        // The new groups are published on the UI thread before any AddMarkerTask is created,
	        // because each task captures mGroups when it is constructed.
	        mapData = _mapData;
	        mGroups = _groups;
	        if (mGoogleMap == null)
	        {
	            return;
	        }

			// add markers in batches of 10 groups
			for(int i = 0; i < mGroups.size();){
				int start = i;
				int end = start + 10;
				if(end > mGroups.size())
					end = mGroups.size();
				new AddMarkerTask(start, end).execute();
				i = end;
			}
			
			// Any exception from moving the camera is discarded, leaving the camera where it was.
			try{
				if (mCameraUpdate != null)
				{
					mGoogleMap.animateCamera(mCameraUpdate);
				}
				else
				{
                    // With no located photos, the camera centres on the device location at zoom 15
                    // when that location is known.
                    Location myLocation = mGoogleMap.getMyLocation();
                    if (myLocation != null)
                    {
                        mMyLocation = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mMyLocation));
                        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                    }
				}
			}catch(Exception e){
			}
        }

		protected void onCancelled(){}
    }

	private class AddMarkerTask extends android.os.AsyncTask<Void, Void, Void>
	{
		Bitmap[] _overlay;
		/**
		 * The list is captured at construction, so a later redraw that replaces mGroups does not
		 * shift this batch's indexes.
		 */
		ArrayList<ArrayList<DRMPhotoInfo>> _groups = mGroups;
		int _start;
		int _end;
		public AddMarkerTask(int start, int end){
			_start = start;
			_end = end;
			// Slot i - _start holds the overlay for group i.
			_overlay = new Bitmap[end - start];
		}
		
		protected void onPreExecute() {
			
		}

		protected Void doInBackground(Void... voids) {
			for(int i = _start; i < _end; i++){
				ArrayList<DRMPhotoInfo> group = _groups.get(i);
				// The overlay is built from the group's first photo and its size.
				_overlay[i - _start] = mActivity.getOverLayBitmap(group.get(0), group.size());
				
			}
			
			return null;
		}

		protected void onPostExecute(Void aVoid) {
			Marker marker;
			for(int i = _start; i < _end; i++){
				// A group whose overlay is null gets no marker, so its index never enters
				// mHashMarkers.
				if(_overlay[i - _start] != null){
					ArrayList<DRMPhotoInfo> group = _groups.get(i);
					marker = mGoogleMap.addMarker(new MarkerOptions()  
							.anchor(0.42857143f, 0.9496403f)
							.position(group.get(0).getGPSPosition())
							.icon(BitmapDescriptorFactory.fromBitmap(_overlay[i - _start])));
					
					// The same handler is set again for each marker. It returns true, consuming
					// the click and suppressing the map's default marker behaviour, when the
					// marker lies within 0.0001 degrees of any group's first photo.
					mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
						
						public boolean onMarkerClick(Marker marker) {
							int sz = mGroups.size();
							for(int i = 0; i < mGroups.size(); i++){
								LatLng pos = marker.getPosition();
								LatLng pos1 = mGroups.get(i).get(0).getGPSPosition();
								if(Math.abs(pos.latitude - pos1.latitude) < 0.0001 &&
										Math.abs(pos.longitude - pos1.longitude) < 0.0001)
									return true;
							}
							return false;
						}
					});
					// This is keyed by the marker's hashCode, the same key onMarkerDragEnd uses
					// for the dragged marker.
					mHashMarkers.put(marker.hashCode(), i);
					marker.setDraggable(mEnableChangeGPS);
				}
			}
		}

		protected void onCancelled(){}
	}

	 public void onMarkerDrag(Marker mark) {
		 
	 }

	 public void onMarkerDragStart(Marker mark) {
		 
	 }

	 /**
	  * One request is sent per photo in the dragged group. A non-null response updates that
	  * photo's stored coordinates; groups and markers are not rebuilt.
	  */
	 public void onMarkerDragEnd(Marker mark) {
		 int index = mHashMarkers.get(mark.hashCode());
		 ArrayList<DRMPhotoInfo> group = mGroups.get(index);
		 for(int i = 0; i < group.size(); i++){
			 final DRMPhotoInfo photoInfo = group.get(i);
			 new ChangePhotoGPSTask(mActivity, group.get(i).nPhotoIdx, mark.getPosition().latitude, mark.getPosition().longitude, false, new RequestTask.onExecuteListener(){
					public void onExecute(JSONObject result) {
						if(result == null)
							return;
					
						// The marker's position is read again when the response arrives, not when
						// the request was sent.
						photoInfo.dLatitude = mark.getPosition().latitude;
						photoInfo.dLongitude = mark.getPosition().longitude;
					
					}
				}).execute();
		 }
	 }
	 
	 public void onCameraChange(CameraPosition pos) {
	 }
}
