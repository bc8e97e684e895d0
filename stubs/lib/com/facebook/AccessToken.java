// Stand-in for the Facebook SDK's AccessToken (sign-in service; a plain stand-in).
package com.facebook;

/** The signed-in user's token; it carries that user's id, name and email for GraphRequest. */
public final class AccessToken {
	private static AccessToken sCurrent;

	private final String mToken;
	final String userId;
	final String name;
	final String email;

	/** Made at sign-in (LoginManager); email is "" without the email permission. */
	public AccessToken(String token, String userId, String name, String email) {
		mToken = token;
		this.userId = userId;
		this.name = name;
		this.email = email;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return userId;
	}

	/** The token of the user signed in now, or null. */
	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}
}
