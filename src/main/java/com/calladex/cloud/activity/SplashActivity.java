/*
 * Runs the launch sequence. onCreate shows the app version, registers for GCM push when no
 * registration id is stored, calls initStorage, and then either waits two seconds or, when
 * auto-login is on and an email is stored, logs in and then waits one second. The delayed message
 * starts a version check, which either offers an update or goes straight to startApp. startApp
 * opens the photo room list and closes this screen.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.GetVersionInfoTask;
import com.calladex.cloud.net.LoginUserTask;
import com.calladex.cloud.net.RequestTask;
import com.google.android.gcm.GCMRegistrar;
import com.bramerel.helper.PrefManager;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.BaseActivity;
import com.bramerel.validation2.GCMIntentService;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	int m_nMoveTo;
	/**
	 * Any message starts a version check and its content is ignored, so each queued message would
	 * run its own check.
	 */
	Handler handler4Delay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			new GetVersionInfoTask(getDRMActivity(), new GetVersionInfoTask.onGetVersionInfoListener() {

				@Override
				public void onGetVersion(final String version, final String url, boolean bNeedUpdate) {
					// An update is offered only when a version came back and the server flagged an
					// update as needed.
					if (version != null && bNeedUpdate) {
						showNewVersionAlert(url);
					} else {
						startApp();
					}
				}
			}).execute();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		try {
			// A failed package lookup is ignored and leaves the version label as it is.
			String strVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			setTextOfView(R.id.tv_version_code, "ver " + strVersion);
		} catch (Exception e) {
		}

		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
		doGCMRegister();

		initStorage();

		if (PrefManager.readAutoLogin(this) == false) {
			handler4Delay.sendEmptyMessageDelayed(0, 2000);
		} else {
			String strEmail = globalInfo.getUserInfo().strEmail;
			String strPassword = globalInfo.getUserInfo().strPassword;
			// An empty stored email skips login and uses the longer delay.
			if ("".equals(strEmail)) {
				handler4Delay.sendEmptyMessageDelayed(0, 2000);
			} else {
				UserInfo userInfo = new UserInfo();
				userInfo.strEmail = strEmail;
				userInfo.strPassword = strPassword;
				// The global user info is replaced with an object holding only the credentials
				// before login runs.
				globalInfo.setUserInfo(userInfo);

				new LoginUserTask(this, strEmail, strPassword, false, new RequestTask.onExecuteListener() {
					@Override
					public void onExecute(JSONObject jsonResultObject) {
						// The shorter delay follows login whatever its result, since
						// jsonResultObject is not checked.
						handler4Delay.sendEmptyMessageDelayed(0, 1000);
					}
				}).execute();
			}
		}
	}

	public void showNewVersionAlert (final String url) {
		showConfirmDialog("최신 버전이 출시 되었습니다! 업데이트 하시겠습니까?", new Runnable() {
			@Override
			public void run() {
				try {
					// startApp runs before the browser intent so the splash closes either way; if
					// the given url can't be opened, the Play Store page built from the package
					// name is opened instead.
					startApp();
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					startApp();
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
							Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				startApp();
			}
		});
	}
	public void startApp() {
		startPhotoRoomList(0);
		finish();
	}

	public void doGCMRegister() {
		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Registers only when no registration id is stored yet.
		if (regId.equals("")) {
			GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GlobalFunc.switchActivity(this, 11111);
	}
}
