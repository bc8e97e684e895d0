/*
 * Profile form for the signed-in user: dialogs fill sex, country code and birthday, and a photo
 * from the camera or gallery is cropped to a square before use. onRegister checks that every field
 * and the photo path are set, then sends the profile with UpdateUserTask. On a non-null response
 * it uploads the cropped photo; a successful upload runs login again with the stored email and
 * password and closes the screen. Photo paths and the birthday live in fields that are saved and
 * restored, so they survive the activity being recreated while the camera, gallery or crop screen
 * is open. A weighted length of the introduction text is shown live.
 */
package com.calladex.cloud.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.LoginUserTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.UpdateUserTask;
import com.calladex.cloud.net.UploadTask;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class UpdateUserInfoActivity extends DRMActivity implements TextWatcher {
	/**
	 * Birthday in the server form year-month-day; the default value passes the empty check in
	 * onRegister even if no date is ever picked.
	 */
	String strBirthday = "1984-01-01";
	/**
	 * Path of the cropped photo, set only when cropping returns OK; while empty, onRegister
	 * refuses to submit.
	 */
	String strPhoto = "";
	
	/**
	 * Camera output file, recorded before launch and read back in onActivityResult instead of from
	 * the result intent.
	 */
	String strCapturePath = "";
	/**
	 * Crop output file, copied into strPhoto only after the crop screen returns OK.
	 */
	String strCropPath = "";
	
	int nUserIdx = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register_user_info);
		
		// Pre-fills the phone field with the device's own number.
		setTextOfView(R.id.edt_phone_code, GlobalFunc.getMobileNumber(this));
		EditText oEditText = (EditText)findViewById(R.id.edt_introduction);
		oEditText.addTextChangedListener(this);
		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
	}
	
	public void onPhotoClick(View v) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 of photo_items opens the camera; any other item opens the gallery.
				if(which == 0) 
					takePicture();
				else
					selectPhoto();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(R.array.photo_items, listener);
		builder.create().show();
	}
	
	public void onSexClick(View v) {
		final String arrays[] = getResources().getStringArray(R.array.sex_items);
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setTextOfView(R.id.tv_sex, arrays[which]);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(arrays, listener);
		builder.create().show();		
	}
	
	public void onCountryClick(View v) {
		final String arrays[] = getResources().getStringArray(R.array.country_items);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				String code = arrays[which];
				// Keeps the text from the first '+' onward, so an entry such as "Name +82" shows
				// "+82"; an entry without '+' gives indexOf -1 and substring throws.
				setTextOfView(R.id.tv_country_code, code.substring(code.indexOf('+', 0)));
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(arrays, listener);
		builder.create().show();
	}
	
	public void onBirthdayClick(View v) {
		Calendar calendar = Calendar.getInstance();
		// The picker opens on today's date.
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				setTextOfView(R.id.tv_birthday, year + "년 " + (monthOfYear+1) + "월 " + dayOfMonth + "일");
				
				// Month is 0-based from the picker, hence the +1; for example year 2000,
				// monthOfYear 0, day 5 gives "2000-01-05".
				strBirthday = String.format("%d-%02d-%02d", year, monthOfYear+1, dayOfMonth);
			}
		}, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	public void onRegister(View v) {
		String strName = getTextOfView(R.id.edt_name);
		String strSex = getTextOfView(R.id.tv_sex);
		String strCountryCode = getTextOfView(R.id.tv_country_code);
		String strPhoneNum = getTextOfView(R.id.edt_phone_code);
		String strIntroduction = getTextOfView(R.id.edt_introduction);
		
		if(strName.equals("") || strSex.equals("") || strCountryCode.equals("") ||
				strPhoneNum.equals("") || strBirthday.equals("") ||
				strIntroduction.equals("")) {
			showToast("입력을 완성해주세요");
			return;
		}
		
		if(strPhoto.equals("")) {
			showToast("사진을 선택해주세요");
			return;
		}
		
		// A label starting with that character maps to M; any other label becomes W.
		if(strSex.startsWith("남")) 
			strSex = "M";
		else
			strSex = "W";
        
        // Country code and phone number are sent as one concatenated string. The photo upload
        // starts only after this request returns a non-null response, so a failed update uploads
        // nothing.
        new UpdateUserTask(this, globalInfo.getUserInfo().nUserIdx, strName, strSex, strCountryCode + strPhoneNum, strBirthday, strIntroduction, new RequestTask.onExecuteListener(){

			@Override
			public void onExecute(JSONObject response) {
				if(response != null) {
					uploadPhoto(globalInfo.getUserInfo().nUserIdx);
				}
			}            	
        }).execute();
	}
	
	void uploadPhoto(int nUserIdx) {
        String url = "https://app.photo-room.example/netproc/upload_photo/" + nUserIdx;
		
		new UploadTask(this, url, strPhoto, new UploadTask.onUploadListener() {
			
			@Override
			public void onUpload(JSONObject res) {
				if(res != null) {
					UserInfo info = globalInfo.getUserInfo();
					// Login is started with no listener, and the screen finishes without waiting
					// for it.
					new LoginUserTask(getDRMActivity(), info.strEmail, info.strPassword, null).execute();
					
					finish();
				}
			}
			
			@Override
			public void onProgress(Long total, Long progress) {
				
			}
			
			@Override
			public void onCancel() {
				
			}
		}).execute();
	}
	
	
	//// 사진 찍기
	static final int 	REQ_CAMERA = 17;
	/**
	 * Creates the output file first and remembers its path. If creation or launch throws, a toast
	 * is shown and no request is pending.
	 */
	void takePicture() {
		try {
        	File file = GlobalFunc.createImageFile();
        	strCapturePath = file.getAbsolutePath();
        	
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra("return-data", true);
        	startActivityForResult(intent, REQ_CAMERA);
		} catch(Exception e) { e.printStackTrace(); showToast("Unable to open the camera."); }
	}
	
	//// 사진 선택
	static final int 	REQ_GALLERY = 34;
	void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
        intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_GALLERY);
	}
	
	/**
	 * Requests a 480x480 square (aspect 1:1) written to a new file whose path is kept in
	 * strCropPath; a null URI, such as from an empty gallery result, does nothing.
	 */
	private void performCrop(Uri picUri) {
		if(picUri == null)
			return;
		
	    try {
	        //call the standard crop action intent (the user device may not support it)
	    	Intent cropIntent = new Intent("com.android.camera.action.CROP");
	        //indicate image type and Uri
	        cropIntent.setDataAndType(picUri, "image/*");
	        //set crop properties
	        cropIntent.putExtra("crop", "true");
	        //indicate output X and Y
	        cropIntent.putExtra("outputX", 480);
	        cropIntent.putExtra("outputY", 480);
	        cropIntent.putExtra("scale", true);
	        cropIntent.putExtra("scaleUpIfNeeded", true);
	        cropIntent.putExtra("aspectX", 1);
	        cropIntent.putExtra("aspectY", 1);
	        File file = GlobalFunc.createImageFile();
	        strCropPath = file.getAbsolutePath().substring(0);
	        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
	        //start the activity - we handle returning in onActivityResult
	        startActivityForResult(cropIntent, REQ_CROP);
	    }
	    catch(Exception ex){
	        ex.printStackTrace();
	        showToast("Unable to crop the photo.");
	    }
	}
	
    static final int  REQ_CROP = 51;
    /**
     * Non-OK results, including cancels, are ignored and leave the previous photo in place. Camera
     * and gallery results both feed performCrop; only a finished crop sets strPhoto and shows a
     * preview decoded at 400x400.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(resultCode != RESULT_OK) 
    		return;
    	
    	switch(requestCode) {
    	case REQ_CAMERA: {
    		File file = new File(strCapturePath);
    		Uri picUri = Uri.fromFile(file);
    		performCrop(picUri);
    		break;
    	}
    	case REQ_GALLERY: {
    		Uri picUri = data.getData();
    		performCrop(picUri);
    		break;
    	}
    	case REQ_CROP: {
    		strPhoto = strCropPath;
    		setImage(R.id.iv_photo, Utils.decodeFile(strPhoto,400,400));
    		break;
    	}
    	}
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	outState.putString("CAPTURE_PATH", strCapturePath);
    	outState.putString("CROP_PATH", strCropPath);
    	outState.putString("BIRTHDAY", strBirthday);
    	outState.putString("PHOTO_PATH", strPhoto);
    	
    	super.onSaveInstanceState(outState);
    }
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// This runs after onCreate, so these saved values replace the field initialisers.
    	strCapturePath = savedInstanceState.getString("CAPTURE_PATH");
    	strCropPath = savedInstanceState.getString("CROP_PATH");
    	strBirthday = savedInstanceState.getString("BIRTHDAY");
    	strPhoto = savedInstanceState.getString("PHOTO_PATH");
    	
    	super.onRestoreInstanceState(savedInstanceState);
    }
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * Counts each character whose encoding in the platform default charset takes 3 bytes as 2, and
	 * every other character as 1. In UTF-8, "ab" plus one such 3-byte character gives 1 + 1 + 2 =
	 * 4.
	 */
	@Override
	public int GetStringLengthMultibyte(String text)
	{
		String stemp = text;
		int len = 0;
		int strLeng = stemp.length();
		for(int i = 0;i<strLeng;i++){
		  String temp = stemp.substring(i, i+1);
		  if(temp.getBytes().length==3)
			  
			  len+=2;
		  else
			  len+=1;
		}
		return len;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		TextView tvLength = (TextView) findViewById(R.id.tv_desp_length);
		// The count is only displayed against 280; nothing here blocks longer input.
		tvLength.setText("소개글 ("+GetStringLengthMultibyte(s.toString())+"/280)");
	}
}
