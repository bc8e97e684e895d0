/*
 * Lets the user preview image effects and quarter-turn rotations on one picture file, then writes
 * the chosen result to a new file and hands the updated item back to the caller. onCreate reads
 * the PictureItem extra, and loadLocalPhoto decodes the file into a base bitmap and a displayed
 * bitmap, then starts a task whose callback adds one thumbnail cell through appendEffect each time
 * it fires. Tapping a cell or the rotate button changes the bitmaps and the shared nEffectId and
 * nRotateAngle. The done button's ApplyEffectOnFile task replays that effect and angle on a copy
 * of the file in the background.
 */
package com.calladex.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.common.image.DRMImageEffect;
import com.calladex.cloud.common.image.DRMImageUtils;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.view.cell.EffectPhotoCell;
import com.calladex.photo.task.LoadEffectListTask;
import com.bramerel.helper.ExifHelper;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.io.IOException;
import java.util.ArrayList;

public class PhotoFilterActivity extends DRMActivity implements View.OnClickListener{
	private PictureItem mPictureItem;
	private Bitmap mOrgBitmap;
	private Bitmap mEffectBitmap;
	private LinearLayout mLl_Effect;
	private ImageView mIv_Photo;
	private ImageView mIv_Rotate;
	
	private String strWorkFile = "";
	private int THUMB_SIZE = 120;
	private ArrayList<EffectPhotoCell> mEffectCells;
	
