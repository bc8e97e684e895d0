/*
 * Collects an email and password, checks them locally and registers them through RegWaitUserTask.
 * On a positive result code it starts a login task with the same credentials, opens the profile
 * update step and closes itself. Back navigation from this screen returns to LoginActivity.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.net.LoginUserTask;
import com.calladex.cloud.net.RegWaitUserTask;
import com.bramerel.config.Config;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

public class RegisterEmailActivity extends DRMActivity {
	int m_nMoveTo;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_email);

		// In test builds the three fields are prefilled so the form can be submitted without
		// typing.
		if (Config.IS_TEST){
			setTextOfView(R.id.edt_email, "tester@mail.example");
			setTextOfView(R.id.edt_password, "123456");
			setTextOfView(R.id.edt_confirm, "123456");
		}

		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
	}


	@Override
	public void onTopLeftClick(View v) {
		onBackPressed();
	}

	/**
	 * Replaces the default back behaviour: instead of returning to whatever was below, it starts
	 * LoginActivity and finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		
		finish();
	}

	/**
	 * Two links share this handler; the IsUsage extra is true only for tv_usage, so any other view
	 * opens the page with false.
	 */
	public void onUsagePolicy(View v){
		Intent intent = new Intent(this, UsagePolicyActivity.class);
		if (v.getId() == R.id.tv_usage)
			intent.putExtra("IsUsage", true);
		else	intent.putExtra("IsUsage", false);

		startActivity(intent);
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: empty email, email format,
	 * password shorter than 6 characters, confirmation mismatch. A 5-character password, for
	 * example, never reaches the confirmation check.
	 */
	public void onRegister(View v){
		String email = getTextOfView(R.id.edt_email);
		String password = getTextOfView(R.id.edt_password);
		String confirm = getTextOfView(R.id.edt_confirm);

		if (email.equals("")){
			showToast("이메일을 입력해주세요.");
			return;
		}
		if (!GlobalFunc.matchEmail(email)){
			showToast("정상적인 이메일형식이 아닙니다.");
			return;
		}
		if (password.length() < 6){
			showToast("비밀번호를 6자리이상 입력해주세요.");
			return;
		}
		if (!confirm.equals(password)){
			showToast("입력하신 비밀번호와 다릅니다.");
			return;
		}

		registerWaitUser(email, password);
	}

	void registerWaitUser(final String email, final String pwd){

		RegWaitUserTask task = new RegWaitUserTask(this, email, pwd, new RegWaitUserTask.onRegUserListener() {
			@Override
			public void onRegUser(int code) {
				// Only a positive code counts as success; zero or a negative code leaves the user
				// on this form with nothing further done here.
				if (code > 0){
					new LoginUserTask(RegisterEmailActivity.this, email, pwd, null).execute();

					startUpdateProfile(0, false);
					finish();
				}
			}
		});
		task.execute();
	}


}
