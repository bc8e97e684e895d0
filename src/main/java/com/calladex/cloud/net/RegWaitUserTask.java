/*
 * Posts an email and password to the wait-user registration endpoint. Only the user index returned
 * by the server is passed on, through this class's own listener type.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class RegWaitUserTask extends RequestTask {
	public interface onRegUserListener
	{
		public void onRegUser(int nUserIdx);
	}
	
	/**
	 * Hides the base class's listener field; the base listener is null, so results reach the
	 * caller only through sendResult here.
	 */
	onRegUserListener listener;
	
	public RegWaitUserTask(Context context, String strEmail, String strPassword, onRegUserListener listener) {
		super(context, null, true);
		
		strUrl 			= "http://app.server.example/netproc/reg_wait_user/";
		params.putString("Email", strEmail);
		params.putString("Password", strPassword);
		
		this.listener	= listener;
	}

	@Override
	void sendResult(JSONObject result) {
		// The listener gets -1 when the request failed or UserIdx is missing or not an integer.
		int nUserIdx = -1;
		if(result!=null){
			try
			{
				nUserIdx = result.getInt("UserIdx");
			}
			catch(Exception e)
			{
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener!=null)
			listener.onRegUser(nUserIdx);
	}
}
