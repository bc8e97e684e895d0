/*
 * Shows one gallery thumbnail with a selection mark and keeps a caller-owned map of chosen photos
 * in step with taps. setInfo binds the photo and the shared map, and marks the cell selected when
 * the map already holds the photo's hashCode. Taps on the image then add the photo to the map or
 * remove it under that key. Photos flagged as already selected are drawn fogged, shown checked and
 * ignore taps.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.GalleryPhotoInfo;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.validation2.R;

import java.util.HashMap;

public class GalleryPhotoCell extends RelativeLayout implements View.OnClickListener {

	DRMImageView 	mDrmIvPhoto;
	ImageView 		mIvSelect;
	boolean			mIsAlreadySelected = false;
	GalleryPhotoInfo mPhotoInfo;
	/**
	 * The map is owned by whoever passes it in, and this cell writes into it. Every cell bound
	 * with the same map therefore shares one selection set.
	 */
	HashMap<Integer, GalleryPhotoInfo> mPhotoMap;
	
	public GalleryPhotoCell(Context context) {
		super(context);
		initGUI(context);
	}
	
	public GalleryPhotoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	public GalleryPhotoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGUI(context);
	}
	
	void initGUI(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.gallery_photo_cell, this);
		
		mDrmIvPhoto = (DRMImageView) findViewById(R.id.drmiv_photo); 
		mIvSelect = (ImageView) findViewById(R.id.iv_select);
		
		mDrmIvPhoto.setOnClickListener(this);
	}
	
	public void setChecked(boolean checked) {
		mIvSelect.setSelected(checked);
	}
	
	public void setAlreadySelected(boolean selected) {
		// Passing false clears the fog and makes taps work again, but leaves the mark as it was.
		mDrmIvPhoto.setFoggy(selected);
		
		mIsAlreadySelected = selected;
		if (selected) {
			mIvSelect.setSelected(true);
		} 
	}
	
	public void setInfo(GalleryPhotoInfo info, HashMap<Integer, GalleryPhotoInfo> map) {
		mPhotoInfo = info;
		mPhotoMap = map;
		
		int hash = info.hashCode();
		// Selection is keyed by hashCode, so two infos with equal hash codes count as the same
		// photo.
		boolean containKey = mPhotoMap.containsKey(hash);
		mIvSelect.setSelected(containKey);
		
		DRMImageLoader.loadImageWithPicasso(
				getContext(), mDrmIvPhoto, info.getFilePath(), 
				R.color.gray, R.color.gray, true, 200, 200);
	}
	
	@Override
	public void onClick(View v) {
		// An already-selected photo cannot be toggled by tapping, and its map entry is left
		// untouched.
		if (mIsAlreadySelected) return;
		
		boolean selected = !mIvSelect.isSelected();

		mIvSelect.setSelected(selected);
		
		// keep the shared selection map in sync, keyed by the photo's hash
		if (selected) {
			mPhotoMap.put(mPhotoInfo.hashCode(), mPhotoInfo);
		} else {
			mPhotoMap.remove(mPhotoInfo.hashCode());
		}
	}
}
