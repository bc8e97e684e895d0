/*
 * Runs the "my page" screen with three tabs (notice, profile, setting) and the profile-photo
 * pipeline. A photo is taken with the camera or picked from the gallery, cropped to a 480x480
 * square, uploaded for the current user, and then shown by the profile fragment. The capture and
 * crop paths are kept in fields that are saved in instance state, so they survive the activity
 * being recreated while the camera or crop app is in front. The store item list is fetched once at
 * creation.
 */
package com.calladex.cloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.StoreItemInfo;
import com.calladex.cloud.fragment.NoticeFragment;
import com.calladex.cloud.fragment.ProfileFragment;
import com.calladex.cloud.fragment.SettingFragment;
import com.calladex.cloud.net.GetStoreItemListTask;
import com.calladex.cloud.net.UploadTask;
import com.calladex.cloud.view.TopActionBar;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class MyPageActivity extends DRMActivity {

	public static final int REQ_GALLERY = 34;
	public static final int REQ_CAMERA = 17;
	public static final int REQ_CROP = 51;

	final static int TAB_NOTICE = 0;
	final static int TAB_PROFILE = 1;
	final static int TAB_SETTING = 2;
	final static int TAB_VERSION = 3;
	ImageButton mIBNotice;
	ImageButton mIBProfile;
	ImageButton mIBSetting;
	NoticeFragment mNoticeFragment;
	ProfileFragment mProfileFragment;
	SettingFragment mSettingFragment;
	/**
	 * File the camera writes to; read back when REQ_CAMERA returns.
	 */
	String strCapturePath = "";
	/**
	 * File the crop writes to; read by uploadPhoto and handed to the profile fragment.
	 */
	String strCropPath = "";
	TopActionBar mTopActionBar;
	/**
	 * Starts empty and is replaced only when the server returns a non-null list.
	 */
	public ArrayList<StoreItemInfo> mStoreSpaceItems = new ArrayList<StoreItemInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_page);

		mIBNotice = (ImageButton) findViewById(R.id.btn_notice);
		mIBProfile = (ImageButton) findViewById(R.id.btn_profile);
		mIBSetting = (ImageButton) findViewById(R.id.btn_setting);
		mTopActionBar = (TopActionBar) findViewById(R.id.top_action_bar);

		// A missing extra reads as 0 and opens the profile tab; any other value opens the notice
		// tab.
		int nInitTab = getIntent().getIntExtra("SettingTab", 0);
		if (nInitTab == 0)
			onProfile(null);
		else
			onNotice(null);
		getStoreSpaceItems();
		saveViewDateOfLastNotice(1, mLastNoticeRegDate);
		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
	};

	public void getStoreSpaceItems() {
		GetStoreItemListTask task = new GetStoreItemListTask(this, false, false, new GetStoreItemListTask.onGetItemListListner() {
			@Override
			public void onGetItemList(ArrayList<StoreItemInfo> arrItems) {
				if (arrItems != null)
					mStoreSpaceItems = arrItems;
			}
		});
		task.execute();
	}

	/**
	 * Starts at -1 so the first tab switch always goes through.
	 */
	int m_nTab = -1;

	public void onNotice(View v) {
		// Re-selecting the current tab does nothing, so its fragment is not swapped in again.
		if (m_nTab == TAB_NOTICE)
			return;
		mIBNotice.setSelected(true);
		mIBProfile.setSelected(false);
		mIBSetting.setSelected(false);
		m_nTab = TAB_NOTICE;
		// Each tab fragment is created on first use and the same instance is reused after that.
		if (mNoticeFragment == null)
			mNoticeFragment = new NoticeFragment();
		switchFragment(mNoticeFragment);
	}

	public void onProfile(View v) {
		if (m_nTab == TAB_PROFILE)
			return;

		mIBNotice.setSelected(false);
		mIBProfile.setSelected(true);
		mIBSetting.setSelected(false);

		m_nTab = TAB_PROFILE;
		if (mProfileFragment == null)
			mProfileFragment = new ProfileFragment();
		switchFragment(mProfileFragment);
	}

	public void onSetting(View v) {
		if (m_nTab == TAB_SETTING)
			return;

		mIBNotice.setSelected(false);
		mIBProfile.setSelected(false);
		mIBSetting.setSelected(true);
		m_nTab = TAB_SETTING;
		if (mSettingFragment == null)
			mSettingFragment = new SettingFragment();
		switchFragment(mSettingFragment);
	}

	public void onPhotoClick() {
		new AlertDialog.Builder(this).setItems(R.array.photo_items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens the camera; any other item opens the gallery.
				if (which == 0) {
					takePicture();
				}
				else {
					selectPhoto();
				}
			}
		}).create().show();
	}

	void takePicture() {
		try {
			File file = GlobalFunc.createImageFile();
			// The path is stored before launch because the camera writes into this file and
			// onActivityResult rebuilds the Uri from it.
			strCapturePath = file.getAbsolutePath();
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQ_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Unable to open the camera.", Toast.LENGTH_SHORT).show();
		}
	}

	void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQ_GALLERY);
	}

	private void performCrop(Uri picUri) {
		// A gallery result without data ends the pipeline here.
		if (picUri == null)
			return;
		// take care of exceptions
		try {
			// call the standard crop action intent (the user device may not
			// support it)
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			// indicate image type and Uri
			cropIntent.setDataAndType(picUri, "image/*");
			// set crop properties
			cropIntent.putExtra("crop", "true");
			// indicate output X and Y
			cropIntent.putExtra("outputX", 480);
			cropIntent.putExtra("outputY", 480);
			// indicate scaling and aspect of desired crop
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("scaleUpIfNeeded", true);
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			File file = GlobalFunc.createImageFile();
			// The crop output goes to a new file, so the original capture or gallery image is left
			// as is.
			strCropPath = file.getAbsolutePath().substring(0);
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(cropIntent, REQ_CROP);
		}
		// respond to users whose devices do not support the crop action
		catch (Exception anfe) {
			anfe.printStackTrace();
			Toast.makeText(this, "Unable to crop the photo.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed step ends the pipeline with no message.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQ_GALLERY:
			performCrop(data.getData());
			break;
		case REQ_CAMERA:
			// The camera case ignores the returned intent and crops the file recorded in
			// takePicture.
			performCrop(Uri.fromFile(new File(strCapturePath)));
			break;
		case REQ_CROP:
			uploadPhoto();
			break;
		default:
			break;
		}
	}

	void uploadPhoto() {
		// The upload URL ends with the current user's index, and the file sent is the cropped
		// image.
		UploadTask task = new UploadTask(this, "https://app.service.example/netproc/upload_photo/" + globalInfo.getUserInfo().nUserIdx, strCropPath,
				new UploadTask.onUploadListener() {

					@Override
					public void onProgress(Long progressAmount, Long totalProgressAmount) {
					}

					@Override
					public void onUpload(JSONObject result) {
						// The profile fragment shows the local cropped file once the upload
						// reports back.
						mProfileFragment.setPhoto(strCropPath);
					}

					@Override
					public void onCancel() {
					}
				});
		task.execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putString("CAPTURE_PATH", strCapturePath);
		outState.putString("CROP_PATH", strCropPath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		strCapturePath = savedInstanceState.getString("CAPTURE_PATH");
		strCropPath = savedInstanceState.getString("CROP_PATH");
		super.onRestoreInstanceState(savedInstanceState);
	}
}
