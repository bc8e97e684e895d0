// Stand-in for the Kakao SDK's LogoutResponseCallback (com.kakao.usermgmt.callback; sign-in service, a plain stand-in).
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {
	public abstract void onCompleteLogout();
}
