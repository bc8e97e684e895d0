// Stand-in for Naver login's OAuthLoginHandler (com.nhn.android.naverlogin; sign-in service, a plain stand-in).
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hears, on the main thread, how a sign-in (OAuthLogin.startOauthLoginActivity) ended. */
public abstract class OAuthLoginHandler extends Handler {
	public OAuthLoginHandler() {
		super(Looper.getMainLooper());
	}

	public abstract void run(boolean success);

	/** what: 1 signed in, 0 not. */
	@Override
	public void handleMessage(Message msg) {
		run(msg.what == 1);
	}
}
