/*
 * Requests a verification code for the given email address. On success it shows the server's RtMsg
 * to the user, then passes the result to the listener.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVerifyCodeTask extends RequestTask {
	public SendVerifyCodeTask(Context context, String strEmail,  onExecuteListener listener) {
		super(context, listener);
		
		strUrl 			= "http://app.server.example/netproc/send_verify_code/";
		params.putString("Email", strEmail);
	}
	
	public SendVerifyCodeTask(Context context, String strEmail,boolean bShowDlg,  onExecuteListener listener) {
		super(context, listener,bShowDlg);
		
		strUrl 			= "http://app.server.example/netproc/send_verify_code/";
		params.putString("Email", strEmail);
	}
			
	@Override
	void sendResult(JSONObject result) {
		String strMsg		= "";
		
		// A failed request already showed its own message in the base class, so only a successful
		// reply reaches this dialog.
		if(result!=null){
			try{
				strMsg			= result.getString("RtMsg");
				showResultMsg(context, strMsg);
			}catch(JSONException e){			
				showUnknowFormat(context);
				e.printStackTrace();
				// The listener then gets null, as it does for any other failure.
				result = null;
			}		
		}
		
		super.sendResult(result);
	}
}
