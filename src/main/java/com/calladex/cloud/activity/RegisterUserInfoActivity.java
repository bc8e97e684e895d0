/*
 * Second registration step: collects nickname, gender, country code and phone, birthday,
 * introduction and a cropped profile photo, then creates the account with RegisterUserTask. The
 * email and password arrive as intent extras and are reused for the automatic login after upload.
 * The photo goes from camera or gallery to the system crop activity and back through
 * onActivityResult, with the intermediate file paths held in fields and saved across recreation.
 * Registration returns a user index, which is stored globally and put into the upload address;
 * only a successful upload triggers login and the screen switch.
 */
package com.calladex.cloud.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.calladex.cloud.net.LoginUserTask;
import com.calladex.cloud.net.RegisterUserTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.UploadTask;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class RegisterUserInfoActivity extends DRMActivity implements TextWatcher {
	/**
	 * Request codes told apart in onActivityResult; each must stay distinct.
	 */
	static final int REQ_CAMERA = 17;
	static final int REQ_CROP = 51;
	static final int REQ_GALLERY = 34;

	String strEmail = "";
	String strPassword = "";
	/**
	 * Birthday in yyyy-MM-dd form, set only from the date picker and empty until a date is chosen.
	 */
	String strBirthday = "";
	/**
	 * Path of the cropped image to upload; onRegister refuses to proceed while it is empty.
	 */
	String strPhoto = "";
	/**
	 * File the camera writes to, kept so the REQ_CAMERA result can be cropped, since the camera is
	 * given an output file rather than returning one.
	 */
	String strCapturePath = "";
	String strCropPath = "";

	int nUserIdx = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user_info);

		strEmail = getIntent().getStringExtra("Email");
		strPassword = getIntent().getStringExtra("Password");

		// Prefills the number field from the device through GlobalFunc; the user can still edit
		// it.
		setTextOfView(R.id.edt_phone_code, GlobalFunc.getMobileNumber(this));

		EditText Description = (EditText) findViewById(R.id.edt_introduction);
		// The activity is its own TextWatcher so afterTextChanged can refresh the introduction
		// length counter.
		Description.addTextChangedListener(this);

		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
	}

	public void onPhotoClick(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 opens the camera; any other item opens the gallery.
		builder.setItems(R.array.photo_items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0)	takePicture();
				else	selectPhoto();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void onSexClick(View v){
		final String[] arrays = getResources().getStringArray(R.array.sex_items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(arrays, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setTextOfView(R.id.tv_sex, arrays[which]);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void onCountryClick(View v){
		final String[] arrays = getResources().getStringArray(R.array.country_items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(arrays, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The shown code is the part of the chosen entry from its first '+' onward, so an
				// entry like 'Name +82' shows '+82'.
				String countr_code = arrays[which];
				int nPos = countr_code.indexOf('+', 0);
				setTextOfView(R.id.tv_country_code, countr_code.substring(nPos));
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void onBirthdayClick(View v){
		final Calendar calendar = Calendar.getInstance();
		int yy = calendar.get(Calendar.YEAR);
		// DatePickerDialog expects a zero-based month
		int mm = calendar.get(Calendar.MONTH);
		int dd = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// The listener gets a zero-based month, hence month + 1 in both the label and the
				// stored string; with %02d padding, month 0 and day 5 of year Y are stored as
				// Y-01-05.
				setTextOfView(R.id.tv_birthday, "" + year + "년 " + (month + 1) + "월 " + dayOfMonth + "일");
				strBirthday = String.format("%d-%02d-%02d", year, (month + 1), dayOfMonth);
			}
		}, yy, mm, dd);
		datePicker.show();
	}

	public void onRegister(View v){
		String nickName = getTextOfView(R.id.edt_name);
		String sex = getTextOfView(R.id.tv_sex);
		String contryCode = getTextOfView(R.id.tv_country_code);
		String phoneNumber = getTextOfView(R.id.edt_phone_code);
		String introduces = getTextOfView(R.id.edt_introduction);

		// Every text field must be non-empty; the birthday is not part of this check.
		if (nickName.equals("") || sex.equals("") || contryCode.equals("") || phoneNumber.equals("") || introduces.equals("")){
			showToast("입력을 완성해주세요");
			return;
		}
		if (strPhoto.equals("")){
			showToast("사진을 선택해주세요");
			return;
		}

		// Gender defaults to W and becomes M only when the chosen label starts with the character
		// tested here.
		String gender = "W";
		if (sex.startsWith("남"))	gender = "M";

		// Country code and number are joined with no separator, so '+82' and '1012345678' become
		// '+821012345678'.
		RegisterUserTask task = new RegisterUserTask(this, strEmail, strPassword, nickName, gender, contryCode + phoneNumber, strBirthday, introduces, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject result) {
				// A null result ends the flow with nothing shown; a result lacking an integer
				// UserIdx throws and is reported by the toast in the catch.
				if (result != null){
					try {
						nUserIdx = result.getInt("UserIdx");
						// The new index is copied into the shared user info before the upload so
						// it is available beyond this activity.
						globalInfo.getUserInfo().nUserIdx = nUserIdx;
						uploadPhoto(nUserIdx);
					} catch (Exception e) {
						showToast("서버응답이 정확하지 않습니다.");
						e.printStackTrace();
					}
				}

			}
		});
		task.execute();
	}

	void uploadPhoto(int idx){
		// The user index is appended to the upload path, tying the photo to the account just
		// created.
		String strServer = "https://app.service.example/netproc/upload_photo/" + idx;

		UploadTask task = new UploadTask(this, strServer, strPhoto, new UploadTask.onUploadListener() {
			@Override
			public void onProgress(Long total, Long cur) {

			}

			@Override
			public void onUpload(JSONObject result) {
				// Login and the screen switch happen only when the upload returns a result;
				// progress and cancel callbacks do nothing.
				if (result != null){
					new LoginUserTask(RegisterUserInfoActivity.this, strEmail, strPassword, null).execute();
					GlobalFunc.switchActivity(RegisterUserInfoActivity.this, 2);
				}
			}

			@Override
			public void onCancel() {

			}
		});
		task.execute();
	}

	void takePicture(){
		try {
			File photoFile = GlobalFunc.createImageFile();
			// Stored before launching the camera because the result is read back from this path,
			// not from the returned intent.
			strCapturePath = photoFile.getAbsolutePath();

			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			intent.putExtra("return-data", true);

			startActivityForResult(intent, REQ_CAMERA);
		} catch (Exception e){
			e.printStackTrace();
			showToast("Unable to open the camera.");
		}
	}

	void selectPhoto(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(intent, REQ_GALLERY);
	}

	/**
	 * Requests a square 1:1 crop scaled to 480 by 480 into a new file whose path is kept in
	 * strCropPath for the REQ_CROP result.
	 */
	private void performCrop(Uri fileUri) {
		if(fileUri == null)	return;

		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(fileUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("outputX", 480);
			cropIntent.putExtra("outputY", 480);
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("scaleUpIfNeeded", true);
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);

			File cropFile = GlobalFunc.createImageFile();
			strCropPath = cropFile.getAbsolutePath().substring(0);
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));

			startActivityForResult(cropIntent, REQ_CROP);

		} catch (Exception e) {
			e.printStackTrace();
			showToast("Unable to crop the photo.");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results from any of the three requests are dropped, leaving the
		// previous photo in place.
		if (resultCode != RESULT_OK)	return;

		switch (requestCode){
			case REQ_GALLERY:
				Uri selectedImage = data.getData();
				performCrop(selectedImage);

				break;
			case REQ_CAMERA:
				// The camera result is taken from the saved capture path, not from data.
				performCrop(Uri.fromFile(new File(strCapturePath)));
				break;
			case REQ_CROP:
				// Only a finished crop becomes the upload photo; the preview is decoded with 400
				// by 400 bounds through Utils.decodeFile.
				strPhoto = strCropPath;

				Bitmap imageBitmap = Utils.decodeFile(strPhoto, 400, 400);
				setImage(R.id.iv_photo, imageBitmap);
				break;
		}
	}

	/**
	 * The camera and crop apps run as other activities and this one can be recreated meanwhile;
	 * saving the paths and birthday lets onActivityResult and onRegister still find them.
	 */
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
		strCapturePath = savedInstanceState.getString("CAPTURE_PATH");
		strCropPath = savedInstanceState.getString("CROP_PATH");
		strBirthday = savedInstanceState.getString("BIRTHDAY");
		strPhoto = savedInstanceState.getString("PHOTO_PATH");

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public int GetStringLengthMultibyte(String text) {
		int nLen = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.substring(i, i + 1).getBytes().length == 3) {
				nLen += 2;
			} else {
				nLen += 1;
			}
		}

		return nLen;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		TextView tvLength = (TextView) findViewById(R.id.tv_desp_length);
		tvLength.setText("소개글 (" + GetStringLengthMultibyte(s.toString()) + "/280)");
	}
}
