// Stand-in for the Kakao SDK's AuthType (com.kakao.auth; sign-in service, a plain stand-in).
package com.kakao.auth;

public enum AuthType {
	KAKAO_TALK
}
