/*
 * Shows a map inside a child CustomMapFragment and centres it on a focus point or on the device
 * location. The focus comes from the "FOCUS" argument or from onChangeFocus. onMapReady stores the
 * map, registers the location listener and calls setMyLocation. On M and later, setMyLocation runs
 * only with location permission, and onRequestPermissionsResult runs it again once permission is
 * granted. A button switches between normal and satellite map types.
 */
package com.calladex.cloud.fragment;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calladex.cloud.common.GlobalConst;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.bramerel.config.Config;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.PermissionUtil;
import com.bramerel.validation2.R;

/**
 * 지도보기 (DRM사진)
 */
public class DRMMapFragment extends Fragment implements GoogleMap.OnMyLocationChangeListener,
		OnMapReadyCallback,
		View.OnClickListener {
	
	/**
	 * Point to centre on; when set it takes precedence over the device location.
	 */
	LatLng						mFocus;
	public GoogleMap 			mGoogleMap;
	private LocationManager		locationManager;
	/**
	 * First known device location; once set, onMyLocationChange ignores later fixes.
	 */
	Location 					mMyLocation = null;
	public Location GetMyLocation() { return mMyLocation; }

	private Button				mBtn_Satellite;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		if (null != args) {
			mFocus = (LatLng) args.getParcelable("FOCUS");
		}
	}

	@Override
	public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gallery_map, container, false);

		// The map is looked up as a child fragment of this layout; if it is not found, onMapReady
		// never runs and mGoogleMap stays null.
		CustomMapFragment mapFragment = (CustomMapFragment)getChildFragmentManager().findFragmentById(R.id.gallery_map);
		if (null != mapFragment)
			mapFragment.getMapAsync(this);

		mBtn_Satellite = (Button)rootView.findViewById(R.id.btn_gallery_map_satellite);

		mBtn_Satellite.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Requires onMapReady to have run, since mGoogleMap is used without a check. Removes
	 * everything drawn on the map and pans without changing zoom.
	 */
	public void onChangeFocus(LatLng focus) {
		mFocus = focus;
		mGoogleMap.clear();
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mFocus));
	}

	@Override
	public void onMyLocationChange(Location location) {
		if(mMyLocation != null) return;

		// The override changes the Location object passed in, before it is stored.
		if (Config.IS_TEST) {
			// 테스트용 고정 좌표
			location.setLatitude(37.5);
			location.setLongitude(126.9);
		}

		mMyLocation = location;
		// Centres on the device only when no focus point is set, at zoom level 15.
		if (null == mFocus) {
			mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude())));
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores taps until the map is ready.
		if (null == mGoogleMap)
			return;
		if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// The label names the type the next tap switches to.
			mBtn_Satellite.setText("위성");
		} else {
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			mBtn_Satellite.setText("일반");
		}
	}

	public GoogleMap getGoogleMap() { return mGoogleMap; }

	/**
	 * On M and later this proceeds only when permission is held. The request code must match the
	 * code checked in onRequestPermissionsResult.
	 */
	private void setMyLocation () {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(PermissionUtil.checkAndRequestPermission(this, GlobalConst.REQUEST_PERMISSION_LOCATION, GlobalConst.LOCATION_PERMISSIONS)) {
				locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
				mGoogleMap.setMyLocationEnabled(true);
				Criteria criteria = new Criteria();
				// The true flag asks only for enabled providers; with none, mMyLocation stays null
				// and the camera moves only for a focus.
				String provider = locationManager.getBestProvider( criteria, true );
				mMyLocation = (null != provider) ? locationManager.getLastKnownLocation(provider) : null;
				if (null != mFocus)
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mFocus));
				else if (null != mMyLocation) {
					// The coordinates are saved as strings, and only when no focus point takes
					// precedence.
					PrefManager.savePrefString(getActivity(), "CURRENT_LAT", String.valueOf(mMyLocation.getLatitude()));
					PrefManager.savePrefString(getActivity(), "CURRENT_LNG", String.valueOf(mMyLocation.getLongitude()));
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude())));
				}
				// Zoom level 15 is applied in both cases, even when there is no location or focus.
				mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			}
		} else {
			locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			mGoogleMap.setMyLocationEnabled(true);
			Criteria criteria = new Criteria();
			String provider = locationManager.getBestProvider( criteria, true );
			mMyLocation = (null != provider) ? locationManager.getLastKnownLocation(provider) : null;
			if (null != mFocus)
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mFocus));
			else if (null != mMyLocation) {
				PrefManager.savePrefString(getActivity(), "CURRENT_LAT", String.valueOf(mMyLocation.getLatitude()));
				PrefManager.savePrefString(getActivity(), "CURRENT_LNG", String.valueOf(mMyLocation.getLongitude()));
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude())));
			}
			mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
		}
	}

	@Override
	public void onMapReady(@NonNull GoogleMap googleMap) {
		mGoogleMap = googleMap;

		if (null == mGoogleMap)
			return;

		mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mGoogleMap.setOnMyLocationChangeListener(this);

		setMyLocation();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the location request code is handled; a denial just shows a notice, and the map
		// stays without the location layer.
		if(requestCode == GlobalConst.REQUEST_PERMISSION_LOCATION) {
			if(PermissionUtil.verifyPermission(grantResults)) {
				setMyLocation();
			} else {
				Toast.makeText(getActivity(), getString(R.string.permission_location_notice), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
