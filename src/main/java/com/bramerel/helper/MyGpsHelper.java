package com.bramerel.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

//////////////////////////////////////////////////////////////////////////////////////////////////
///  GPS 
//////////////////////////////////////////////////////////////////////////////////////////////////
public class MyGpsHelper  {
  	public Context mContext;

    private final int REQUEST_CODE_LOCATION = 0;
    public String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    
    
    /**
     * Both stay 0.0 until a fix arrives, for example when permission is missing or no cached GPS
     * fix exists.
     */
    private Double dLat = 0.0 , dLng = 0.0;
    
    /**
     * Order matters: settingGPS must run first, because getMyLocation uses the manager and the
     * listener it creates. After this one read, the listener keeps the coordinates current until
     * stopUpdates.
     */
    public MyGpsHelper(Context context) {
		mContext = context;
		
		settingGPS();
		
		Location loc = getMyLocation();
		if (loc != null) {
			dLat = loc.getLatitude();
			dLng = loc.getLongitude();
		}
    }

 
    /**
     * Only does anything if both fine and coarse permission are granted; otherwise it registers
     * nothing and returns null.
     */
    private Location getMyLocation() {
        Location loc = null;

        // Register the listener with the Location Manager to receive location updates
        if( ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED &&
        		ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED	){

            // A min time of 0 and a min distance of 0 deliver every fix from both providers to the
            // same listener.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);

            // Only the GPS provider's cached fix is read; it is null if that provider has none
            // yet.
            loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            
            if (loc != null) {
    			dLat = loc.getLatitude();
    			dLng = loc.getLongitude();
    		}
        }

        return loc;
    }

    private void settingGPS(){
        // Acquire a reference to the system Location Manager
        mLocationManager = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);

        // Register the listener with the Location Manager to receive location updates
        mLocationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Called when a new location is found by the network location provider.
            	dLat = location.getLatitude();
            	dLng = location.getLongitude();
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {}

            public void onProviderEnabled(String provider) {}

            public void onProviderDisabled(String provider) {}
        };
    }
	
	
    
    /**
     * Stops the location updates that getMyLocation registered.
     */
    public void stopUpdates() {
        mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * Returns 0.0 until the first fix is stored.
     */
    public double getLatitude() {
		return dLat;
	}
	public double getLongitude() {
		return dLng;
	}
	
	
	//permission result
	private void onCustomRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        switch (requestCode) { 
        case REQUEST_CODE_LOCATION:{
        	// A new read happens only if the result has exactly one entry and that entry is
        	// granted.
        	if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
        		
        		Location loc = getMyLocation();
        		if (loc != null) {
        			dLat = loc.getLatitude();
        			dLng = loc.getLongitude();
        		}
        	}
            return; 
        } 

        } 
    }
	
}
