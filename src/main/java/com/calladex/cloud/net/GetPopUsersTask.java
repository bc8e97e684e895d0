/*
 * Requests the popular-users list, sending no parameters, and passes the JSON reply unchanged to
 * RequestTask's handling.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class GetPopUsersTask extends RequestTask
{
	
	public GetPopUsersTask(Context context,boolean bProgress,onExecuteListener listener)
	{
		super(context,listener,bProgress);
		
		strUrl = "http://app.photo-host.example/netproc/get_popusers/";
		


	}


	void sendResult(JSONObject result)
	{
		super.sendResult(result);
		
		
	}
	
	
	
}
