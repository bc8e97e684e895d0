// Stand-in for Naver login's OAuthLoginButton (com.nhn.android.naverlogin.ui.view; sign-in service, a plain stand-in).
package com.nhn.android.naverlogin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** The Naver sign-in button's view (the app signs in through its own button). */
public class OAuthLoginButton extends ImageButton {
	public OAuthLoginButton(Context context) {
		super(context);
	}

	public OAuthLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
