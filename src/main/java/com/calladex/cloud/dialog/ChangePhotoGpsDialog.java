/*
 * An activity shown as a dialog that lets the user set a photo's location on a map fragment and
 * save it to the server. It reads the picture and its list position from the intent and seeds the
 * fragment with a starting location. On the modify button it takes the fragment's current
 * DRMPhotoInfo and sends it with ChangePhotoGPSTask. Once the server answers, it returns that info
 * with the position as RESULT_OK.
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
import com.calladex.cloud.net.ChangePhotoGPSTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public final class ChangePhotoGpsDialog extends DRMActivity implements View.OnClickListener{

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

	private void initView(){

		DRMPhotoInfo photoInfo = new DRMPhotoInfo();

		// A photo whose latitude and longitude are both exactly 0.0 counts as having no location,
		// so the stored current position is used instead.
		if(item.getLat() == 0.0 && item.getLng() == 0.0){

			String lat = PrefManager.readPrefString(this, "CURRENT_LAT");
			String lng = PrefManager.readPrefString(this, "CURRENT_LNG");
			// The fixed default coordinates are used when latitude is "0.0", longitude is empty,
			// or latitude is empty with longitude "0.0"; otherwise both strings are parsed as
			// doubles.
			if(lat.equals("0.0")|| (lat.equals("") && lng.equals("0.0")) || lng.equals("")){

				photoInfo.dLatitude = 37.524540;
				photoInfo.dLongitude = 126.980280;
			}else{
				photoInfo.dLatitude = Double.parseDouble(lat);
				photoInfo.dLongitude = Double.parseDouble(lng);
			}

		}else {

			photoInfo.dLatitude = item.getLat();
			photoInfo.dLongitude = item.getLng();
		}

		photoInfo.strDescription = item.getDescription();
		photoInfo.strPhoto = item.getStrPhoto();
		// The file name must be a plain decimal integer, e.g. "42" gives index 42; anything else
		// makes parseInt throw.
		photoInfo.nPhotoIdx = Integer.parseInt(item.getFileName());

		mFragment = (MoveToThisPhotoGoogleMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
		mFragment.setDRMPhotoInfo(photoInfo);

		findViewById(R.id.input_change_photo_gps_close).setOnClickListener(this);
		findViewById(R.id.btn_change_photo_gps_modify).setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.input_change_photo_gps_close) {

			finish();

		}else if(v.getId() == R.id.btn_change_photo_gps_modify) {

			// This is set before the request is sent, so isConfirmed is true even if the server
			// call later returns nothing.
			bConfirm = true;
			onChangeGPS(v);
		}
	}

	public boolean isConfirmed() {
		return bConfirm;
	}

	@Override
	public int GetStringLengthMultibyte(String value)
	{
		int length = 0;
		for(int i=0; i<value.length(); i++) {
			String ch = value.substring(i, i+1);
			// getBytes uses the platform default charset, which is UTF-8 on Android, so a Hangul
			// syllable is 3 bytes and counts 2; e.g. "가a" gives 3.
			if(ch.getBytes().length == 3) // 한글
				length += 2;
			else
				length++;
		}
		return length;
	}

	public void onChangeGPS(View v) {

		mPhotoInfo = mFragment.getDRMPhotoInfo();

		new ChangePhotoGPSTask(this, mPhotoInfo.nPhotoIdx, mPhotoInfo.dLatitude, mPhotoInfo.dLongitude, true, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject response) {
				// A null response leaves the activity open with no result set, and the modify
				// button still works for another try.
				if(response == null) return;

				Intent resultIntent = new Intent();
				resultIntent.putExtra("POS", nPos);
				resultIntent.putExtra("PhotoInfo", mPhotoInfo);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		}).execute();

	}

}
