// Stand-in for the Kakao SDK's KakaoAdapter (com.kakao.auth; sign-in service, a plain stand-in).
package com.kakao.auth;

/** What the app tells the SDK about itself (see KakaoSDK.init). */
public abstract class KakaoAdapter {
	public abstract IApplicationConfig getApplicationConfig();

	/** By default sessions open through KakaoTalk. */
	public ISessionConfig getSessionConfig() {
		return new ISessionConfig() {
			@Override
			public AuthType[] getAuthTypes() {
				return new AuthType[] { AuthType.KAKAO_TALK };
			}
		};
	}
}
