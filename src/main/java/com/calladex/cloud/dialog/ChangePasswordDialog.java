/*
 * Builds a title-less dialog from the password-change layout, with a confirm button added in code.
 * A click checks the three fields in turn and then sends the new password with ChangePasswordTask.
 * Each failed check shows a toast through the owning activity and stops. The dialog stays open
 * until the task's listener gets a non-null result.
 */
package com.calladex.cloud.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.net.ChangePasswordTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.validation2.R;

import org.json.JSONObject;

/**
 * Changes the password with the password screen's fields and a confirm button. The checks are
 * those of ChangePwFragment; the dialog closes once the server accepts.
 */
public class ChangePasswordDialog extends Dialog implements View.OnClickListener {

	/**
	 * Held to reach the signed-in user's stored password and the activity's toast.
	 */
	DRMActivity mActivity;

	public ChangePasswordDialog(DRMActivity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(getLayoutInflater().inflate(R.layout.fragment_change_password, layout, false));
		Button btnConfirm = new Button(getContext());
		btnConfirm.setText("비밀번호 변경");
		btnConfirm.setOnClickListener(this);
		layout.addView(btnConfirm);
		setContentView(layout);
	}

	/**
	 * Looks the field up in the content view, so it works only once onCreate has set it.
	 */
	String getText(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Compared with the password kept in the user info, not with the server. This check runs
		// first, so a wrong current password is reported even when the new one is also too short.
		if (!getText(R.id.et_change_pw_current).equals(mActivity.globalInfo.getUserInfo().strPassword)) {
			mActivity.showToast("현재 비밀번호와 일치하지 않습니다.");
			return;
		}
		// Counts characters: "12345" fails and "123456" passes.
		if (getText(R.id.et_change_pw).length() < 6) {
			mActivity.showToast("비밀번호를 6자리이상 입력하세요.");
			return;
		}
		if (!getText(R.id.et_change_pw).equals(getText(R.id.et_change_pw_re))) {
			mActivity.showToast("비밀번호확인이 일치하지 않습니다.");
			return;
		}

		new ChangePasswordTask(mActivity, getText(R.id.et_change_pw), true, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject result) {
				// On a null result the dialog stays open so the user can try again.
				if (result != null)
					dismiss();
			}
		}).execute();
	}
}
