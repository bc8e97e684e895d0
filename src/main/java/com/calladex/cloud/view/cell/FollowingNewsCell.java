/*
 * Renders one news feed item: an HTML-formatted description, the registration date, the posting
 * user's photo and, when the item refers to a photo, that photo. Tapping the user photo opens that
 * user's room list. Tapping the item photo opens a viewer only while its status is "YES". Tapping
 * the row goes to the friend list, a chat room, a photo room or the photo info screen, depending
 * on the item's kind. mActivity is assigned only when the hosting context is a DRMActivity, and
 * several handlers call through it.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.FriendListActivity;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.FollowingNewsInfo;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

public class FollowingNewsCell extends RelativeLayout {
	
	TextView	mTvDescription;
	TextView	mTvComment;
	TextView	mTvRegDate;
	
	DRMImageView		mIvFriendPhoto;
	DRMImageView		mIvImagePhoto;
	
	String 		mPhotoStatus;
	DRMActivity	mActivity;
	
	public FollowingNewsCell(Context context) {
		super(context);
		initGUI(context);
	}
	
	public FollowingNewsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	public FollowingNewsCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGUI(context);
	}
	
	void initGUI(Context context) {
		if (context instanceof DRMActivity) {
			mActivity = (DRMActivity)context;
		}
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.following_news_cell, this);
		
		mIvFriendPhoto = (DRMImageView) findViewById(R.id.iv_friend_photo);
		mIvImagePhoto = (DRMImageView) findViewById(R.id.iv_image_photo);
		
		mTvDescription = (TextView) findViewById(R.id.tv_description);
		mTvComment = (TextView) findViewById(R.id.tv_comment);
		mTvRegDate = (TextView) findViewById(R.id.tv_reg_date);
	}

	public void setInfo(final FollowingNewsInfo info) {
		// The comment view is hidden on every bind and is never filled in by this cell.
		mTvComment.setVisibility(View.GONE);
		
		// strNews is parsed as HTML, so any markup in it is rendered as styling rather than shown
		// as text.
		mTvDescription.setText(Html.fromHtml(info.strNews));
		mTvRegDate.setText(info.getRegDateString());
		// The status is kept in a field, so the photo click handler reads the value captured at
		// the latest bind.
		mPhotoStatus = info.photoStatus;
		
		DRMImageLoader.loadImageWithPicasso(
				getContext(), mIvFriendPhoto, info.getUserPhotoPath(), 
				R.color.gray, R.color.gray, true, 200, 200);
		
		// A photo index of zero or below hides the item photo, but the image load below still runs
		// with whatever path the info returns.
		if (info.nPhotoIdx > 0) {
			mIvImagePhoto.setVisibility(View.VISIBLE);
		} else {
			mIvImagePhoto.setVisibility(View.GONE);
		}
		
		DRMImageLoader.loadImageWithPicasso(
				getContext(), mIvImagePhoto, info.getImagePhotoPath(), 
				R.color.gray, R.color.gray, true, 200, 200);
		
		mIvFriendPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.startUserRoomList(info.nUserIdx);
			}
		});
		
		mIvImagePhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String photoStatus = mPhotoStatus;
				if (mPhotoStatus.equals("YES")) {
					mActivity.startViewPhoto(info.nRoomIdx, info.nPhotoIdx);
				} else {
					mActivity.showToast("사진이 이미 삭제되었습니다.");
				}
			}
		});
		
		this.setClickable(true);
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DRMGlobalInfo globalInfo = (DRMGlobalInfo)getContext().getApplicationContext();
				// The checks run in the order apply, memo, accept, so the first matching kind
				// wins. An item that matches none of them falls through to the photo info screen.
				if (info.isApply()) {
					// The friend list is started with a boolean FromNews extra set to true.
					getContext().startActivity(new Intent(getContext(), FriendListActivity.class).putExtra("FromNews", true));
				} else if (info.isMemo()) {
					((DRMActivity)getContext()).startChatRoomView(info.nRoomIdx, info.nUserIdx);
				} else if (info.isAccept()) {
					((DRMActivity)getContext()).startPhotoRoomView(info.nRoomIdx, -1, info.nUserIdx);
				} else {
					mActivity.startViewPhotoInfo(info.nRoomIdx, info.nPhotoIdx);
				}
			}
		});
	}
}
