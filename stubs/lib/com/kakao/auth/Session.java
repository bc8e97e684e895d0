// Stand-in for the Kakao SDK's Session (com.kakao.auth; sign-in service, a plain stand-in).
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Kakao sign-in session. open() signs in the account named by the system property sns.account
 * ("id,email,name"; Kakao ids are numbers) and tells the callbacks on the main thread; without that
 * property the user has cancelled and the callbacks hear of a failure.
 */
public final class Session {
	private static Session sCurrent = new Session();

	private final List<ISessionCallback> mCallbacks = new ArrayList<ISessionCallback>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MeV2Response mUser;

	private Session() {
	}

	public static Session getCurrentSession() {
		return sCurrent;
	}

	static void reset() {
		sCurrent = new Session();
	}

	public void addCallback(ISessionCallback callback) {
		mCallbacks.add(callback);
	}

	public void removeCallback(ISessionCallback callback) {
		mCallbacks.remove(callback);
	}

	public boolean isOpened() {
		return mUser != null;
	}

	/** No token is kept across sessions, so only an open session counts as open. */
	public boolean checkAndImplicitOpen() {
		return isOpened();
	}

	public void open(final AuthType authType, Activity activity) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String failure = signIn(authType);
				for (ISessionCallback callback : new ArrayList<ISessionCallback>(mCallbacks)) {
					if (failure == null)
						callback.onSessionOpened();
					else
						callback.onSessionOpenFailed(new KakaoException(failure));
				}
			}
		});
	}

	/** Signs in anew; the reason on failure (the session then stays closed), else null. */
	private String signIn(AuthType authType) {
		mUser = null;
		KakaoAdapter adapter = KakaoSDK.getAdapter();
		if (adapter != null && !Arrays.asList(adapter.getSessionConfig().getAuthTypes()).contains(authType))
			return "auth type " + authType + " is not allowed";
		String account = System.getProperty("sns.account", "").trim();
		if (account.isEmpty()) return "CANCELED_OPERATION";
		String[] parts = account.split(",", 3);
		long id;
		try {
			id = Long.parseLong(parts[0].trim());
		} catch (NumberFormatException e) {
			return "not a Kakao user id: " + parts[0];
		}
		mUser = new MeV2Response(id, parts.length > 2 ? parts[2].trim() : "");
		return null;
	}

	/** No sign-in here goes through an activity result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** The signed-in user, or null while closed. */
	public MeV2Response getUser() {
		return mUser;
	}

	public void close() {
		mUser = null;
	}
}
