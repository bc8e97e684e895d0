/*
 * Gives the Kakao SDK a config whose application context is read from DRMGlobalInfo's static
 * accessor each time the SDK asks, rather than captured when the config is built.
 */
package com.calladex.cloud.sns.kakaotalk;

import android.content.Context;

import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.KakaoAdapter;
import com.bramerel.validation2.DRMGlobalInfo;

/**
 * Tells the Kakao SDK which application it runs in.
 */
public class KakaoSDKAdapter extends KakaoAdapter {

	@Override
	public IApplicationConfig getApplicationConfig() {
		return new IApplicationConfig() {
			@Override
			public Context getApplicationContext() {
				return DRMGlobalInfo.getGlobalApplicationContext();
			}
		};
	}
}
