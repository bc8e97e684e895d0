/*
 * Sends an email address to the server. sendResult passes the reply's RtMsg to showResultMsg and
 * then hands the object on to RequestTask.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordTask extends RequestTask {
	public FindPasswordTask(Context ctx, String email, onExecuteListener listener) {
		super(ctx, listener);
		
		strUrl = "http://app.server.example/netproc/find_password/";
        
		params.putString("Email", email);
	}
	
	public FindPasswordTask(Context ctx, String email, boolean bShowDlg, onExecuteListener listener) {
		super(ctx, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/find_password/";
		
		params.putString("Email", email);
	}
	
	
	void sendResult(JSONObject object) {
		if (object != null) {
			try {
				String strMsg = object.getString("RtMsg");
				
				showResultMsg(context, strMsg);
			} catch (JSONException e) {
				showUnknowFormat(context);
				// Setting the object to null makes a reply without RtMsg look like a failed
				// request to RequestTask.
				object = null;
				e.printStackTrace();
			}
		}
		
		super.sendResult(object);
	}
}