	/**
	 * Index into mEffectCells and the effect id passed to DRMImageEffect; it starts at 0, so the
	 * first cell counts as selected.
	 */
	private int nEffectId = 0;
	/**
	 * Total rotation in degrees, kept to 0, 90, 180 or 270.
	 */
	private int nRotateAngle = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_filter);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			mPictureItem = (PictureItem) bundle.getParcelable("PICTURE_ITEM");
		}
		
		initToolbar();
		initView();
		
		loadLocalPhoto();
	}
	
	private void initToolbar() {
        ImageButton backButton = (ImageButton)findViewById(R.id.ib_toolbar_back);
        ImageButton searchButton = (ImageButton)findViewById(R.id.ib_toolbar_search);
        ImageButton menuButton = (ImageButton)findViewById(R.id.ib_toolbar_menu);

        searchButton.setVisibility(View.INVISIBLE);
        menuButton.setBackgroundResource(R.drawable.header_btn_done_w);
        
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }
	
	private void initView() {	
		mEffectCells = new ArrayList<EffectPhotoCell>();
		mLl_Effect = (LinearLayout)findViewById(R.id.layout_effect);
		mIv_Photo = (ImageView)findViewById(R.id.iv_photo);
		mIv_Rotate = (ImageView)findViewById(R.id.iv_rotate);
		mIv_Rotate.setOnClickListener(this);
	}
	
	public void onEffectSelected(int effectId) {
		// Reselecting the current effect, or an id with no cell yet while thumbnails are still
		// arriving, is ignored.
		if(effectId == nEffectId) return;
		if(effectId >= mEffectCells.size()) return;

		mEffectCells.get(nEffectId).setChecked(false);
		mEffectCells.get(effectId).setChecked(true);
		
		nEffectId = effectId;
		
		// The displayed bitmap is recycled only when it is a separate object, because recycling
		// the base would break every later effect.
		if(mEffectBitmap != mOrgBitmap) {
			mEffectBitmap.recycle();
		}
		// Effects always start from mOrgBitmap, so switching effects never stacks them.
		mEffectBitmap = DRMImageEffect.applyEffect(effectId, mOrgBitmap);
		mIv_Photo.setImageBitmap(mEffectBitmap);
		
		System.gc();
	}
	
	public void appendEffect(Bitmap effectBitmap) {
		EffectPhotoCell cell = new EffectPhotoCell(this);
		// The id is the list size before the add, so cells get 0, 1, 2 in arrival order and match
		// their list index.
		int effectId = mEffectCells.size();
		cell.setInfo(effectBitmap, effectId);
		
		cell.setLayoutParams(new ViewGroup.LayoutParams(THUMB_SIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		mEffectCells.add(cell);
		mLl_Effect.addView(cell);
		
		int cellMargin = getResources().getDimensionPixelOffset(R.dimen.drm_layout_margin);
	    LinearLayout.MarginLayoutParams margins = (LinearLayout.MarginLayoutParams) cell.getLayoutParams();
	    // Only cells after the first get a left margin, so the row starts flush.
	    if(effectId > 0) {
	    	margins.setMargins(cellMargin, 0, 0, 0);
	    }
	    
	    cell.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		onEffectSelected(effectId);
	    	}
	    });
		
		ResolutionSet._instance.iterateChild(cell);
	}
	
	public void loadLocalPhoto() {
		strWorkFile = mPictureItem.getFilePath();
		
    	// Decoded twice so the base and the displayed bitmap start as separate objects.
    	mOrgBitmap = Utils.getBitmapFromFile(strWorkFile);
    	mEffectBitmap = Utils.getBitmapFromFile(strWorkFile);
    	
    	mIv_Photo.setImageBitmap(mOrgBitmap);
    	
    	new LoadEffectListTask(this, new LoadEffectListTask.onLoadEffectListner() {

			@Override
			public void onLoadEffect(Bitmap effectBitmap) {
				appendEffect(effectBitmap);
			}
		}).execute(Utils.getThumbnail(mOrgBitmap));
    }

	@Override
	public void onClick(View v) {
		int nId = v.getId();
		switch(nId) {
		case R.id.ib_toolbar_back:
			finish();
			break;
		case R.id.ib_toolbar_menu: {
			
			new ApplyEffectOnFile().execute();
		};
			break;
		case R.id.iv_rotate: {
			try {
				// Both bitmaps turn together so later effects stay aligned with the view, and the
				// angle is kept for replay on the saved file.
				mOrgBitmap = DRMImageUtils.rotate90(mOrgBitmap);
				mEffectBitmap = DRMImageUtils.rotate90(mEffectBitmap);
				// Four taps go 90, 180, 270, 0.
				nRotateAngle = (nRotateAngle+90) % 360;
			} catch(Exception e) {
				e.printStackTrace();
			}
			mIv_Photo.setImageBitmap(mEffectBitmap);
		}
			break;
		}
	}
	
	public class ApplyEffectOnFile extends AsyncTask<Object, Object, String>{

		LoadingDialog dlgLoading = null;
		
		@Override
		protected void onPreExecute() {
			dlgLoading = new LoadingDialog(PhotoFilterActivity.this);
			dlgLoading.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// A new time-stamped file is written, so the original file is only read.
			String newFile = GlobalConst.WORK_DIR_FULL + "DRM-" + System.currentTimeMillis() + ".jpg";
			try {
				Utils.copy(strWorkFile, newFile);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			
			// The effect is redone on a bitmap decoded from the copy, not on the preview bitmaps.
			Bitmap source = Utils.decodeFile(newFile, 2000, 2000);
			Bitmap dstBmp = DRMImageEffect.applyEffect(nEffectId, source);
			
			if(nEffectId > 0) {
				source.recycle();
			}
			
			Bitmap rotateImage = dstBmp;
			
			// Rotation comes after the effect and applies the whole angle in one step.
			if(nRotateAngle > 0) {
				rotateImage = DRMImageUtils.rotate(dstBmp,nRotateAngle);
			}
	
			Utils.savePhotoToFile(getDRMActivity(), rotateImage, newFile);
			
			try {
				  Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			// EXIF is copied from the original after saving.
			ExifHelper.copyExifData(strWorkFile, newFile);  
			// The item now points at the new file and is returned to the caller on success.
			mPictureItem.setFilePath(newFile);
			
			// The scan lets other apps see the new file; its callback only logs.
			MediaScannerConnection.scanFile(getDRMActivity(),
	                new String[] { newFile }, null,
	                new MediaScannerConnection.OnScanCompletedListener() {
	            @Override
	            public void onScanCompleted(String path, Uri uri) {
	                Log.i("ExternalStorage", "Scanned " + path + ":");
	                Log.i("ExternalStorage", "-> uri=" + uri);
	            }
	        });
			
			return newFile;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the dialog shown in onPreExecute.
			dlgLoading.dismiss();
			
			// If the copy failed, the caller gets RESULT_CANCELED and no item back.
			if(result == null) {
				setResult(Activity.RESULT_CANCELED);
				finish();
				return;
			}
			
			Intent intent = new Intent();
	        intent.putExtra("PICTURE_ITEM", mPictureItem);
	        setResult(Activity.RESULT_OK, intent);
	        
	        finish();
		}
		
	}
}
