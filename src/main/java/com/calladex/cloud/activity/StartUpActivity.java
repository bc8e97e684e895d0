/*
 * Starts NewSplashActivity at once and finishes itself, so this entry point never stays on the
 * back stack.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;

public class StartUpActivity extends DRMActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(StartUpActivity.this, NewSplashActivity.class);
		startActivity(intent);
		finish();
	}
}
