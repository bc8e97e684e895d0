// Stand-in for the Facebook SDK's LoginResult (sign-in service; a plain stand-in).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	private final AccessToken mAccessToken;

	LoginResult(AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}
}
