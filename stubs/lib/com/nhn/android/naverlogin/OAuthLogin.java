// Stand-in for Naver login's OAuthLogin (com.nhn.android.naverlogin; sign-in service, a plain stand-in).
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Naver sign-in. startOauthLoginActivity signs in the account named by the system property sns.account
 * ("id,email,name"); without it the user has cancelled. The access token is that value in URL-safe
 * Base64 (no padding), which the profile API (/v1/nid/me, served by the backend stand-in) reads back.
 * Tokens and the last error are kept in the app's preferences.
 */
public class OAuthLogin {
	private static final String PREFERENCES = "NaverOAuthLogin";
	private static OAuthLogin sInstance;

	private boolean mInitialized;

	public static synchronized OAuthLogin getInstance() {
		if (sInstance == null) sInstance = new OAuthLogin();
		return sInstance;
	}

	/** Registers the app's client; sign-in needs it first. */
	public void init(Context context, String clientId, String clientSecret, String clientName) {
		mInitialized = clientId != null && !clientId.isEmpty();
	}

	public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
		SharedPreferences.Editor editor = prefs(activity).edit().clear();
		String account = System.getProperty("sns.account", "").trim();
		OAuthErrorCode error = !mInitialized ? OAuthErrorCode.NOT_INITIALIZED
				: account.isEmpty() ? OAuthErrorCode.USER_CANCEL : OAuthErrorCode.NONE;
		if (error == OAuthErrorCode.NONE) {
			byte[] bytes = account.getBytes(StandardCharsets.UTF_8);
			editor.putString("access_token", Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP))
					.putString("refresh_token", UUID.randomUUID().toString())
					.putLong("expires_at", System.currentTimeMillis() / 1000 + 3600)
					.putString("token_type", "bearer");
		} else {
			editor.putString("error_code", error.name())
					.putString("error_desc", error == OAuthErrorCode.USER_CANCEL ? "user cancelled" : "init() was not called");
		}
		editor.apply();
		handler.sendEmptyMessage(error == OAuthErrorCode.NONE ? 1 : 0);
	}

	public String getAccessToken(Context context) {
		return prefs(context).getString("access_token", null);
	}

	public String getRefreshToken(Context context) {
		return prefs(context).getString("refresh_token", null);
	}

	/** Seconds since 1970. */
	public long getExpiresAt(Context context) {
		return prefs(context).getLong("expires_at", 0);
	}

	public String getTokenType(Context context) {
		return prefs(context).getString("token_type", null);
	}

	public OAuthErrorCode getLastErrorCode(Context context) {
		return OAuthErrorCode.valueOf(prefs(context).getString("error_code", OAuthErrorCode.NONE.name()));
	}

	public String getLastErrorDesc(Context context) {
		return prefs(context).getString("error_desc", "");
	}

	/** Forgets the tokens. */
	public void logout(Context context) {
		prefs(context).edit().clear().apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
