/*
 * Removes a follow from a user to the index in strFollowIdx, which is sent unchanged. sendResult
 * only delegates, so the result reaches the onExecuteListener through RequestTask.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 친구삭제
 *
 */
public class NewFollowerDeleteTask extends RequestTask {

	public NewFollowerDeleteTask(Context context, int nUserIdx, String strFollowIdx, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener, bShowDlg);
		
		strUrl = "http://app.picture-host.example/netproc/follow_delete/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("FollowIdx", strFollowIdx);
	}
	
	@Override
	void sendResult(JSONObject json) {
		super.sendResult(json);
	}

	


}
