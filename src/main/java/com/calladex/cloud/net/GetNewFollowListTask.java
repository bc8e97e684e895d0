/*
 * Requests the new-follow list for a user, sending the index under login_user_idx, and leaves the
 * response to the base class through super.sendResult and the onExecuteListener given here.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class GetNewFollowListTask extends RequestTask {

	public GetNewFollowListTask(Context context, int nUserIdx, boolean waitMsg, onExecuteListener _listener) {
		super(context, _listener, waitMsg);

		strUrl = "http://app.sample-host.example/netproc/get_new_follow_list/";
		
		params.putString("login_user_idx", "" + nUserIdx);
    }
   
	@Override
	void sendResult(JSONObject jsonResult) {
		super.sendResult(jsonResult);
	}
}
