/*
 * One chat message row whose layout holds both a friend-side block and an own-side block. Each
 * setter shows one block, hides the other, always sets the date header text, and sets the header's
 * visibility from bShowDate. Because of this, a recycled row keeps no state from its previous
 * message. Own messages take the name and photo from the global user info at bind time; friend
 * messages take them from the BaseFriendInfo passed in. Tapping either photo opens that user's
 * photo room list.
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
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.ChatMsgInfo;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.validation2.R;

public class ChatMessageCell extends LinearLayout {
	
	/**
	 * Cast from the constructor context, so the cell must be created with a DRMActivity. It is
	 * used for image loading and message rendering.
	 */
	DRMActivity mActivity;
	
	TextView mTvChatDate, mTvNameFriend, mTvChatFriend, mTvTimeFriend, mTvNameMine, mTvChatMine, mTvTimeMine;
	DRMImageView mIvPhotoFriend, mIvPhotoMine;
	
	View mLayoutFriend, mLayoutMine;
	
	public ChatMessageCell(Context context) {
		super(context);
		
		initGUI(context);
	}
	
	public ChatMessageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initGUI(context);
	}
	
	void initGUI(Context context)
	{
		mActivity = (DRMActivity)context;
		
		LayoutInflater infalter = LayoutInflater.from(context);
		infalter.inflate(R.layout.chat_message_cell, this);
		
		mTvChatDate = (TextView)findViewById(R.id.tv_chat_date);
		
		mLayoutFriend = findViewById(R.id.layout_friend);
		mLayoutMine = findViewById(R.id.layout_mine);
		
		// friend cell
		mIvPhotoFriend = (DRMImageView)findViewById(R.id.drmiv_friend_photo);
		mTvNameFriend = (TextView)findViewById(R.id.tv_friend_name);
		mTvChatFriend = (TextView)findViewById(R.id.tv_chat_friend);
		mTvTimeFriend = (TextView)findViewById(R.id.tv_time_friend);
		
		// mine cell
		mIvPhotoMine = (DRMImageView)findViewById(R.id.drmiv_my_photo);
		mTvNameMine = (TextView)findViewById(R.id.tv_my_name);
		mTvChatMine = (TextView)findViewById(R.id.tv_chat_mine);
		mTvTimeMine = (TextView)findViewById(R.id.tv_time_mine);
	}
	
	public void setChatInfoMine(ChatMsgInfo info, boolean bShowDate)
	{
		// The date text is set even when hidden, so the caller alone decides per row whether the
		// date header appears.
		if(bShowDate) mTvChatDate.setVisibility(View.VISIBLE);
		else mTvChatDate.setVisibility(View.GONE);
		mTvChatDate.setText(info.getRegDateString());
		
		// Read on every bind, so a changed own name or photo shows the next time a row is bound.
		final UserInfo myUserInfo = GlobalFunc.getGlobalInfo(getContext()).getUserInfo();
		
		// Both blocks are set because a recycled row may last have shown a friend message.
		mLayoutMine.setVisibility(View.VISIBLE);
		mLayoutFriend.setVisibility(View.GONE);
		
		DRMImageLoader.loadImageWithPicasso(mActivity, 
				mIvPhotoMine,
				myUserInfo.getThumbPhotoPath(), 
				R.color.gray,
				R.color.gray);
		
		mTvNameMine.setText(myUserInfo.strName);
		
		// The message is rendered into the TextView through EmoticonHelper rather than with
		// setText.
		EmoticonHelper.setMessage(mActivity, mTvChatMine, info.strMessage);
		mTvTimeMine.setText(info.getRegTimeString());
		
		// The listener is replaced on every bind and captures the current user's index.
		mIvPhotoMine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(getContext() instanceof DRMActivity)
				{
					((DRMActivity)getContext()).startPhotoRoomList(myUserInfo.nUserIdx);
				}
			}
		});
	}
	
	public void setChatInfoFriend(ChatMsgInfo info, final BaseFriendInfo friendInfo, boolean bShowDate)
	{
		if(bShowDate) mTvChatDate.setVisibility(View.VISIBLE);
		else mTvChatDate.setVisibility(View.GONE);
		mTvChatDate.setText(info.getRegDateString());
		
		// Mirrors the own-message case so a recycled row that last showed an own message switches
		// sides.
		mLayoutMine.setVisibility(View.GONE);
		mLayoutFriend.setVisibility(View.VISIBLE);
		
		mTvNameFriend.setText(friendInfo.strName);
		EmoticonHelper.setMessage(mActivity, mTvChatFriend, info.strMessage);
		
		mTvTimeFriend.setText(info.getRegTimeString());
		
		DRMImageLoader.loadImageWithPicasso(mActivity, 
				mIvPhotoFriend, 
				friendInfo.getThumbPhotoPath(),
				R.color.gray, 
				R.color.gray);
		
		// Captures the final friendInfo, so tapping opens the photo room list of the friend bound
		// last.
		mIvPhotoFriend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(getContext() instanceof DRMActivity)
				{
					((DRMActivity)getContext()).startPhotoRoomList(friendInfo.nUserIdx);
				}
			}
		});
	}
}
