// Stand-in for Naver login's OAuthErrorCode (com.nhn.android.naverlogin.data; sign-in service, a plain stand-in).
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
	NONE("none"),
	NOT_INITIALIZED("not_initialized"),
	USER_CANCEL("user_cancel");

	private final String mCode;

	OAuthErrorCode(String code) {
		mCode = code;
	}

	public String getCode() {
		return mCode;
	}
}
