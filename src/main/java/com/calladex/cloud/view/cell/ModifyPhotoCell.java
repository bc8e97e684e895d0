/*
 * Shows one slot in a photo editing grid: either a photo with remove and modify buttons, or an
 * empty add-photo placeholder. setInfo switches between the two by toggling visibility and whether
 * the cell itself takes taps, so the listener set through setOnAddPhoto fires only for empty
 * slots. By default, the modify button opens ModifyPhotoActivity with the bound gallery photo;
 * setOnModify replaces that handler.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calladex.cloud.activity.ModifyPhotoActivity;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.GalleryPhotoInfo;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.validation2.R;

public class ModifyPhotoCell extends RelativeLayout implements View.OnClickListener {

	DRMImageView mDrmIvPhoto;
	ImageView 	mIvRemove;
	ImageView 	mIvModify;
	LinearLayout mLayoutAddPhoto;
	GalleryPhotoInfo mPhotoInfo;
	OnClickListener onRemove;
	
	public ModifyPhotoCell(Context context) {
		super(context);
		initGUI(context);
	}
	
	public ModifyPhotoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	public ModifyPhotoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGUI(context);
	}
	
	void initGUI(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.modify_photo_cell, this);
		
		mDrmIvPhoto = (DRMImageView) findViewById(R.id.drmiv_photo); 
		mIvRemove = (ImageView) findViewById(R.id.iv_remove);
		mIvModify = (ImageView) findViewById(R.id.iv_modify);
		mLayoutAddPhoto = (LinearLayout) findViewById(R.id.layout_add_photo);	
		
		// This is the default modify handler. setOnModify replaces it, because a view holds only
		// one click listener.
		mIvModify.setOnClickListener(this);
	}
	
	public void setOnRemove(OnClickListener listener) {
		mIvRemove.setOnClickListener(listener);
	}
	
	public void setOnAddPhoto(OnClickListener listener) {
		// View.setOnClickListener also makes the cell clickable. If this is called after setInfo
		// has bound a photo, the filled slot takes taps until the next setInfo.
		setOnClickListener(listener);
	}
	
	public void setOnModify(OnClickListener listener) {
		mIvModify.setOnClickListener(listener);
	}

	public void setInfo(GalleryPhotoInfo photoInfo) {
		mPhotoInfo = photoInfo;
		if (mPhotoInfo != null) {
			mLayoutAddPhoto.setVisibility(View.INVISIBLE);
			mDrmIvPhoto.setVisibility(View.VISIBLE);
			mIvRemove.setVisibility(View.VISIBLE);
			mIvModify.setVisibility(View.VISIBLE);
			// Making the cell unclickable keeps the add-photo listener from firing on a filled
			// slot. The visible buttons still handle their own taps.
			setClickable(false);
			DRMImageLoader.loadImageWithPicasso(
					getContext(), mDrmIvPhoto, mPhotoInfo.getFilePath(), 
					R.color.gray, R.color.gray, true, 200, 200);
		} else {
			// empty slot: show the "add photo" placeholder instead
			mLayoutAddPhoto.setVisibility(View.VISIBLE);
			mDrmIvPhoto.setVisibility(View.INVISIBLE);
			mIvRemove.setVisibility(View.INVISIBLE);
			mIvModify.setVisibility(View.INVISIBLE);
			setClickable(true);
		}
	}
	
	/**
	 * This overload loads the thumbnail path and does not touch mPhotoInfo, which is the value the
	 * default modify handler sends. A null argument leaves the views exactly as they were.
	 */
	public void setInfo(DRMPhotoInfo photoInfo) {
		if (photoInfo != null) {
			mLayoutAddPhoto.setVisibility(View.INVISIBLE);
			mDrmIvPhoto.setVisibility(View.VISIBLE);
			mIvRemove.setVisibility(View.VISIBLE);
			mIvModify.setVisibility(View.VISIBLE);
			setClickable(false);
			DRMImageLoader.loadImageWithPicasso(
					getContext(), mDrmIvPhoto, photoInfo.getThumbPhotoPath(), 
					R.color.gray, R.color.gray, true, 200, 200);
		} 
	}
	
	@Override
	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.iv_modify:
			// mPhotoInfo is sent as the PhotoInfo extra, and putExtra accepts it only as a
			// Parcelable or Serializable value.
			getContext().startActivity(new Intent(getContext(), ModifyPhotoActivity.class).putExtra("PhotoInfo", mPhotoInfo));
			break;
		}
	}
}
