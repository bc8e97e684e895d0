/*
 * Edits up to three keywords for one photo, stored as a single slash-joined string. The fields are
 * filled from the photo's keywords, or from the last keywords saved in preferences when the photo
 * has none. On confirm, the joined string is sent with the unchanged description. On success it is
 * saved as the new default and returned to the caller.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.net.ModifyPhotoInfoTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.helper.PrefManager;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import org.json.JSONObject;

//사진수정 화면
public class ChangePhotoKeywordActivity extends DRMActivity{
    /**
     * Points at the live instance from construction until onDestroy clears it, so other code can
     * reach the open screen; it is null when none exists.
     */
    public static ChangePhotoKeywordActivity _instance;
    public ChangePhotoKeywordActivity() {
    	_instance = this;
	}

    
    EditText editFirst;
    EditText editSecond;
    EditText editThird;
    
    DRMPhotoInfo mPhotoInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_photo_keyword);

        mPhotoInfo = getIntent().getParcelableExtra("PhotoInfo");

		setTextOfView(R.id.tv_camera_description, Html.fromHtml(getString(R.string.camera_description)));
		setTextOfView(R.id.tv_camera_description_1, Html.fromHtml(getString(R.string.camera_description_1)));
		
		String keywords[] = mPhotoInfo.strKeyword.split("/");
		// Splitting an empty string yields one empty element, so without this check all three
		// fields would start blank instead of using the saved keywords.
		if (TextUtils.isEmpty(mPhotoInfo.strKeyword)) {
			keywords = PrefManager.readDRMKeyword(this).split("/");
		}
		
		editFirst = (EditText)findViewById(R.id.editFirst);
		// The length checks cover fewer than three parts: "a/b" gives two, and String.split drops
		// trailing empties, so "a//" gives just one.
		editFirst.setText(keywords.length > 0 ? keywords[0] : "");
		
		editSecond = (EditText)findViewById(R.id.editSecond);
		editSecond.setText(keywords.length > 1 ? keywords[1] : "");
		
		editThird = (EditText)findViewById(R.id.editThird);
		editThird.setText(keywords.length > 2 ? keywords[2] : "");
        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }  
    

    public void onChangeKeyword(View v)
    {
    	final String first = editFirst.getText().toString();
    	final String second = editSecond.getText().toString();
    	final String third = editThird.getText().toString();
    	
    	// Blank fields are still joined, so a first field of "a" with the other two empty sends
    	// "a//".
    	ModifyPhotoInfoTask task = new ModifyPhotoInfoTask(this, globalInfo.getUserInfo().nUserIdx, mPhotoInfo.nPhotoIdx, mPhotoInfo.strDescription, first + "/" + second + "/" + third, new RequestTask.onExecuteListener() {

			@Override
			public void onExecute(JSONObject result) {
				if (result == null)
					return;
				Intent data = new Intent();
				
				mPhotoInfo.strKeyword = first + "/" + second + "/" + third;
				PrefManager.saveDRMKeyword(getDRMActivity(), mPhotoInfo.strKeyword);
				data.putExtra("PhotoInfo", mPhotoInfo);
				
				setResult(RESULT_OK, data);
				finish();
			}
		});
    	
    	task.execute();
    }

    @Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		_instance = null;
		super.onDestroy();
	}
}
