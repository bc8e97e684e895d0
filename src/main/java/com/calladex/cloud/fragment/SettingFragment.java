/*
 * Shows account settings: cloud storage use, a push-notification toggle, the app version, password
 * change, logout and a link to space management. onCreateView wires the clickable rows, writes the
 * installed version into both version labels and starts GetVersionInfoTask. That task's reply
 * stores whether a newer version exists and the store link. onResume draws usage from the cached
 * user info, then GetUserProfileTask fetches the profile and the values are drawn again when a
 * response arrives. onClick picks its action by the clicked view's id.
 */
package com.calladex.cloud.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.cloud.activity.SpaceMangeActivity;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.dialog.ChangePasswordDialog;
import com.calladex.cloud.net.GetUserProfileTask;
import com.calladex.cloud.net.GetVersionInfoTask;
import com.calladex.cloud.net.ModifyProfileTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class SettingFragment extends DRMFragment implements View.OnClickListener {
	
	/**
	 * Set from the version reply; while it is false, a tap on the version row does nothing.
	 */
	boolean isNewVersion = false;
	/**
	 * Store link opened by the version row; a non-null version reply replaces it with the URL it
	 * returns.
	 */
	String appLinkUrl = "https://play.google.com/store/apps/details?id=com.bramerel.validation2";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setting, null);
		v.findViewById(R.id.layout_logout).setOnClickListener(this);
		v.findViewById(R.id.cb_push_alaram).setOnClickListener(this);
		v.findViewById(R.id.layout_version).setOnClickListener(this);
		v.findViewById(R.id.layout_password).setOnClickListener(this);
		v.findViewById(R.id.iv_view_space).setOnClickListener(this);
		v.findViewById(R.id.layout_view_space).setOnClickListener(this);
		
		UserInfo userInfo = mActivity.globalInfo.getUserInfo();
		// The toggle's selected state, not a checked state, carries the push setting, both here
		// and in onClick.
		v.findViewById(R.id.cb_push_alaram).setSelected(userInfo.isEnablePush());
		
		
		
		// Both labels start with the installed version; if the package lookup fails they keep
		// their layout text.
		try {
			String currentVersion = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
			((TextView) v.findViewById(R.id.tv_new_version)).setText("최신버전 " + currentVersion);
			((TextView) v.findViewById(R.id.tv_current_version)).setText("현재버전 " + currentVersion);
		} catch (Exception e) {
		}
		
		GetVersionInfoTask task = new GetVersionInfoTask(mActivity, new GetVersionInfoTask.onGetVersionInfoListener() {
			
			@Override
			public void onGetVersion(String currentVersion, String _url, boolean _isNewVersion) {
				// A null version leaves the flag and the link unchanged; the new-version label is
				// rewritten only when a newer version exists and the view is still attached.
				if (currentVersion != null) {
					if (_isNewVersion && getView() != null) {
						((TextView) getView().findViewById(R.id.tv_new_version)).setText("최신버전 " + currentVersion);
					}
					isNewVersion = _isNewVersion;
					appLinkUrl = _url;
				}
				
			}
		});
		task.execute();
		
		ResolutionSet._instance.iterateChild(v);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cached values show at once, and refreshUserInfo draws them again after the server
		// replies.
		showUserInfo();
		refreshUserInfo();
	}
	
	public void refreshUserInfo() {
		GetUserProfileTask task = new GetUserProfileTask(mActivity, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject response) {
				// Redraws only on a non-null response, and showUserInfo reads from globalInfo, not
				// from this response.
				if (response == null) return;
				
				showUserInfo();
			}
		});
		task.execute();
	}
	
	public void showUserInfo() {
		try {
			UserInfo userInfo = mActivity.globalInfo.getUserInfo();
			// lUsedSize is taken as kilobytes and lAvailableSize is divided by 1024 twice for
			// gigabytes: 2,097,152 used gives 2048 MB, above 1024, so "2.00GB", while 512,000
			// gives "500.00MB"; 10,485,760 available shows as "10GB".
			double fUsedKB = (double) userInfo.lUsedSize;
			double fUsedMB = fUsedKB / 1024.0;
			double fAvaliable = (double) userInfo.lAvailableSize / 1024.0 / 1024.0;
			if (fUsedMB > 1024.0) {
				setTextOfView(R.id.tv_cloud_size, String.format("%.2fGB/%.0fGB", fUsedMB / 1024.0, fAvaliable));
			} else {
				setTextOfView(R.id.tv_cloud_size, String.format("%.2fMB/%.0fGB", fUsedMB, fAvaliable));
			}
			
			getView().findViewById(R.id.cb_push_alaram).setSelected(userInfo.isEnablePush());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_logout:
			mActivity.doLogout();
			break;
		case R.id.layout_password:
			(new ChangePasswordDialog(mActivity)).show();
			break;
		case R.id.cb_push_alaram:
		case R.id.layout_push_setting:
			// The on-screen state flips before the request is sent, and the task is given no
			// listener, so no reply changes the toggle again.
			boolean isSelected = !getView().findViewById(R.id.cb_push_alaram).isSelected();
			getView().findViewById(R.id.cb_push_alaram).setSelected(isSelected);
			
			ModifyProfileTask task = ModifyProfileTask.getModifyPushSettingInstance(mActivity, isSelected, false, null);
			task.execute();
			break;
		case R.id.layout_version:
			if (!isNewVersion) {
				return;
			} 
			// If the stored link cannot be opened, the fallback builds a store link from this
			// app's package name.
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(appLinkUrl));
				startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
				startActivity(intent);
			}
			break;
		case R.id.iv_view_space:
		case R.id.layout_view_space:
			// The icon and the row both open SpaceMangeActivity.
			Intent intent = new Intent(mActivity, SpaceMangeActivity.class);
			startActivity(intent);
			break;
		}
	}
	
}
