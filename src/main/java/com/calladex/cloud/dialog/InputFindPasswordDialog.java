/*
 * Asks for an email address and sends a password-reset request with FindPasswordTask. The send
 * button and the keyboard's Done action both call loadData. loadData rejects an empty field with a
 * toast; otherwise it starts the task and dismisses the dialog only when a non-null response comes
 * back.
 */
package com.calladex.cloud.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.net.FindPasswordTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public final class InputFindPasswordDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

	private String strEmail = "";
	boolean bConfirm = false;
	DRMActivity activity;
	private EditText mEt_FindPw;

	public InputFindPasswordDialog(DRMActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dlg_input_find_password);

		mEt_FindPw = (EditText) findViewById(R.id.et_input_find_password_email);
		// Done is set as the keyboard action so onEditorAction can catch it and send.
		mEt_FindPw.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEt_FindPw.setOnEditorActionListener(this);
		findViewById(R.id.ib_input_find_password_send).setOnClickListener(this);
	}

	private void loadData() {

		String email = mEt_FindPw.getText().toString();
		// Only an exactly empty string is rejected; whitespace-only input is sent as is.
		if (email.equals("")){
			activity.showToast("이메일을 입력하세요.");
			return;
		}

		// Each call starts a new task, so repeated taps send repeated requests.
		new FindPasswordTask(activity, email,true, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject response) {
				// On a null response the dialog stays open so the user can send again.
				if (response == null) return;

				dismiss();
			}
		}).execute();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ib_input_find_password_send) {
			loadData();
		}

	}
	
	public String getStrEmail() {
		return strEmail;
	}

	public boolean isConfirmed() {
		return bConfirm;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch(Exception e) {
			
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch(Exception e) {
			
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

		if(actionId == EditorInfo.IME_ACTION_DONE) {

			loadData();
		}


		// Returning false lets the editor's default Done handling run as well.
		return false;
	}
}
