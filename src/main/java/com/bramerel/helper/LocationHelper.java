/*
 * Tracks the device location through Google Play services' fused location API and reports each fix
 * to the hosting Activity and to preferences. The constructor builds a high-accuracy
 * LocationRequest and a GoogleApiClient that calls back into this object. After the owner calls
 * setGoogleApiClientConnect, onConnected seeds from the last known location if none is held yet,
 * then starts periodic updates. Every fix, from getLastLocation or onLocationChanged, passes
 * through updateUI. updateUI hands the coordinates to the OnLocationResult callback and stores
 * them as strings under CURRENT_LAT and CURRENT_LNG. mCurrentLocation outlives
 * setGoogleApiClientDisconnect, so a later reconnect skips the last-known lookup.
 */
package com.bramerel.helper;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.bramerel.util.CustomLog;

import java.text.DateFormat;
import java.util.Date;

public class LocationHelper implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = "LocationHelper";

    // Location update interval in milliseconds
    private final long INTERVAL = 1000 * 10;
    // This value specifies the maximum rate at which your application can receive updates.
    private final long FASTEST_INTERVAL = 1000 * 5;

    private Context         mContext;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Latest fix; while it is null, updateUI only logs.
     */
    private Location        mCurrentLocation;
    private OnLocationResult mOnLocationResult;

    private String mLastUpdateTime;
    /**
     * Copies of the last reported coordinates, used for the preference writes.
     */
    private double dLat;
    private double dLng;

    /*
    * context는 OnLocationResult를 구현한 Activity여야 한다.
    * */
    public LocationHelper(Context context) {

        mContext        = context;
        // The cast means mContext must implement OnLocationResult; any other Context makes the
        // constructor throw ClassCastException.
        mOnLocationResult = (OnLocationResult) mContext;

        // The request is built here because onConnected passes it to requestLocationUpdates.
        createLocationRequest();
        // Create GoogleApiClient instance
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi( LocationServices.API )
                .addConnectionCallbacks( this )
                .addOnConnectionFailedListener( this )
                .build();
    }

    // GoogleApiClient를 연결해주는 메소드
    public void setGoogleApiClientConnect() {

        mGoogleApiClient.connect();
    }

    // GoogleApiClient를 연결해지해주는 메소드
    public void setGoogleApiClientDisconnect() {

        CustomLog.d("comm", "LocationHelper onStop fired ..............");
        mGoogleApiClient.disconnect();
        CustomLog.d("comm", "LocationHelper isConnected ...............: " + mGoogleApiClient.isConnected());
    }

    // Location 요청 설정을 만들어주는 메소드
    private void createLocationRequest() {

        mLocationRequest = new LocationRequest();
        // 1000 * 10 gives 10,000 ms between requested updates; the fastest interval of 5,000 ms
        // lets fixes from other requesters arrive at most every 5 seconds.
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    // Check Google Play services availability
    private boolean isGooglePlayServicesAvailable() {
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        // Any result other than SUCCESS shows the Play services error dialog, which casts mContext
        // to Activity, and returns false.
        if ( resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            //show dialog to download google play services
            GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) mContext, 0 ).show();
            return false;
        }
    }

    // Location 정보 요청을 시작하는 메소드
    public void startLocationUpdates() {

        // requestLocationUpdates needs a connected client, which is why onConnected calls this
        // only once the connection is up.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        CustomLog.d("comm", "LocationHelper Location update started ..............: ");
    }

    // Location 정보 요청을 종료하는 메소드
    public void stopLocationUpdates() {

        // Removes the updates registered with this listener; it also needs a connected client, so
        // it has to run before setGoogleApiClientDisconnect.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        Log.d("comm", "LocationHelper Location update stopped .......................");
    }

    // 얻은 Location 정보를 콜백으로 전달하고 환경설정에 저장하는 메소드
    public void updateUI() {
        CustomLog.d("comm", "LocationHelper UI update initiated .............");
        if ( null != mCurrentLocation ) {
            dLat = mCurrentLocation.getLatitude();
            dLng = mCurrentLocation.getLongitude();

            // The callback runs before the preferences are written, so during the callback
            // CURRENT_LAT and CURRENT_LNG still hold the previous fix.
            mOnLocationResult.setLocation( mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            // Saved as decimal text, for example 37.5665 becomes "37.5665", so readers must parse
            // it back to double.
            PrefManager.savePrefString( mContext, "CURRENT_LAT", String.valueOf(dLat) );
            PrefManager.savePrefString( mContext, "CURRENT_LNG", String.valueOf(dLng) );

        } else {
            CustomLog.d("comm", "LocationHelper location is null ...............");
        }
    }

    @Override
    public void onConnected( Bundle bundle ) {

        CustomLog.d("comm", "LocationHelper onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());

        // getLastLocation can return null, and then updateUI only logs; once a fix is held, later
        // connections skip this lookup.
        if ( mCurrentLocation == null ) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            mLastUpdateTime = DateFormat.getTimeInstance().format( new Date() );
            updateUI();
        }
        // Runs on every connection, including a reconnect after a suspension.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended( int i ) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        CustomLog.d("comm", "LocationHelper Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onLocationChanged( Location location ) {

        CustomLog.d("comm", "LocationHelper Firing onLocationChanged..............................................");
        // Each new fix replaces the held one and is reported at once.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format( new Date() );
        updateUI();
    }

    /**
     * setLocation receives latitude, then longitude, in degrees, once for each fix passed through
     * updateUI.
     */
    public interface OnLocationResult {

        void setLocation(double latitude, double longitude);
    }
}
