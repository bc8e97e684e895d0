/*
 * Row for one comment, with date, author name, comment text and a rounded author photo. setInfo
 * copies the comment's ids and raw text into public fields so callers can tell which comment a row
 * shows, then binds the views. Tapping the photo opens the author's user room list.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.EmoticonHelper;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.CommentInfo;
import com.calladex.cloud.view.DRMRoundImageView;
import com.bramerel.validation2.R;

public class CommentCell extends LinearLayout{

	TextView mTvRegDate, mTvName, mTvComment;
	DRMRoundImageView mIvPhoto;
	
	/**
	 * Before setInfo runs, these hold -1 for the comment and photo indices, 0 for the user index,
	 * and null for the text.
	 */
	public int mIdx = -1;
	public int mPhotoIdx = -1;
	public int mUserIdx = 0;
	
	public String mstrComment;
	
	public CommentCell(Context context) {
		super(context);
		
		initGUI(context);
	}
	
	public CommentCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initGUI(context);
	}
	
	void initGUI(Context context)
	{
		LayoutInflater infalter = LayoutInflater.from(context);
		infalter.inflate(R.layout.comment_cell, this);
		
		mTvRegDate = (TextView)findViewById(R.id.tv_reg_date);
		mTvName = (TextView)findViewById(R.id.tv_name);
		mTvComment = (TextView)findViewById(R.id.tv_comment);
		
		mIvPhoto = (DRMRoundImageView)findViewById(R.id.iv_photo);
		// The photo style is set once at creation: rounded with corner radius 10, and a light gray
		// border of width 2.
		mIvPhoto.setRounded(true);
		mIvPhoto.setCornerRadius(10f);
		mIvPhoto.setBorderColor(getResources().getColor(R.color.light_gray));
		mIvPhoto.setBorderWidth(2f);
	}
	
	public void setInfo(final CommentInfo info)
	{
		mIdx = info.mIdx;
		mUserIdx = info.nUserIdx;
		mPhotoIdx = info.mPhotoIdx;
		mTvRegDate.setText(info.getRegDateString());
		
		mTvName.setText(info.strName);
		// The displayed text goes through EmoticonHelper, while mstrComment keeps the raw
		// strComment for callers.
		EmoticonHelper.setMessage(getContext(), mTvComment, info.strComment);
		mstrComment = info.strComment;
		
		// user_no_image shows while the photo loads and if loading fails; the photo is requested
		// at 200 by 200.
		DRMImageLoader.loadImageWithPicasso(getContext(), 
				mIvPhoto, 
				info.getPhotoPath(),
				R.drawable.user_no_image, 
				R.drawable.user_no_image,
				true, 200, 200);
		
		mIvPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other cells, this one opens startUserRoomList rather than the photo
				// room list. The context is checked at click time.
				if(getContext() instanceof DRMActivity)
				{
					((DRMActivity)getContext()).startUserRoomList(info.nUserIdx);
				}
			}
		});
	}
}
