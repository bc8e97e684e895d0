/*
 * Shows a route on a Google map from the device's current location to the GPS position of a photo
 * passed in the intent, and lets the user return an edited photo position to the caller. Each
 * radio button change posts SHOW_ROUTE_INFO to mHandler4Route, which reads the selected travel
 * mode and waits in 2-second retries until the map knows the current location. It then runs a
 * GoogleDirectionTask whose callback hands the route to drawRoute. drawRoute draws the markers,
 * the line, the addresses and the step list, and sizes the panels. onChangeGPS sends the position
 * held by the map fragment to the server and ends the screen with it.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.RouteInfo;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.DRMMapFragment;
import com.calladex.cloud.fragment.MoveToThisPhotoGoogleMapFragment;
import com.calladex.cloud.net.ChangePhotoGPSTask;
import com.calladex.cloud.net.GoogleDirectionTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.view.cell.RouteStepCell;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bramerel.config.Config;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class MovetoThisPhotoGoogleMapActivity extends DRMActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Message code that requests a route lookup for the currently selected travel mode.
	 */
	final static int SHOW_ROUTE_INFO = 12;
	GoogleMap mGoogleMap;

	DRMPhotoInfo mPhotoInfo = null;
	int m_nTravelMode = GlobalConst.MODE_TRANSIT;
	DRMMapFragment mapFragment = new DRMMapFragment();
	/**
	 * Last route drawn; stays null until a lookup succeeds, which keeps onGoogleMap asking for a
	 * route.
	 */
	RouteInfo mRouteInfo = null;
	MoveToThisPhotoGoogleMapFragment mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moveto_this_photo_googlemap);

		mPhotoInfo = getIntent().getParcelableExtra("PhotoInfo");

		mFragment = (MoveToThisPhotoGoogleMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
		mFragment.setDRMPhotoInfo(mPhotoInfo);

		((RadioButton) findViewById(R.id.radio_drive)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_walk)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_transit)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_around_map)).setOnCheckedChangeListener(this);
		// Starts the first route lookup for the default transit mode, since no radio change has
		// fired yet.
		onGoogleMap(null);
		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
	}

	@Override
	protected void onDestroy() {
		// a retry still waiting for the current location ends with the screen
		mHandler4Route.removeMessages(MovetoThisPhotoGoogleMapActivity.SHOW_ROUTE_INFO);
		super.onDestroy();
	}

	/**
	 * The View argument is not read. A request is posted only while no route has been drawn.
	 */
	public void onGoogleMap(View v) {
		mapFragment.getGoogleMap();
		if (mRouteInfo == null)
			mHandler4Route.sendEmptyMessage(MovetoThisPhotoGoogleMapActivity.SHOW_ROUTE_INFO);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each radio change fires once for the button being unchecked and once for the one being
		// checked; only the checked call acts. The around-map choice opens the nearby-photo view
		// instead of looking up a route.
		if (buttonView.getId() == R.id.radio_around_map && isChecked) {
			dispAroundPhotoMap();
		} else if (isChecked) {
			mHandler4Route.sendEmptyMessage(MovetoThisPhotoGoogleMapActivity.SHOW_ROUTE_INFO);
		}
	}

	private void dispAroundPhotoMap() {
		if (mPhotoInfo == null)
			return;
		LatLng latlng = mPhotoInfo.getGPSPosition();
		// Longitude is passed before latitude.
		startPhotoArroundPhotoView(latlng.longitude, latlng.latitude);
	}

	Handler mHandler4Route = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MovetoThisPhotoGoogleMapActivity.SHOW_ROUTE_INFO:
				// travel mode: 2 walking, 1 driving, 0 otherwise
				if (isCheckedView(R.id.radio_walk))
					m_nTravelMode = GlobalConst.MODE_WALKING;
				else if (isCheckedView(R.id.radio_drive))
					m_nTravelMode = GlobalConst.MODE_DRIVE;
				else
					m_nTravelMode = GlobalConst.MODE_TRANSIT;
				mGoogleMap = mFragment.getGoogleMap();
				// When the map or the photo is missing, the request is dropped and no retry is
				// scheduled.
				if (mGoogleMap == null || mPhotoInfo == null)
					break;
				Location currentLocation = null;
				// retry until the current location is known; one retry is pending at a time
				if (mGoogleMap.getMyLocation() == null) {
					removeMessages(MovetoThisPhotoGoogleMapActivity.SHOW_ROUTE_INFO);
					sendEmptyMessageDelayed(MovetoThisPhotoGoogleMapActivity.SHOW_ROUTE_INFO, 2000);
					return;
				}

				currentLocation = mGoogleMap.getMyLocation();
				LatLng current = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
				// Test builds replace the real start with a fixed point.
				if (Config.IS_TEST)
					current = new LatLng(37.5, 126.9);
				// Copied into final locals so the direction callback can use the same endpoints it
				// requested.
				final LatLng start = current;
				final LatLng end = new LatLng(mPhotoInfo.dLatitude, mPhotoInfo.dLongitude);

				{
					// The dialog is dismissed only in onGetRoute, so it stays up for the whole
					// lookup.
					final LoadingDialog dlgLoading = new LoadingDialog(getDRMActivity());
					dlgLoading.show();
					GoogleDirectionTask task = new GoogleDirectionTask(new GoogleDirectionTask.onGetRouteListener() {

						@Override
						public void onGetRoute(RouteInfo routeInfo) {
							dlgLoading.dismiss();
							drawRoute(start, end, routeInfo);
						}
					});
					task.setTravelMode(m_nTravelMode);
					task.execute(start, end);
				}

				break;

			default:
				break;
			}
		}
	};

	protected void drawRoute(LatLng start, LatLng end, RouteInfo routeInfo) {
		// Clearing first means switching travel mode replaces the previous markers and line
		// instead of adding to them.
		mGoogleMap.clear();
		MarkerOptions options = new MarkerOptions();
		options.position(start);
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue));
		mGoogleMap.addMarker(options);

		MarkerOptions options4End = new MarkerOptions();
		options4End.position(end);
		options4End.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_green));
		mGoogleMap.addMarker(options4End);
		if (routeInfo != null) {
			PolylineOptions lineOpt = new PolylineOptions();
			lineOpt.color(Color.BLUE);
			lineOpt.width(4);
			// The line runs start, then the route's points, then end, so it touches both markers
			// even if the route points stop short of them.
			lineOpt.add(start);
			lineOpt.addAll(routeInfo.points);
			lineOpt.add(end);
			mGoogleMap.addPolyline(lineOpt);
			try {
				// moveCamera with bounds can throw when the map has not been laid out yet; the
				// failure is only logged and the route stays drawn.
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(routeInfo.bounds, 100));
			} catch (Exception e) {
				e.printStackTrace();
			}

			View view = findViewById(R.id.layout_start_end);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
			this.setTextOfView(R.id.tv_start_address, "현재위치 : " + routeInfo.startAddr);
			this.setTextOfView(R.id.tv_end_address, "촬영위치 : " + routeInfo.endAddr);
			findViewById(R.id.tv_start_address).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_end_address).setVisibility(View.VISIBLE);

			if (m_nTravelMode == GlobalConst.MODE_TRANSIT) {
				this.setTextOfView(R.id.tv_route_info, routeInfo.startTime + " - " + routeInfo.endTime + "  거리 " + routeInfo.distance + "  "
						+ routeInfo.duration);
			} else {
				this.setTextOfView(R.id.tv_route_info, "거리 " + routeInfo.distance + "  " + routeInfo.duration);
			}

			LinearLayout parent = (LinearLayout) findViewById(R.id.layout_route);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Panel heights worked from the screen: with heightPixels 1920 and density 3.0,
			// mainHeight is 1728, the map gets 864, the address panel gets (int)(300.5) = 300, and
			// the step list gets 1728 - 864 - 300 = 564.
			float mainHeight = (getResources().getDisplayMetrics().heightPixels) * 0.9f;
			int mapHeight = (int) (mainHeight * 0.5f);
			float scale = getResources().getDisplayMetrics().density;

			ViewGroup.LayoutParams params = findViewById(R.id.mapView).getLayoutParams();
			params.height = mapHeight;
			findViewById(R.id.mapView).setLayoutParams(params);

			params = findViewById(R.id.layout_start_end).getLayoutParams();
			params.height = (int) (100 * scale + 0.5f);
			int topHeight = params.height;
			findViewById(R.id.layout_start_end).setLayoutParams(params);

			params = findViewById(R.id.ll_main).getLayoutParams();
			params.height = (int) mainHeight;
			findViewById(R.id.ll_main).setLayoutParams(params);

			params = findViewById(R.id.scrollview_route).getLayoutParams();
			params.height = (int) (mainHeight - mapHeight - topHeight);
			findViewById(R.id.scrollview_route).setLayoutParams(params);

			// Old step cells are removed so a new travel mode does not append to the previous
			// list.
			parent.removeAllViews();
			for (int i = 0; i < routeInfo.steps.length; i++) {
				RouteStepCell cell = new RouteStepCell(this);
				cell.setStepInfo(routeInfo.steps[i]);
				ResolutionSet._instance.iterateChild(cell);
				parent.addView(cell);
			}
			// A final cell after the steps shows the destination address.
			RouteStepCell cell = new RouteStepCell(this);
			cell.setEndAddress(routeInfo.endAddr);
			ResolutionSet._instance.iterateChild(cell);
			parent.addView(cell);
			// Recorded only on success, so a failed lookup lets onGoogleMap request again.
			mRouteInfo = routeInfo;
		} else {
			// Without a route, the camera frames just the two endpoints and a toast reports that
			// no route information was obtained.
			try {
				LatLngBounds.Builder builder = LatLngBounds.builder();
				builder.include(start);
				builder.include(end);
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
				this.showToast("교통정보를 얻을수 없습니다.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onChangeGPS(View v) {
		// Takes the position from the map fragment, which may differ from the one received in the
		// intent.
		mPhotoInfo = mFragment.getDRMPhotoInfo();
		ChangePhotoGPSTask task = new ChangePhotoGPSTask(this, mPhotoInfo.nPhotoIdx, mPhotoInfo.dLatitude, mPhotoInfo.dLongitude, true,
				new RequestTask.onExecuteListener() {

					@Override
					public void onExecute(JSONObject result) {
						// A null result leaves the screen open; any other result sends the updated
						// photo back as RESULT_OK and closes.
						if (result != null) {
							Intent intent = new Intent();
							intent.putExtra("PhotoInfo", mPhotoInfo);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
		task.execute();
	}
}
