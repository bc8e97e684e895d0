/*
 * List row for a pending friend application, showing the registration date, name, room name and
 * thumbnail, with accept and decline buttons. setInfo binds one AppliedFriendInfo and makes the
 * photo open that user's photo room list. The button actions come from the caller, which must
 * track which item each row holds.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.AppliedFriendInfo;
import com.bramerel.validation2.R;

public class AppliedFriendCell extends LinearLayout{

	TextView mTvRegDate, mTvName, mTvRoomName;
	ImageView mDRMIvPhoto;
	Button mBtnAccept, mBtnDecline;
	
	public AppliedFriendCell(Context context) {
		super(context);
		initGUI(context);
	}
	
	public AppliedFriendCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	void initGUI(Context context)
	{
		LayoutInflater infalter = LayoutInflater.from(context);
		infalter.inflate(R.layout.applied_friend_cell, this);
		
		mTvRegDate = (TextView)findViewById(R.id.tv_reg_date);
		mTvName = (TextView)findViewById(R.id.tv_name);
		mTvRoomName = (TextView)findViewById(R.id.tv_room_name);
		mDRMIvPhoto = (ImageView)findViewById(R.id.drmiv_photo);
		mBtnAccept = (Button)findViewById(R.id.btn_accept);
		mBtnDecline = (Button)findViewById(R.id.btn_decline);
	}
	
	public void setInfo(final AppliedFriendInfo info)
	{
		mTvRegDate.setText(info.getRegDateString());
		mTvName.setText(info.strName);
		mTvRoomName.setText(info.strRoomName);
		
		// Gray shows while the thumbnail loads and if loading fails; the image is requested at 200
		// by 200.
		DRMImageLoader.loadImageWithPicasso(getContext(), 
				mDRMIvPhoto, 
				info.getThumbPhotoPath(),
				R.color.gray,
				R.color.gray,
				true,
				200, 200);
		
		DRMActivity context = (DRMActivity)getContext();
		
		// The listener captures this info object. Rebinding a recycled cell replaces the listener,
		// so a click always uses the user bound last.
		mDRMIvPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The context is checked at click time, so a cell hosted outside a DRMActivity
				// ignores the tap.
				if(getContext() instanceof DRMActivity)
				{
					((DRMActivity)getContext()).startPhotoRoomList(info.nUserIdx);
				}
			}
		});
	}
	
	public void setOnAccept(View.OnClickListener listner)
	{
		mBtnAccept.setOnClickListener(listner);
	}
	
	public void setonDecline(View.OnClickListener listner)
	{
		mBtnDecline.setOnClickListener(listner);
	}
}
