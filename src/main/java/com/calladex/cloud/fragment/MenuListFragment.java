/*
 * Builds the slide-out navigation menu and routes each button to a screen or action on the hosting
 * DRMActivity. onCreateView wires the buttons to onClick. onResume refreshes the new-news marker
 * and the logout button from the activity's globalInfo. onClick first checks most buttons against
 * a valid user, then switches on the view id. The host must be a DRMActivity, since every handler
 * casts getActivity() to it.
 */
package com.calladex.cloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.FollowingNewsListActivity;
import com.calladex.cloud.activity.FriendListActivity;
import com.calladex.cloud.activity.GalleryActivity;
import com.calladex.cloud.activity.MyPageActivity;
import com.calladex.cloud.activity.SearchPhotoActivity;
import com.calladex.cloud.activity.SearchPhotoMyAroundActivity;
import com.calladex.cloud.activity.TakePhotoActivity;
import com.calladex.cloud.activity.TicketManageActivity;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.HelpActivity;
import com.bramerel.validation2.R;

public class MenuListFragment extends DRMFragment implements View.OnClickListener {
	static final boolean FINISH_THIS = false;
	/**
	 * Shown in onResume when globalInfo reports news, otherwise made invisible so its space stays
	 * reserved.
	 */
	ImageView ivExistNew;
	/**
	 * Logout button, removed from the layout (GONE) while no user is logged in.
	 */
	View viewLogOut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout parameters are not applied.
		// ResolutionSet then processes the whole tree before it is returned.
		final View resView = inflater.inflate(R.layout.slide_menu, null);
		
		ivExistNew = (ImageView)resView.findViewById(R.id.iv_exist_new);
		resView.findViewById(R.id.btn_slide_main).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_my_home).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_news).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_qr_code).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_all_photo).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_all_around_photo).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_friends).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_tickets).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_setting).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_notice).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_help).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_to_camera).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_to_gallery).setOnClickListener(this);
		resView.findViewById(R.id.btn_slide_logout).setOnClickListener(this);
		viewLogOut = resView.findViewById(R.id.btn_slide_logout);
		
		ResolutionSet._instance.iterateChild(resView);

		return resView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		final DRMActivity activity = (DRMActivity)getActivity();
		ivExistNew.setVisibility(activity.globalInfo.isExistNews() ? View.VISIBLE : View.INVISIBLE);
		if(activity.globalInfo.isLogined() == false)
			viewLogOut.setVisibility(View.GONE);
		else viewLogOut.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		final DRMActivity activity = (DRMActivity)getActivity();
		// For a user that is not valid, only main, help, camera, gallery, logout, QR code and
		// notice go on to the switch. Any other button calls updateUser and does nothing else.
		if(activity.globalInfo.getUserInfo().isValidUser() == false) {
			if(v.getId() != R.id.btn_slide_main
					&& v.getId() != R.id.btn_slide_help
					&& v.getId() != R.id.btn_slide_to_camera
					&& v.getId() != R.id.btn_slide_to_gallery
					&& v.getId() != R.id.btn_slide_logout
					&& v.getId() != R.id.btn_slide_qr_code
					&& v.getId() != R.id.btn_slide_notice) {
				activity.updateUser();
				return;
			}
		}
		
		UserInfo myInfo = activity.globalInfo.getUserInfo();
		switch (v.getId()) {
		case R.id.btn_slide_main:
			activity.startPhotoRoomList(0);
			break;
		case R.id.btn_slide_my_home:
			GlobalFunc.switchActivity(activity,8);
			break;
		case R.id.btn_slide_news:
			// News, friends and tickets return early when the host already is that screen, so no
			// duplicate is stacked on top of it.
			if(activity instanceof FollowingNewsListActivity) return; 
			activity.startActivity(new Intent(activity, FollowingNewsListActivity.class));
			break;
		case R.id.btn_slide_all_photo:
			// Both photo searches pass RoomIdx 0 and the user's index as OwnerIdx; the around
			// search adds MyAround 1.
			activity.startActivity(new Intent(activity, SearchPhotoActivity.class).putExtra("RoomIdx", 0).putExtra("OwnerIdx", myInfo.nUserIdx));
			break;
			
		case R.id.btn_slide_all_around_photo:
			activity.startActivity(new Intent(activity, SearchPhotoMyAroundActivity.class).putExtra("RoomIdx", 0).putExtra("OwnerIdx", myInfo.nUserIdx).putExtra("MyAround", 1));
			break;
		case R.id.btn_slide_friends:
			if(activity instanceof FriendListActivity) return;
			activity.startActivity(new Intent(activity, FriendListActivity.class));
			break;
		case R.id.btn_slide_tickets:
			if(activity instanceof TicketManageActivity) return;
			activity.startActivity(new Intent(activity, TicketManageActivity.class));
			break;
		case R.id.btn_slide_setting:
			activity.startActivity(new Intent(activity, MyPageActivity.class));
			// Settings and notice start a new MyPageActivity and then finish the current one if it
			// already is MyPageActivity, so the new screen replaces it. Notice opens it with
			// SettingTab 1.
			if(activity instanceof MyPageActivity) activity.finish();
			break;
		case R.id.btn_slide_notice:
			activity.startActivity(new Intent(activity, MyPageActivity.class).putExtra("SettingTab", 1));
			if(activity instanceof MyPageActivity) activity.finish();
			break;
		case R.id.btn_slide_help:
			activity.startActivity(new Intent(activity, HelpActivity.class));
			break;
		case R.id.btn_slide_logout:
			activity.doLogout();
			break;
		case R.id.btn_slide_to_camera:
			activity.startActivity(new Intent(activity, TakePhotoActivity.class));
			break;
		case R.id.btn_slide_to_gallery:
			startActivity(new Intent(activity, GalleryActivity.class));
			break;
		case R.id.btn_slide_qr_code:
			activity.scanQRCode();
			break;
		}
	}

	/**
	 * Builds a new padded TextView for each row from the item text, ignoring convertView. It
	 * relies on getActivity(), so the fragment must be attached when rows are drawn.
	 */
	public class MenuAdapter extends ArrayAdapter<String> {

		public MenuAdapter(Context context) {
			super(context, 0);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(getActivity());
			view.setText(getItem(position));
			view.setPadding(20, 20, 20, 20);
			return view;
		}

	}
}
