/*
 * Adds a follow from a user to the index in strFollowIdx, which is sent unchanged. sendResult only
 * delegates, so the result reaches the onExecuteListener through RequestTask.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 친구추가
 *
 */
public class NewFollowerAddTask extends RequestTask {

	public NewFollowerAddTask(Context context, int nUserIdx, String strFollowIdx, boolean bShowDLg, onExecuteListener listener) {
		super(context, listener, bShowDLg);
		
		strUrl = "http://app.picture-host.example/netproc/follow_add/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("FollowIdx", strFollowIdx);
	}
	
	@Override
	void sendResult(JSONObject json) {
		super.sendResult(json);
	}

}
