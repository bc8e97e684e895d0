// Stand-in for the Kakao SDK's UserManagement (com.kakao.usermgmt; sign-in service, a plain stand-in).
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

/** The user requests of the current session; answers come on the main thread. */
public class UserManagement {
	private static final UserManagement sInstance = new UserManagement();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static UserManagement getInstance() {
		return sInstance;
	}

	/** The signed-in user, or onSessionClosed when no session is open. */
	public void me(final MeV2ResponseCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MeV2Response user = Session.getCurrentSession().getUser();
				if (user == null)
					callback.onSessionClosed(new ErrorResult("session is closed"));
				else
					callback.onSuccess(user);
			}
		});
	}

	/** Closes the session. */
	public void requestLogout(final LogoutResponseCallback callback) {
		Session.getCurrentSession().close();
		if (callback != null) mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleteLogout();
			}
		});
	}
}
