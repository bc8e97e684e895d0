/*
 * Shows and edits the logged-in user's profile, reading each value from the user info held in the
 * activity's global info. A fresh view fetches the profile with GetUserProfileTask and fills the
 * fields on success. A restored view takes the name, the introduction and the contact-public flag
 * from the saved bundle. Edits go to the server through ModifyProfileTask: name and introduction
 * on the modify button, the contact flag on every check change. onResume fetches the profile again
 * to update the ticket count, and the withdraw button deletes the account after a confirmation.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.calladex.cloud.activity.MyPageActivity;
import com.calladex.cloud.activity.SpaceMangeActivity;
import com.calladex.cloud.activity.TicketManageActivity;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.GetUserProfileTask;
import com.calladex.cloud.net.ModifyProfileTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.WithdrawUserTask;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class ProfileFragment extends DRMFragment 
implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	ImageView mIvPhoto;
	String mUserName = "";
	String mUserIntro = "";
	/**
	 * Stays true until a saved state or the profile replaces it.
	 */
	boolean mContactPublic = true;

	boolean mIsFirst = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_profile, null);
		
		mIvPhoto = (ImageView) v.findViewById(R.id.iv_photo);
		
		// A fresh start fetches the profile; a recreated view rebuilds from the bundle instead of
		// waiting for the network.
		if(savedInstanceState == null) {
			refreshUserInfo();
		}
		else {
			// Values from the global user info are drawn first, and then the saved edits overwrite
			// the name, the introduction and the check box.
			showUserInfo();
			mUserName = savedInstanceState.getString("USER_NAME");
			mUserIntro = savedInstanceState.getString("USER_INTRO");
			mContactPublic = savedInstanceState.getBoolean("CONTACT_PUBLIC");
			setTextOfView(R.id.edt_name, mUserName);
			setTextOfView(R.id.edt_introduction, mUserIntro);
			setViewChecked(R.id.chk_public, mContactPublic);
			// The view is not attached yet, so the box is filled in on v itself before the
			// listener is attached; the state restored later is the same and sends nothing.
			CheckBox chkPublic = (CheckBox) v.findViewById(R.id.chk_public);
			chkPublic.setChecked(mContactPublic);
			chkPublic.setOnCheckedChangeListener(this);
		}
		
		v.findViewById(R.id.iv_photo).setOnClickListener(this);
		v.findViewById(R.id.btn_modify_info).setOnClickListener(this);
		v.findViewById(R.id.btn_withdraw).setOnClickListener(this);
		v.findViewById(R.id.iv_view_tickets).setOnClickListener(this);
		v.findViewById(R.id.layout_view_ticket).setOnClickListener(this);
		
		// Add ResolutionSet for resolution adaptation
		ResolutionSet._instance.iterateChild(v); 
		
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onResume() {
		
		// Runs on every resume. Once the request returns a non-null result, only the ticket count
		// is redrawn, from the global user info.
		GetUserProfileTask task = new GetUserProfileTask(mActivity, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject result) {
					
				if(result == null)
					return;
				
				try {
					UserInfo info = mActivity.globalInfo.getUserInfo();
					setTextOfView(R.id.tv_ticket_count,  info.nTicketCount + "개");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		task.execute();
		
		super.onResume();
	}
	
	public void refreshUserInfo() {
		GetUserProfileTask task = new GetUserProfileTask(mActivity, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject result) {
					
				if(result == null)
					return;
				
				// The fields are filled only after a non-null response; on null the view keeps
				// what it already shows.
				showUserInfo();
			}
		});
		
		task.execute();
	}
	
	public void showUserInfo() {
		
		// Any exception, such as a null field, is caught and logged, which leaves every field
		// after the failing one unfilled.
		try {
			UserInfo info = mActivity.globalInfo.getUserInfo();
			
			DRMImageLoader.loadImageWithPicasso( mActivity, mIvPhoto, info.getOrgPhotoPath() );

			setTextOfView(R.id.edt_name, info.strName); 
			setTextOfView(R.id.edt_introduction, info.strIntro);
			setTextOfView(R.id.tv_email, info.strEmail);
			// The first three characters go to the country code and the rest to the number. A
			// phone shorter than three characters throws here and skips the remaining fields.
			setTextOfView(R.id.tv_country_code, info.strPhone.substring(0, 3));
			setTextOfView(R.id.tv_phone_code, info.strPhone.substring(3));
			// The box is set here before the listener below is attached, so filling it the first
			// time sends no change request.
			setViewChecked(R.id.chk_public, info.isContactPublic());
			
			setTextOfView(R.id.tv_birthday, info.strBirthday);
			
			// Every occurrence of the first word is replaced with the second before display.
			String shortLink = info.strShortLink.replace("drmcamera", "photlas");
			setTextOfView(R.id.tv_short_link, shortLink);
			setTextOfView(R.id.tv_ticket_count,  info.nTicketCount + "개");
			
			((CheckBox)getView().findViewById(R.id.chk_public)).setOnCheckedChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Only shows the decoded local file in the photo view; nothing is sent from here.
	 */
	public void setPhoto(String photoPath) {
		mIvPhoto.setImageBitmap(Utils.decodeFile(photoPath, 200, 200));
	}

	void uploadPhoto() 
	{
	}
	
	void modifyUserInfo() {
		// Reads the current field text, so the fields are sent exactly as they stand.
		mUserName = getTextOfView(R.id.edt_name);
		mUserIntro = getTextOfView(R.id.edt_introduction);
		
		ModifyProfileTask task = ModifyProfileTask.getModifyUserInfoInstance(mActivity, mUserName, mUserIntro, true, null);
		task.execute();
		
	}
	
	private void withdrawUser() {
		WithdrawUserTask task =  new WithdrawUserTask(mActivity, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject result) {
				// Only a non-null result shows the message and then switches activity; a null
				// result does nothing.
				if(result != null) {
					mActivity.showInformDialog("회원탈퇴가 성공적으로 진행되었습니다.", new Runnable() {
						@Override
						public void run() {
							GlobalFunc.switchActivity(mActivity, 11111);
						}
					});
				}
			}
		});
		
		task.execute();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Reads the live fields rather than the profile, so edits that were never sent survive
		// recreation.
		mUserName = getTextOfView(R.id.edt_name);
		mUserIntro = getTextOfView(R.id.edt_introduction);
		mContactPublic = getViewChecked(R.id.chk_public);
		 
		outState.putString("USER_NAME", mUserName);
		outState.putString("USER_INTRO", mUserIntro);
		outState.putBoolean("CONTACT_PUBLIC", mContactPublic);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_photo:
			((MyPageActivity)mActivity).onPhotoClick();
			break;
		case R.id.btn_modify_info:
			modifyUserInfo();
			break;
		case R.id.btn_withdraw:
			// The account is deleted only after the user confirms the dialog.
			mActivity.showConfirmDialog("회원님의 등록 모든 데이터가 삭제되고 복구 불가능합니다!\n탈퇴하시겠습니까?", new Runnable() {
				@Override
				public void run() {
					withdrawUser();
				}
			});
			break;
		case R.id.iv_view_tickets:
		case R.id.layout_view_ticket:
			startActivity(new Intent(mActivity, TicketManageActivity.class));
			break;
		case R.id.iv_view_space:
		case R.id.layout_view_space:
			startActivity(new Intent(mActivity, SpaceMangeActivity.class));
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		// Each change sends its own request, including a change made in code once the listener is
		// attached.
		ModifyProfileTask task = ModifyProfileTask.getModifyPublicInstance(mActivity, isChecked, true, null);
		task.execute();
	}
	

}
