/*
 * Sends the login_user_idx and follow_user_idx strings to the server; unlike most tasks here, its
 * parameter keys are lower-case.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class FollowClickTask extends RequestTask {
	public FollowClickTask(Context ctx, String login_user_idx, String follow_user_idx, boolean bShowDlg, onExecuteListener listener) {
		super(ctx, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/follow_click";
        
		params.putString("login_user_idx", login_user_idx);
		params.putString("follow_user_idx", follow_user_idx);
	}
	
	void sendResult(JSONObject object) {
		super.sendResult(object);
	}
}
