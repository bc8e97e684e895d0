/*
 * Sends three keyword strings for one photo, with the user, room and photo indexes, to the server;
 * each value is a string from the caller and goes into params as is.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class ChangPhotoKwdTask extends RequestTask {
	public ChangPhotoKwdTask(Context ctx, String user_idx, String room_idx, String photo_idx, String keyword1, String keyword2, String keyword3, boolean bShowDlg, onExecuteListener listener) {
		super(ctx, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/change_photo_kwd";
        
		params.putString("UserIdx", user_idx);
		params.putString("RoomIdx", room_idx);
		params.putString("PhotoIdx", photo_idx);
		params.putString("Keyword1", keyword1);
		params.putString("Keyword2", keyword2);
		params.putString("Keyword3", keyword3);
	}
	
	/**
	 * Only passes the reply on to RequestTask.sendResult.
	 */
	void sendResult(JSONObject object) {
		super.sendResult(object);
	}
}
