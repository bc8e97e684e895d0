/*
 * Displays one friend row with phone, name, age and a thumbnail, and wires three taps. Tapping the
 * photo opens that user's room list. Tapping the phone number places a call when one is listed.
 * Tapping anywhere else on the row fetches the rooms shared between the signed-in user and the
 * friend and offers them in a picker dialog that opens the chosen photo room. The hosting context
 * must be a DRMActivity, because initGUI casts it and later calls go through that activity's
 * global info and navigation methods.
 */
package com.calladex.cloud.view.cell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.BaseRoomInfo;
import com.calladex.cloud.net.GetSharedRoomListTask;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class DRMFriendCell extends LinearLayout {

	TextView 	mTvAge;
	TextView	mTvPhone;
	TextView	mTvName;
	ImageView	mDRMIvPhoto;
	DRMActivity mActivity;
	
	public DRMFriendCell(Context context) {
		super(context);
		initGUI(context);	
	}
	
	public DRMFriendCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}

	void initGUI(Context context) {
		// The cast is unconditional, so building this cell in any other kind of context throws
		// ClassCastException.
		mActivity = (DRMActivity)context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.drm_friend_cell, this);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvAge = (TextView) findViewById(R.id.tv_age);
		mDRMIvPhoto = (ImageView) findViewById(R.id.drmiv_photo);
	}
	
	public void setInfo(final BaseFriendInfo info) {
		// An empty phone string is replaced by a fixed placeholder label. The phone click handler
		// below checks for the same empty string, so the placeholder is never dialed.
		mTvPhone.setText(info.strPhone.equals("")?"비공개":info.strPhone);
		mTvName.setText(info.strName);
		mTvAge.setText(info.nAge + "세");
		DRMImageLoader.loadImageWithPicasso(
				getContext(), mDRMIvPhoto, info.getThumbPhotoPath(), 
				R.color.gray, R.color.gray, true, 200, 200);
		// Listeners are created again on every setInfo, so each closure holds the info that was
		// bound most recently.
		mDRMIvPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getContext() instanceof DRMActivity) {
					((DRMActivity)getContext()).startUserRoomList(info.nUserIdx);
				}
			}
		});
		mTvPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!info.strPhone.equals("")) {
					((DRMActivity)getContext()).makePhoneCall(info.strPhone);
				}
			}
		});
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSharedRoomList(info);
			}
		});
	}
	
	void showSharedRoomList(final BaseFriendInfo info) {
		// The signed-in user's index is the first party of the shared-room query and the friend's
		// index is the second.
		int myIdx = mActivity.globalInfo.getUserInfo().nUserIdx;
		new GetSharedRoomListTask(mActivity, myIdx, info.nUserIdx, true, 
				new GetSharedRoomListTask.onGetRoomListListner() {
			
			@Override
			public void onGetRoomList(final ArrayList<BaseRoomInfo> rooms) {
				// A null list ends here with no dialog, while an empty list still builds and shows
				// a dialog with no items.
				if (rooms == null) return;
				String[] items = new String[rooms.size()];
				for (int i = 0; i < items.length; i++) {
					items[i] = rooms.get(i).strRoomName;
					
					// label each room with its owner's name
					if (rooms.get(i).nOwnerIdx == info.nUserIdx) {
						items[i] += " (" + info.strName + ")";
					} else {
						items[i] += " (" + mActivity.globalInfo.getUserInfo().strName + ")";
					}
				}
				
				AlertDialog selectRoomDialog = new AlertDialog.Builder(mActivity)
				.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes items, and items was filled in list order, so it maps
						// straight back to the same entry in rooms. That room's owner index is
						// passed along with its room index.
						mActivity.startPhotoRoomView(rooms.get(which).nRoomIdx, -1, rooms.get(which).nOwnerIdx);
						dialog.dismiss();
					}
				})
				.create();
				selectRoomDialog.show();
			}
		}).execute();
	}
}
