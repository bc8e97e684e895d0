/*
 * Binds a DRMRoomInfo into a room card inflated from room_info_cell_col01my. It shows the same
 * counts, labels, avatar, owner name, date and single cover photo as the general room card, plus a
 * share icon that opens an invite dialog. Construction inflates the layout and saves the cover's
 * inflated layout params; setRoomInfo picks the COL01 or COL03 arrangement by roomDisplayType,
 * then fills the common fields. The two arrangements reverse each other's changes to the cover
 * ratio, params and icon visibility, so a cell can switch modes when rebound. Card and share taps
 * both cast the context to DRMActivity.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.dialog.InviteFriendDialog;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.view.DRMImageView;
import com.calladex.cloud.view.DRMRoundImageView;
import com.bramerel.validation2.R;

public class RoomInfoCellMy extends LinearLayout
{
	TextView tvRoomName;
	TextView tvRoomName2;

	/**
	 * Only index 0 is assigned, since each loop here stops at i<1; slots 1 to 3 stay null.
	 */
	DRMImageView[] drmivPhotos = new DRMImageView[4];

	/**
	 * Kept so setRoomInfoTypeCol01 can reapply the inflated params after setRoomInfoTypeCol03
	 * swaps in new ones.
	 */
	private ViewGroup.LayoutParams mPhotoLayoutParams;

	RelativeLayout		helpLayout;

	LinearLayout ll_room_info;

	TextView tvRegDate;

	LinearLayout layoutTicket;

	TextView tvRoomType;

	TextView tvPhotoCount;

	TextView tvFriendCount;

	TextView tvTicketCount;

	ImageView ivRecommend;

	ImageView mImageViewShare;

	ImageView iv_friend_count;

	DRMActivity	mDrmActivity;

	DRMRoomInfo mRoomInfo;

	Context _context;
	
	/**
	 * Both constructors set _context, which setRoomInfo passes to the avatar loader.
	 */
	public RoomInfoCellMy(Context context)
	{
		super(context);
		initGuiWithContext(context);
		_context = context;
	}
	
	public RoomInfoCellMy(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initGuiWithContext(context);
		_context = context;
	}

	void initGuiWithContext(Context context)
	{
		// Inflating with this as root lets the findViewById calls below find the layout's views.
		LayoutInflater.from(context).inflate(R.layout.room_info_cell_col01my, this);

		tvRoomName = (TextView)findViewById(R.id.tv_name);
		tvRoomName2 = (TextView)findViewById(R.id.tv_name2);
		 
		// The 1:1 ratio is overwritten right after by 15:8, so the cover starts at 15:8.
		for(int i=0; i<1; ++i)
		{
			drmivPhotos[i] = (DRMImageView)findViewById(R.id.drmiv_photo_0);
			drmivPhotos[i].setRatio(1, 1);
		}
		drmivPhotos[0].setRatio(15, 8);
		// Read before any binding, so it holds the XML params and not COL03's.
		mPhotoLayoutParams = drmivPhotos[0].getLayoutParams();
		helpLayout = (RelativeLayout)findViewById(R.id.helpLayout);
		ll_room_info = (LinearLayout)findViewById(R.id.ll_room_info);
		tvRegDate = (TextView)findViewById(R.id.tv_reg_edit);
		layoutTicket = (LinearLayout)findViewById(R.id.layout_ticket);
		tvRoomType = (TextView)findViewById(R.id.tv_type);
		tvPhotoCount = (TextView)findViewById(R.id.tv_photo_count);
		tvFriendCount = (TextView)findViewById(R.id.tv_friend_count);
		tvTicketCount = (TextView)findViewById(R.id.tv_ticket_count);
		ivRecommend = (ImageView)findViewById(R.id.iv_recommend);
		mImageViewShare = (ImageView)findViewById(R.id.iv_share_photo);
		iv_friend_count = (ImageView)findViewById(R.id.iv_friend_count);

	}
	/**
	 * No owner check here: the recommend flag alone decides whether the name goes in tvRoomName
	 * with ll_room_info shown, or in tvRoomName2 with it hidden.
	 */
	protected void setRoomInfoTypeCol01(DRMRoomInfo roomInfo)
	{
		if(!roomInfo.recommend)//room 의 추천 유무판단 
		{
			tvRoomName.setVisibility(View.VISIBLE);
			tvRoomName2.setVisibility(View.GONE);
			tvRoomName.setText(roomInfo.strRoomName);
			ll_room_info.setVisibility(View.VISIBLE);
		}
		else
		{
			tvRoomName.setVisibility(View.GONE);
			tvRoomName2.setVisibility(View.VISIBLE);
			tvRoomName2.setText(roomInfo.strRoomName);
			ll_room_info.setVisibility(View.GONE);
		}
		
		// Restores the views, the ratio and the layout params that a COL03 binding changed.
		iv_friend_count.setVisibility(View.VISIBLE);
		tvFriendCount.setVisibility(View.VISIBLE);
		// Forced VISIBLE whatever visibility the layout inflated it with.
		mImageViewShare.setVisibility(View.VISIBLE);
		drmivPhotos[0].setRatio(15, 8);
		drmivPhotos[0].setLayoutParams(mPhotoLayoutParams);
	}
	
	/**
	 * Hides names, share icon and friend count, and gives the cover a 15:15 ratio with fresh
	 * MATCH_PARENT by WRAP_CONTENT params and zero margins.
	 */
	protected void setRoomInfoTypeCol03(DRMRoomInfo roomInfo)
	{
		tvRoomName.setVisibility(View.GONE);
		tvRoomName2.setVisibility(View.GONE);
		mImageViewShare.setVisibility(View.GONE);
		drmivPhotos[0].setRatio(15, 15);
		iv_friend_count.setVisibility(View.GONE);
		tvFriendCount.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		drmivPhotos[0].setLayoutParams(lp);

	}
	
	/**
	 * Any non-COL01 display type gets the COL03 layout. mRoomInfo is set first because the share
	 * listener reads that field when tapped.
	 */
	public void setRoomInfo(final DRMRoomInfo roomInfo)
	{
		mRoomInfo = roomInfo;
		if(DRMRoomInfo.ROOM_DISPLAY_TYPE_COL01 == roomInfo.roomDisplayType)
		{
			setRoomInfoTypeCol01(roomInfo);
		}
		else
		{
			setRoomInfoTypeCol03(roomInfo);
		}
		
		// Concatenating with "" turns each number into text for setText.
		tvPhotoCount.setText(roomInfo.nPhotoCount + "");
		tvFriendCount.setText(roomInfo.nFriendCount + "");
		tvRoomType.setText(roomInfo.isPublic()? "공개" : "비공개");
		tvTicketCount.setText(roomInfo.nEnterPrice + "");
		// INVISIBLE keeps the ticket area's and badge's space when hidden, so a free room lays out
		// like a paid one.
		layoutTicket.setVisibility(roomInfo.nEnterPrice == 0? View.INVISIBLE : View.VISIBLE);
		ivRecommend.setVisibility(roomInfo.recommend? View.VISIBLE : View.INVISIBLE);

		String photoUrl = ServerInfo.getDownloadThumbImageUrl(roomInfo.strOwnerPhotoLink, true);

		DRMRoundImageView userPhotoImageView = (DRMRoundImageView)findViewById(R.id.iv_user_photo);
		userPhotoImageView.setRounded(true);
		userPhotoImageView.setCornerRadius(80f);
		userPhotoImageView.setBorderColor(getResources().getColor(R.color.light_gray));
		userPhotoImageView.setBorderWidth(2f);
		// _context, set by both constructors, is the loading context; unlike the general card, no
		// click handler goes on the avatar.
		DRMImageLoader.loadImageWithPicasso(_context,
				userPhotoImageView, photoUrl, R.drawable.user_no_photo_logo);

		TextView tvUserName = (TextView)findViewById(R.id.tv_user_name);
		tvUserName.setText(roomInfo.strOwnerName);

		tvRegDate.setText(roomInfo.strRegDate);
		
		for(int i=0; i<1; ++i)
		{
			// Reset per slot so a room with no photos passes "" instead of the avatar URL left in
			// photoUrl.
			photoUrl = "";
			if(i < roomInfo.listPhotos.length)
				photoUrl = ServerInfo.getDownloadImageUrl(roomInfo.listPhotos[i], false, false, true);
			
			// Blur is on only for a non-public room viewed by someone other than its owner;
			// setting it in both branches clears blur left from an earlier binding.
			if(!roomInfo.isPublic() && GlobalFunc.getGlobalInfo(getContext()).getUserInfo().nUserIdx != roomInfo.nOwnerIdx)//비공개 포토이면, 블러사용 
			{
				drmivPhotos[i].setFoggy(true);
			}
			else
				drmivPhotos[i].setFoggy(false);
			DRMImageLoader.loadImageWithPicasso(getContext(), drmivPhotos[i], photoUrl, R.color.gray);
		}

		// Captures the roomInfo parameter; the cast fails unless the context is a DRMActivity.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((DRMActivity)getContext()).startPhotoRoomView(roomInfo.nRoomIdx, roomInfo.nOwnerIdx, "", roomInfo.strRoomName, roomInfo.strDescription, roomInfo.nEnterPrice, roomInfo.isDefault(), false, -1);
			}
		});
		
		// Reads mRoomInfo at tap time, so the dialog targets the latest bound room. It is attached
		// in both modes even though COL03 hides the icon.
		mImageViewShare.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new InviteFriendDialog("방 초대", ((DRMActivity)getContext()), mRoomInfo.nRoomIdx, mRoomInfo.nOwnerIdx, mRoomInfo.strRoomName).show();
			}
		});

	}
}
