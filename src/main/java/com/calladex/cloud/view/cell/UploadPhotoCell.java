/*
 * Shows one photo in an upload queue with its thumbnail, its name, and either a progress bar or a
 * status text. setInfo switches between the two by isInProgress and sets the pause icon from the
 * info. setOnCancel attaches the caller's listener to that icon. The cell keeps the last info
 * passed in.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.UploadPhotoInfo;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.validation2.R;

public class UploadPhotoCell extends LinearLayout {
	UploadPhotoInfo mInfo;
	DRMImageView mDrmIvPhoto;
	TextView mTvPhotoName, mTvUploadProgress, mTvUploadStatus;
	ProgressBar mPbUpload;
	LinearLayout mLayoutProgress;
	ImageView mIvPause;
	
	public UploadPhotoCell(Context context) {
		super(context);
		initGUI(context);
	}

	public UploadPhotoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	void initGUI(Context context){
		LayoutInflater.from(context).inflate(R.layout.upload_photo_cell, this);
		mDrmIvPhoto = (DRMImageView)findViewById(R.id.drmiv_photo);
		mTvPhotoName = (TextView)findViewById(R.id.tv_photo_name);
		mTvUploadProgress = (TextView)findViewById(R.id.tv_upload_progress);
		mTvUploadStatus = (TextView)findViewById(R.id.tv_upload_status);
		mPbUpload = (ProgressBar)findViewById(R.id.pb_upload);
		mLayoutProgress = (LinearLayout)findViewById(R.id.layout_progress);
		mIvPause = (ImageView)findViewById(R.id.iv_pause);
	}
	
	public void setInfo(UploadPhotoInfo info){
		mInfo = info;
		DRMImageLoader.loadImageWithPicasso(getContext(), mDrmIvPhoto, info.strPhotoPath, R.color.gray, R.color.gray, true, 200, 200);
		mTvPhotoName.setText(info.strPhotoName);

		if(info.isInProgress()){
			mLayoutProgress.setVisibility(View.VISIBLE);
			mTvUploadStatus.setVisibility(View.GONE);
			// The percentage is computed in long arithmetic, and lFileSize must be nonzero while
			// the upload is in progress or the division throws ArithmeticException. For example,
			// 512 of 2048 bytes gives 25.
			long nPrgNum = info.lUploadSize * 100 / info.lFileSize;
			// Capped at 99 so a fully sent file still reads as unfinished while the info reports
			// it in progress; equal sizes give 100, which is shown as 99.
			nPrgNum = Math.min(nPrgNum, 99);
			mPbUpload.setProgress((int)nPrgNum);
			mTvUploadProgress.setText(nPrgNum + "%");
		}else{
			mLayoutProgress.setVisibility(View.GONE);
			mTvUploadStatus.setVisibility(View.VISIBLE);
			mTvUploadStatus.setText(info.getUploadStatusString());
		}
		
		// This is set after both branches, so the icon always follows the info's current state.
		mIvPause.setImageResource(info.getPuaseImageResource());
	}
	
	public void setOnCancel(OnClickListener onCancel){
		mIvPause.setOnClickListener(onCancel);
	}
}
