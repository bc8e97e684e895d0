/*
 * Shows one effect preview: a supplied bitmap plus the effect's name, looked up by position in a
 * string array resource that is loaded once at construction.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.cloud.view.DRMImageView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

public class EffectPhotoCell extends RelativeLayout {

	DRMImageView mDrmIvPhoto;
	TextView	mTvEffectName;
	int 		mBorderWidth = 8;
	String 		mEffectNames[];
	
	public EffectPhotoCell(Context context) {
		super(context);
		initGUI(context);
	}
	
	public EffectPhotoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	public EffectPhotoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGUI(context);
	}
	
	void initGUI(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.effect_photo_cell, this);
		
		mDrmIvPhoto = (DRMImageView) findViewById(R.id.drmiv_photo); 
		mTvEffectName = (TextView) findViewById(R.id.tv_effect_name);
		
		// The base border of 8 is scaled by ResolutionSet.fPro, and the compound assignment
		// truncates the float product back to int. For example, 8 * 1.5 gives 12 and 8 * 1.3 gives
		// 10.
		mBorderWidth *= ResolutionSet.fPro;
		mEffectNames = context.getResources().getStringArray(R.array.effect_items);
	}
	
	public void setInfo(Bitmap bitmap, int position) {
		mDrmIvPhoto.setImageBitmap(bitmap);
		// A position past the end of the name array gets a generated label made of a fixed prefix
		// and the number. For example, position 7 with 5 names shows the prefix followed by 7.
		mTvEffectName.setText(position < mEffectNames.length ? mEffectNames[position] : "효과 " + position);
	}
	
	public void setChecked(boolean checked) {
	}
}
