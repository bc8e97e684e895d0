// Stand-in for the Kakao SDK's IApplicationConfig (com.kakao.auth; sign-in service, a plain stand-in).
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
	Context getApplicationContext();
}
