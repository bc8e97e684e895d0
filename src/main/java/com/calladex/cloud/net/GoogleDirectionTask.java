/*
 * Requests a route between two points from the Google Directions web service on a background
 * thread and delivers the parsed RouteInfo to onGetRouteListener in onPostExecute. setTravelMode
 * returns the task for chaining and must be called before execute for a mode parameter to be
 * added. After parsing, the first and last steps receive the route's overall addresses and times.
 * The ends of the steps around each non-walking, non-driving step are then filled from that step's
 * endpoints. Any failure gives the listener null.
 */
package com.calladex.cloud.net;

import android.os.AsyncTask;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.DirectionStepInfo;
import com.calladex.cloud.data.RouteInfo;
import com.calladex.cloud.dialog.LoadingDialog;
import com.google.android.gms.maps.model.LatLng;

public class GoogleDirectionTask extends AsyncTask<LatLng, Long, RouteInfo>{

	public interface onGetRouteListener {
		public void onGetRoute(RouteInfo info);
	}

	onGetRouteListener listener;
	LoadingDialog mLoadingDlg;
	int nTravelMode = 0;

	public GoogleDirectionTask(onGetRouteListener listener) {

		this.listener = listener;
	}

	public GoogleDirectionTask setTravelMode(int nMode) {
		nTravelMode = nMode;
		return this;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected RouteInfo doInBackground(LatLng... location) {
		// Only the first two points are used, as origin and destination; fewer than two gives
		// null.
		if (location.length < 2)
			return null;

		String strUrl = "https://maps.googleapis.com/maps/api/directions/json?origin=" + location[0].latitude + "," + location[0].longitude;
		strUrl += "&destination=" + location[1].latitude + "," + location[1].longitude;
		// The departure time is the current time in Unix seconds.
		strUrl += "&sensor=true&departure_time=" + (System.currentTimeMillis() / 1000);

		// A mode value that matches none of the cases adds no mode parameter.
		switch (nTravelMode) {
		case GlobalConst.MODE_TRANSIT:
			strUrl += "&mode=transit";	// set TRANSIT as default mode
			break;
		case GlobalConst.MODE_DRIVE:
			strUrl += "&mode=driving";
			break;
			
		case GlobalConst.MODE_WALKING:
			strUrl += "&mode=walking";
			break;
		}
		
		strUrl += "&language=ko";	// for Korean
		strUrl += "&key=YOUR_GOOGLE_MAPS_API_KEY";

		HttpWorkClass httpWork = new HttpWorkClass(strUrl, null);

		String strResult = httpWork.callHttpPost();

		try {
			if (strResult.equals(""))
				return null;

			RouteInfo route = new RouteInfo(strResult);	// parse route from json

			// An empty steps array throws here and is caught, so the listener gets null.
			route.steps[0].startAddr = route.startAddr;
			route.steps[0].startTime = route.startTime;

			route.steps[route.steps.length - 1].endAddr = route.endAddr;
			route.steps[route.steps.length - 1].endTime = route.endTime;
			// Example with walk, bus, walk: the first walk ends where the bus starts, and the last
			// walk starts where the bus ends. The first and last steps are touched only as
			// neighbours.
			for (int i = 1; i < route.steps.length - 1; i++) {
				
				if (route.steps[i].travelMode == DirectionStepInfo.WALKING || route.steps[i].travelMode == DirectionStepInfo.DRIVING)
					continue;

				route.steps[i - 1].endAddr = route.steps[i].startAddr;
				route.steps[i - 1].endTime = route.steps[i].startTime;

				route.steps[i + 1].startAddr = route.steps[i].endAddr;
				route.steps[i + 1].startTime = route.steps[i].endTime;
			}

			return route;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(RouteInfo result) {

    	if(listener != null)
    		listener.onGetRoute(result);
	}
}
