/*
 * Registers an email and password as a waiting user and always shows the progress dialog.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class NewRegWaitUserTask extends RequestTask {
	public interface onRegUserListener {
		void onRegUser(int nUserIdx);
	}

	onRegUserListener listener;

	public NewRegWaitUserTask(Context ctx, String strEmail, String strPassword, onRegUserListener listen) {
		super(ctx, null, true);

		strUrl = "http://app.cloudphoto.example/netproc/reg_wait_user/";

		params.putString("Email", strEmail);
		params.putString("Password", strPassword);

		listener = listen;
	}

	@Override
	void sendResult(JSONObject json) {
		// Stays -1 when there is no reply or UserIdx cannot be read, and the listener receives
		// that value.
		int nUserIdx = -1;
		if (json != null) {
			try {
				nUserIdx = json.getInt("UserIdx");
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.onRegUser(nUserIdx);
		}
	}
}
