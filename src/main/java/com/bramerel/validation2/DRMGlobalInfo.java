/*
 * Application class holding process-wide state: a static self reference set in onCreate, the
 * current activity, pending invite indices, and a UserInfo that is read lazily from PrefManager.
 * It installs MultiDex when the base context attaches and initializes the Kakao SDK in onCreate.
 * The News preference is kept in step with which of two activity components is enabled.
 */
package com.bramerel.validation2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.sns.kakaotalk.KakaoSDKAdapter;
import com.kakao.auth.KakaoSDK;
import com.bramerel.helper.PrefManager;

public class DRMGlobalInfo extends MultiDexApplication {
	private static DRMGlobalInfo mInstance = null;
	/**
	 * Volatile, so a value set on one thread is seen by readers on other threads.
	 */
	private static volatile Activity currentActivity = null;
	
	UserInfo userInfo = new UserInfo();
	int nInviteFriendIdx = 0;
	int nInviteRoomIdx = 0;
	
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        KakaoSDK.init(new KakaoSDKAdapter());
    }

    /**
     * Throws until onCreate has run and set mInstance.
     */
    public static DRMGlobalInfo getGlobalApplicationContext() {
        if(mInstance == null)
            throw new IllegalStateException("this application does not inherit GlobalApplication");
        return mInstance;
    }
    
    public static Activity getCurrentActivity(){
		return currentActivity;
	}
	
	public static void setCurrentActivity(Activity currentActivity){
		DRMGlobalInfo.currentActivity = currentActivity;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	
	public void setInvitateInfo(int nFriendIdx, int nRoomIdx) {
		nInviteFriendIdx = nFriendIdx;
		nInviteRoomIdx = nRoomIdx;
	}
	
	public int getInviteFriendIdx() {
		return nInviteFriendIdx;
	}
	
	public int getInviteRoomIdx() {
		return nInviteRoomIdx;
	}
	
	/**
	 * Counts as invited when either index is positive; zero or less in both means no invite.
	 */
	public boolean isInvited() {
		return nInviteFriendIdx > 0 || nInviteRoomIdx > 0;
	}

	public boolean isLogined() {
		// A negative nUserIdx marks the cache as not loaded yet, so preferences are read first;
		// only an index above zero counts as logged in.
		if (userInfo.nUserIdx < 0) {
			userInfo = PrefManager.readUserInfo(this);
		}
		return userInfo.nUserIdx > 0;
	}
	
	public UserInfo getUserInfo() {
		if (userInfo.nUserIdx < 0)
			userInfo = PrefManager.readUserInfo(this);
		return userInfo;
	}
	
	public void setUserInfo(UserInfo info) {
		// Persisted first and then cached, so later getters return this same object.
		PrefManager.saveUserInfo(this, info);
		userInfo = info;
	}

	public boolean isExistNews() {
		return PrefManager.readPrefBoolean(this, "News");
	}
	public void setExistNews(boolean bNews) {
		// An unchanged value skips all toggling and saving. Otherwise the stored value picks the
		// component to disable, and bNews picks the one to enable.
		if (isExistNews() == bNews) {
			return;
		}
		PackageManager pkm=getApplicationContext().getPackageManager();
		String sClass;
		if (isExistNews()) {
			sClass = "com.calladex.cloud.activity.new";
		} else {
			sClass = "com.calladex.cloud.activity.StartUpActivity";
		}

		pkm.setComponentEnabledSetting(new ComponentName(getPackageName(),
			sClass),PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);

		if (bNews) {
			sClass = "com.calladex.cloud.activity.new";
		} else {
			sClass = "com.calladex.cloud.activity.StartUpActivity";
		}

		pkm.setComponentEnabledSetting(new ComponentName(getPackageName(),
			sClass), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
		
		PrefManager.savePrefBoolean(this, "News", bNews);
	}
	public void setExistNews2(boolean bNews) {
		PackageManager pkm=getApplicationContext().getPackageManager();
		String sClass = "com.calladex.cloud.activity.new";
		if (bNews) {
			pkm.setComponentEnabledSetting(new ComponentName(getPackageName(),
				sClass), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
		} else {
			// When turning off while News is already false, the NewSplashActivity component is
			// disabled instead of the new one.
			if (!isExistNews()) {
				sClass = "com.calladex.cloud.activity.NewSplashActivity";
			}
			pkm.setComponentEnabledSetting(new ComponentName(getPackageName(),
				sClass), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
		}
		
		PrefManager.savePrefBoolean(this, "News", bNews);
	}
}
