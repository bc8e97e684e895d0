/*
 * Lets the user set where a photo was taken by placing a draggable marker on a Google map and
 * writing its coordinates into the shared mPhotoInfo. addPhotoMarker first checks that some
 * location is known, either the photo's GPS position or the device's own location. It then starts
 * AddMarkerTask, which builds the marker icon off the main thread through the host DRMActivity and
 * adds the marker on the main thread. Drag ends and location updates write back into the same
 * mPhotoInfo. onAttach must have set mActivity before any task runs.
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ChangePhotoMapFragment extends DRMMapFragment implements GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraChangeListener {

    DRMPhotoInfo mPhotoInfo;
    DRMActivity mActivity;

    /**
     * Builds the marker icon in the background, then places the marker and records its position;
     * both steps read the shared mPhotoInfo.
     */
    class AddMarkerTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The bitmap is built off the main thread; the argument 1 is passed to the activity as
            // it stands.
            return mActivity.getOverLayBitmap(mPhotoInfo, 1);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // When both lookups give null, no marker is added and mPhotoInfo keeps its old
            // coordinates.
            LatLng cameraPos = GetPhotoLocation();
            if (cameraPos == null) cameraPos = GetMyLocationLatLng();

            if (cameraPos != null) {
                // The anchor values are fractions of the icon's width and height, and that point
                // of the icon is pinned to cameraPos.
                Marker marker = mGoogleMap.addMarker(new MarkerOptions().anchor(0.42857143F, 0.9496403F).position(cameraPos).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                // Writing the chosen position back means a photo without GPS data takes the device
                // location as its starting coordinates.
                mPhotoInfo.dLatitude = cameraPos.latitude;
                mPhotoInfo.dLongitude = cameraPos.longitude;
                // Draggable markers report through onMarkerDragEnd, which was registered in
                // onActivityCreated.
                marker.setDraggable(true);
            }
        }

    }

    // The map is handed over after onActivityCreated, so the set-up there runs again once it is here.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        onActivityCreated(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map may not exist yet on the lifecycle call; set-up then waits for onMapReady to
        // call this again with a map.
        if (mGoogleMap == null) return;

        mGoogleMap.setOnMarkerDragListener(ChangePhotoMapFragment.this);
        addPhotoMarker(mPhotoInfo);
        // The camera is centred and zoomed to level 15 only when the photo has its own position.
        if (mPhotoInfo != null && mPhotoInfo.getGPSPosition() != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mPhotoInfo.getGPSPosition()));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a DRMActivity.
        mActivity = (DRMActivity) activity;
    }

    // 카메라로 찍은 사진 위치, 없으면 자신의 위치
    protected LatLng GetPhotoLocation() {
        LatLng cameraPos = (mPhotoInfo != null) ? mPhotoInfo.getGPSPosition() : null;
        if (cameraPos == null) {
            Location location = GetMyLocation();
            if (location != null) {
                cameraPos = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        return cameraPos;
    }

    // 자신의 위치
    protected LatLng GetMyLocationLatLng() {
        LatLng ll = null;
        Location location = GetMyLocation();
        if (location != null) ll = new LatLng(location.getLatitude(), location.getLongitude());
        return ll;
    }


    public void setDRMPhotoInfo(DRMPhotoInfo photoInfo) {
        mPhotoInfo = photoInfo;
    }

    protected void addPhotoMarker(DRMPhotoInfo photoinfo) {
        setDRMPhotoInfo(photoinfo);

        // Checking for a location here skips the background bitmap work when there is nowhere to
        // put the marker.
        LatLng ll = GetPhotoLocation();
        if (ll == null) ll = GetMyLocationLatLng();

        if (ll == null) return;

        new AddMarkerTask().execute();

    }

    public DRMPhotoInfo getDRMPhotoInfo() {
        return mPhotoInfo;
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Only the final drop position is stored; the start and move callbacks do nothing.
        mPhotoInfo.dLatitude = marker.getPosition().latitude;
        mPhotoInfo.dLongitude = marker.getPosition().longitude;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMyLocationChange(Location location) {
        super.onMyLocationChange(location);
        // This branch runs only while the photo has no position. It writes the device location
        // into the photo, re-reads the position before moving the camera, and starts a new marker
        // task.
        if (mPhotoInfo.getGPSPosition() == null) {
            mPhotoInfo.dLatitude = location.getLatitude();
            mPhotoInfo.dLongitude = location.getLongitude();
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            if (mPhotoInfo.getGPSPosition() != null) mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mPhotoInfo.getGPSPosition()));

            new AddMarkerTask().execute();
        }
    }
}
