/*
 * Row for one chat participant, showing a name, a thumbnail and an optional mask overlay. setInfo
 * binds a BaseFriendInfo and sets the mask's visibility from bShowMask on every call, so a
 * recycled row never keeps the previous row's mask state.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.BaseFriendInfo;
import com.bramerel.validation2.R;

public class ChatterCell extends LinearLayout{
	
	DRMActivity mActivity;
	ImageView mDRMIvPhoto, mDRMIvMask;
	TextView mTvName;
	
	public ChatterCell(Context context) {
		super(context);
		initGUI(context);
	}
	
	public ChatterCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	void initGUI(Context context)
	{
		// The constructor context must be a DRMActivity or this cast throws.
		mActivity = (DRMActivity)context;
		
		LayoutInflater infalter = LayoutInflater.from(context);
		infalter.inflate(R.layout.chatter_cell, this);
		
		mTvName = (TextView)findViewById(R.id.tv_name);
		mDRMIvPhoto = (ImageView)findViewById(R.id.drmiv_photo);
		mDRMIvMask = (ImageView)findViewById(R.id.drmiv_mask);
	}
	
	public void setInfo(BaseFriendInfo info, boolean bShowMask)
	{
		mTvName.setText(info.strName);
		mDRMIvMask.setVisibility(bShowMask ? View.VISIBLE : View.GONE);
		
		// The thumbnail is requested at 200 by 200, with gray shown while loading and if loading
		// fails.
		DRMImageLoader.loadImageWithPicasso(getContext(), 
				mDRMIvPhoto,
				info.getThumbPhotoPath(), 
				R.color.gray, 
				R.color.gray,
				true,
				200, 
				200);
	}

}
