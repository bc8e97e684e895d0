/*
 * Registers this device's push ID with the server for the logged-in user. The user index comes
 * from the global user info, and the platform is sent as the text ANDROID.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.google.android.gcm.GCMRegistrar;

public class RegPushIDTask extends RequestTask{
	/**
	 * Reads the push ID from GCMRegistrar itself and shows the loading dialog while the request
	 * runs.
	 */
	public RegPushIDTask(Context context, onExecuteListener listener) {
		super(context, listener);
		
		strUrl 	= "http://app.server.example/netproc/reg_push_id/";
		params.putString("UserIdx", GlobalFunc.getGlobalInfo(context).getUserInfo().nUserIdx+"");
		params.putString("Phone", "ANDROID");
		GCMRegistrar.getRegistrationId(context);
		params.putString("PushID", GCMRegistrar.getRegistrationId(context));
	}
	
	/**
	 * Sends the push ID given by the caller, with no loading dialog.
	 */
	public RegPushIDTask(Context context, String regPushId, onExecuteListener listener) {
		super(context, listener, false);
		
		strUrl 	= "http://app.server.example/netproc/reg_push_id/";
		params.putString("UserIdx", GlobalFunc.getGlobalInfo(context).getUserInfo().nUserIdx+"");
		params.putString("Phone", "ANDROID");
		params.putString("PushID", regPushId);
	}
}
