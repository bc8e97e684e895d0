/*
 * Fetches notifications from the server. With an Idx, the request goes to one path and carries
 * that index; without one, it goes to a second path with no parameters.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class GetAllNotificationsTask extends RequestTask {
	public GetAllNotificationsTask(Context ctx, String idx, boolean bShowDlg, onExecuteListener listener) {
		super(ctx, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/get_notification";
        
		params.putString("Idx", idx);
	}
	
	public GetAllNotificationsTask(Context ctx, boolean bShowDlg, onExecuteListener listener) {
		super(ctx, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/get_all_notifications";
	}

	/**
	 * Only passes the reply on to RequestTask.sendResult.
	 */
	void sendResult(JSONObject object) {
		super.sendResult(object);
	}
}
