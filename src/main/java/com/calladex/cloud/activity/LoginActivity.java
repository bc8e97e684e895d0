/*
 * Login screen. It prefills email and password, checks that neither is empty, and sends them
 * through LoginUserTask. On a non-null reply it routes by the invitation state held in globalInfo.
 * An invitation with room index 0 opens the inviting friend's room list. An invitation with any
 * other room index registers the invitation. With no invitation, the cloud service starts. Every
 * success path closes this screen.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calladex.cloud.net.LoginUserTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.config.Config;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.HelpActivity;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class LoginActivity extends DRMActivity {
	int m_nMoveTo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// In test configurations the fields get fixed values. Otherwise they show the email and
		// password stored in the user info.
		if(Config.IS_TEST) {
			setTextOfView(R.id.edt_email, "tester@mail.example");
			setTextOfView(R.id.edt_password, "TEST_PASSWORD_PLACEHOLDER");
		} else {
			setTextOfView(R.id.edt_email, globalInfo.getUserInfo().strEmail);
			setTextOfView(R.id.edt_password, globalInfo.getUserInfo().strPassword);
		}
		
		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));

	}

	public void onLogin(View v) {
		String strEmail = getTextOfView(R.id.edt_email);
		String strPwd = getTextOfView(R.id.edt_password);

		// Email is checked before password, so only one toast appears, asking for whichever field
		// is empty first.
		if (strEmail.equals("")) {				
			showToast("이메일을 입력해 주세요.");
			return;
		} else if (strPwd.equals("")) {
			showToast("비밀번호를 입력해 주세요.");
			return;
		}

		new LoginUserTask(this, strEmail, strPwd, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject result) {
				// A null result leaves the screen open and starts nothing.
				if (result == null)
					return;

				if (globalInfo.isInvited()) {
					if (globalInfo.getInviteRoomIdx() == 0)
						startActivity(new Intent(getDRMActivity(), PhotoRoomListActivity.class).putExtra("UserIdx",
								globalInfo.getInviteFriendIdx()));
					else
						registerInvitation(false);
					finish();
				} else {
					startCloudService();
					finish();
				}
			}
		}).execute();
	}

	public void onFindPwd(View v) {
		Intent intent = new Intent(this, FindPwdActivity.class);
		startActivity(intent);
	}

	public void onRegister(View v) {
		Intent intent = new Intent(this, RegisterEmailActivity.class);
		startActivity(intent);
		// Login is closed here, so backing out of registration does not return to it.
		// Find-password and guide keep it on the stack.
		finish();
	}

	public void onGuide(View v) {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

}
