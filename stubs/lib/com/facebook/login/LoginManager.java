// Stand-in for the Facebook SDK's LoginManager (sign-in service; a plain stand-in).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

/**
 * Sign-in: signs in the account named by the system property sns.account ("id,email,name") and tells the
 * registered callback on the main thread; without that property the user has cancelled.
 */
public class LoginManager {
	private static LoginManager sInstance;

	private FacebookCallback<LoginResult> mCallback;

	public static synchronized LoginManager getInstance() {
		if (sInstance == null) sInstance = new LoginManager();
		return sInstance;
	}

	/** The callback for the next sign-ins (replaces the one before). */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FacebookCallback<LoginResult> callback = mCallback;
				if (callback == null) return;
				String account = System.getProperty("sns.account", "").trim();
				if (account.isEmpty()) {
					callback.onCancel();
					return;
				}
				String[] parts = account.split(",", 3);
				String email = parts.length > 1 && permissions.contains("email") ? parts[1].trim() : "";
				String name = parts.length > 2 ? parts[2].trim() : "";
				AccessToken token = new AccessToken(UUID.randomUUID().toString(), parts[0].trim(), name, email);
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult(token));
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
