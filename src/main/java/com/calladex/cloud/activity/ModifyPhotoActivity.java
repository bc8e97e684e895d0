/*
 * Lets the user apply an effect and rotations to one photo, then writes the result to a new file.
 * The photo is read from its device path or from a cache file, which is downloaded first when
 * missing. A thumbnail goes to LoadEffectListTask, which delivers preview bitmaps one at a time
 * into a row of selectable cells. The unfiltered and displayed bitmaps are rotated together, and
 * the total angle is tracked. On confirm, ApplyEffectOnFile rebuilds the edit from the work file.
 * It then uploads the result or returns the updated photo info to the caller.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.common.image.DRMImageEffect;
import com.calladex.cloud.common.image.DRMImageUtils;
import com.calladex.cloud.data.BasePhotoInfo;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.GalleryPhotoInfo;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.net.DownloadTask;
import com.calladex.cloud.net.UploadTask;
import com.calladex.cloud.view.cell.EffectPhotoCell;
import com.calladex.photo.task.LoadEffectListTask;
import com.bramerel.helper.ExifHelper;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.Encrypt;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class ModifyPhotoActivity extends DRMActivity {
	BasePhotoInfo mInfo;
	/**
	 * mOrgBitmap is the unfiltered source for every effect. mEffectBitmap is the filtered image
	 * shown on screen and is replaced on each effect change.
	 */
	Bitmap mOrgBitmap, mEffectBitmap;
	ImageView mIvPhoto;
	LinearLayout mLayoutEffect;
	int THUMB_SIZE = 120;
	/**
	 * Total rotation applied so far, kept to 0, 90, 180 or 270.
	 */
	int nRotateAngle = 0;
	/**
	 * The file the edits start from, either the device file or the cache file. ApplyEffectOnFile
	 * copies it and reads its EXIF data.
	 */
	String strWorkFile = "";
	ArrayList<EffectPhotoCell> mEffectCells = new ArrayList<EffectPhotoCell>();
	/**
	 * Index of the selected effect cell. 0 is the initial choice.
	 */
	int nEffectId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_photo);
		mInfo = (BasePhotoInfo) getIntent().getParcelableExtra("PhotoInfo");
		mLayoutEffect = (LinearLayout) findViewById(R.id.layout_effect);
		mIvPhoto = (ImageView) findViewById(R.id.iv_photo);

		// Only gallery photos stored on the SD card are read in place. Every other photo goes
		// through the cache path.
		if (mInfo instanceof GalleryPhotoInfo && ((GalleryPhotoInfo) mInfo).isInSDCard())
			loadLocalPhoto();
		else
			loadRemotePhoto();

		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
	}

	public void loadLocalPhoto() {
		strWorkFile = ((GalleryPhotoInfo) mInfo).getRealFilePath();
		mOrgBitmap = Utils.getBitmapFromFile(strWorkFile);
		mEffectBitmap = Utils.getBitmapFromFile(strWorkFile);
		mIvPhoto.setImageBitmap(mOrgBitmap);

		LoadEffectListTask task = new LoadEffectListTask(ModifyPhotoActivity.this, new LoadEffectListTask.onLoadEffectListner() {
			@Override
			public void onLoadEffect(Bitmap bmEffect) {
				appendEffect(bmEffect);
			}
		});
		task.execute(Utils.getThumbnail(mOrgBitmap));
	}

	public void loadRemotePhoto() {
		String strLocalFilePath = mInfo.getCacheFilePath();
		if (new File(strLocalFilePath).exists()) {
			mOrgBitmap = Utils.getBitmapFromFile(strLocalFilePath);
			mEffectBitmap = Utils.getBitmapFromFile(strLocalFilePath);
			mIvPhoto.setImageBitmap(mOrgBitmap);

			LoadEffectListTask task = new LoadEffectListTask(ModifyPhotoActivity.this, new LoadEffectListTask.onLoadEffectListner() {
				@Override
				public void onLoadEffect(Bitmap bmEffect) {
					appendEffect(bmEffect);
				}
			});
			task.execute(Utils.getThumbnail(mOrgBitmap));
			strWorkFile = strLocalFilePath;
		} else {
			// download into the cache first, then load again from the cached file
			DownloadTask task = new DownloadTask(ModifyPhotoActivity.this, mInfo.getOriginalPhotoPath(),
					strLocalFilePath, new DownloadTask.onDownloadListener() {

						@Override
						public void onDownload(Boolean result) {
							// On success this method runs again and now takes the cache branch. A
							// failed download leaves no image loaded.
							if (result)
								loadRemotePhoto();
						}
					});
			task.showLoadingProgress(true);
			task.execute();
		}
	}

	@Override
	public void onTopRightClick(View v) {
		new ApplyEffectOnFile().execute();
	}

	public void onEffectSelected(int nNewEffectId) {
		// Ignores a tap on the current effect or on an index beyond the cells loaded so far.
		if (nNewEffectId == nEffectId || nNewEffectId >= mEffectCells.size())
			return;

		mEffectCells.get(nEffectId).setChecked(false);
		mEffectCells.get(nNewEffectId).setChecked(true);
		nEffectId = nNewEffectId;
		// The old filtered bitmap is freed unless it is the original itself, because the original
		// is still the source for later effects.
		if (mEffectBitmap != mOrgBitmap)
			mEffectBitmap.recycle();
		// Filtering always starts from mOrgBitmap, so effects never stack. Rotation carries over
		// because mOrgBitmap is rotated as well.
		mEffectBitmap = DRMImageEffect.applyEffect(nEffectId, mOrgBitmap);
		mIvPhoto.setImageBitmap(mEffectBitmap);
		System.gc();
	}

	public void appendEffect(Bitmap bmEffect) {
		final EffectPhotoCell cell = new EffectPhotoCell(this);
		// The effect id equals the cell's position, so previews must arrive in effect order. For
		// example, the third preview becomes effect 2.
		final int effectId = mEffectCells.size();
		cell.setInfo(bmEffect, effectId);
		cell.setLayoutParams(new ViewGroup.LayoutParams(THUMB_SIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		mEffectCells.add(cell);
		mLayoutEffect.addView(cell);

		int nMarginSize = getResources().getDimensionPixelOffset(R.dimen.drm_layout_margin);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
		// Every cell after the first gets a left margin, so the cells are spaced apart.
		if (effectId > 0)
			params.setMargins(nMarginSize, 0, 0, 0);

		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEffectSelected(effectId);
			}
		});

		ResolutionSet._instance.iterateChild(cell);
	}

	public void onRotate(View v) {
		try {
			// Both bitmaps are rotated before either field is set. If either call throws, both
			// fields and the angle keep their old values. Four turns bring nRotateAngle back to 0.
			Bitmap bmOrg = DRMImageUtils.rotate90(mOrgBitmap);
			Bitmap bmEffect = DRMImageUtils.rotate90(mEffectBitmap);
			mOrgBitmap = bmOrg;
			mEffectBitmap = bmEffect;
			nRotateAngle = (nRotateAngle + 90) % 360;
		} catch (Error e) {

		} catch (Exception e) {

		}
		mIvPhoto.setImageBitmap(mEffectBitmap);
	}

	public class ApplyEffectOnFile extends AsyncTask<Object, Object, String> {
		LoadingDialog dlgLoading = null;

		@Override
		protected void onPreExecute() {
			dlgLoading = new LoadingDialog(ModifyPhotoActivity.this);
			dlgLoading.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// The name includes the current time in milliseconds, so each save makes a separate
			// file in the work directory.
			String strNewFile = GlobalConst.WORK_DIR_FULL + "DRM-" + System.currentTimeMillis() + ".jpg";
			try {
				Utils.copy(strWorkFile, strNewFile);
			} catch (IOException e) {
				return null;
			}

			// The copy is decoded again with limits of 2000 by 2000, rather than reusing the
			// on-screen bitmaps. The chosen effect and total rotation are then applied to it.
			Bitmap source = Utils.decodeFile(strNewFile, 2000, 2000);
			Bitmap filtered = DRMImageEffect.applyEffect(nEffectId, source);
			if (nEffectId > 0)
				source.recycle();
			
			Bitmap rotated;
			if (nRotateAngle > 0)
				rotated = DRMImageUtils.rotate(filtered, nRotateAngle);
			else
				rotated = filtered;

			Utils.savePhotoToFile(getDRMActivity(), rotated, strNewFile);
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// EXIF data is copied from the unmodified work file onto the rewritten copy.
			ExifHelper.copyExifData(strWorkFile, strNewFile);

			mInfo.strPhoto = "file://" + strNewFile;
			// Gallery photos not on the SD card are moved to DRM_FOLDER storage. Their keyword is
			// encrypted again with a fixed prefix.
			if (mInfo instanceof GalleryPhotoInfo && !((GalleryPhotoInfo) mInfo).isInSDCard()) {
				((GalleryPhotoInfo) mInfo).nStorage = BasePhotoInfo.DRM_FOLDER;
				mInfo.strKeyword = Encrypt.encrypt("MRD::" + mInfo.strKeyword);
			}
			MediaScannerConnection.scanFile(getDRMActivity(), new String[] { strNewFile }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
			return strNewFile;
		}

		@Override
		protected void onPostExecute(String result) {
			dlgLoading.dismiss();
			if (result == null)
				return;
			// A DRM photo is uploaded, and the screen closes only after the server replies. Any
			// other photo returns its updated info at once.
			if (mInfo instanceof DRMPhotoInfo) {
				uploadDRMPhoto(result);
			} else {
				Intent intent = new Intent();
				intent.putExtra("PhotoInfo", mInfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	public void uploadDRMPhoto(String strFilePath) {
		DRMPhotoInfo photoinfo = (DRMPhotoInfo) mInfo;
		// The URL path carries user, room, latitude, longitude and taken time, with the keyword
		// URL-encoded in the query.
		String strUploadURL = "http://app.cloudphoto.example/netproc/upload_image/" + globalInfo.getUserInfo().nUserIdx + "/"
				+ photoinfo.nRoomIdx + "/" + photoinfo.dLatitude + "/" + photoinfo.dLongitude + "/"
				+ photoinfo.getPhotoTakenForNet() + "?Keyword=" + Uri.encode(photoinfo.strKeyword);
		UploadTask task = new UploadTask(this, strUploadURL, strFilePath, true, new UploadTask.onUploadListener() {
			@Override
			public void onUpload(JSONObject result) {
				// A null upload result keeps the screen open with no result set.
				if (result == null)
					return;

				Intent data = new Intent();
				data.putExtra("PhotoInfo", mInfo);
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onProgress(Long current, Long total) {
			}
		});
		task.execute();
	}
}
