/*
 * Shows one photo's location on a Google map and lets the user move it with a draggable marker.
 * AddMarkerTask builds the marker icon off the main thread through the host DRMActivity. The final
 * drag position is written straight into the DRMPhotoInfo given to setDRMPhotoInfo. When the photo
 * has no position yet, a location fix in onMyLocationChange supplies one and places the marker.
 * The host must be a DRMActivity because onAttach casts to it.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MoveToThisPhotoGoogleMapFragment extends PhotoMapFragment implements GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraChangeListener{

    DRMPhotoInfo mPhotoInfo;
    DRMActivity mActivity;

    /**
     * Builds the overlay bitmap in the background, then on the main thread adds a draggable marker
     * at the photo's position if the photo still has one.
     */
    class AddMarkerTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return mActivity.getOverLayBitmap(mPhotoInfo, 1);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (mPhotoInfo.getGPSPosition() != null) {
                Marker photoMarker =
                        mGoogleMap.addMarker(new MarkerOptions().anchor(0.42857143f, 0.9496403f)
                                .position(mPhotoInfo.getGPSPosition())
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                photoMarker.setDraggable(true);
            }
        }

        @Override
        protected void onCancelled() {
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a map yet, PhotoMapFragment.onMapReady runs this again once it is here.
        if (mGoogleMap == null)
            return;
        mGoogleMap.setOnMarkerDragListener(this);
        // Centers on the photo first, then animates the zoom to level 15.
        if (mPhotoInfo != null&&mPhotoInfo.getGPSPosition()!=null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mPhotoInfo.getGPSPosition()));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DRMActivity)activity;
    }

    public void setDRMPhotoInfo(DRMPhotoInfo photoInfo) {
        mPhotoInfo = photoInfo;
        // Without a position, the marker waits for onMyLocationChange to supply one.
        if(mPhotoInfo.getGPSPosition()!=null){
            (new AddMarkerTask()).execute();
        }
    }

    public DRMPhotoInfo getDRMPhotoInfo() {
        return mPhotoInfo;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
       
       
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
       // Only the end of a drag is recorded; intermediate drag events change nothing.
       mPhotoInfo.dLatitude = marker.getPosition().latitude;
       mPhotoInfo.dLongitude = marker.getPosition().longitude;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        
    }

    @Override
    public void onMyLocationChange(Location location) {
        super.onMyLocationChange(location);
        // Acts only while the photo lacks a position. The new coordinates are written before the
        // task runs, so the marker is placed at the current location.
        if(mPhotoInfo.getGPSPosition()==null){
            mPhotoInfo.dLatitude = location.getLatitude();
            mPhotoInfo.dLongitude = location.getLongitude();
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            if (mPhotoInfo.getGPSPosition() != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mPhotoInfo.getGPSPosition()));
            }
            (new AddMarkerTask()).execute();
        }
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
       
    }

}
