package com.calladex.cloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Sends a link message through KakaoTalk: KakaoTalk opens "kakaolink://sendurl" links whose
 * query carries the message, the link and the app's meta information.
 */
public class KakaoLink {
	static final String KAKAO_LINK_URI = "kakaolink://sendurl";
	static final String API_VERSION = "2.0";

	private static KakaoLink mLink;

	private Context mContext;

	private KakaoLink(Context context) {
		mContext = context.getApplicationContext();
	}

	public static KakaoLink getLink(Context context) {
		if (mLink == null)
			mLink = new KakaoLink(context);
		return mLink;
	}

	// True when an installed app (KakaoTalk) opens kakaolink links.
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(KAKAO_LINK_URI));
		return !mContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * metaInfoArray holds one map per platform (os, devicetype, installurl, executeurl); it goes
	 * into the link as {"metainfo":[...]}. Every value is encoded with the given encoding.
	 */
	public void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer,
			String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) throws Exception {
		JSONArray metaInfos = new JSONArray();
		for (Map<String, String> metaInfo : metaInfoArray)
			metaInfos.put(new JSONObject(metaInfo));
		JSONObject metaInfoObject = new JSONObject();
		metaInfoObject.put("metainfo", metaInfos);

		StringBuilder link = new StringBuilder(KAKAO_LINK_URI);
		link.append("?msg=").append(URLEncoder.encode(message, encoding));
		link.append("&url=").append(URLEncoder.encode(url, encoding));
		link.append("&appid=").append(URLEncoder.encode(appId, encoding));
		link.append("&appver=").append(URLEncoder.encode(appVer, encoding));
		link.append("&appname=").append(URLEncoder.encode(appName, encoding));
		link.append("&type=app");
		link.append("&metainfo=").append(URLEncoder.encode(metaInfoObject.toString(), encoding));
		link.append("&apiver=").append(API_VERSION);

		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString())));
	}
}
