/*
 * Sends room and user indexes, a type and a comment to the server; the indexes arrive as strings
 * and go into params unchanged.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class AddReplyPhotoRoomTask extends RequestTask {
	public AddReplyPhotoRoomTask(Context ctx, String room_idx, String user_idx, String type, String comment, boolean bShowDlg, onExecuteListener listener ) {
		super(ctx, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/add_reply_photoroom";
        
		params.putString("RoomIdx", room_idx);
		params.putString("UserIdx", user_idx);
		params.putString("Type", type);
		params.putString("Comment", comment);
	}
	
	/**
	 * Adds nothing to the inherited handling; the reply goes straight to RequestTask.
	 */
	void sendResult(JSONObject object) {
		super.sendResult(object);
	}
}
