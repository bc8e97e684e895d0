/*
 * Shows two invite options and, on tap, sends a fixed invitation text either through the KakaoLink
 * helper or through the device's SMS composer. onClick picks the path from the tapped view's id.
 * Both paths share strInviteMsg; the Kakao path also builds a launch URL from the current user
 * index and nRoomIdx.
 */
package com.calladex.cloud.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calladex.cloud.common.KakaoLink;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class AddFriendFragment extends DRMFragment implements View.OnClickListener {
	
	/**
	 * Room index placed in the Kakao execute URL; nothing in this class changes it from 0.
	 */
	int nRoomIdx = 0;
	String strInviteMsg = "Photlas 사진방에 초대합니다.\n아름다운 사진들을 열람하십시오.";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_add_friends, null);
		rootView.findViewById(R.id.layout_add_by_kakao).setOnClickListener(this);
		rootView.findViewById(R.id.layout_add_by_sms).setOnClickListener(this);
		ResolutionSet._instance.iterateChild(rootView);
		
		return rootView;
		
	}

	void inviteWithKakaoTalk() {
		ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
		
		// The Hashtable grows past its initial capacity of 1 as the four entries are added.
		Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
	    metaInfoAndroid.put("os", "android");
	    metaInfoAndroid.put("devicetype", "phone");
	    metaInfoAndroid.put("installurl", "market://details?id=" + "com.bramerel.validation2");
	    metaInfoAndroid.put("executeurl", "drmcamera://?user=" + mActivity.globalInfo.getUserInfo().nUserIdx + "&room=" + nRoomIdx);
	 
	    // 메타정보는 리스트이기 때문에 개별 메타정보는 리스트에 추가되어야 한다.
	    metaInfoArray.add(metaInfoAndroid);
	    
	    KakaoLink kakaoLink = KakaoLink.getLink(mActivity);
	    
	    // If no app can handle the Kakao intent, an informational dialog is shown and nothing is
	    // sent.
	    if (!kakaoLink.isAvailableIntent()) {
			mActivity.showInformDialog("카카오톡이 설치되여 있지 않습니다.");
			return;
		}
	    
	    // getPackageInfo can throw NameNotFoundException; that and any exception from
	    // openKakaoAppLink end in the failure dialog plus a printed stack trace.
	    try {
			kakaoLink.openKakaoAppLink(mActivity, "http://www.photoapp.example/", strInviteMsg
					, mActivity.getPackageName(), mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName
					, getString(R.string.drm_camera), "UTF-8", metaInfoArray);
		} catch (Exception e) {
			mActivity.showInformDialog("카카오톡을 통한 친구초대가 실패하였습니다.");
			e.printStackTrace();
		}
	    
	}
	
	void inviteWithSMS() {
		// A bare "smsto:" URI opens the messaging app with no recipient filled in, and "sms_body"
		// prefills the invite text followed by the store link.
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		it.putExtra("sms_body", strInviteMsg + "\nhttps://play.google.com/store/apps/details?id=com.bramerel.validation2");
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.layout_add_by_kakao:
			inviteWithKakaoTalk();
			break;
		case R.id.layout_add_by_sms:
			inviteWithSMS();
			break;
		default:
			break;
		}
	}
	
}
