/*
 * Changes the signed-in user's password. The constructor reads the user index and the current
 * password from the application's UserInfo. sendResult shows the server's RtMsg and then starts a
 * GetUserProfileTask with no listener.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.UserInfo;
import com.bramerel.validation2.DRMGlobalInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordTask extends RequestTask {
	public ChangePasswordTask(Context ctx, String strNewPassword, boolean bShowDlg, onExecuteListener listener) {
		super(ctx, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/change_password/";
        
        // The cast throws ClassCastException if the application object is not a DRMGlobalInfo, so
        // this task needs that application class.
        DRMGlobalInfo appInfo = (DRMGlobalInfo)ctx.getApplicationContext();
        UserInfo info = appInfo.getUserInfo();
        
		params.putString("UserIdx", info.nUserIdx + "");
		params.putString("OldPassword", info.strPassword); //현재 패스워드
		params.putString("NewPassword", strNewPassword);
	}
	
	
	void sendResult(JSONObject object) {
		if (object != null) {
			try {
				String strMsg = object.getString("RtMsg");
				
				showResultMsg(context, strMsg);
				
				new GetUserProfileTask(context, null).execute();
			} catch (JSONException e) {
				showUnknowFormat(context);
				object = null;
				e.printStackTrace();
			}
		}
		
		super.sendResult(object);
	}
}
