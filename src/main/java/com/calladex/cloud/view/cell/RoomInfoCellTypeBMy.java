/*
 * Binds a DRMRoomInfo into a square tile inflated from room_info_cell_type_b, the same layout and
 * binding steps as RoomInfoCellTypeB. It shows the photo count, the public or non-public label,
 * the recommend badge, the owner's avatar and name, and one cover photo. Construction inflates and
 * caches views; each setRoomInfo resets the cover to 15:15 with new params, then loads the avatar
 * and cover. A tile tap opens the photo room through DRMActivity.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

public class RoomInfoCellTypeBMy extends LinearLayout
{
	/**
	 * Only index 0 is filled; loops here stop at i<1, leaving slots 1 to 3 null.
	 */
	DRMImageView[] drmivPhotos = new DRMImageView[4];

	RelativeLayout		helpLayout;

	TextView tvRoomType;

	TextView tvPhotoCount;

	ImageView ivRecommend;

	Context _context;
	DRMActivity	mDrmActivity;
	
	/**
	 * Both constructors set _context, which setRoomInfo passes to the avatar loader.
	 */
	public RoomInfoCellTypeBMy(Context context)
	{
		super(context);
		initGuiWithContext(context);
		_context = context;
	}

	public RoomInfoCellTypeBMy(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initGuiWithContext(context);
		_context = context;
	}

	void initGuiWithContext(Context context)
	{
		// Inflating with this as root lets findViewById reach the layout's views.
		LayoutInflater.from(context).inflate(R.layout.room_info_cell_type_b, this);
		 
		for(int i=0; i<1; ++i)
		{
			drmivPhotos[i] = (DRMImageView)findViewById(R.id.drmiv_photo_0);
			drmivPhotos[i].setRatio(1, 1);
		}
		// This 15:8 ratio is replaced by 15:15 on the first setRoomInfo.
		drmivPhotos[0].setRatio(15, 8);
		helpLayout = (RelativeLayout)findViewById(R.id.helpLayout);

		tvRoomType = (TextView)findViewById(R.id.tv_type);
		tvPhotoCount = (TextView)findViewById(R.id.tv_photo_count);

		ivRecommend = (ImageView)findViewById(R.id.iv_recommend);
	}

	/**
	 * Every bind sets the square ratio and fresh MATCH_PARENT by WRAP_CONTENT params with zero
	 * margins; roomDisplayType is not consulted.
	 */
	public void setRoomInfo(final DRMRoomInfo roomInfo)
	{
		drmivPhotos[0].setRatio(15,15);
		RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		drmivPhotos[0].setLayoutParams(lp);

		tvPhotoCount.setText(roomInfo.nPhotoCount + "");
		tvRoomType.setText(roomInfo.isPublic()? "공개" : "비공개");
		// INVISIBLE keeps the badge's space when the room is not recommended.
		ivRecommend.setVisibility(roomInfo.recommend? View.VISIBLE : View.INVISIBLE);


		String photoUrl = ServerInfo.getDownloadThumbImageUrl(roomInfo.strOwnerPhotoLink, true);

		// Fetched and styled again on every bind instead of being cached at construction.
		DRMRoundImageView userPhotoImageView = (DRMRoundImageView)findViewById(R.id.iv_user_photo);
		userPhotoImageView.setRounded(true);
		userPhotoImageView.setCornerRadius(80f);
		userPhotoImageView.setBorderColor(getResources().getColor(R.color.light_gray));
		userPhotoImageView.setBorderWidth(2f);
		DRMImageLoader.loadImageWithPicasso(_context,
				userPhotoImageView, photoUrl, R.drawable.user_no_photo_logo);

		TextView tvUserName = (TextView)findViewById(R.id.tv_user_name);
		tvUserName.setText(roomInfo.strOwnerName);

		for(int i=0; i<1; ++i)
		{
			// Cleared per slot so an empty listPhotos sends "" instead of the avatar URL still in
			// photoUrl.
			photoUrl = "";
			if(i < roomInfo.listPhotos.length)
				photoUrl = ServerInfo.getDownloadImageUrl(roomInfo.listPhotos[i], false, false, true);

			// Blur only for a non-public room seen by someone other than its owner; both branches
			// set the flag, clearing blur from an earlier binding.
			if(!roomInfo.isPublic() && GlobalFunc.getGlobalInfo(getContext()).getUserInfo().nUserIdx != roomInfo.nOwnerIdx)//비공개 포토이면, 블러사용 
			{
				drmivPhotos[i].setFoggy(true);
			}
			else
				drmivPhotos[i].setFoggy(false);
			DRMImageLoader.loadImageWithPicasso(getContext(), drmivPhotos[i], photoUrl, R.color.gray);
		}

		// Captures the roomInfo parameter; the cast requires the context to be a DRMActivity.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((DRMActivity)getContext()).startPhotoRoomView(roomInfo.nRoomIdx, roomInfo.nOwnerIdx, "", roomInfo.strRoomName,
						roomInfo.strDescription, roomInfo.nEnterPrice, roomInfo.isDefault(), false, -1);
			}
		});

	}
}
