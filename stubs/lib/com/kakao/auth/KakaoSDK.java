// Stand-in for the Kakao SDK's KakaoSDK (com.kakao.auth; sign-in service, a plain stand-in).
package com.kakao.auth;

public final class KakaoSDK {
	private static KakaoAdapter sAdapter;

	private KakaoSDK() {
	}

	/** Takes the app's adapter and starts a new, closed session; never throws (also when called again). */
	public static void init(KakaoAdapter adapter) {
		sAdapter = adapter;
		Session.reset();
	}

	/** The adapter given to init, or null. */
	static KakaoAdapter getAdapter() {
		return sAdapter;
	}
}
