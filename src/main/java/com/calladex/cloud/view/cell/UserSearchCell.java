/*
 * Renders one user search result with the user's name, introduction and profile thumbnail.
 * setUserInfo builds the thumbnail URL from the user's photo through ServerInfo and loads it. It
 * then sets a click handler that opens that user's room list in the hosting DRMActivity.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.validation2.R;

public class UserSearchCell extends LinearLayout {

	TextView tvUserName;
	/**
	 * A one-slot array holding the profile image view found in initGuiWithContext.
	 */
	DRMImageView ivPhotos[] = new DRMImageView[1];
	TextView tvUserDescription;
    
	public UserSearchCell(Context context) {
		super(context);
		initGuiWithContext(context);
	}

	public UserSearchCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGuiWithContext(context);
	}
	
	void initGuiWithContext(Context context){
		LayoutInflater.from(context).inflate(R.layout.user_search_cell, this);
		ivPhotos[0] = (DRMImageView)findViewById(R.id.iv_user_photo);
		tvUserName = (TextView)findViewById(R.id.tv_user_name);
		tvUserDescription = (TextView)findViewById(R.id.tv_user_description);
	}

	public void setUserInfo(final UserInfo userInfo){
		tvUserName.setText(userInfo.strName);
		tvUserDescription.setText(userInfo.strIntro);
		String strThumbImageUrl = ServerInfo.getDownloadThumbImageUrl(userInfo.strPhoto, true);
		ServerInfo.getDownloadImageUrl(strThumbImageUrl, false, false, true);
		DRMImageLoader.loadImageWithPicasso(getContext(), ivPhotos[0], strThumbImageUrl, R.color.gray);
		// The context must be a DRMActivity or the cast in the click throws ClassCastException.
		// Each call replaces the listener, so it opens the latest user's rooms.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DRMActivity)getContext()).startUserRoomList(userInfo.nUserIdx);
			}
		});
	}
}
