/*
 * Lets the user move a photo's location on a map and save it to the server. The map fragment
 * receives the photo info passed in under "PhotoInfo" and holds the edited coordinates.
 * onChangeGPS reads them back and sends them, and on success returns the updated info to the
 * caller and opens the photo room.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.fragment.ChangePhotoMapFragment;
import com.calladex.cloud.net.ChangePhotoGPSTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import org.json.JSONObject;

//사진 gps변경 화면
public class ChangePhotoGPSActivity extends DRMActivity{

    ChangePhotoMapFragment mFragment;
    DRMPhotoInfo mPhotoInfo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_photo_gps);

        mPhotoInfo   = getIntent().getParcelableExtra("PhotoInfo");
        
        mFragment = (ChangePhotoMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapView);
        mFragment.setDRMPhotoInfo(mPhotoInfo);
        
        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }
    
    public void onChangeGPS(View v)
    {
    	// Read back from the fragment because the coordinates picked on the map live there, not in
    	// the copy received in onCreate.
    	mPhotoInfo = mFragment.getDRMPhotoInfo();
    	ChangePhotoGPSTask task = new ChangePhotoGPSTask(this, mPhotoInfo.nPhotoIdx, mPhotoInfo.dLatitude, mPhotoInfo.dLongitude, true, new RequestTask.onExecuteListener() {

			@Override
			public void onExecute(JSONObject result) {
				// A null result leaves the screen open with no result set, so the caller sees no
				// change.
				if (result == null) {
					return;
				}
				
				Intent data = new Intent();
				data.putExtra("PhotoInfo", mPhotoInfo);
				
				setResult(RESULT_OK, data);
				
				ChangePhotoGPSActivity.this.finish();

				((DRMActivity)mFragment.getActivity()).startPhotoRoomView(mPhotoInfo.nRoomIdx, -1, globalInfo.getUserInfo().nUserIdx);
			}
		});
    	
    	task.execute();
    }
}
