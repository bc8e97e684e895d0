/*
 * Changes the password by sending the stored old password together with the new one. On a readable
 * reply it writes the new password back into the shared UserInfo and refreshes the profile. The
 * new password is kept in a field because sendResult runs after the request and still needs it.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;
import com.bramerel.validation2.DRMGlobalInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 비밀번호 변경
 *
 */
public class NewChangePasswordTask extends RequestTask {

	private String strPw;
	
	/**
	 * 비밀번호 변경
	 * @param context
	 * @param strPw 신규 비밀번호
	 * @param listener
	 */
	public NewChangePasswordTask(Context context, String strPw, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener, bShowDlg);
		
		strUrl = "http://app.picture-host.example/netproc/change_password/";
		
		UserInfo info = ((DRMGlobalInfo) context.getApplicationContext()).getUserInfo();
		params.putString("UserIdx", "" + info.nUserIdx);
		// The old password comes from the in-memory UserInfo, so that value must be current when
		// the task is built.
		params.putString("OldPassword", info.strPassword);
		params.putString("NewPassword", strPw);
		
		this.strPw = strPw;
	}

	@Override
	void sendResult(JSONObject json) {
		
		if(json != null)
		{
			try{
				String strRtMsg = json.getString("RtMsg");
				
				showResultMsg(context, strRtMsg);
				
				DRMGlobalInfo globalInfo = GlobalFunc.getGlobalInfo(context);
				UserInfo info = globalInfo.getUserInfo();
				// Saved only after RtMsg was read, so a malformed reply leaves the stored password
				// unchanged.
				info.strPassword = strPw;
				globalInfo.setUserInfo(info);
				
				new NewGetUserProfileTask(context, null).execute();
			}catch(JSONException e){
				showUnknowFormat(context);
				json = null;
				e.printStackTrace();
			}
		}
		
		// Passes json on, or null if parsing failed, so the base listener sees the outcome.
		super.sendResult(json);
	}

}
