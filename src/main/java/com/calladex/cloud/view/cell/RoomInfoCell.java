/*
 * Binds one DRMRoomInfo into a room card inflated from item_room_view: room name, counts, the
 * public or non-public label, entry price, recommend badge, owner avatar and name, registration
 * date and one cover photo. Construction inflates the layout, caches its views, and saves the
 * cover's inflated layout params and the share icon's inflated visibility. setRoomInfo then picks
 * the COL01 or COL03 arrangement by roomDisplayType and fills the shared fields. Each arrangement
 * undoes the other's changes to the cover ratio, layout params and icon visibility, so one cell
 * can be rebound across modes. Card taps open the photo room and avatar taps open the owner's room
 * list, both through DRMActivity.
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
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.view.DRMImageView;
import com.calladex.cloud.view.DRMRoundImageView;
import com.bramerel.validation2.R;

public class RoomInfoCell extends LinearLayout
{
	TextView tvRoomName;
	TextView tvRoomName2;

	/**
	 * Four slots exist, but every loop in this class runs only while i<1, so only index 0 is ever
	 * assigned and slots 1 to 3 stay null.
	 */
	DRMImageView[] drmivPhotos = new DRMImageView[4];

	RelativeLayout		helpLayout;

	LinearLayout layoutRoomInfo;

	LinearLayout ll_room_info;

	TextView tvRegDate;

	LinearLayout layoutTicket;

	TextView tvRoomType;

	TextView tvPhotoCount;

	TextView tvFriendCount;

	TextView tvTicketCount;

	ImageView ivRecommend;

	public ImageView mImageViewShare;

	ImageView iv_friend_count;

	Context _context;
	DRMActivity	mDrmActivity;

	DRMRoomInfo mRoomInfo;

	/**
	 * Snapshot taken once in initGuiWithContext; setRoomInfoTypeCol01 reapplies both after a COL03
	 * binding replaced the cover params and hid the share icon.
	 */
	ViewGroup.LayoutParams mPhotoLayoutParams;
	int mShareVisibility;

	public RoomInfoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs before _context is assigned, which works because initGuiWithContext uses its
		// parameter, not the field.
		initGuiWithContext(context);
		_context = context;
		// When the context is a DRMActivity, the same object serves as both _context and
		// mDrmActivity; otherwise mDrmActivity is null.
		mDrmActivity = (context instanceof DRMActivity) ? (DRMActivity)context : null;
	}

	/**
	 * This constructor takes mDrmActivity explicitly, and setRoomInfo hands _context and
	 * mDrmActivity to the avatar loader and the avatar click handler.
	 */
	public RoomInfoCell(Context context, DRMActivity drmActivity) {
		super(context);
		initGuiWithContext(context);
		_context = context;
		mDrmActivity = drmActivity;
	}

	void initGuiWithContext(Context context)
	{
		// Inflating with this as root makes the layout's views children of this cell, so the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.item_room_view, this);
		tvRoomName = (TextView)findViewById(R.id.tv_name);
		tvRoomName2 = (TextView)findViewById(R.id.tv_name2);
		 
		// The 1:1 ratio set here is replaced right after by 15:8 for the only filled slot, so the
		// cover starts at 15:8.
		for(int i=0; i<1; ++i)
		{
			drmivPhotos[i] = (DRMImageView)findViewById(R.id.drmiv_photo_0);
			drmivPhotos[i].setRatio(1, 1);
		}
		drmivPhotos[0].setRatio(15, 8);
		helpLayout = (RelativeLayout)findViewById(R.id.helpLayout);

		layoutRoomInfo = (LinearLayout)findViewById(R.id.layout_room_info);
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
		// Read after inflation and before any binding, so it holds the params from the layout XML
		// rather than the ones setRoomInfoTypeCol03 creates.
		mPhotoLayoutParams = drmivPhotos[0].getLayoutParams();
		mShareVisibility = mImageViewShare.getVisibility();

	}

	/**
	 * Full-width card: a recommended room hides both info layouts and puts its name in
	 * tvRoomName2, and any other room shows them and uses tvRoomName.
	 */
	protected void setRoomInfoTypeCol01(DRMRoomInfo roomInfo)
	{
		if(roomInfo.recommend)//room 의 추천 유무판단 
		{
			layoutRoomInfo.setVisibility(View.GONE);
			tvRoomName.setVisibility(View.GONE);
			tvRoomName2.setVisibility(View.VISIBLE);
			tvRoomName2.setText(roomInfo.strRoomName);
			ll_room_info.setVisibility(View.GONE);
		}
		else
		{
			layoutRoomInfo.setVisibility(View.VISIBLE);
			tvRoomName.setVisibility(View.VISIBLE);
			tvRoomName2.setVisibility(View.GONE);
			tvRoomName.setText(roomInfo.strRoomName);
			ll_room_info.setVisibility(View.VISIBLE);
		}

		// Runs after the recommend branch, so it wins on the name views only: for a recommended
		// room the viewer owns, layoutRoomInfo and ll_room_info stay GONE while the name moves
		// back to tvRoomName.
		if(GlobalFunc.getGlobalInfo(getContext()).getUserInfo().nUserIdx == roomInfo.nOwnerIdx)//내 방이면 방 이름 표시
		{
			tvRoomName.setVisibility(View.VISIBLE);
			tvRoomName.setText(roomInfo.strRoomName);
			tvRoomName2.setVisibility(View.GONE);
		}
		// These views must be restored here because setRoomInfoTypeCol03 hides them; the share
		// icon returns to its inflated visibility rather than being forced VISIBLE.
		iv_friend_count.setVisibility(View.VISIBLE);
		tvFriendCount.setVisibility(View.VISIBLE);
		mImageViewShare.setVisibility(mShareVisibility);
		// Undoes the 15:15 ratio and layout params a COL03 binding leaves behind.
		drmivPhotos[0].setRatio(15, 8);
		drmivPhotos[0].setLayoutParams(mPhotoLayoutParams);
	}
	
	/**
	 * Square tile: hides the names, info layout, share icon and friend count. It gives the cover a
	 * 15:15 ratio and new MATCH_PARENT by WRAP_CONTENT params with zero margins, which replace the
	 * saved inflated params.
	 */
	protected void setRoomInfoTypeCol03(DRMRoomInfo roomInfo)
	{
		layoutRoomInfo.setVisibility(View.GONE);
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
	 * The cast throws ClassCastException unless the cell's context is a DRMActivity; the arguments
	 * "", false and -1 are the same for every room.
	 */
	public void startPhotoRoomView(DRMRoomInfo roomInfo)
	{
		((DRMActivity)getContext()).startPhotoRoomView(roomInfo.nRoomIdx, roomInfo.nOwnerIdx, "", roomInfo.strRoomName,
					roomInfo.strDescription, roomInfo.nEnterPrice, roomInfo.isDefault(), false, -1);
		
	}
	
	/**
	 * Any roomDisplayType other than ROOM_DISPLAY_TYPE_COL01 falls through to the COL03 layout.
	 * mRoomInfo is stored first because the avatar listener reads that field when tapped, not the
	 * parameter.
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
		
		// Concatenating with "" turns each number into text before it reaches setText.
		tvPhotoCount.setText(roomInfo.nPhotoCount + "");
		tvFriendCount.setText(roomInfo.nFriendCount + "");
		tvRoomType.setText(roomInfo.isPublic()? "공개" : "비공개");
		tvTicketCount.setText(roomInfo.nEnterPrice + "");
		// INVISIBLE rather than GONE keeps the space, so a free room (nEnterPrice 0) lays out like
		// a paid one; the recommend badge below works the same way.
		layoutTicket.setVisibility(roomInfo.nEnterPrice == 0? View.INVISIBLE : View.VISIBLE);
		ivRecommend.setVisibility(roomInfo.recommend? View.VISIBLE : View.INVISIBLE);

		String photoUrl = ServerInfo.getDownloadThumbImageUrl(roomInfo.strOwnerPhotoLink, true);

		DRMRoundImageView userPhotoImageView = (DRMRoundImageView)findViewById(R.id.iv_user_photo);
		userPhotoImageView.setRounded(true);
		userPhotoImageView.setCornerRadius(80f);
		userPhotoImageView.setBorderColor(getResources().getColor(R.color.light_gray));
		userPhotoImageView.setBorderWidth(2f);

		userPhotoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrmActivity.startUserRoomList(mRoomInfo.nOwnerIdx);
			}
		});
		// user_no_photo_logo is the placeholder handed to the loader along with the thumbnail URL.
		DRMImageLoader.loadImageWithPicasso(_context, userPhotoImageView
				, photoUrl, R.drawable.user_no_photo_logo);

		TextView tvUserName = (TextView)findViewById(R.id.tv_user_name);
		tvUserName.setText(roomInfo.strOwnerName);

		tvRegDate.setText(roomInfo.strRegDate);
		
		for(int i=0; i<1; ++i)
		{
			// Reset for each slot so that a room whose listPhotos has length 0 passes "" to the
			// loader instead of the avatar URL still held in photoUrl.
			photoUrl = "";
			if(i < roomInfo.listPhotos.length)
				photoUrl = ServerInfo.getDownloadImageUrl(roomInfo.listPhotos[i], false, false, true);
			
			// Blur applies only when the room is not public and the viewer is not its owner; a
			// private room owned by user 7 is sharp for user 7 and foggy for anyone else. Both
			// branches set the flag so a rebound cell drops an earlier room's blur.
			if(!roomInfo.isPublic() && GlobalFunc.getGlobalInfo(getContext()).getUserInfo().nUserIdx != roomInfo.nOwnerIdx)//비공개 포토이면, 블러사용 
			{
				drmivPhotos[i].setFoggy(true);
			}
			else
				drmivPhotos[i].setFoggy(false);
			DRMImageLoader.loadImageWithPicasso(getContext(), drmivPhotos[i], photoUrl, R.color.gray);
		}

		// Replaced on every bind; this listener captures the roomInfo parameter and goes through
		// startPhotoRoomView.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startPhotoRoomView(roomInfo);
			}
		});

	}
}
