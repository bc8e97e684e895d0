/*
 * Posts a like for a reply, sending the user, reply, photo and room identifiers, and passes the
 * response unchanged to the base RequestTask and listener.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class LikeReplyTask extends RequestTask {

	/**
	 * All identifiers arrive as strings despite the n prefix, so they are put into the parameters
	 * without conversion.
	 */
	public LikeReplyTask(Context context, String nUserIdx, String nReplyIdx, String photoIdx, String roomIdx, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener, bShowDlg);
		strUrl = "http://app.sample-service.example/netproc/like_reply";

		params.putString("UserIdx", nUserIdx);
		params.putString("ReplyIdx", nReplyIdx);
		params.putString("PhotoIdx", photoIdx);
		params.putString("RoomIdx", roomIdx);
	}

	@Override
	void sendResult(JSONObject result) {
		super.sendResult(result);
	}
}
