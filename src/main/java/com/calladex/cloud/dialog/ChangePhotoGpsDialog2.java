/*
 * Lets the user pick a photo's location on a map and hands it back to the caller without
 * contacting a server. It seeds the map fragment from the intent's picture, using the file path as
 * the photo reference. On modify it returns the fragment's DRMPhotoInfo and the picture position
 * as RESULT_OK.
 */
package com.calladex.cloud.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.MoveToThisPhotoGoogleMapFragment;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

public final class ChangePhotoGpsDialog2 extends DRMActivity implements View.OnClickListener{

	private DRMPhotoInfo mPhotoInfo;
	String strDescription = "";
	boolean bConfirm = false;
	private MoveToThisPhotoGoogleMapFragment mFragment;
	private PictureItem item;
	private int nPos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dlg_change_photo_gps);

		Bundle extras = getIntent().getExtras();
		if(extras != null){

			nPos = extras.getInt("PICTURE_POS");
			// initView reads item without a null check, so the intent must carry PICTURE_ITEM.
			item = extras.getParcelable("PICTURE_ITEM");
		}
 		initView();
	}

	private void initView() {
		DRMPhotoInfo photoInfo = new DRMPhotoInfo();

		// Both coordinates at exactly 0.0 mean the picture has no stored location.
		if (item.getLat() == 0.0 && item.getLng() == 0.0) {
			// Current
			String lat = PrefManager.readPrefString(this, "CURRENT_LAT");
			String lng = PrefManager.readPrefString(this, "CURRENT_LNG");
			// The defaults are used when latitude is "0.0", longitude is empty, or latitude is
			// empty with longitude "0.0"; other values go through Double.parseDouble.
			if (lat.equals("0.0")|| (lat.equals("") && lng.equals("0.0")) || lng.equals("")) {
				// Default
				photoInfo.dLatitude = 37.524540;
				photoInfo.dLongitude = 126.980280;
			} else {
				photoInfo.dLatitude = Double.parseDouble(lat);
				photoInfo.dLongitude = Double.parseDouble(lng);
			}
		} else {
			photoInfo.dLatitude = item.getLat();
			photoInfo.dLongitude = item.getLng();
		}

		photoInfo.strDescription = item.getDescription();
		photoInfo.strPhoto = item.getFilePath();

		mFragment = (MoveToThisPhotoGoogleMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
		mFragment.setDRMPhotoInfo(photoInfo);

		findViewById(R.id.input_change_photo_gps_close).setOnClickListener(this);
		findViewById(R.id.btn_change_photo_gps_modify).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.input_change_photo_gps_close) {
			finish();
		} else if(v.getId() == R.id.btn_change_photo_gps_modify) {
			bConfirm = true;
			// The fragment's info is taken at click time, not the object built in initView, so it
			// reflects whatever the fragment holds when the button is pressed.
			mPhotoInfo = mFragment.getDRMPhotoInfo();
			Intent resultIntent = new Intent();
			resultIntent.putExtra("POS", nPos);
			resultIntent.putExtra("PhotoInfo", mPhotoInfo);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	}

	public boolean isConfirmed() {
		return bConfirm;
	}
}
