/*
 * Builds the settings screen: it binds the rows and toggle buttons from the settings layout, fills
 * in the signed-in user's push state, the installed app version, the latest version reported by
 * GetVersionInfoTask and the used storage, then runs each label through the host activity's
 * setTranslate. Row clicks are passed on as view ids to the host's OnFragmentClickListener, except
 * the cloud row, which opens SpaceMangeActivity2. The notification toggle sends its new state
 * through NewModifyProfileTask. The host must be a DRMActivity, because onCreateView casts to it.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.SpaceMangeActivity2;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.GetVersionInfoTask;
import com.calladex.cloud.net.NewModifyProfileTask;
import com.bramerel.validation2.R;

public class SettingsFragment extends DRMFragment implements View.OnClickListener {

	/**
	 * Host activity used as the click target. It is set in onAttach only when the activity
	 * implements OnFragmentClickListener, and onClick dereferences it without a check.
	 */
	private OnFragmentClickListener mListener;

	private LinearLayout mLl_Profile;
	private LinearLayout mLl_ChangePw;
	private static ImageButton mIb_Done;
	private ImageButton mIb_Notification;
	private ImageButton mIb_PhotoSaving;
	private LinearLayout mLl_SlideShow;
	private LinearLayout mLl_Lang;
	private LinearLayout mLl_MyCloud;

	private TextView mTv_Profile;
	private TextView mTv_ChangePw;
	private TextView mTv_Notification;
	private TextView mTv_SlideShow;
	private TextView mTv_Lang;
	private TextView mTv_MyCloud;

	private TextView mTv_AppVersion;
	private TextView mTv_CurrVersionTitle;
	private TextView mTv_CurrVersion;
	private TextView mTv_MarketVersionTitle;
	private TextView mTv_MarketVersion;

	private TextView mTv_UsedSize;

	private String appLinkUrl = "https://play.google.com/store/apps/details?id=com.bramerel.validation2";
	/**
	 * Filled from the version task callback, together with appLinkUrl, once a non-null version
	 * arrives.
	 */
	private boolean isNewVersion = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

		mLl_Profile = (LinearLayout) rootView.findViewById(R.id.ll_settings_profile);
		mLl_ChangePw = (LinearLayout) rootView.findViewById(R.id.ll_settings_change_pw);
		mLl_SlideShow = (LinearLayout) rootView.findViewById(R.id.ll_settings_slide_show);
		mLl_Lang = (LinearLayout) rootView.findViewById(R.id.ll_settings_language);
		mLl_MyCloud = (LinearLayout) rootView.findViewById(R.id.ll_settings_my_cloud);

		mTv_Profile = (TextView) rootView.findViewById(R.id.tv_settings_profile);
		mTv_ChangePw = (TextView) rootView.findViewById(R.id.tv_settings_change_pw);
		mTv_Notification = (TextView) rootView.findViewById(R.id.tv_settings_allow_notifications);
		mTv_SlideShow = (TextView) rootView.findViewById(R.id.tv_settings_slide_show);
		mTv_Lang = (TextView) rootView.findViewById(R.id.tv_settings_language);
		mTv_MyCloud = (TextView) rootView.findViewById(R.id.tv_settings_my_cloud);

		mTv_AppVersion = (TextView) rootView.findViewById(R.id.tv_settings_app_version);
		mTv_CurrVersionTitle = (TextView) rootView.findViewById(R.id.tv_settings_current_version_title);
		mTv_CurrVersion = (TextView) rootView.findViewById(R.id.tv_settings_current_version);
		mTv_MarketVersionTitle = (TextView) rootView.findViewById(R.id.tv_settings_market_version_title);
		mTv_MarketVersion = (TextView) rootView.findViewById(R.id.tv_settings_market_version);

		mTv_UsedSize = (TextView) rootView.findViewById(R.id.tv_settings_used_size);

		mIb_Notification = (ImageButton) rootView.findViewById(R.id.ib_settings_notification_allow);
		mIb_PhotoSaving = (ImageButton) rootView.findViewById(R.id.ib_settings_photo_saving_allow);

		// User details are read only when logged in. A guest still gets the translated labels and
		// click handlers, but no version, storage or push state.
		if(globalInfo.isLogined()) {
			// Accounts with a non-empty SNS id hide the change-password row. Both a null and an
			// empty id keep the row visible.
			if( globalInfo.getUserInfo().strSns_Id != null && globalInfo.getUserInfo().strSns_Id.length() > 0 ) {
				mLl_ChangePw.setVisibility(View.GONE);
			} else {
				mLl_ChangePw.setVisibility(View.VISIBLE);
			}

			makeInfo();
		}

		((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_Profile.getText().toString(), mTv_Profile);
		((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_ChangePw.getText().toString(), mTv_ChangePw);
		((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_Notification.getText().toString(), mTv_Notification);
		((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_SlideShow.getText().toString(), mTv_SlideShow);
		((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_Lang.getText().toString(), mTv_Lang);
		((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_AppVersion.getText().toString(), mTv_AppVersion);
		((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_MyCloud.getText().toString(), mTv_MyCloud);
		((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_CurrVersionTitle.getText().toString(), mTv_CurrVersionTitle);
		((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_MarketVersionTitle.getText().toString(), mTv_MarketVersionTitle);

		// Listeners are attached after translation. The notification and photo-saving buttons go
		// to the same onClick as the rows.
		mLl_Profile.setOnClickListener(this);
		mLl_ChangePw.setOnClickListener(this);
		mLl_SlideShow.setOnClickListener(this);
		mLl_Lang.setOnClickListener(this);
		mLl_MyCloud.setOnClickListener(this);

		mIb_Notification.setOnClickListener(this);
		mIb_PhotoSaving.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Assumes a logged-in user, since getUserInfo() is dereferenced directly. The version lookup
	 * and the storage text sit in separate try blocks, so a failure in one does not skip the
	 * other.
	 */
	private void makeInfo() {
		UserInfo user = globalInfo.getUserInfo();

		mIb_Notification.setSelected(user.isEnablePush());

		try{
			// Flags 0 asks only for basic package data. versionName is shown with a leading space
			// so it follows its title label.
			PackageInfo pinfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			String currentVersion = pinfo.versionName;
			mTv_CurrVersion.setText(" "+currentVersion);
		} catch(Exception e){
			e.printStackTrace();
		}

		// Runs asynchronously, so the market version label keeps its layout text until the
		// callback fires. A null version leaves the label, the url and the flag unchanged.
		new GetVersionInfoTask(mActivity, new GetVersionInfoTask.onGetVersionInfoListener() {

			@Override
			public void onGetVersion(final String version, String url, boolean isNew) {
				if(null != version){
					mTv_MarketVersion.setText(" "+version);
					isNewVersion = isNew;
					appLinkUrl = url;
				}
			}
		}).execute();

		try {
			// The size is treated as kilobytes. One division by 1024 gives megabytes, and a second
			// one in the branch below gives gigabytes.
			long lUsed = user.lUsedSize;
			// Worked number: lUsedSize 3,145,728 gives mbUsed 3072.0, above 1024, so "3.00GB"
			// shows. 524,288 gives 512.0 and "512.00MB". Exactly 1024.0 is not above the threshold
			// and shows "1024.00MB".
			double mbUsed = (double)lUsed / 1024.0;

			// 사용할수 있는 최대값 남음
			long lAble = user.lAvailableSize;

			if (mbUsed > 1024) {
				double fUsed = mbUsed / 1024.0;
				mTv_UsedSize.setText(String.format("%.2fGB", fUsed));
			} else {
				mTv_UsedSize.setText(String.format("%.2fMB", mbUsed));
			}

			mIb_Notification.setSelected(user.isEnablePush());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof OnFragmentClickListener) {
			mListener = (OnFragmentClickListener) activity;
		}

	}


	@Override
	public void onClick(View v) {
		// The profile, password, slide-show and language rows only pass their own layout id to the
		// host, which decides what to show next. Ids that match no case are ignored.
		switch (v.getId()) {
		case R.id.ll_settings_profile:
			mListener.onFragmentClick(R.id.ll_settings_profile);
			break;
		case R.id.ll_settings_change_pw:
			mListener.onFragmentClick(R.id.ll_settings_change_pw);
			break;
		case R.id.ll_settings_slide_show:
			mListener.onFragmentClick(R.id.ll_settings_slide_show);
			break;
		case R.id.ll_settings_language:
			mListener.onFragmentClick(R.id.ll_settings_language);
			break;
		case R.id.ll_settings_my_cloud:
			startActivity(new Intent(mActivity, SpaceMangeActivity2.class));
			break;
		case R.id.ib_settings_notification_allow:
			// Flips the notification button and sends its new selected state as the push setting.
			mIb_Notification.setSelected(!mIb_Notification.isSelected());
			NewModifyProfileTask.getModifyPushSettingInstance(mActivity, mIb_Notification.isSelected(), false, null).execute();
			break;
		case R.id.ib_settings_photo_saving_allow:
			// Flips only the button's selected look; nothing is stored or sent for this toggle
			// here.
			if (mIb_PhotoSaving.isSelected()) {
				mIb_PhotoSaving.setSelected(false);
			} else {
				mIb_PhotoSaving.setSelected(true);
			}
			break;
		}
	}

}
