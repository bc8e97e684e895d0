// Stand-in for the Kakao SDK's ISessionConfig (com.kakao.auth; sign-in service, a plain stand-in).
package com.kakao.auth;

public interface ISessionConfig {
	/** The ways Session.open may sign in. */
	AuthType[] getAuthTypes();
}
