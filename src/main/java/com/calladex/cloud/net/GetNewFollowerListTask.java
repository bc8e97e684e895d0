/*
 * Requests the new-follower list for one logged-in user. The constructor sets the endpoint and
 * login_user_idx, and the JSON reply passes unchanged to RequestTask's handling.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class GetNewFollowerListTask extends RequestTask
{
	public GetNewFollowerListTask(Context context,int loginUserIdx,boolean bProgress,onExecuteListener listener)
	{
		super(context,listener,bProgress);
		
		strUrl = "http://app.photo-host.example/netproc/get_new_follower_list/";
		
		params.putString("login_user_idx", loginUserIdx + "");
	
	}


	void sendResult(JSONObject result)
	{
		super.sendResult(result);
		
		
	}
	
	
	
}
