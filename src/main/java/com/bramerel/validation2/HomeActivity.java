/*
 * Main screen where the user enters three keyword sentences and picks camera, gallery, photo room
 * list, help or settings. onCreate loads Config from the database and fills the three fields from
 * Config's sentences. Every path to onDRMClick first copies the field text back into Config.
 * onCameraClick asks first whether to use DRM: yes does the same copy, and no launches a plain
 * image capture with EnumHelper.CAPTURE_IMAGE. Back is handed to GlobalFunc.switchActivity with
 * code 11111.
 */
package com.bramerel.validation2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.calladex.cloud.activity.GalleryActivity;
import com.calladex.cloud.common.GlobalFunc;
import com.bramerel.config.Config;
import com.bramerel.helper.EnumHelper;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.DatabaseManager;

public class HomeActivity extends BaseActivity
{
	public static HomeActivity _instance;
	/**
	 * Created at construction with this activity as its context, before onCreate runs.
	 */
	DatabaseManager dbManager = new DatabaseManager(this);
	
	/**
	 * Set by the onCameraClick dialog: true on the DRM path, false for a plain capture.
	 */
	boolean bUsingDRM = false;

	EditText editFirst, editSecond, editThird;

	String strDir;
	String strRes;
	
	public HomeActivity() {
		_instance = this;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Loaded before the fields are filled so that they show the stored sentences.
        Config.loadAll(dbManager);
        
        setTextOfView(R.id.tv_camera_description, Html.fromHtml(getString(R.string.camera_description)));
        setTextOfView(R.id.tv_camera_description_1, Html.fromHtml(getString(R.string.camera_description_1)));
        
        findViewById(R.id.btn_to_camera).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Copied into Config just before onDRMClick, so the inherited flow works with the
				// text as typed rather than as loaded.
				Config.FIRST_SENTENCE = editFirst.getText().toString();
				Config.SECOND_SENTENCE = editSecond.getText().toString();
				Config.THIRD_SENTENCE = editThird.getText().toString();
				
				onDRMClick();
			}
		});
        
        findViewById(R.id.btn_to_gallery).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				onGalleryClick(); 
			}
		});
        
        findViewById(R.id.btn_for_non_user).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				startPhotoRoomList(0); 
			}
		});
        
        ((ImageButton)findViewById(R.id.btnInfo)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onInfoClick(); 
			}
		});
        
        ((ImageButton)findViewById(R.id.btnSetting)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onSettingClick(); 
			}
		});
        
        editFirst = (EditText)findViewById(R.id.editFirst);
        // Emptied first so that the field ends up holding exactly Config's sentence.
        editFirst.setText("");
        editFirst.append(Config.FIRST_SENTENCE);
        
        editSecond = (EditText)findViewById(R.id.editSecond);
        editSecond.setText("");
        editSecond.append(Config.SECOND_SENTENCE);
        
        editThird = (EditText)findViewById(R.id.editThird);
        editThird.setText("");
        editThird.append(Config.THIRD_SENTENCE);
        
        // Scales every view under home_layout once all fields and listeners are in place.
        ResolutionSet._instance.iterateChild(findViewById(R.id.home_layout));
    }

    public void onInfoClick() {
		startActivity(new Intent(this, HelpActivity.class));
	}
    
    public void onSettingClick() {
		startActivity(new Intent(this, SettingActivity.class));
	}

    public void onCameraClick() {
    	AlertDialog.Builder sndBuilder = new AlertDialog.Builder(this);
		sndBuilder.setMessage(R.string.alert_msg_for_camera)
			      .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bUsingDRM = true;
						Config.FIRST_SENTENCE = editFirst.getText().toString();
						Config.SECOND_SENTENCE = editSecond.getText().toString();
						Config.THIRD_SENTENCE = editThird.getText().toString();
						
						onDRMClick();
					}
			      })
			      .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface firstDialog, int id) {
						bUsingDRM = false;
						// With no EXTRA_OUTPUT given, the camera app returns its result in the
						// intent data under request code CAPTURE_IMAGE.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, EnumHelper.CAPTURE_IMAGE);
					}
			      });
		AlertDialog sndAlert = sndBuilder.create();
		sndAlert.show();
	}
    
    public void onGalleryClick() {
		Intent cIntent = new Intent(this, GalleryActivity.class);
		startActivity(cIntent);
	}

	/**
	 * Takes a View, the signature an XML onClick handler needs; the view itself is not used.
	 */
	public void onCloudService(View v) {
		startCloudService();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		_instance = null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back does not simply finish; GlobalFunc.switchActivity decides what happens, using code
		// 11111.
		GlobalFunc.switchActivity(this, 11111);
	}
}
