/*
 * Sends one phone number to the server; sendResult only forwards, so RequestTask handles the whole
 * reply.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class CheckUserPhoneTask extends RequestTask {
	public CheckUserPhoneTask(Context ctx, String phone, boolean bShowDlg, onExecuteListener listener) {
		super(ctx, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/check_user_phone/";
        
		params.putString("Phone", phone);
	}
	
	
	void sendResult(JSONObject object) {
		super.sendResult(object);
	}
}
