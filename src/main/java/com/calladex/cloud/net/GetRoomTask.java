/*
 * Requests one room by index and passes the JSON reply unchanged to RequestTask's handling.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetRoomTask extends RequestTask
{
	public GetRoomTask(Context context,int nRoomIdx,boolean bProgress,onExecuteListener listener) 
	{
		super(context, null,bProgress);
		
		strUrl = "http://app.photo-host.example/netproc/get_room/";
		
		params.putString("RoomIdx", nRoomIdx + "");
		
		// The superclass constructor received null, so the listener is assigned here, after it.
		this.listener = listener;
	}
	
	void sendResult(JSONObject result)
	{
		super.sendResult(result);
	}
	
	
}
