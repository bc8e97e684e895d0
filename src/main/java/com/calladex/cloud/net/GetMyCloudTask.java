/*
 * Requests the my-cloud endpoint for a login user index and leaves result handling to the base
 * class. It passes the listener and waitMsg to the base constructor and forwards sendResult to the
 * base implementation.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class GetMyCloudTask extends RequestTask {

	public GetMyCloudTask(Context context, String loginUserIdx, boolean waitMsg, onExecuteListener _listener) {
		super(context, _listener, waitMsg);

		strUrl = "http://app.sample-host.example/netproc/get_my_cloud";
		// loginUserIdx is sent as the given string; this URL has no trailing slash, unlike the
		// others.
		params.putString("login_user_idx", loginUserIdx);
    }
   
	@Override
	void sendResult(JSONObject jsonResult) {
		super.sendResult(jsonResult);
	}
}
