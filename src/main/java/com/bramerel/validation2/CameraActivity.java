/*
 * Activity with an empty view that launches a camera app to take a picture into a temporary file.
 * The constructor records whether another instance was already live, and onCreate finishes such a
 * duplicate at once. Otherwise onCreate loads Config from the database and runs startDRMClick.
 * startDRMClick finds the system app labelled Camera, rejects keyword sentences longer than 10
 * characters, saves the sentences, and starts the capture with request code 3. When the capture
 * returns, the activity finishes. setActivityResult can copy the temp file to the caller's
 * EXTRA_OUTPUT uri or return a bitmap.
 */
package com.bramerel.validation2;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.bramerel.config.Config;
import com.bramerel.config.SharedData;
import com.bramerel.util.DatabaseManager;
import com.bramerel.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.List;

public class CameraActivity extends BaseActivity {
	public static CameraActivity _instance;
	
	/**
	 * Static, so the latest capture path outlives the activity instance; startCamera sets both
	 * this and tempFile.
	 */
	static String strFilePath;
	
	DatabaseManager dbManager = new DatabaseManager(this);
	
	static File tempFile;
	
	boolean bExit = false;
	
	public CameraActivity() {
		if(_instance != null) {
			bExit = true;
		}
		_instance = this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(bExit) {
			finish();
			return;
		}
		View inView = new View(this);
		setContentView(inView);
		
		Config.loadAll(dbManager);
		
		startDRMClick();
	}
	
	String defaultCameraPackage = "";
	
	public void startDRMClick() {
		PackageManager pacMgr = getPackageManager();
		List<ApplicationInfo> mAppList = pacMgr.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		// If several system apps are labelled Camera, the last one in list order wins.
		for (int i=0; i<mAppList.size(); i++) {
			// Pick the system app labelled "Camera" as the default camera
			if ( (mAppList.get(i).flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 1 ){
			    String appName = mAppList.get(i).loadLabel(pacMgr).toString();
			    if(appName.equalsIgnoreCase("Camera")) {
			    	defaultCameraPackage = mAppList.get(i).packageName;
			    }
			}
		}
		
		// Any of the three sentences longer than 10 characters stops here with a toast and nothing
		// is saved; an 11-character first sentence is enough.
		if(Config.FIRST_SENTENCE.length() > 10 || 
		   Config.SECOND_SENTENCE.length() > 10 || 
		   Config.THIRD_SENTENCE.length() > 10) {
				Toast.makeText(this, R.string.msg_over_bound, Toast.LENGTH_LONG).show();
				return;
			}
		Config.saveDRMKeywords(new DatabaseManager(this));
		
		startCamera();
	}
	void startCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// strFilePath and SharedData.tempFilePath both receive this file's absolute path.
			tempFile = Utils.createImageFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			strFilePath = tempFile.getAbsolutePath();
			SharedData.tempFilePath = "" + strFilePath;
			intent.setPackage(defaultCameraPackage);
			intent.putExtra("outputX", 640);
			intent.putExtra("outputY", 480);
			// Whatever the result, onActivityResult stamps the shot (DRMActivity) and finishes.
			startActivityForResult(intent, 3);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Toast.makeText(this, "Fail to create ImageFile", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes whatever the request or result code, after the super call has handled the
		// result.
		finish();
	}
	
	public void setActivityResult() {
		Uri output = null;
		try {
			// Any failure here, such as the intent having no extras, leaves output null.
			output = (Uri) getIntent().getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
		} catch (Exception e) {
		}
		OutputStream outputStream = null;
		FileInputStream localStream = null;
		try {
			if(output != null) {
				outputStream = getContentResolver().openOutputStream(output);
				localStream = new FileInputStream(tempFile);
			}
		} catch (Exception e) {
		}
		// When both streams opened, the file is copied in 1 KB chunks and RESULT_OK is set; if the
		// copy throws, no result is set. Otherwise the decoded bitmap is returned inline under the
		// data extra.
		if(outputStream != null && localStream != null) {
			try {
				byte[] buffer = new byte[1024];
				while(true) {
					int bytesRead = localStream.read(buffer);
					if(bytesRead == -1)
						break; // End of stream.
					
					outputStream.write(buffer, 0, bytesRead);
				}
				localStream.close();
				outputStream.close();
				setResult(RESULT_OK);
				return;
			} 
			catch (Exception e) {
			}
		} else {
			Bitmap bitmap = Utils.getBitmapFromFile(tempFile);
			setResult(RESULT_OK, new Intent("inline-data").putExtra("data", bitmap));
		}
	}
	
	@Override
	protected void onDestroy() {
		_instance = null;
		super.onDestroy();
	}
}
